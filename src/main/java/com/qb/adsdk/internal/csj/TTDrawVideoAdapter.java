/*
 * Loads Draw-feed express video ads, only from an Activity context, and wraps each returned ad in
 * a Response that the caller shows and destroys on its own. load sizes the slot to the activity's
 * screen dimensions and asks for adParam's count, or 1 when adParam is null. It delivers a List of
 * Responses through onAdapterLoaded. Each Response.show wires listeners, allows video interruption
 * and calls render; the view is moved into the container in onRenderSuccess. Right after issuing
 * the request, load reapplies the window's system UI visibility and puts back any window flags
 * that changed.
 */
package com.qb.adsdk.internal.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdDrawVideoResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdAdapter;
import com.qb.adsdk.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲平台Draw视频的代理
 */
public class TTDrawVideoAdapter extends AdAdapter<AdDrawVideoResponse.AdDrawVideoInteractionListener, List<AdDrawVideoResponse>> {


    /**
     * 包装csj返回的单条Draw视频广告
     */
    public static class Response implements AdDrawVideoResponse {

        /**
         * 由csj返回的实际内容
         */
        private TTNativeExpressAd ad;
        /**
         * Kept so that clicks on this ad can be reported against the unit that produced it.
         */
        private AdPolicyConfig.VendorUnitConfig vendorUnit;

        public Response(TTNativeExpressAd ad, AdPolicyConfig.VendorUnitConfig vendorUnit) {
            this.ad = ad;
            this.vendorUnit = vendorUnit;
        }

        @Override
        public void show(final ViewGroup container, final AdDrawVideoInteractionListener listener) {

            // Video playback events are not passed to the caller; only the interaction listener
            // below reports to it.
            ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {

                }

                @Override
                public void onVideoError(int i, int i1) {

                }

                @Override
                public void onVideoAdStartPlay() {

                }


                @Override
                public void onVideoAdPaused() {

                }

                @Override
                public void onVideoAdContinuePlay() {

                }

                @Override
                public void onProgressUpdate(long l, long l1) {

                }

                @Override
                public void onVideoAdComplete() {

                }

                @Override
                public void onClickRetry() {

                }
            });

            ad.setCanInterruptVideoPlay(true);

            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {

                    QBAdLog.d("TTDrawVideoAdapter onAdClicked");
                    listener.onAdClick();
                    // Uses the clicked view's context, because this static nested class has no
                    // access to the adapter's context.
                    AdSdk.getInstance().reportAdClick(view.getContext(), "", vendorUnit, ad);

                }

                @Override
                public void onAdShow(View view, int i) {

                    QBAdLog.d("TTDrawVideoAdapter onAdShow");
                    listener.onAdShow();
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    QBAdLog.d("TTDrawVideoAdapter onRenderFail");
                    // Render failure is passed on as (code, message), as the listener expects.
                    listener.onAdShowError(code, msg);
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    QBAdLog.d("TTDrawVideoAdapter onRenderSuccess");
                    //返回view的宽高 单位 dp
                    View expressAdView = ad.getExpressAdView();
                    // The express view may still be attached from an earlier show into another
                    // container; addView would throw IllegalStateException if it kept a parent.
                    if (expressAdView.getParent() != null) { //如果父View不为空那么首先将自己View从父View中移除
                        ((ViewGroup) expressAdView.getParent()).removeView(expressAdView);
                    }

                    container.removeAllViews();
                    container.addView(expressAdView);
                }
            });
            //调用render开始渲染广告
            ad.render();
        }

        @Override
        public void destroy() {
            // Each Response owns its own ad, so destroying one leaves the others in the list
            // usable.
            if (ad != null) {
                ad.destroy();
            }
        }
    }


    @Override
    public void load() {

        QBAdLog.d("TTDrawVideoAdapter load unitId {}", vendorUnit.getUnitId());

        //请求条数
        final int count = adParam == null ? 1 : adParam.getCount();


        // An Activity is required because the context is cast below and the screen size is read
        // from it; otherwise the load fails with -400.
        if (!isActivity()) {
            onAdapterError(-400, "不支持非Activity请求广告");
            return;
        }
        Activity activity = (Activity) context;

        // The width is in dp; the height comes from UIUtils.getHeight for the same activity.
        float w = UIUtils.getScreenWidthDp(activity);
        float h = UIUtils.getHeight(activity);

        // Requests the count taken from adParam; with 3, up to three ads come back in a single
        // callback.
        AdSlot adSlot = new AdSlot.Builder()
                //广告代码
                .setCodeId(vendorUnit.getUnitId()) //广告位id
                //是否支持DeepLink
                .setSupportDeepLink(true)
                //请求广告数量
                .setAdCount(count)
                //模板广告需要设置期望个性化模板广告的大小,单位dp
                .setExpressViewAcceptedSize(w, h)
                .setImageAcceptedSize(1080, 1920)
                .build();


        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        ttAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                QBAdLog.d("TTDrawVideoAdapter onError code({}) message({}) = ", code, message);
                onAdapterError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                QBAdLog.d("TTDrawVideoAdapter onNativeExpressAdLoad size" + (ads == null ? 0 : ads.size()));

                // A null or empty result is a load failure with code -30002, so callers never
                // receive an empty list.
                if (ads == null || ads.isEmpty()) {
                    onAdapterError(-30002, "暂无广告");
                    return;
                }
                // One Response is made per returned ad, in order; three ads give a list of three.
                List<AdDrawVideoResponse> adList = new ArrayList<>(ads.size());
                for (TTNativeExpressAd ad : ads) {
                    adList.add(new Response(ad, vendorUnit));
                }
                onAdapterLoaded(adList);
            }
        });

        //重新应用当前的系统UI状态,窗口标志被改动时恢复原值
        Window window = activity.getWindow();
        // This runs synchronously after the request is issued, not after its callback. The
        // visibility and flags are captured before the visibility is set again.
        View decorView = window.getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        int flags = window.getAttributes().flags;
        decorView.setSystemUiVisibility(uiOptions);
        // If reapplying the visibility changed the flags, setFlags with an all-ones mask
        // overwrites every flag bit with the saved value.
        if (window.getAttributes().flags != flags) {
            window.setFlags(flags, 0xFFFFFFFF);
        }


    }


}
