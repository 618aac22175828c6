/*
 * Loads one banner through UnifiedBannerView for an Activity and, once it arrives, hands itself to
 * the base adapter as the AdBannerResponse. load builds the view with a listener that sends
 * failures to onAdapterError and receipt to onAdapterLoaded. Exposure, close and click events go
 * to the interaction listener that show stores. show must follow a successful load, because it
 * adds the view that load created. setRefreshInterval and destroy act on that same view and skip
 * it while it is null.
 */
package com.qb.adsdk.internal.ylh;

import android.app.Activity;
import android.view.ViewGroup;

import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdBannerResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdAdapter;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GDTBannerAdapter extends AdAdapter<AdBannerResponse.AdBannerInteractionListener, AdBannerResponse> implements AdBannerResponse {
    private UnifiedBannerView view;
    protected AdBannerInteractionListener adBannerInteractionListener;

    @Override
    public void load() {
        QBAdLog.d("GDTBannerAdapter load unitId {} timeout {}", vendorUnit.getUnitId(), getTimeout());
        // The banner view needs an Activity, so any other Context ends the request at once with
        // error -100 and leaves view null.
        if (!(context instanceof Activity)) {
            onAdapterError(-100, "GDT不支持非Activity请求banner");
            return;
        }

        view = new UnifiedBannerView(((Activity) context), vendorUnit.getUnitId(), new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                int code = adError.getErrorCode();
                String msg = adError.getErrorMsg();
                QBAdLog.d("GDTBannerAdapter onError code({}) message({}) = ", code, msg);
                onAdapterError(code, msg);
            }

            @Override
            public void onADReceive() {
                QBAdLog.d("GDTBannerAdapter onADReceive");
                onAdapterLoaded(GDTBannerAdapter.this);
            }

            @Override
            public void onADExposure() {
                QBAdLog.d("GDTBannerAdapter onADExposure");
                // The listener is only assigned in show, so events that arrive before show are
                // logged and not forwarded.
                if (adBannerInteractionListener != null) {
                    adBannerInteractionListener.onAdShow();
                }
            }

            @Override
            public void onADClosed() {
                QBAdLog.d("GDTBannerAdapter onADClosed");
                if (adBannerInteractionListener != null) {
                    adBannerInteractionListener.onAdDismiss();
                }
            }

            @Override
            public void onADClicked() {
                QBAdLog.d("GDTBannerAdapter onADClicked");
                if (adBannerInteractionListener != null) {
                    adBannerInteractionListener.onAdClick();
                }
                // The click is reported whether or not a listener is set, passing the banner view
                // itself.
                AdSdk.getInstance().reportAdClick(context, "", vendorUnit, view);
            }

            @Override
            public void onADLeftApplication() {
                QBAdLog.d("GDTBannerAdapter onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay() {
                QBAdLog.d("GDTBannerAdapter onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay() {
                QBAdLog.d("GDTBannerAdapter onADCloseOverlay");
            }
        });

        // 设置广告轮播时间
        view.setRefresh(0);
        // The refresh value of 0 is applied before loadAD; setRefreshInterval can change it later
        // on the same view.
        view.loadAD();
    }

    @Override
    public void show(ViewGroup container, AdBannerInteractionListener listener) {
        adBannerInteractionListener = listener;
        // Existing children are cleared so the container holds only this banner.
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public void setRefreshInterval(int time) {
        if (view != null) {
            view.setRefresh(time);
        }
    }

    @Override
    public void destroy() {
        // view is still null when load returned early for a non-Activity context or was never
        // called.
        if (view != null) {
            view.destroy();
        }
    }
}
