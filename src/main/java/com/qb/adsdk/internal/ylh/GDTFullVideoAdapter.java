/*
 * Loads a full-screen ad through UnifiedInterstitialAD and acts as its own AdFullVideoResponse
 * once the library reports receipt. load needs an Activity context, sets unmuted video options and
 * starts loadFullScreenAD. show stores the interaction listener and presents the ad. The exposure,
 * click and close callbacks call that listener directly, so they rely on show having stored it
 * before showFullScreenAD runs.
 */
package com.qb.adsdk.internal.ylh;

import android.app.Activity;

import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdAdapter;
import com.qb.adsdk.util.ActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GDTFullVideoAdapter extends AdAdapter<AdFullVideoResponse.AdFullVideoInteractionListener, AdFullVideoResponse> implements AdFullVideoResponse {
    private UnifiedInterstitialAD ad;
    private AdFullVideoInteractionListener listener;

    @Override
    public void load() {
        QBAdLog.d("GDTFullVideoAdapter load unitId {}", vendorUnit.getUnitId());
        // A non-Activity context fails with -400 and leaves ad null, which turns show into a
        // no-op.
        if (!isActivity()) {
            onAdapterError(-400, "不支持非Activity请求广告");
            return;
        }
        ad = new UnifiedInterstitialAD((Activity) context, vendorUnit.getUnitId(), new UnifiedInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {
                int code = adError.getErrorCode();
                String msg = adError.getErrorMsg();
                QBAdLog.d("GDTFullVideoAdapter onError code({}) message({}) = ", code, msg);
                onAdapterError(code, msg);
            }

            @Override
            public void onADReceive() {
                QBAdLog.d("GDTFullVideoAdapter onADReceive");
                // The adapter itself is the loaded response, and show is later called on it.
                onAdapterLoaded(GDTFullVideoAdapter.this);
            }

            @Override
            public void onVideoCached() {
                QBAdLog.d("GDTFullVideoAdapter onVideoCached");
            }

            @Override
            public void onADOpened() {
                QBAdLog.d("GDTFullVideoAdapter onADOpened");
            }

            @Override
            public void onADExposure() {
                QBAdLog.d("GDTFullVideoAdapter onADExposure");
                listener.onAdShow();
            }

            @Override
            public void onADClicked() {
                QBAdLog.d("GDTFullVideoAdapter onADClicked");
                listener.onAdClick();
                // Clicks are reported with the load context, not the Activity passed to show.
                AdSdk.getInstance().reportAdClick(context, "", vendorUnit, ad);
            }

            @Override
            public void onADLeftApplication() {
                QBAdLog.d("GDTFullVideoAdapter onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                QBAdLog.d("GDTFullVideoAdapter onADClosed");
                listener.onAdDismiss();
            }
        });
        // Autoplay keeps the sound on here.
        ad.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0) // 播放视频的策略
                .setAutoPlayMuted(false) // 自动播放视频时的静音设置
                .build());
        ad.setVideoPlayPolicy(1);
        ad.loadFullScreenAD();
    }

    @Override
    public void show(Activity activity, AdFullVideoInteractionListener listener) {
        // Returns silently, without notifying the listener, when nothing was loaded.
        if (ad == null) {
            return;
        }
        // An unavailable Activity also returns silently, leaving the listener unset and the ad
        // unshown.
        if (!ActivityUtils.isAvailable(activity)) {
            return;
        }
        // The listener must be set before showFullScreenAD, because the exposure callback uses it
        // without a null check.
        this.listener = listener;
        ad.showFullScreenAD(activity);
    }
}
