/*
 * Loads a splash ad through the TTAdSdk, bounded by the adapter's timeout, and serves as its own
 * response object. load sends errors, timeouts and a null ad straight to adListener, and stores a
 * non-null ad before handing this adapter to onLoaded. show relies on that stored ad: it connects
 * the SDK's click, show, skip and time-over events to the caller's listener and puts the splash
 * view into the container.
 */
package com.qb.adsdk.internal.csj;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdAdapter;

public class TTSplashAdapter extends AdAdapter<AdSplashResponse.AdSplashInteractionListener, AdSplashResponse> implements AdSplashResponse {

    private TTSplashAd ad;

    @Override
    public void load() {
        QBAdLog.d("TTSplashAd load unitId {} timeout {}", vendorUnit.getUnitId(), getTimeout());

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(vendorUnit.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        // The value from getTimeout is passed as the load timeout; when it elapses, onTimeout
        // reports code -30000.
        TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                QBAdLog.d("TTSplashAdapter onError code({}) message({}) = ", code, message);
                // Errors go directly to adListener with the unit id, not through onAdapterError as
                // in the other adapters here.
                adListener.onError(vendorUnit.getUnitId(), code, message);
            }

            @Override
            public void onTimeout() {
                QBAdLog.d("TTSplashAdapter onTimeout");
                adListener.onError(vendorUnit.getUnitId(), -30000, "\u62c9\u53d6\u5e7f\u544a\u8d85\u65f6");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd infoAd) {
                QBAdLog.d("TTSplashAdapter onAdLoad");
                // A null ad is treated as no fill and reported with code -20000.
                if (infoAd == null) {
                    adListener.onError(null, -20000, "\u6682\u65e0\u5e7f\u544a");
                    return;
                }
                ad = infoAd;
                adListener.onLoaded(TTSplashAdapter.this);
            }
        }, getTimeout());
    }

    @Override
    public void show(ViewGroup containerView, final AdSplashInteractionListener listener) {
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                QBAdLog.d("TTSplashAdapter onAdClicked");
                listener.onAdClick();
                AdSdk.getInstance().reportAdClick(context, "", vendorUnit, ad);
            }

            @Override
            public void onAdShow(View view, int type) {
                QBAdLog.d("TTSplashAdapter onAdShow");
                listener.onAdShow();
            }

            @Override
            public void onAdSkip() {
                QBAdLog.d("TTSplashAdapter onAdSkip");
                // Skipping and the end of the countdown both map to onAdDismiss.
                listener.onAdDismiss();
            }

            @Override
            public void onAdTimeOver() {
                QBAdLog.d("TTSplashAdapter onAdTimeOver");
                listener.onAdDismiss();
            }
        });
        View splashView = ad.getSplashView();
        // Existing children are removed so that the splash view is the container's only content.
        containerView.removeAllViews();
        containerView.addView(splashView);
    }
}
