package com.qb.adsdk;

import android.app.Activity;
import android.os.Handler;
import com.linkin.common.util.Logger;
import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.click.IAdClick;
import com.qb.adsdk.filter.Filter;
import com.qb.adsdk.util.ActivityUtils;
import com.qb.adsdk.util.EncryptUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSdk {

    private Handler mHandler;
    private AdPolicyManager mPolicyManager = new AdPolicyManager();
    private Filter filter;
    //广告渠道实例 { vendor -> adManager }
    private Map<String, IAdManager> mAdManagers = new HashMap<>();

    /**
     * 插屏广告监听器
     */
    public interface InterstitialAdListener extends BaseListener{
        void onAdLoad(String id);
        void onAdShow(String id);
        void onAdClick(String id);
        void onAdClose(String id);
    }


    /**
     * 内部 加载插屏广告
     */
    private void internalLoadInterstitialAd(final Activity context, final String reqId, final String placement, final String unitId, final float width, final InterstitialAdListener listener, List<AdPolicyConfig.VendorUnitConfig> unitConfigs, boolean[] timeoutFlag, final Runnable adLoadTimeoutRunnable, int index) {
        // These are one-element arrays so the anonymous callbacks and the adapter can see and set
        // them. unitTimeout covers only this vendor unit.
        final boolean[] unitTimeout = {false};
        final int[] clickCount = {0};
        // Always the head of the list. An empty list throws here.
        final AdPolicyConfig.VendorUnitConfig vendorUnit = unitConfigs.get(0);
        final IAdManager adManager = mAdManagers.get(vendorUnit.getVendor());
        final IAdClick adClickManager = getClickManager(vendorUnit.getVendor());
        ReportManager.getInstance().reportAdEvent(reqId, placement, "interstitial", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 1, 0, null, 0L);
        requestReport(context, placement, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 1);
        final long beginLoadAdTime = System.currentTimeMillis();

        if (isDebug()) {
            Logger.d("AD_SDK", "interstitialAd unitId = " + unitId + " v = " + vendorUnit.getVendor() + " vuId = " + vendorUnit.getUnitId());
            Logger.d("AD_SDK", "开始加载interstitial广告时间 = " + beginLoadAdTime);
        }

        // A non-zero result skips this unit without any network request. The result is reported as
        // the error code.
        int ret = filter.checkAllCondition(unitId, index, vendorUnit);
        if (ret != 0) {
            requestReport(context, placement, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
            reportAdEventByErr(reqId, placement, "interstitial", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), ret, 0L);
            // This must be removed before recursing, or the next call would read the same head
            // again.
            unitConfigs.remove(vendorUnit);
            if (!unitConfigs.isEmpty()) {
                internalLoadInterstitialAd(context, reqId, placement, unitId, width, listener, unitConfigs, timeoutFlag, adLoadTimeoutRunnable, index + 1);
                Logger.d("AD_SDK", "InterstitialAd 过滤失败 进行下一个请求 ret = " + ret);
            } else {
                // The waterfall is exhausted, so the overall timeout is cancelled. Only this "no
                // fill" error reaches the listener.
                mHandler.removeCallbacks(adLoadTimeoutRunnable);
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(placement, -99, "广告没有填充");
                        }
                    });
                }
            }
            return;
        }

        // Adding 0L widens the policy value to long for postDelayed.
        long unitTimeoutTime = mPolicyManager.getAdUnitTimeout(unitId) + 0L;
        final Runnable adUnitRequestTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "interstitialAd timeout for one request 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime) + " timeoutFlag = " + timeoutFlag[0] + " unitId = " + unitId);
                }
                // Set before removing the entry so that a late onAdLoad for this unit is ignored.
                unitTimeout[0] = true;
                unitConfigs.remove(vendorUnit);
                // 先进行上报
                if (!timeoutFlag[0]) {
                    requestReport(context, placement, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(reqId, placement, "native", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 4, -100088, "【inter（插屏）】广告超时", unitTimeoutTime);
                }
                if (!unitConfigs.isEmpty()) {
                    internalLoadInterstitialAd(context, reqId, placement, unitId, width, listener, unitConfigs, timeoutFlag, adLoadTimeoutRunnable, index + 1);
                } else {
                    // The listener gets this error only if the overall timeout has not already
                    // sent its own.
                    if (!timeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            listener.onError(placement, -100088, "【inter（插屏）】广告超时");
                        }
                    }
                }
            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "广告位请求超时时间 = " + unitTimeoutTime);
        }
        // Posted before the adapter call. If adManager is null, this timer is the only thing that
        // moves the waterfall on.
        mHandler.postDelayed(adUnitRequestTimeoutRunnable, unitTimeoutTime);
        if (isDebug()) {
            Logger.d("AD_SDK", "vu = " + vendorUnit.getVendor() + " adManager = " + adManager + " adManagers = " + mAdManagers);
        }
        if (adManager != null) {
            // The request interval is recorded only when a request is actually sent to an adapter.
            filter.saveReqInterval(unitId, index, vendorUnit);
            adManager.loadInterstitialAd(context, vendorUnit, width, unitTimeout, new IAdManager.InterstitialAdListener() {

                @Override
                public void onAdLoad() {
                    long adLoadCostTime = System.currentTimeMillis() - beginLoadAdTime;
                    if (isDebug()) {
                        Logger.d("AD_SDK", "InterstitialAd onAdLoad interTimeoutFlag = " + timeoutFlag[0] + " 广告位请求是否超时 = " + unitTimeout[0]);
                        Logger.d("AD_SDK", "InterstitialAd广告 onAdLoad 耗时时间 = " + adLoadCostTime);
                    }
                    // A load that arrives after either the overall or the per-unit timeout is
                    // dropped, with no report or callback.
                    if (timeoutFlag[0] || unitTimeout[0]) {
                        return;
                    }

                    // Both timers are cancelled so neither can fail or advance a request that has
                    // already filled.
                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                    requestReport(context, placement, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 2);
                    ReportManager.getInstance().reportAdEvent(reqId, placement, "interstitial", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 2, 0, null, adLoadCostTime);

                    if(listener != null && ActivityUtils.isAvailable(context)){
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdLoad(placement);
                            }
                        });
                    }
                }

                @Override
                public void onAdShow() {
                    if (isDebug()) {
                        Logger.d("AD_SDK", "InterstitialAd onAdShow");
                        Logger.d("AD_SDK", "InterstitialAd广告 onAdShow 耗时时间 = " + (System.currentTimeMillis() - beginLoadAdTime));
                    }
                    // Impression time is saved before the timeout check, so the filter counts
                    // shows even after the overall timeout.
                    filter.saveImpressionTime(unitId, index, vendorUnit);
                    if (timeoutFlag[0]) {
                        return;
                    }

                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                    requestReport(context, placement, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 3);
                    ReportManager.getInstance().reportAdEvent(reqId, placement, "interstitial", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 3, 0, null, 0L);

                    if(listener != null && ActivityUtils.isAvailable(context)){
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdShow(placement);
                            }
                        });
                    }
                }

                @Override
                public void onAdClose() {
                    if (isDebug()) {
                        Logger.d("AD_SDK", "InterstitialAd onAdClose");
                    }
                    if (timeoutFlag[0]) {
                        return;
                    }

                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                    if (listener != null && ActivityUtils.isAvailable(context)) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdClose(placement);
                            }
                        });
                    }
                }

                @Override
                public void onAdClick(final Object... ext) {
                    // Clicks are counted before the timeout check, so every adapter click reaches
                    // checkClickCount.
                    checkClickCount(context, ++clickCount[0]);
                    if (isDebug()) {
                        Logger.d("AD_SDK", "InterstitialAd onAdClick");
                    }
                    if (timeoutFlag[0]) {
                        return;
                    }

                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                    requestReport(context, placement, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 5);
                    ReportManager.getInstance().reportAdEvent(reqId, placement, "interstitial", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 5, 0, null, 0L);

                    if(listener != null && ActivityUtils.isAvailable(context)){
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdClick(placement);
                                // Click detail is reported only when the adapter supplies an extra
                                // argument and the vendor has a click manager. The first argument
                                // is the one used.
                                if (ext != null && ext.length > 0) {
                                    if (adClickManager != null) {
                                        ClickReportManager.getInstance().reportClick(context, mPolicyManager.isClickReport(), mPolicyManager.isClickFullReport(), vendorUnit, adClickManager.genClickAdItem(ext[0], unitId));
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // Only the listener gets the filtered message. Both the error feedback and the
                    // event report use the raw message.
                    final String finalMessage = filterErrorMessage(message);
                    long adLoadCostTime = System.currentTimeMillis() - beginLoadAdTime;
                    if (isDebug()) {
                        Logger.d("AD_SDK", "InterstitialAd onError: code = " + code + ", message = " + finalMessage + " unitId = " + unitId);
                        Logger.d("AD_SDK", "InterstitialAd广告 onError 耗时时间 = " + adLoadCostTime);
                    }
                    // Errors are fed back and reported even after the overall timeout.
                    feedbackError(vendorUnit, code, message);
                    requestReport(context, placement, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(reqId, placement, "interstitial", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0, code, message, adLoadCostTime);
                    if (timeoutFlag[0]) {
                        return;
                    }

                    // If the per-unit timeout already ran, it has removed this entry and its timer
                    // is spent.
                    if (!unitTimeout[0]) {
                        unitConfigs.remove(vendorUnit);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                    }

                    boolean hasNext = !unitConfigs.isEmpty();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "请求出错 是否还有下一个广告源 = " + hasNext );
                    }
                    if (hasNext) {
                        if (isDebug()) {
                            Logger.d("AD_SDK", "InterAd 请求出错 进行下一个请求 unitTimeout = " + unitTimeout[0] +  " timeoutFlag = " + timeoutFlag[0] + " 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime));
                        }
                        internalLoadInterstitialAd(context, reqId, placement, unitId, width, listener, unitConfigs, timeoutFlag, adLoadTimeoutRunnable, index + 1);
                    } else {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            // When this unit had already timed out, its timeout runnable was the
                            // one that handled the end of the waterfall, so no second error is
                            // sent.
                            if (!unitTimeout[0]) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(placement, code, finalMessage);
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 视频信息流广告监听器
     */
    public interface DrawVideoAdListener extends BaseListener {
        /**
         * 广告数据加载成功回调
         *
         * @param ad 视频广告列表
         */
        void onAdLoad(List<DrawVideoAd> ad);

        /**
         * 视频广告渲染成功
         *
         * @param id 广告位
         */
        void onAdShow(String id);

        /**
         * 视频广告播放
         *
         * @param id 广告位
         */
        void onVideoStart(String id);

        /**
         * 视频播放完成回调
         *
         * @param id 广告位
         */
        void onVideoComplete(String id);

        /**
         * 视频播放暂停
         *
         * @param id 广告位
         */
        void onVideoPause(String id);

        /**
         * 视频播放继续
         *
         * @param id 广告位
         */
        void onVideoResume(String id);

        /**
         * 广告的点击回调
         *
         * @param id 广告位
         */
        void onAdClick(String id);
    }


    //正在请求中的视频信息流广告 waterfall
    private void _loadDrawVideoAd(final Activity context, final String unitId, final int count, final DrawVideoAdListener listener) {
        if (isDebug()) {
            Logger.d("AD_SDK", "drawVideoAd unitId = " + unitId + " count = " + count);
        }
        // This is a fresh list, so the waterfall can remove entries without changing the list
        // returned by getVendorUnitIds.
        List<AdPolicyConfig.VendorUnitConfig> unitConfigs = new ArrayList<>();
        try {
            List<AdPolicyConfig.VendorUnitConfig> dfUids = getVendorUnitIds(context, "draw_feed", unitId, null);
            unitConfigs.addAll(dfUids);
        } catch (AdException e) {
            // The listener is called only when it is non-null and the activity is still available.
            if (!(listener == null || !ActivityUtils.isAvailable(context))) {
                listener.onError(null, e.getCode(), e.getMessage());
            }
            return;
        }
        final boolean[] timeoutFlag = {false};
        // One id ties together every report event of this load, across all vendor units.
        final String reqId = EncryptUtils.nextId();

        // This timeout covers the whole waterfall, not a single vendor unit.
        long timeout = mPolicyManager.getAdTimeOut(unitId) + 0L;
        final Runnable adLoadTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.d("AD_SDK", "DrawVideoAd timeout【"+unitId+"】");
                // Set first, so callbacks still in flight from any unit see the timeout and drop
                // their results.
                timeoutFlag[0] = true;
                // Empty vendor and unit id, because the timeout is not tied to a single unit.
                requestReport(context, null, unitId, "", "", 0);
                ReportManager.getInstance().reportAfterAdRequestTimeoutEvent(reqId, "draw_feed", unitId);

                if (!(listener == null || !ActivityUtils.isAvailable(context))) {
                    listener.onError(null, -100010, "【drawVideo】广告超时");
                }
            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "DrawVideoAd 总超时时间 = " + timeout);
        }
        // Posted before the first unit request, so the timeout covers the whole waterfall.
        mHandler.postDelayed(adLoadTimeOutRunnable, timeout);
        // Reported before the first unit request so this event comes ahead of any per-unit events.
        ReportManager.getInstance().reportBeforeAdRequestEvent(reqId, "draw_feed", unitId);

        internalLoadDrawVideoAd(context, reqId, unitId, count,  listener, unitConfigs, timeoutFlag, adLoadTimeOutRunnable, 0);
    }
}
