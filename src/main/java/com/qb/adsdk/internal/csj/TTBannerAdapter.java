/*
 * Loads one banner through the SDK's express banner request and displays it inside a
 * caller-supplied container. load builds an AdSlot from the unit id and optional width and height,
 * keeps the first returned ad, and reports the adapter itself as the loaded result. show, destroy
 * and setRefreshInterval all act on that stored ad, so show must only follow a successful load.
 * Display is asynchronous: show attaches listeners and calls render, and the view joins the
 * container only in onRenderSuccess.
 */
package com.qb.adsdk.internal.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdBannerResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdAdapter;

import java.util.List;

/**
 * 穿山甲平台banner视图的代理
 */
public class TTBannerAdapter extends AdAdapter<AdBannerResponse.AdBannerInteractionListener, AdBannerResponse> implements AdBannerResponse {


    /**
     * 由csj返回的实际内容,在接口回调中初始化
     */
    private TTNativeExpressAd ad;


    @Override
    public void load() {

        QBAdLog.d("TTBannerAdapter load unitId {} timeout {}", vendorUnit.getUnitId(), getTimeout());

        //视图的宽度,单位DP
        float w = adParam == null ? 0 : adParam.getWidth();
        //视图的高度,单位DP
        float h = adParam == null ? 0 : adParam.getHeight();


        // Width and height are 0 when adParam is null; only one ad is requested.
        AdSlot adSlot = new AdSlot.Builder()
                //banner位id
                .setCodeId(vendorUnit.getUnitId())
                //是否支持DeepLink
                .setSupportDeepLink(true)
                //请求广告数量
                .setAdCount(1)
                //模板广告需要设置期望个性化模板广告的大小,单位dp
                .setExpressViewAcceptedSize(w, h)
                .setImageAcceptedSize(640, 320)
                .build();


        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);

        // Results are routed to the base class through onAdapterError and onAdapterLoaded.
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                QBAdLog.d("TTBannerAdapter onError code({}) message({}) = ", code, message);
                onAdapterError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                QBAdLog.d("TTBannerAdapter onNativeExpressAdLoad");
                // A null or empty list counts as a load failure with code -30002.
                if (ads == null || ads.isEmpty()) {
                    onAdapterError(-30002, "暂无广告");
                    return;
                }
                // Only the first ad is kept, which matches setAdCount(1).
                ad = ads.get(0);
                onAdapterLoaded(TTBannerAdapter.this);
            }
        });
    }


    /**
     * Uses ad without a null check, so calling this before a successful load throws
     * NullPointerException.
     */
    @Override
    public void show(final ViewGroup container, final AdBannerInteractionListener listener) {

        //设置轮播
        ad.setSlideIntervalTime(30 * 1000);

        //dislike事件
        Activity activity = container.getContext() instanceof Activity ? (Activity) container.getContext() : null;
        // The dislike callback is set only when the container's context is an Activity.
        if (activity != null) {
            // Picking a dislike reason clears the container and reports dismissal; cancel and
            // refuse leave the banner in place.
            ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s) {
                    container.removeAllViews();
                    listener.onAdDismiss();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onRefuse() {

                }


            });
        }

        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {

                QBAdLog.d("TTBannerAdapter onAdClicked");

                listener.onAdClick();
                // The click is also reported centrally, using the adapter's own context and an
                // empty string argument.
                AdSdk.getInstance().reportAdClick(context, "", vendorUnit, ad);
            }

            @Override
            public void onAdShow(View view, int i) {
                QBAdLog.d("TTBannerAdapter onAdShow");
                listener.onAdShow();
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                QBAdLog.d("TTBannerAdapter onRenderFail");
                // The SDK gives (message, code); the listener takes the code first.
                listener.onAdShowError(i, s);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                QBAdLog.d("TTBannerAdapter onRenderSuccess");
                //返回view的宽高 单位 dp
                container.removeAllViews();
                // The container is cleared first, so a second successful render replaces the
                // banner view rather than stacking another one.
                container.addView(view);
            }
        });

        //渲染视图
        ad.render();
    }


    @Override
    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void setRefreshInterval(int seconds) {
        if (ad != null) {
            // Converts seconds to milliseconds, e.g. 30 becomes 30000; this does nothing before an
            // ad has loaded.
            ad.setSlideIntervalTime(seconds * 1000);
        }
    }
}
