/*
 * Loads an interstitial ad through UnifiedInterstitialAD for an Activity and acts as its own
 * AdInterstitialResponse. load builds the ad with a listener that sends failures to onAdapterError
 * and receipt straight to adListener.onLoaded. It then sets muted autoplay options and calls
 * loadAD. show stores the interaction listener and either shows the ad or destroys it when the
 * Activity is not usable. Interaction callbacks are forwarded only once a listener is stored.
 */
package com.qb.adsdk.internal.ylh;

import android.app.Activity;

import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdAdapter;
import com.qb.adsdk.util.ActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GDTInterstitialAdapter extends AdAdapter<AdInterstitialResponse.AdInterstitialInteractionListener, AdInterstitialResponse> implements AdInterstitialResponse {
    private UnifiedInterstitialAD ad;
    private AdInterstitialInteractionListener adInterstitialInteractionListener;

    @Override
    public void load() {
        QBAdLog.d("GDTInterstitialAdapter load unitId {} timeout {}", vendorUnit.getUnitId(), getTimeout());
        // Non-Activity contexts fail with -400 and leave ad null, so show and destroy then do
        // nothing.
        if (!isActivity()) {
            onAdapterError(-400, "不支持非Activity请求广告");
            return;
        }
        ad = new UnifiedInterstitialAD((Activity) context, vendorUnit.getUnitId(), new UnifiedInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {
                int code = adError.getErrorCode();
                String msg = adError.getErrorMsg();
                QBAdLog.d("GDTInterstitialAdapter onError code({}) message({}) = ", code, msg);
                onAdapterError(code, msg);
            }

            @Override
            public void onADReceive() {
                QBAdLog.d("GDTInterstitialAdapter onADReceive");
                // Success goes directly to adListener.onLoaded with the adapter itself as the
                // response, rather than through onAdapterLoaded.
                adListener.onLoaded(GDTInterstitialAdapter.this);
            }

            @Override
            public void onVideoCached() {
                QBAdLog.d("GDTInterstitialAdapter onVideoCached");
            }

            @Override
            public void onADOpened() {
                QBAdLog.d("GDTInterstitialAdapter onADOpened");
            }

            @Override
            public void onADExposure() {
                QBAdLog.d("GDTInterstitialAdapter onADExposure");
                // Events that arrive before show has stored a listener are only logged.
                if (adInterstitialInteractionListener != null) {
                    adInterstitialInteractionListener.onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                QBAdLog.d("GDTInterstitialAdapter onADClicked");
                if (adInterstitialInteractionListener != null) {
                    adInterstitialInteractionListener.onAdClick();
                }
                // The click is reported even when no listener is set.
                AdSdk.getInstance().reportAdClick(context, "", vendorUnit, ad);
            }

            @Override
            public void onADLeftApplication() {
                QBAdLog.d("GDTInterstitialAdapter onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                QBAdLog.d("GDTInterstitialAdapter onADClosed");
                if (adInterstitialInteractionListener != null) {
                    adInterstitialInteractionListener.onAdDismiss();
                }
            }
        });
        // Video autoplays muted, so the interstitial opens without sound.
        ad.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0) // 播放视频的策略
                .setAutoPlayMuted(true) // 自动播放视频时的静音设置
                .build());
        ad.setVideoPlayPolicy(1);
        ad.loadAD();
    }

    @Override
    public void show(Activity activity, AdInterstitialInteractionListener adInterstitialInteractionListener) {
        if (ad == null) {
            return;
        }
        // The listener is stored before the availability check, so it is kept even when the ad is
        // destroyed instead of shown.
        this.adInterstitialInteractionListener = adInterstitialInteractionListener;
        if (ActivityUtils.isAvailable(activity)) {
            ad.show();
        } else {
            // An unavailable Activity consumes the ad: it is destroyed rather than kept for a
            // later show call.
            ad.destroy();
        }
    }

    @Override
    public void destroy() {
        // ad is null when load returned early or was never called.
        if (ad != null) {
            ad.destroy();
        }
    }
}
