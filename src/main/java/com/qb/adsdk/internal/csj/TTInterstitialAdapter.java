/*
 * Loads one interstitial express ad, renders it, and shows it over an activity once rendering
 * succeeds. Unlike the banner, draw and full-video adapters here, load reports straight to
 * adListener, passing the unit id, instead of using onAdapterError and onAdapterLoaded. show
 * returns silently when nothing has loaded. It destroys the ad if the activity is gone either
 * before rendering or at render success, and destroys it again on dismiss.
 */
package com.qb.adsdk.internal.csj;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdAdapter;
import com.qb.adsdk.util.ActivityUtils;

import java.util.List;

/**
 * 穿山甲平台插屏视图的代理
 */
public class TTInterstitialAdapter extends AdAdapter<AdInterstitialResponse.AdInterstitialInteractionListener, AdInterstitialResponse> implements AdInterstitialResponse {


    /**
     * 由csj返回的实际内容,在接口回调中初始化
     */
    private TTNativeExpressAd ad;


    @Override
    public void load() {

        QBAdLog.d("TTInterstitialAdapter load unitId {} timeout {}", vendorUnit.getUnitId(), getTimeout());

        //视图的宽度,单位DP
        float w = adParam == null ? 0 : adParam.getWidth();


        // Width comes from adParam, or 0 when adParam is null; the height is always 0 and only one
        // ad is requested.
        AdSlot adSlot = new AdSlot.Builder()
                //广告代码
                .setCodeId(vendorUnit.getUnitId()) //广告位id
                //是否支持DeepLink
                .setSupportDeepLink(true)
                //请求广告数量
                .setAdCount(1)
                //模板广告需要设置期望个性化模板广告的大小,单位dp
                .setExpressViewAcceptedSize(w, 0)
                .setImageAcceptedSize(640, 320)
                .build();


        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);

        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                QBAdLog.d("TTInterstitialAdapter onError code({}) message({}) = ", code, message);

                // Errors carry the unit id so that the listener can tell which unit failed.
                adListener.onError(vendorUnit.getUnitId(), code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                QBAdLog.d("TTInterstitialAdapter onAdLoad");
                if (ads == null || ads.isEmpty()) {
                    // A null or empty result is treated as a failure with code -30002.
                    adListener.onError(vendorUnit.getUnitId(), -30002, "暂无广告");
                    return;
                }
                // The first ad is kept; it is the one that show renders later.
                ad = ads.get(0);

                adListener.onLoaded(TTInterstitialAdapter.this);
            }
        });


    }


    @Override
    public void show(final Activity activity, final AdInterstitialInteractionListener listener) {

        if (ad == null) {
            return;
        }

        if (!ActivityUtils.isAvailable(activity)) {
            // The ad is destroyed without notifying the listener.
            ad.destroy();
            return;
        }

        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                QBAdLog.d("TTInterstitialAdapter onAdDismiss");
                // The ad is destroyed before the caller hears of the dismissal; the field is not
                // cleared afterwards.
                ad.destroy();
                listener.onAdDismiss();
            }

            @Override
            public void onAdClicked(View view, int type) {
                QBAdLog.d("TTInterstitialAdapter onAdClicked");
                listener.onAdClick();
                // The click is also reported centrally, using the adapter's context.
                AdSdk.getInstance().reportAdClick(context, "", vendorUnit, ad);
            }

            @Override
            public void onAdShow(View view, int type) {
                QBAdLog.d("TTInterstitialAdapter onAdShow");
                listener.onAdShow();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                QBAdLog.d("TTInterstitialAdapter onRenderFail");
                listener.onAdShowError(code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                QBAdLog.d("TTInterstitialAdapter onRenderSuccess");

                // The activity can finish while rendering is under way, so it is checked again. A
                // closed activity reports -100 and destroys the ad instead of showing it.
                if (!ActivityUtils.isAvailable(activity)) {
                    listener.onAdShowError(-100, "Activity已关闭");
                    ad.destroy();
                    return;
                }

                // Display happens only here, after a successful render, not when show is called.
                ad.showInteractionExpressAd(activity);
            }
        });

        //渲染视图
        ad.render();
    }

    @Override
    public void destroy() {
        // Safe to call before load finishes; it does nothing while ad is null.
        if (ad != null) {
            ad.destroy();
        }
    }

}
