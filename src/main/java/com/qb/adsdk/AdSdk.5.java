package com.qb.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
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
    private Filter filter;
    private Handler mHandler;
    private AdPolicyManager mPolicyManager = new AdPolicyManager();
    private Map<String, IAdManager> mAdManagers = new HashMap<>();

    /**
     ***************banner ad *********
     */
    public interface BannerAdListener extends BaseListener {
        void onAdClick(String unitId);
        void onAdShow(String unitId);
        void onAdLoad(String unitId, BannerAd ad);

        void onAdClose(String unitId);
    }

    public interface BannerAd{
        void destroy();
        void setRefreshInterval(int second);
    }

    /**
     * Loads a banner by trying the configured vendor units one after another until one loads or
     * all fail. Two timers guard the flow: one for the whole request and one for each vendor
     * attempt.
     */
    private void _loadBannerAd(final Activity context, final String id, final String unitId, final ViewGroup adContainer, float width, float height, final BannerAdListener listener) {
        final List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigList = new ArrayList<AdPolicyConfig.VendorUnitConfig>();
        try {
            // If no vendor units can be resolved, the error is reported straight away on the
            // calling thread and no timer is posted.
            List<AdPolicyConfig.VendorUnitConfig> vendorUnitIds = getVendorUnitIds(context, "banner", unitId, id);
            vendorUnitConfigList.addAll(vendorUnitIds);
        } catch (AdException e) {
            if (listener != null && ActivityUtils.isAvailable(context)) {
                listener.onError(id, e.getCode(), e.getMessage());
            }
            return;
        }

        //定义广告是否超时的标识位
        final boolean[] bannerTimeoutFlag = {false};
        //定义单条广告请求的id号
        final String reqId = EncryptUtils.nextId();

        //计算超时时间
        long timeoutMills = 0;
        timeoutMills += mPolicyManager.getAdTimeOut(unitId);
        //设置整个流程的超时处理
        final Runnable adLoadTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "BannerAd timeout【" + unitId + "】");
                }
                bannerTimeoutFlag[0] = true;
                // An empty vendor and unit id with stage 0 marks a failure of the whole request,
                // not of a single vendor.
                requestReport(context, id, unitId, "", "", 0);
                ReportManager.getInstance().reportAfterAdRequestTimeoutEvent(reqId, "banner", unitId);
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    // -10007 is the whole-request timeout code for banners. This runs on the
                    // thread of mHandler, not through runOnUiThread.
                    listener.onError(id, -10007, "【banner】广告超时");
                }
            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "BannerAd 总超时时间 = " + timeoutMills);
        }
        mHandler.postDelayed(adLoadTimeoutRunnable, timeoutMills);

        //上报广告请求信息
        ReportManager.getInstance().reportBeforeAdRequestEvent(reqId, "banner", unitId);

        internalLoadBannerAd(context, reqId, id, unitId, adContainer, width, height, listener, vendorUnitConfigList, bannerTimeoutFlag, adLoadTimeoutRunnable, 0);
    }

    /**
     * Tries the first entry of vendorUnitConfigList. The list must not be empty, because get(0)
     * would throw. Every recursive call is made only after checking isEmpty. reqTimes counts the
     * attempts made so far, starting at 0, and is passed to the filter.
     */
    private void internalLoadBannerAd(final Activity context, final String reqId, final String id, final String unitId, final ViewGroup adContainer, float width, float height, final BannerAdListener listener, final List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigList, final boolean[] bannerTimeoutFlag, final Runnable adLoadTimeoutRunnable, int reqTimes) {
        final AdPolicyConfig.VendorUnitConfig vendorUnit = vendorUnitConfigList.get(0);

        //定义当前广告位是否超时
        final boolean[] unitBannerTimeoutFlag = {false};

        final IAdManager adManager = mAdManagers.get(vendorUnit.getVendor());
        final IAdClick adClickManager = getClickManager(vendorUnit.getVendor());
        // Counts clicks since the last impression. onAdShow resets it to 0.
        final int[] clickCount = {0};

        //上报开始请求数据
        ReportManager.getInstance().reportAdEvent(reqId, id, "banner", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 1, 0, null, 0);
        requestReport(context, id, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 1);
        //获取当前时间
        final long beginLoadAdTime = System.currentTimeMillis();
        if (isDebug()) {
            Logger.d("AD_SDK", "banner unitId = " + unitId + " v = " + vendorUnit.getVendor() + " vuId = " + vendorUnit.getUnitId());
            Logger.d("AD_SDK", "开始加载banner广告时间 = " + beginLoadAdTime);
        }

        //校验当前广告源是否可用
        int ret = filter.checkAllCondition(unitId, reqTimes, vendorUnit);
        if (ret != 0) {
            requestReport(context, id, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
            reportAdEventByErr(reqId, id, "banner", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), ret, 0);
            // Removing the head makes the next vendor the new get(0). Without this the recursion
            // would retry the same unit forever.
            vendorUnitConfigList.remove(vendorUnit);

            //然后进行下一个广告源
            if (!vendorUnitConfigList.isEmpty()) {
                // The next attempt runs synchronously inside this call, with reqTimes one higher.
                internalLoadBannerAd(context, reqId, id, unitId, adContainer, width, height, listener, vendorUnitConfigList, bannerTimeoutFlag, adLoadTimeoutRunnable, reqTimes + 1);
                Logger.d("AD_SDK", "SplashAd 过滤失败 进行下一个请求 ret = " + ret);
            } else {
                // Every vendor was filtered out, so the whole-request timer is cancelled and -99
                // is delivered as no fill.
                mHandler.removeCallbacks(adLoadTimeoutRunnable);
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(id, -99, "广告没有填充");
                        }
                    });
                }
            }
            return;
        }

        long unitTimeout = 0;
        //计算超时时间
        unitTimeout += mPolicyManager.getAdUnitTimeout(unitId);
        final long finalUnitTimeout = unitTimeout;
        // Fires if this vendor has neither loaded nor failed in time. It marks the attempt as
        // timed out, so a late onAdLoad is ignored, and moves the waterfall to the next vendor.
        // When no manager is registered for the vendor, nothing is loaded, and this runnable is
        // the only thing that advances.
        final Runnable adUnitRequestTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "BannerAd timeout for one request 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime) + " timeoutFlag = " + bannerTimeoutFlag[0] + " unitId = " + unitId);
                }
                unitBannerTimeoutFlag[0] = true;
                vendorUnitConfigList.remove(vendorUnit);

                // After the whole request has timed out, the listener already has its error. Only
                // the list handling below still runs.
                if (!bannerTimeoutFlag[0]) {
                    requestReport(context, id, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(reqId, id, "banner", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 4, -100077, "【banner】广告超时", finalUnitTimeout);
                }

                if (!vendorUnitConfigList.isEmpty()) {
                    internalLoadBannerAd(context, reqId, id, unitId, adContainer, width, height, listener, vendorUnitConfigList, bannerTimeoutFlag, adLoadTimeoutRunnable, reqTimes + 1);
                } else {
                    if (!bannerTimeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            // -100077 is the per-vendor timeout code. It is sent only when this
                            // was the last vendor and the whole-request timer had not yet fired.
                            listener.onError(id, -100077, "【banner】广告超时");
                        }
                    }
                }
            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "广告位请求超时时间 = " + unitTimeout);
        }
        mHandler.postDelayed(adUnitRequestTimeoutRunnable, unitTimeout);

        if (isDebug()) {
            Logger.d("AD_SDK", "vu = " + vendorUnit.getVendor() + " adManager = " + adManager + " adManagers = " + mAdManagers);
        }

        if (!(adManager == null)) {
            //保存请求时间
            filter.saveReqInterval(unitId, reqTimes, vendorUnit);
            adManager.loadBannerAd(context, vendorUnit, adContainer, width, height, unitBannerTimeoutFlag, new IAdManager.BannerAdListener() {
                @Override
                public void onAdLoad(final BannerAd ad) {
                    long updateConsumeTime = System.currentTimeMillis() - beginLoadAdTime;
                    if (isDebug()) {
                        Logger.d("AD_SDK", "BannerAd onAdLoad bannerTimeoutFlag = " + bannerTimeoutFlag[0] + " 广告位请求是否超时 = " + unitBannerTimeoutFlag[0]);
                        Logger.d("AD_SDK", "BannerAd广告 onAdLoad 耗时时间 = " + updateConsumeTime);
                    }
                    // A load arriving after either timeout is dropped. For a unit timeout, the
                    // waterfall has already moved on.
                    if (bannerTimeoutFlag[0] || unitBannerTimeoutFlag[0]) {
                        return;
                    }
                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                    requestReport(context, id, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 2);
                    ReportManager.getInstance().reportAdEvent(reqId, id, "banner", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 2, 0, null, updateConsumeTime);
                    if (ActivityUtils.isAvailable(context)) {
                        if (!(listener == null)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdLoad(id, ad);
                                }
                            });
                        }
                    } else {
                        // The activity is gone, so the loaded ad is destroyed instead of handed to
                        // a listener.
                        ad.destroy();
                    }
                }

                @Override
                public void onAdShow() {
                    clickCount[0] = 0;
                    if (isDebug()) {
                        Logger.d("AD_SDK", "BannerAd onAdShow");
                        Logger.d("AD_SDK", "BannerAd广告 onAdShow 耗时时间 = " + (System.currentTimeMillis() - beginLoadAdTime));
                    }
                    // The impression time is saved before the timeout check, so it is recorded
                    // even for a request that has already timed out.
                    filter.saveImpressionTime(unitId, reqTimes, vendorUnit);

                    if (bannerTimeoutFlag[0]) {
                        return;
                    }
                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                    requestReport(context, id, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 3);
                    ReportManager.getInstance().reportAdEvent(reqId, id, "banner", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 3, 0, null, 0);
                    if (listener != null && ActivityUtils.isAvailable(context)) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdShow(id);
                            }
                        });
                    }
                }

                @Override
                public void onAdClose() {
                    if (isDebug()) {
                        Logger.d("AD_SDK", "BannerAd onAdClose");
                    }
                    if (bannerTimeoutFlag[0]) {
                        return;
                    }
                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                    if (listener != null &&  ActivityUtils.isAvailable(context)) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdClose(id);
                            }
                        });
                    }
                }

                @Override
                public void onAdClick(final Object... objects) {
                    // The click count is checked on every click, even after a timeout, before the
                    // rest of this handler runs.
                    checkClickCount(context, ++clickCount[0]);
                    if (isDebug()) {
                        Logger.d("AD_SDK", "BannerAd onAdClick");
                    }
                    if (bannerTimeoutFlag[0]) {
                        return;
                    }
                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                    requestReport(context, id, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 5);
                    ReportManager.getInstance().reportAdEvent(reqId, id, "banner", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 5, 0, null, 0);
                    if (listener != null && ActivityUtils.isAvailable(context)) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdClick(id);
                                // A click report is sent only when the vendor passed a click
                                // object and a click manager exists for the vendor.
                                if (objects != null && objects.length > 0) {
                                    if (adClickManager != null) {
                                        ClickReportManager.getInstance().reportClick(context, mPolicyManager.isClickReport(), mPolicyManager.isClickFullReport(),
                                                vendorUnit, adClickManager.genClickAdItem(objects[0], unitId));
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(final int code, String message) {
                    // The listener gets the filtered message. Feedback and reports below get the
                    // raw one.
                    final String errorMessage = filterErrorMessage(message);
                    long updateConsumeTime = System.currentTimeMillis() - beginLoadAdTime;
                    if (isDebug()) {
                        Logger.d("AD_SDK", "BannerAd onError: code = " + code + ", message = " + errorMessage + " bannerTimeOut = " + bannerTimeoutFlag[0] + " unitId = " + unitId);
                        Logger.d("AD_SDK", "BannerAd广告 onError 耗时时间 = " + updateConsumeTime);
                    }
                    feedbackError(vendorUnit, code, message);

                    requestReport(context, id, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
                    // The failure is reported before the timeout check, so it is recorded even
                    // after the whole request has timed out.
                    ReportManager.getInstance().reportAdEvent(reqId, id, "banner", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0, code, message, updateConsumeTime);
                    //如果超时，则不再进行回调
                    if (bannerTimeoutFlag[0]) {
                        return;
                    }
                    // If this vendor's unit timer already fired, that runnable has already removed
                    // the entry. Its timer is then no longer pending.
                    if (!unitBannerTimeoutFlag[0]) {
                        vendorUnitConfigList.remove(vendorUnit);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                    }
                    final boolean hasNext = !vendorUnitConfigList.isEmpty();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "请求出错 是否还有下一个广告源 = " + hasNext);
                    }
                    if (hasNext) {
                        if (isDebug()) {
                            Logger.d("AD_SDK", "BannerAd 请求出错 进行下一个请求 unitTimeout = " + unitBannerTimeoutFlag[0] + " timeoutFlag = " + bannerTimeoutFlag[0] + " 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime));
                        }
                        internalLoadBannerAd(context, reqId, id, unitId, adContainer, width, height, listener, vendorUnitConfigList, bannerTimeoutFlag, adLoadTimeoutRunnable, reqTimes + 1);
                    } else {
                        //删除超时任务
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        // When the unit timer fired first, it has already told the listener about
                        // the failure, so this error is not repeated.
                        if (listener == null  || !ActivityUtils.isAvailable(context) || unitBannerTimeoutFlag[0]) {
                            return;
                        }
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(id, code, errorMessage);
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * native express ad
     */
    public interface NativeExpressAdListener extends BaseListener {
        void onAdLoad(List<NativeExpressAd> ad);
        void onAdClick(String unitId);
        void onAdShow(String unitId);

        void onAdClose(String unitId);
    }


    /**
     * The native flow mirrors the banner flow but has no placement id: null is passed as the id to
     * getVendorUnitIds and to every onError.
     */
    private void _loadNativeExpressAd(final Activity context, final String unitId, final float viewCentiWidth, final int requestNumber, final NativeExpressAdListener listener) {
        //获取广告配置id
        if (isDebug()) {
            Logger.d("AD_SDK", "unitId = " + unitId + " width = " + viewCentiWidth + " count = " + requestNumber);
        }

        final List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigList = new ArrayList<AdPolicyConfig.VendorUnitConfig>();
        try {
            List<AdPolicyConfig.VendorUnitConfig> vendorUnitIds = getVendorUnitIds(context, "native", unitId, null);
            vendorUnitConfigList.addAll(vendorUnitIds);
        } catch (AdException e) {
            if (listener != null && ActivityUtils.isAvailable(context)) {
                listener.onError(null, e.getCode(), e.getMessage());
            }
            return;
        }

        //定义广告是否超时的标识位
        final boolean[] nativeTimeoutFlag = {false};
        //定义单条广告请求的id号
        final String reqId = EncryptUtils.nextId();

        //计算超时时间
        long timeoutMills = 0;
        timeoutMills += mPolicyManager.getAdTimeOut(unitId);
        //设置整个流程的超时处理
        final Runnable adLoadTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Unlike the banner timeout, this log line is written even when debug is off.
                Logger.d("AD_SDK", "NativeAd timeout【" + unitId + "】");
                nativeTimeoutFlag[0] = true;
                requestReport(context, null, unitId, "", "", 0);
                ReportManager.getInstance().reportAfterAdRequestTimeoutEvent(reqId, "native", unitId);
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    // -10009 is the whole-request timeout code for native ads.
                    listener.onError(null, -10009, "【native】广告超时");
                }

            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "NativeAd 总超时时间 = " + timeoutMills);
        }
        mHandler.postDelayed(adLoadTimeoutRunnable, timeoutMills);

        //上报广告请求信息
        ReportManager.getInstance().reportBeforeAdRequestEvent(reqId, "native", unitId);

        internalLoadNativeAd(context, reqId, unitId, viewCentiWidth, requestNumber, listener, vendorUnitConfigList, nativeTimeoutFlag, adLoadTimeoutRunnable, 0);
    }

}
