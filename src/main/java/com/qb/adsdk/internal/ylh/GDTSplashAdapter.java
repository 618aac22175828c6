/*
 * Wraps the vendor SDK's splash ad, with the adapter itself serving as the AdSplashResponse given
 * to the caller. load creates a SplashAD with the adapter's timeout and calls fetchAdOnly, so the
 * ad is fetched without being displayed. onADLoaded reports this adapter through
 * adListener.onLoaded, and onNoAD reports the unit id, code and message through
 * adListener.onError. show later sets the interaction listener and displays the fetched ad.
 * Dismiss, click and exposure callbacks reach that listener only once show has set it.
 */
package com.qb.adsdk.internal.ylh;

import android.view.ViewGroup;

import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdAdapter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDTSplashAdapter extends AdAdapter<AdSplashResponse.AdSplashInteractionListener, AdSplashResponse> implements AdSplashResponse {
    /**
     * Null until show; every callback that uses it checks for null first.
     */
    private AdSplashInteractionListener adSplashInteractionListener;
    private SplashAD ad;

    @Override
    public void load() {
        QBAdLog.d("GDTSplashAdapter load unitId {} timeout {}", vendorUnit.getUnitId(), getTimeout());
        // The adapter's timeout is passed as the last constructor argument and logged above.
        ad = new SplashAD(context, vendorUnit.getUnitId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                QBAdLog.d("GDTSplashAdapter onADDismissed");
                if (adSplashInteractionListener != null) {
                    adSplashInteractionListener.onAdDismiss();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                int errorCode = adError.getErrorCode();
                String errorMsg = adError.getErrorMsg();
                QBAdLog.d("GDTSplashAdapter onNoAD code({}) message({}) = ", errorCode, errorMsg);
                // Errors go directly to adListener.onError with the unit id, rather than through
                // onAdapterError as in the other adapters here.
                adListener.onError(vendorUnit.getUnitId(), errorCode, errorMsg);
            }

            @Override
            public void onADPresent() {
                QBAdLog.d("GDTSplashAdapter onADPresent");
            }

            @Override
            public void onADClicked() {
                QBAdLog.d("GDTSplashAdapter onADClicked");
                if (adSplashInteractionListener != null) {
                    adSplashInteractionListener.onAdClick();
                }
                // Clicks are reported to AdSdk whether or not a listener has been set.
                AdSdk.getInstance().reportAdClick(context, "", vendorUnit, ad);
            }

            @Override
            public void onADTick(long l) {
                QBAdLog.d("GDTSplashAdapter onADTick");
            }

            @Override
            public void onADExposure() {
                QBAdLog.d("GDTSplashAdapter onADExposure");
                if (adSplashInteractionListener != null) {
                    adSplashInteractionListener.onAdShow();
                }
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                QBAdLog.d("GDTSplashAdapter onADLoaded");
                // The expiry timestamp is ignored; only this adapter is handed to the load
                // listener.
                adListener.onLoaded(GDTSplashAdapter.this);
            }


        }, getTimeout());
        // Fetching is kept apart from display, which happens only when show calls showAd.
        ad.fetchAdOnly();
    }

    @Override
    public void show(ViewGroup container, AdSplashInteractionListener interactionListener) {
        this.adSplashInteractionListener = interactionListener;
        // ad is created only in load, so show relies on load having run, and normally on onLoaded
        // having been reported.
        ad.showAd(container);
    }
}
