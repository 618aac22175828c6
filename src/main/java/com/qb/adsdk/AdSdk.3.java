package com.qb.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import com.linkin.common.util.Logger;
import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.click.IAdClick;
import com.qb.adsdk.filter.Filter;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.util.ActivityUtils;
import com.qb.adsdk.util.EncryptUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSdk {
    private AdPolicyManager mPolicyManager = new AdPolicyManager();
    /**
     * Cleared on config failure and on overall timeout, so a new reward-video load can begin.
     */
    private boolean mLoadingRewardVideo = false;
    private Handler mHandler;
    /**
     * Adapters keyed by vendor name. A missing key means that vendor's units are never loaded.
     */
    private Map<String, IAdManager> mAdManagers = new HashMap<>();
    private Filter filter;

    /**
     * Each callback receives the caller's own id rather than the vendor unit id.
     */
    public interface SplashAdListener extends BaseListener {
        void onAdLoad(String adId);

        void onAdShow(String adId);

        void onAdDismiss(String adId);

        void onAdClick(String adId);
    }

    public interface RewardVideoAdListener extends BaseListener {
        void onAdLoad(String adId);

        void onVideoCached(String adId);

        void onAdShow(String adId);

        void onAdClick(String adId);

        void onReward(String adId);

        void onVideoComplete(String adId);

        void onAdClose(String adId);
    }

    /**
     * Tries one vendor unit of a splash waterfall, always the head of vendorUnitConfigList. The
     * list is shared across the whole chain and shrinks as units fail, are filtered out or time
     * out; each retry recurses with current + 1. timeoutFlag is the overall timeout shared by
     * every attempt, while unitSplashTimeoutFlag belongs to this attempt only.
     */
    private void internalLoadSplashAd(final Activity activity, final String reqId, final String id, final String unitId, final ViewGroup container, final int fetchDelay, final SplashAdListener splashAdListener, final List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigList, final boolean[] timeoutFlag, final Runnable timeoutRunnable, final int current) {
        final boolean[] unitSplashTimeoutFlag = {false};
        final AdPolicyConfig.VendorUnitConfig vendorUnitConfig = vendorUnitConfigList.get(0);
        final IAdManager adManager = mAdManagers.get(vendorUnitConfig.getVendor());
        final IAdClick adClickManager = getClickManager(vendorUnitConfig.getVendor());
        final int[] clickCount = {0};

        // The per-unit budget comes from policy, separate from the overall timeout that the caller
        // attaches to timeoutRunnable.
        final long max_timeout = mPolicyManager.getAdUnitTimeout(unitId) + 0;

        //正确情况的请求时间 1
        ReportManager.getInstance().reportAdEvent(reqId, id, "splash", unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 1, 0, null, 0);
        requestReport(activity, id, unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 1);

        final long beginLoadAdTime = System.currentTimeMillis();
        if (isDebug()) {
            Logger.d("AD_SDK", "splash unitId = " + unitId + " v = " + vendorUnitConfig.getVendor() + " vuId = " + vendorUnitConfig.getUnitId());
            Logger.d("AD_SDK", "开始加载splash广告时间 = " + beginLoadAdTime);
        }

        // A non-zero result skips this unit without posting a per-unit timer. If no unit is left,
        // the overall timeout is cancelled and the caller gets -99 on the UI thread.
        int filterRet = filter.checkAllCondition(unitId, current, vendorUnitConfig);
        if (filterRet != 0) {
            requestReport(activity, id, unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 0);
            reportAdEventByErr(reqId, id, "splash", unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), filterRet, 0);
            vendorUnitConfigList.remove(vendorUnitConfig);
            if (!vendorUnitConfigList.isEmpty()) { //如果还有下一个广告拉取，等待继续执行
                internalLoadSplashAd(activity, reqId, id, unitId, container, fetchDelay, splashAdListener, vendorUnitConfigList, timeoutFlag, timeoutRunnable, current + 1);
                Logger.d("AD_SDK", "SplashAd 过滤失败 进行下一个请求 ret = " + filterRet);
            } else {
                mHandler.removeCallbacks(timeoutRunnable);
                if (splashAdListener != null && ActivityUtils.isAvailable(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            splashAdListener.onError(id, -99, "广告没有填充");
                        }
                    });
                }
            }
            return;
        }

        //每个单独开启请求的定时器
        final Runnable adUnitRequestTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Marks only this attempt as timed out. The adapter gets the same array, and a
                // late onAdLoad from this unit is then ignored.
                unitSplashTimeoutFlag[0] = true;
                //删除元素
                vendorUnitConfigList.remove(vendorUnitConfig);
                if (isDebug()) {
                    Logger.d("AD_SDK", "SplashAd timeout for one request 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime) + " timeoutFlag = " + timeoutFlag[0] + " unitId = " + unitId);
                }

                // Once the overall timeout has fired, the failure is not reported again per unit,
                // and the listener gets no second error.
                if (!timeoutFlag[0]) {
                    requestReport(activity, id, unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(reqId, id, "splash", unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 4, -100, "广告请求时间间隔太短", max_timeout);
                }

                if (!vendorUnitConfigList.isEmpty()) { //如果还有下一个广告拉取，等待继续执行
                    internalLoadSplashAd(activity, reqId, id, unitId, container, fetchDelay, splashAdListener, vendorUnitConfigList, timeoutFlag, timeoutRunnable, current + 1);
                } else { //移除上层超时回调
                    if (!timeoutFlag[0]) {
                        mHandler.removeCallbacks(timeoutRunnable);

                        if ( splashAdListener != null && ActivityUtils.isAvailable(activity)) {
                            if (isDebug()) {
                                Logger.d("AD_SDK", "SplashAd 请求加载广告超时");
                            }
                            splashAdListener.onError(id, -100055, "【splash】广告超时");
                        }
                    }
                }
            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "广告位请求超时时间 = " + max_timeout + " timeoutFlag = " + timeoutFlag[0]);
        }
        // Posted before the adapter lookup, so a vendor with no registered manager still moves on
        // to the next unit once max_timeout elapses.
        mHandler.postDelayed(adUnitRequestTimeoutRunnable, max_timeout);

        if (isDebug()) {
            Logger.d("AD_SDK", "vu = " + vendorUnitConfig.getVendor() + " adManager = " + adManager + " adManagers = " + mAdManagers);
        }
        if (adManager != null) {

            final int finalCurrent = current;
            filter.saveReqInterval(unitId, current, vendorUnitConfig);

            QBAdLog.d("Ad current type {} unitID {}", vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId());

            adManager.loadSplashAd(activity, vendorUnitConfig, container, fetchDelay, unitSplashTimeoutFlag, new IAdManager.SplashAdListener() {
                @Override
                public void onAdLoad() {
                    long onAdLoadTime = System.currentTimeMillis() - beginLoadAdTime;
                    if (isDebug()) {
                        Logger.d("AD_SDK", "SplashAd onAdLoad splashTimeoutFlag = " + timeoutFlag[0] + " 广告位请求是否超时 = " + unitSplashTimeoutFlag[0]);
                        Logger.d("AD_SDK", "splash广告 onAdLoad 耗时时间 = " + onAdLoadTime);
                    }

                    //未超时才可回调广告结果
                    if (!timeoutFlag[0] && !unitSplashTimeoutFlag[0]) {
                        // Both timers are cancelled so that neither can start another unit or
                        // raise a timeout error after a successful load.
                        mHandler.removeCallbacks(timeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        //正确情况的请求时间 2
                        requestReport(activity, id, unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 2);
                        ReportManager.getInstance().reportAdEvent(reqId, id, "splash", unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 2, 0, null, onAdLoadTime);
                        if (ActivityUtils.isAvailable(activity) && splashAdListener != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    splashAdListener.onAdLoad(id);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdShow() {
                    long onAdShowTime = System.currentTimeMillis() - beginLoadAdTime;
                    if (isDebug()) {
                        Logger.d("AD_SDK", "SplashAd onAdShow ");
                        Logger.d("AD_SDK", "SplashAd onAdShow 耗时时间 = " + onAdShowTime);
                    }
                    requestReport(activity, id, unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 3);
                    //正确情况的请求时间 3
                    ReportManager.getInstance().reportAdEvent(reqId, id, "splash", unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 3, 0, null, onAdShowTime);
                    // finalCurrent records the waterfall position, so the impression time is
                    // stored against the same slot that saveReqInterval used.
                    filter.saveImpressionTime(unitId, finalCurrent, vendorUnitConfig);

                    //未超时才可回调广告结果
                    if (!timeoutFlag[0]) {
                        mHandler.removeCallbacks(timeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        if (splashAdListener != null && ActivityUtils.isAvailable(activity)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    splashAdListener.onAdShow(id);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdClick(Object... extra) {
                    // Counts clicks for this attempt only; each retry starts again from zero.
                    checkClickCount(activity, ++clickCount[0]);
                    if (isDebug()) {
                        Logger.d("AD_SDK", "SplashAd onAdClick");
                    }
                    requestReport(activity, id, unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 5);
                    ReportManager.getInstance().reportAdEvent(reqId, id, "splash", unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 5, 0, null, 0);
                    //未超时才可回调广告结果
                    if (!timeoutFlag[0]) {
                        mHandler.removeCallbacks(timeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        if (splashAdListener != null && ActivityUtils.isAvailable(activity)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    splashAdListener.onAdClick(id);
                                    // A click record is built only when the adapter passed an
                                    // extra object and this vendor has a click manager.
                                    if (extra != null && extra.length > 0 && adClickManager != null) {
                                        ClickReportManager.getInstance().reportClick(activity, mPolicyManager.isClickReport(), mPolicyManager.isClickFullReport(), vendorUnitConfig, adClickManager.genClickAdItem(extra[0], unitId));
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdDismiss() {
                    if (isDebug()) {
                        Logger.d("AD_SDK", "SplashAd onAdDismiss");
                    }
                    //未超时才可回调广告结果
                    if (!timeoutFlag[0]) {
                        mHandler.removeCallbacks(timeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        if (splashAdListener != null && ActivityUtils.isAvailable(activity)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    splashAdListener.onAdDismiss(id);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(final int code, String message) {
                    // The filtered message goes to the listener, while feedback and the report
                    // receive the raw vendor message.
                    final String finalMessage = filterErrorMessage(message);
                    long onErrorTime = System.currentTimeMillis() - beginLoadAdTime;
                    if (isDebug()) {
                        Logger.d("AD_SDK", "SplashAd onError: code = " + code + ", message = " + finalMessage + " timeout = " + timeoutFlag[0] + " 请求是否超时 = " + unitSplashTimeoutFlag[0] + " unitId = " + unitId);
                        Logger.d("AD_SDK", "SplashAd onError 耗时时间 = " + onErrorTime);
                    }
                    //进行错误反馈
                    feedbackError(vendorUnitConfig, code, message);

                    requestReport(activity, id, unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 0);
                    //请求失败 0
                    ReportManager.getInstance().reportAdEvent(reqId, id, "splash", unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 0, code, message, onErrorTime);
                    //未超时才可进行下一个请求
                    if (!timeoutFlag[0]) {
                        //删除元素
                        if (!unitSplashTimeoutFlag[0]) {
                            vendorUnitConfigList.remove(vendorUnitConfig);
                            mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        }
                        if (isDebug()) {
                            // The entry may already be removed at this point, so indexOf can
                            // return -1. This value only feeds the debug log.
                            int i = vendorUnitConfigList.indexOf(vendorUnitConfig);
                            Logger.d("AD_SDK", "是否还有下一个广告源 = " + (vendorUnitConfigList.size() - 1 - i > 0));
                        }

                        //如果还有下一个广告拉取，等待继续执行
                        if (!vendorUnitConfigList.isEmpty()) {
                            internalLoadSplashAd(activity, reqId, id, unitId, container, fetchDelay, splashAdListener, vendorUnitConfigList, timeoutFlag, timeoutRunnable, current + 1);
                            Logger.d("AD_SDK", "SplashAd 超时 进行下一个请求 timeoutFlag = " + timeoutFlag[0]);
                        } else {
                            mHandler.removeCallbacks(timeoutRunnable);
                            if (splashAdListener != null && ActivityUtils.isAvailable(activity)) {
                                // When this unit had already timed out, the timeout path owns the
                                // final error, so only a genuine adapter error is forwarded here.
                                if (!unitSplashTimeoutFlag[0]) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            splashAdListener.onError(id, code, finalMessage);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts a reward-video waterfall with a fresh copy of the vendor units, so the chain can
     * remove entries without touching the collection returned by policy.
     */
    private void _loadRewardVideoAd(final Activity activity, final String id, final String unitId, boolean orientation, final RewardVideoAdListener rewardVideoAdListener) {
        List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigList = new ArrayList<>();
        try {
            vendorUnitConfigList.addAll(getVendorUnitIds(activity, "reward_video", unitId, id));
        } catch (final AdException e) {
            if (rewardVideoAdListener != null && ActivityUtils.isAvailable(activity)) {
                rewardVideoAdListener.onError(id, e.getCode(), e.getMessage());
            }
            // Clears the loading flag on a config failure, so a later reward-video request is not
            // blocked.
            mLoadingRewardVideo = false;
            return;
        }

        final boolean[] timeoutFlag = {false};
        final String reqId = EncryptUtils.nextId();
        final long adTimeOut = mPolicyManager.getAdTimeOut(unitId);
        //设置超时上限，超时后触发回调
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "RewardVideoAd timeout【" + unitId + "】");
                }
                // Setting the shared flag stops every attempt still in flight from delivering
                // results or starting another unit.
                timeoutFlag[0] = true;
                mLoadingRewardVideo = false;
                // Reported with empty vendor fields, because the overall timeout is not tied to
                // any single unit.
                requestReport(activity, id, unitId, "", "", 0);
                ReportManager.getInstance().reportAfterAdRequestTimeoutEvent(reqId, "reward_video", unitId);
                if (rewardVideoAdListener != null && ActivityUtils.isAvailable(activity)) {
                    rewardVideoAdListener.onError(id, -10006, "【reward】广告超时");
                }
            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "RewardVideoAd 总超时时间 = " + adTimeOut);
        }
        mHandler.postDelayed(timeoutRunnable, adTimeOut);

        //记录广告拉取请求
        ReportManager.getInstance().reportBeforeAdRequestEvent(reqId, "reward_video", unitId);

        // The waterfall starts at position 0, and the same timeoutFlag and timeoutRunnable are
        // passed down so any attempt can cancel the overall timer.
        internalLoadRewardVideoAd(activity, reqId, id, unitId, orientation, rewardVideoAdListener, vendorUnitConfigList, timeoutFlag, timeoutRunnable, 0);
    }

}
