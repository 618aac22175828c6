/*
 * Loads one full-screen video ad, stores it in the field and reports the adapter itself as the
 * loaded result. show then plays the stored ad in a given activity and forwards its show, click,
 * close, complete and skip events to the caller's listener. show does nothing, and fires no
 * callbacks, when no ad has loaded or the activity is unavailable. The user id comes from adParam,
 * or is empty when adParam is null.
 */
package com.qb.adsdk.internal.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdAdapter;
import com.qb.adsdk.util.ActivityUtils;

/**
 * 穿山甲平台全屏视频的代理
 */
public class TTFullVideoAdapter extends AdAdapter<AdFullVideoResponse.AdFullVideoInteractionListener, AdFullVideoResponse> implements AdFullVideoResponse {


    /**
     * 由csj返回的实际内容,在接口回调中初始化
     */
    private TTFullScreenVideoAd ad;


    @Override
    public void load() {

        QBAdLog.d("TTFullVideoAdapter load unitId {}", vendorUnit.getUnitId());

        // 用户ID,标识用户的唯一ID
        final String userId = adParam == null ? "" : adParam.getUserId();


        AdSlot adSlot = new AdSlot.Builder()
                //广告代码
                .setCodeId(vendorUnit.getUnitId()) //广告位id
                //是否支持DeepLink
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                // 用户ID,标识用户的唯一ID
                .setUserID(userId)
                //期望视频的播放方向
                .setOrientation(1)
                .build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);

        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                QBAdLog.d("TTFullVideoAdapter onError code({}) message({}) = ", code, message);
                onAdapterError(code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                QBAdLog.d("TTFullVideoAdapter onFullScreenVideoAdLoad");
                // The ad is stored before onAdapterLoaded so that a show triggered by that
                // callback finds it.
                TTFullVideoAdapter.this.ad = ad;
                onAdapterLoaded(TTFullVideoAdapter.this);
            }

            // Caching only logs; the load result was already reported in onFullScreenVideoAdLoad,
            // possibly before the video finished caching.
            @Override
            public void onFullScreenVideoCached() {
                QBAdLog.d("TTFullVideoAdapter onFullScreenVideoCached");

            }
        });


    }

    @Override
    public void show(Activity activity, final AdFullVideoInteractionListener listener) {

        // Returns silently; the listener gets no error callback.
        if (ad == null) {
            return;
        }

        if (!ActivityUtils.isAvailable(activity)) {
            return;
        }

        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                listener.onAdClick();
                // The click is also reported centrally, using the adapter's context.
                AdSdk.getInstance().reportAdClick(context, "", vendorUnit, ad);
            }

            @Override
            public void onAdClose() {
                listener.onAdDismiss();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void onSkippedVideo() {
                listener.onSkip();
            }
        });

        // The listener is attached first, so the show event from this call reaches it.
        ad.showFullScreenVideoAd(activity);
    }
}
