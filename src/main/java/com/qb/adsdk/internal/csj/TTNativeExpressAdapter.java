/*
 * Requests native template ads from the TTAdSdk and wraps each returned ad in a Response the
 * caller can show. load builds an AdSlot from adParam (ad count and accepted view size), then
 * reports either an error through onAdapterError or the list of wrapped responses through
 * onAdapterLoaded. A Response renders its ad into a container on show and remembers the rendered
 * view, so later show calls reattach that view instead of rendering again. Click, show,
 * render-failure and dislike events go to the listener passed to show, and destroy releases the
 * underlying ad.
 */
package com.qb.adsdk.internal.csj;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qb.adsdk.AdParam;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdAdapter;

import java.util.ArrayList;
import java.util.List;

public class TTNativeExpressAdapter
        extends AdAdapter<AdNativeExpressResponse.AdNativeExpressInteractionListener, List<AdNativeExpressResponse>> {

    @Override
    public void load() {
        QBAdLog.d("TTNativeExpressAdapter load unitId {}", vendorUnit.getUnitId());

        // With no adParam, one ad is requested and width FULL_WIDTH (-1) and height AUTO_HEIGHT (-2)
        // act as "unset" markers. Unset values give an accepted size of 350 by 0.
        int count = (adParam == null) ? 1 : adParam.getCount();
        float width = (adParam == null) ? AdParam.FULL_WIDTH : adParam.getWidth();
        float height = (adParam == null) ? AdParam.AUTO_HEIGHT : adParam.getHeight();
        if (width == AdParam.FULL_WIDTH) {
            width = 350;
        }
        if (height == AdParam.AUTO_HEIGHT) {
            height = 0;
        }

        // Only the express view size follows adParam; the 640 by 320 image size stays the same for
        // every request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(vendorUnit.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(count)
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size
                .setImageAcceptedSize(640, 320)
                .build();

        // The load is asynchronous: its result arrives through the listener below, not as a return
        // value.
        TTAdSdk.getAdManager().createAdNative(context).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                QBAdLog.d("TTNativeExpressAdapter onError code({}) message({}) = ", code, message);
                onAdapterError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("TTNativeExpressAdapter onNativeExpressAdLoad size {} ", list == null ? 0 : list.size());
                }
                // A null or empty list is reported as an error with code -30002, so
                // onAdapterLoaded only ever receives at least one response.
                if (list == null || list.isEmpty()) {
                    onAdapterError(-30002, "\u6682\u65e0\u5e7f\u544a");
                } else {
                    // Each SDK ad gets its own Response, in the order the SDK returned them, and
                    // all of them share this adapter's vendorUnit.
                    List<AdNativeExpressResponse> responses = new ArrayList<>(list.size());
                    for (TTNativeExpressAd data : list) {
                        responses.add(new Response(data, vendorUnit));
                    }
                    onAdapterLoaded(responses);
                }
            }
        });
    }

    public static class Response implements AdNativeExpressResponse {

        private TTNativeExpressAd ad;
        /**
         * Holds the view from the last successful render. It is null until onRenderSuccess runs,
         * and once it is set, show reattaches it instead of rendering again.
         */
        private View currentView;
        private AdPolicyConfig.VendorUnitConfig vendorUnit;

        public Response(TTNativeExpressAd ad, AdPolicyConfig.VendorUnitConfig vendorUnit) {
            this.ad = ad;
            this.vendorUnit = vendorUnit;
        }

        @Override
        public void show(ViewGroup containerView, final AdNativeExpressInteractionListener listener) {
            Context context = containerView.getContext();

            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // Showing into a finishing Activity is abandoned without calling the listener.
                if (activity.isFinishing()) {
                    return;
                }
                if (currentView != null) { //若已经渲染成功了，则复用之前的view
                    containerView.removeAllViews();
                    //避免广告view已经被其容器添加时，强制添加到我们的容器中造成异常
                    ViewParent parent = currentView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(currentView);
                    }
                    // Returning here skips render and installs none of the listeners passed to
                    // this call, so the listeners registered by the first rendering show stay in
                    // effect.
                    containerView.addView(currentView);
                    return;
                }

                // The dislike callback takes an Activity, so it is only registered when the
                // container's context is one. Reuse of currentView above is likewise limited to
                // that case.
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        QBAdLog.d("TTNativeExpressAdapter onSelected");
                        View expressView = ad.getExpressAdView();
                        if (expressView.getParent() != null) {
                            ((ViewGroup) expressView.getParent()).removeView(expressView);
                        }
                        // A dislike choice detaches the express view and reports a dismiss for
                        // this particular Response.
                        listener.onAdDismiss(Response.this);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onRefuse() {

                    }
                });
            }

            // The listener is set before render is called below, so render results reach it.
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    QBAdLog.d("TTNativeExpressAdapter onAdClicked");
                    listener.onAdClick();
                    AdSdk.getInstance().reportAdClick(context, "", vendorUnit, ad);
                }

                @Override
                public void onAdShow(View view, int type) {
                    QBAdLog.d("TTNativeExpressAdapter onAdShow");
                    listener.onAdShow();
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    QBAdLog.d("TTNativeExpressAdapter onRenderFail");
                    // After a render failure currentView stays null, so a later show renders
                    // again.
                    listener.onAdShowError(code, msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    QBAdLog.d("TTNativeExpressAdapter onRenderSuccess");
                    //返回view的宽高
                    View expressView = ad.getExpressAdView();
                    // The express view is detached from any previous parent first, because a View
                    // can have only one parent and addView would otherwise throw.
                    if (expressView.getParent() != null) {
                        ((ViewGroup) expressView.getParent()).removeView(expressView);
                    }
                    containerView.removeAllViews();
                    containerView.addView(expressView);
                    // Stores the callback's view argument, which later show calls reattach.
                    currentView = view;
                }
            });

            //调用render开始渲染广告
            ad.render();
        }

        @Override
        public void destroy() {
            // Releases the SDK ad; currentView is left as it is.
            if (ad != null) {
                ad.destroy();
            }
        }
    }
}
