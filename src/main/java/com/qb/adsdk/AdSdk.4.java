package com.qb.adsdk;

import android.app.Activity;
import android.os.Handler;

import com.linkin.common.gson.Gson;
import com.linkin.common.net.AsyncHttpClient;
import com.linkin.common.net.BeanHttpResponseHandler;
import com.linkin.common.net.RequestHandle;
import com.linkin.common.net.Response;
import com.linkin.common.util.Logger;
import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.bean.ApiResponse;
import com.qb.adsdk.click.IAdClick;
import com.qb.adsdk.filter.Filter;
import com.qb.adsdk.util.ActivityUtils;
import com.qb.adsdk.util.DataEncryptor;
import com.qb.adsdk.util.HttpUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSdk {

    private Filter filter;

    private AdConfig mConfig;

    private Handler mHandler;

    private AdPolicyManager mPolicyManager = new AdPolicyManager();

    private boolean mLoadingRewardVideo = false;

    private Map<String, IAdManager> mAdManagers = new HashMap<>();


    public interface RewardVideoAdListener extends BaseListener{
        void onVideoCached(String id);

        void onAdLoad(String id);

        void onAdShow(String id);

        void onReward(String id);

        void onAdClick(String id);

        void onVideoComplete(String id);

        void onAdClose(String id);
    }

    /**
     * Tries the vendor units in list order. On filter rejection, unit timeout or error it drops
     * the head unit and recurses with startIndex + 1. timeoutFlag and runnable belong to the whole
     * request and are shared by every recursion. runnable is removed on the first delivered event
     * or on final failure.
     */
    private void internalLoadRewardVideoAd(final Activity context, final String sessionId, final String interactId, final String unitId, final boolean showWhenCached, final RewardVideoAdListener listener, List<AdPolicyConfig.VendorUnitConfig> vendorUnits, final boolean [] timeoutFlag, final Runnable runnable, final int startIndex) {
        // vendorUnits must not be empty, or get(0) throws. The list is consumed in place, so the
        // caller's list shrinks as units are tried.
        final AdPolicyConfig.VendorUnitConfig vu = vendorUnits.get(0);
        // This flag is per unit and is also handed to the adapter. It is set only by this unit's
        // timeout runnable, after which this unit's late callbacks must not reach the listener.
        final boolean [] unitTimeoutFlag  = new boolean []{false};
        IAdManager adManager = mAdManagers.get(vu.getVendor());

        final IAdClick adClick = getClickManager(vu.getVendor());
        // A one-element array so the anonymous listener can increment it. The first click passes 1
        // to checkClickCount.
        final int[] clickCount = {0};

        ReportManager.getInstance().reportAdEvent(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), 1, 0, null, 0L);
        requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 1);
        final long beginLoadAdTime = System.currentTimeMillis();
        if(isDebug()) {
            Logger.d("AD_SDK", "RewardVideoAd unitId = " + unitId + " v = " + vu.getVendor() + " vuId = " + vu.getUnitId());
            Logger.d("AD_SDK", "开始加载RewardVideoAd广告时间 = " + beginLoadAdTime);
        }

        // A non-zero ret rejects this unit without loading it. It is reported as event 0 with ret
        // as the error code, and the next unit is tried.
        final int ret = this.filter.checkAllCondition(unitId, startIndex, vu);
        if(ret != 0) {
            this.requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 0);
            reportAdEventByErr(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), ret, 0L);
            vendorUnits.remove(vu);
            if(!vendorUnits.isEmpty()) {
                internalLoadRewardVideoAd(context, sessionId, interactId, unitId, showWhenCached, listener, vendorUnits, timeoutFlag, runnable, startIndex + 1);
                Logger.d("AD_SDK", "Reward 过滤失败 进行下一个请求 ret = " + ret);
            }
            else {
                // The last unit was rejected, so the overall timeout is cancelled and the listener
                // gets -99.
                mHandler.removeCallbacks(runnable);
                if(listener != null && ActivityUtils.isAvailable(context)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(interactId, -99, "广告没有填充");
                        }
                    });
                }
            }
            return;
        }

        // The per-unit timeout is in milliseconds, as used by postDelayed.
        final long unitTimeout = 0 + mPolicyManager.getAdUnitTimeout(unitId);
        final Runnable adUnitRequestTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if(isDebug()) {
                    Logger.d("AD_SDK", "RewardVideoAd timeout for one request 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime) + " timeoutFlag = " + timeoutFlag[0] + " unitId = " + unitId);
                }
                mLoadingRewardVideo = false;
                unitTimeoutFlag[0] = true;
                // Removing the head before recursing makes the next call's get(0) pick the
                // following unit.
                vendorUnits.remove(vu);

                // After the overall timeout has fired, nothing more is reported or delivered for
                // this request.
                if(!timeoutFlag[0]) {
                    requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), 4, -100066, "【reward】广告超时", unitTimeout);
                }

                if(!vendorUnits.isEmpty()) {
                    internalLoadRewardVideoAd(context, sessionId, interactId, unitId, showWhenCached, listener, vendorUnits, timeoutFlag, runnable, startIndex + 1);
                }
                else {
                    if(!timeoutFlag[0]) {
                        mHandler.removeCallbacks(runnable);
                        if(listener != null && ActivityUtils.isAvailable(context)) {
                            // This is called on the handler's thread, not through runOnUiThread
                            // like the other listener calls.
                            listener.onError(interactId, -100066, "【reward】广告超时");
                        }
                    }
                }
            }
        };
        if(isDebug()) {
            Logger.d("AD_SDK", "广告位请求超时时间 = " + unitTimeout + " timeoutFlag = " + timeoutFlag[0]);
        }
        // This is posted even when no adapter exists for the vendor. In that case the timeout
        // firing is the only thing that advances to the next unit.
        mHandler.postDelayed(adUnitRequestTimeoutRunnable, unitTimeout);

        if(isDebug()) {
            Logger.d("AD_SDK", "vu = " + vu.getVendor() + " adManager = " + adManager + " adManagers = " + mAdManagers);
        }

        if(adManager != null) {
            // The request interval is recorded only when a load is actually started.
            this.filter.saveReqInterval(unitId, startIndex, vu);
            adManager.loadRewardVideoAd(context, vu, showWhenCached, unitTimeoutFlag, new IAdManager.RewardVideoAdListener() {
                // These flags order onReward and onAdClose. onAdClose is held back while a reward
                // report is in flight, and the report callback delivers it afterwards.
                private boolean onRewardCalled = false;
                private boolean onRewardReported = false;
                private boolean onAdCloseCalled = false;
                private boolean onAdCloseNotified = false;

                @Override
                public void onAdLoad() {
                    final long time = System.currentTimeMillis() - beginLoadAdTime;
                    if(isDebug()) {
                        Logger.d("AD_SDK", "RewardVideoAd onAdLoad rewardTimeoutFlag = " + timeoutFlag[0] + " 广告位请求是否超时 = " + unitTimeoutFlag[0]);
                        Logger.d("AD_SDK", "RewardVideoAd广告 onAdLoad 耗时时间 = " + time);
                    }
                    mLoadingRewardVideo = false;
                    // A load that arrives after this unit's own timeout is ignored, because the
                    // next unit is already being requested.
                    if (!timeoutFlag[0] && !unitTimeoutFlag[0]) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 2);
                        ReportManager.getInstance().reportAdEvent(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), 2, 0, null, time);
                        if(listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdLoad(interactId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onVideoCached() {
                    if(isDebug()) {
                        Logger.d("AD_SDK", "RewardVideoAd onVideoCached");
                        Logger.d("AD_SDK", "RewardVideoAd广告 onVideoCached 耗时时间 = " + (System.currentTimeMillis() - beginLoadAdTime));
                    }
                    mLoadingRewardVideo = false;
                    // Unlike onAdLoad, this checks only the overall timeout, so a cached video
                    // from a unit that already timed out is still delivered.
                    if(!timeoutFlag[0]) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                        if(listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoCached(interactId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdShow() {
                    final long time = System.currentTimeMillis() - beginLoadAdTime;
                    if(isDebug()) {
                        Logger.d("AD_SDK", "RewardVideoAd onAdShow " + timeoutFlag[0]);
                        Logger.d("AD_SDK", "RewardVideoAd广告 onAdShow 耗时时间 = " + time);
                    }
                    mLoadingRewardVideo = false;
                    // Impression time is saved even after the overall timeout.
                    filter.saveImpressionTime(unitId, startIndex, vu);
                    if(!timeoutFlag[0]) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 3);
                        ReportManager.getInstance().reportAdEvent(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), 3, 0, null, 0L);
                        // A show is reported twice, as event 3 and as event 11.
                        requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 11);
                        ReportManager.getInstance().reportAdEvent(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), 11, 0, null, 0L);
                        if(listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdShow(interactId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onReward() {
                    onRewardCalled = true;
                    if(isDebug()) {
                        Logger.d("AD_SDK", "RewardVideoAd onReward");
                        Logger.d("AD_SDK", "RewardVideoAd广告 onReward 耗时时间 = " + (System.currentTimeMillis() - beginLoadAdTime));
                    }
                    mLoadingRewardVideo = false;
                    if(!timeoutFlag[0]) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                        // This delivers onReward on the UI thread. It runs right away when
                        // reporting is off, or after a successful server report.
                        final Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                if(listener != null && ActivityUtils.isAvailable(context)) {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onReward(interactId);
                                        }
                                    });
                                }
                            }
                        };

                        boolean reportFlag = mPolicyManager.getPolicyConfig().isReport();
                        if(isDebug()) {
                            Logger.d("AD_SDK", "reward report flag = " + reportFlag);
                        }
                        // When reporting is on, onReward reaches the listener only after the
                        // server answers with success and errCode 0. Any other answer or a network
                        // failure drops the reward callback, but onAdClose is still released.
                        if(reportFlag) {
                            // A null user id is sent as an empty uid value. The plain string is
                            // encrypted before posting.
                            String reportData = "uid=" + ((mConfig.getUserId() == null) ? "" : mConfig.getUserId()) + "&i=" + interactId + "&t=reward_video&u=" + unitId + "&v=" + vu.getVendor() + "&vu=" + vu.getUnitId() + "&e=3";
                            if(isDebug()) {
                                Logger.d("AD_SDK", "reward before encrypt data  = " + reportData);
                            }
                            reportData = DataEncryptor.encrypt(reportData);

                            AsyncHttpClient client = HttpUtils.getDefaultClient();
                            String rewardUrl = NetManager.getInstance().getRewardApiHost() + "/open/report";
                            if(isDebug()) {
                                Logger.d("AD_SDK", "reward after encrypt data  = " + reportData);
                                Logger.d("AD_SDK", "reward url = " + rewardUrl);
                            }

                            // The body is the encrypted string as text/plain. The handler is built
                            // with the main looper.
                            client.post(null, rewardUrl, null, null, reportData.getBytes(), "text/plain", new BeanHttpResponseHandler<ApiResponse>(context.getMainLooper()) {
                                @Override
                                public void onResponse(RequestHandle handle, Response<ApiResponse> response) {
                                    if(isDebug()) {
                                        Logger.d("AD_SDK", "reward response data = " + new Gson().toJson(response.body()));
                                    }
                                    if(!response.isSuccessful()) {
                                        Logger.e("AD_SDK", "report code = " + response.code());
                                    }
                                    else if(response.body() == null) {
                                        Logger.e("AD_SDK", "report body = null");
                                    }
                                    else if (response.body().getErrCode() != 0) {
                                        Logger.e("AD_SDK", "report errCode = " + response.body().getErrCode() + " errMsg = " + response.body().getErrMsg());
                                    }
                                    else {
                                        r.run();
                                    }

                                    // This runs for every server answer. If onAdClose arrived
                                    // first and was held back, it is delivered now, directly on
                                    // this callback's thread.
                                    onRewardReported = true;
                                    if(onAdCloseCalled && !onAdCloseNotified) {
                                        if(listener != null && ActivityUtils.isAvailable(context)) {
                                            listener.onAdClose(interactId);
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(RequestHandle handle, Throwable error) {
                                    if(!handle.isCancelled()) {
                                        Logger.e("AD_SDK", "report = " + error.getMessage());
                                    }

                                    onRewardReported = true;
                                    if(onAdCloseCalled && !onAdCloseNotified) {
                                        if(listener != null && ActivityUtils.isAvailable(context)) {
                                            listener.onAdClose(interactId);
                                        }
                                    }

                                }
                            });
                        }
                        else {
                            r.run();
                        }
                    }
                }

                @Override
                public void onAdClick() {
                    checkClickCount(context, ++clickCount[0]);
                    if(isDebug()) {
                        Logger.d("AD_SDK", "RewardVideoAd onAdClick");
                        Logger.d("AD_SDK", "RewardVideoAd广告 onAdClick 耗时时间 = " + (System.currentTimeMillis() - beginLoadAdTime));
                    }
                    mLoadingRewardVideo = false;
                    if(!timeoutFlag[0]) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 5);
                        ReportManager.getInstance().reportAdEvent(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), 5, 0, null, 0L);
                        if(listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdClick(interactId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onVideoComplete(final Object... args) {
                    if(isDebug()) {
                        Logger.d("AD_SDK", "RewardVideoAd onVideoComplete");
                        Logger.d("AD_SDK", "RewardVideoAd广告 onVideoComplete 耗时时间 = " + (System.currentTimeMillis() - beginLoadAdTime));
                    }
                    mLoadingRewardVideo = false;
                    if(!timeoutFlag[0]) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 12);
                        ReportManager.getInstance().reportAdEvent(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), 12, 0, null, 0L);
                        if(listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoComplete(interactId);
                                    // The click report is built from the first completion
                                    // argument. It is sent only when an IAdClick exists for the
                                    // vendor and the completion reached the listener.
                                    if (args != null && args.length > 0 && adClick != null) {
                                        ClickReportManager.getInstance().reportClick(context, mPolicyManager.isClickReport(), mPolicyManager.isClickFullReport(), vu, adClick.genClickAdItem(args[0], unitId));
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdClose() {
                    onAdCloseCalled = true;
                    if(isDebug()) {
                        Logger.d("AD_SDK", "RewardVideoAd onAdClose");
                        Logger.d("AD_SDK", "RewardVideoAd广告 onAdClose 耗时时间 = " + (System.currentTimeMillis() - beginLoadAdTime));
                    }
                    mLoadingRewardVideo = false;
                    if(!timeoutFlag[0]) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                        // Wait for the reward report to finish; its callback delivers onAdClose instead
                        if (onRewardCalled && mPolicyManager.getPolicyConfig().isReport() && !onRewardReported) {
                            return;
                        }

                        if(listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdClose(interactId);
                                    // This lets the reward report callback see that onAdClose was
                                    // already delivered.
                                    onAdCloseNotified = true;
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(final int code, final String message) {
                    // The listener gets the filtered message, while feedback and the event report
                    // use the raw one.
                    final String str = filterErrorMessage(message);
                    long time = System.currentTimeMillis() - beginLoadAdTime;
                    if(isDebug()) {
                        Logger.d("AD_SDK", "RewardVideoAd onError: code = " + code + ", message = " + str + " unitId = " + unitId);
                        Logger.d("AD_SDK", "RewardVideoAd广告 onError 耗时时间 = " + time);
                    }
                    feedbackError(vu, code, message);

                    mLoadingRewardVideo = false;
                    // The error is reported even after the overall timeout, before the check
                    // below.
                    requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), 0, code, message, time);

                    // After the overall timeout no further unit is tried and the listener is not
                    // called.
                    if(timeoutFlag[0])
                        return;

                    // If the unit timeout already fired, that runnable has removed vu and moved
                    // on. Here only the pending timeout is cancelled.
                    if (!unitTimeoutFlag[0]) {
                        vendorUnits.remove(vu);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                    }

                    boolean hasNext = !vendorUnits.isEmpty();
                    if(isDebug()) {
                        Logger.d("AD_SDK", "请求出错 是否还有下一个广告源 = " + hasNext);
                    }
                    if(hasNext) {
                        if(isDebug()) {
                            Logger.d("AD_SDK", "RewardVideoAd 请求出错 进行下一个请求 unitTimeout = " + unitTimeoutFlag[0] + " timeoutFlag = " + timeoutFlag[0] + " 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime));
                        }

                        internalLoadRewardVideoAd(context, sessionId, interactId, unitId, showWhenCached, listener, vendorUnits, timeoutFlag, runnable, startIndex + 1);
                    }
                    else {
                        mHandler.removeCallbacks(runnable);
                        // If this unit already timed out, its timeout runnable reported the
                        // failure, so a second onError is suppressed.
                        if(listener != null && ActivityUtils.isAvailable(context) && !unitTimeoutFlag[0]) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(interactId, code, str);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

}
