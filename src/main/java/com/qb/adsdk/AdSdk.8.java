package com.qb.adsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.Toast;
import com.linkin.common.util.Logger;
import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.click.IAdClick;
import com.qb.adsdk.filter.Filter;
import com.qb.adsdk.util.ActivityUtils;
import com.qb.adsdk.util.CheckUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the policy manager, one IAdManager per vendor name, and the request filter. Timeouts for
 * draw video loading run on mHandler.
 */
public class AdSdk {

    private Handler mHandler;


    //管理策略配置，请求广告位列表和开关，拿到具体的配置
    private AdPolicyManager mPolicyManager = new AdPolicyManager();

    //按广告源存放的广告请求管理类
    private Map<String, IAdManager> mAdManagers = new HashMap<>();

    /**
     * 广告请求过滤器
     */
    private Filter filter;

    /**
     * Apart from the per-attempt timeout error, the loading code posts these callbacks through
     * runOnUiThread. onAdLoad can get fewer ads than were asked for.
     */
    public interface DrawVideoAdListener extends BaseListener {

        /**
         * 请求到广告
         */
        void onAdLoad(List<DrawVideoAd> videoAds);

        /**
         * 广告曝光
         */
        void onAdShow(String arkId);

        /**
         * 广告点击
         */
        void onAdClick(String arkId);

        /**
         * 视频开始播放
         */
        void onVideoStart(String arkId);

        /**
         * 视频暂停
         */
        void onVideoPause(String arkId);

        /**
         * 视频恢复播放
         */
        void onVideoResume(String arkId);

        /**
         * 视频播放完成
         */
        void onVideoComplete(String arkId);

    }

    /**
     * The SDK itself calls destroy on ads it could not deliver because the activity was no longer
     * available.
     */
    public interface DrawVideoAd {

        String getId();

        void startVideo();

        void stopVideo();

        void pauseVideo();

        void resumeVideo();

        /**
         * 渲染
         */
        void render(ViewGroup container);

        void destroy();
    }

    /**
     * Tries the vendor configs in unitConfigList from the front. Each failed, filtered or
     * timed-out attempt removes its config and recurses with index + 1. unitConfigList must be
     * non-empty on entry and is changed in place. The caller gets either onAdLoad or onError,
     * posted to the UI thread, unless the whole load has timed out.
     */
    private void internalLoadDrawVideoAd(final Activity context, final String reqId, final String unitId, final int count,
                                         final AdSdk.DrawVideoAdListener listener,
                                         final List<AdPolicyConfig.VendorUnitConfig> unitConfigList, boolean[] drawVideoTimeoutFlag,
                                         final Runnable adLoadTimeoutRunnable, final int index) {

        // Per-attempt timeout flag, held in a one-element array so the timeout runnable and the
        // listener can set and read it; it is also handed to the vendor manager.
        // drawVideoTimeoutFlag is shared by the whole load, and this method only reads it.
        final boolean[] unitDrawTimeoutFlag = {false};
        //相同id的广告可能会请求多条
        Map<Pair<String, AdPolicyConfig.VendorUnitConfig>, Integer> countMap = new HashMap<>();
        final List<Pair<String, AdPolicyConfig.VendorUnitConfig>> vuList = new ArrayList<>();
        // Every request slot uses the same first config, so countMap ends with a single entry
        // whose value is count, and vuList holds count copies of it.
        AdPolicyConfig.VendorUnitConfig config = unitConfigList.get(0);
        for (int i = 0; i < count; i++) {
            Pair<String, AdPolicyConfig.VendorUnitConfig> vu = Pair.create(config.getVendor(), config);
            vuList.add(vu);
            Integer integer = countMap.get(vu);
            countMap.put(vu, integer == null ? 1 : integer + 1);
        }

        final Map<Pair<String, AdPolicyConfig.VendorUnitConfig>, List<DrawVideoAd>> adMap = new HashMap<>(countMap.size());
        long beginLoadAdTime = System.currentTimeMillis();

        if (isDebug()) {
            Logger.d("AD_SDK", "DrawVideoAd unitId = " + unitId + " v = " + config.getVendor() + " vuId = " + config.getUnitId());
            Logger.d("AD_SDK", "开始加载DrawVideoAd广告时间 = " + beginLoadAdTime);
        }

        int ret = filter.checkAllCondition(unitId, index, config);
        if (ret != 0) {
            requestReport(context, null, unitId, config.getVendor(), config.getUnitId(), 0);
            reportAdEventByErr(reqId, null, "interstitial", unitId, config.getVendor(), config.getUnitId(), ret, 0);
            // The filtered config is dropped from the shared list, so the next attempt sees the
            // following vendor at position 0.
            unitConfigList.remove(config);
            if (!unitConfigList.isEmpty()) {
                //进行下一个请求
                internalLoadDrawVideoAd(context, reqId, unitId, count, listener, unitConfigList, drawVideoTimeoutFlag, adLoadTimeoutRunnable, index + 1);
                Logger.d("AD_SDK", "InterstitialAd 过滤失败 进行下一个请求 ret = " + ret);
            } else {
                mHandler.removeCallbacks(adLoadTimeoutRunnable);
                //上报没有广告填充的错误
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(null, -99, "广告没有填充");
                        }
                    });
                }
            }
            return;
        }
        final AdPolicyConfig.VendorUnitConfig vendorUnit = config;
        final long unitTimeout = mPolicyManager.getAdUnitTimeout(unitId);
        //处理单个请求超时
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "draw video timeout for one request " +
                            "耗时 = " + (System.currentTimeMillis() - beginLoadAdTime) +
                            " timeoutFlag = " + drawVideoTimeoutFlag[0] + " unitId = " + unitId);
                }
                unitDrawTimeoutFlag[0] = true;
                unitConfigList.remove(vendorUnit);
                //需要避免两个都同时请求超时
                if (!drawVideoTimeoutFlag[0]) {
                    requestReport(context, null, unitId,
                            vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(reqId, null,
                            "draw_feed", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(),
                            4,
                            -10001000,
                            "【drawVideo】广告超时", unitTimeout);
                }
                if (!unitConfigList.isEmpty()) {
                    //进行下一个请求
                    internalLoadDrawVideoAd(context, reqId, unitId, count, listener, unitConfigList, drawVideoTimeoutFlag, adLoadTimeoutRunnable, index + 1);
                } else {
                    //需要避免两个都同时请求超时
                    if (!drawVideoTimeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            // Unlike the other outcomes, this error is called on the handler's
                            // thread rather than through runOnUiThread.
                            listener.onError(null, -10001000, "【drawVideo】广告超时");
                        }
                    }
                }

            }
        };

        if (isDebug()) {
            Logger.d("AD_SDK", "广告位请求超时时间 = " + unitTimeout);
        }
        // The timeout is posted before the vendor request, so a manager that never calls back, or
        // a vendor with no manager, still ends this attempt and moves on.
        mHandler.postDelayed(runnable, unitTimeout);

        for (final Map.Entry<Pair<String, AdPolicyConfig.VendorUnitConfig>, Integer> entry : countMap.entrySet()) {
            final Pair<String, AdPolicyConfig.VendorUnitConfig> vu = entry.getKey();
            final int num = entry.getValue();

            IAdManager adManager = mAdManagers.get(vu.first); //广告管理类
            final IAdClick adClickManager = getClickManager(vu.first);
            final Map<String, Integer> clickCounts = new HashMap<>();
            // runnable is reassigned at the end of this loop, so the anonymous listener below can
            // only capture it through this final copy.
            final Runnable adUnitRequestTimeoutRunnable = runnable;

            // The same stage number is sent to both reports. 1 is sent before the request, 2 on
            // load, 3 on show, 5 on click and 0 on failure.
            ReportManager.getInstance().reportAdEvent(reqId, null,
                    "draw_feed", unitId, vu.first, vu.second.getUnitId(),
                    1, 0, null, 0);

            requestReport(context, null, unitId, vu.first, vu.second.getUnitId(), 1);

            if (isDebug()) {
                Logger.d("AD_SDK", "vu.first = " + vu.first + " adManager = " + adManager + " adManagers = " + mAdManagers);
            }
            if (adManager != null) {
                filter.saveReqInterval(unitId, index, config); //广告源请求时间

                adManager.loadDrawVideoAd(context, vu.second, num, unitDrawTimeoutFlag, new IAdManager.DrawVideoAdListener() {
                    @Override
                    public void onAdLoad(List<DrawVideoAd> ads) {
                        long loadAdTime = System.currentTimeMillis() - beginLoadAdTime;
                        if (isDebug()) {
                            Logger.d("AD_SDK", "DrawVideoAd onAdLoad " + vu.first + " size = " + ads.size() +
                                    " drawVideoTimeoutFlag = " + drawVideoTimeoutFlag[0] +
                                    " 广告位请求是否超时 = " + unitDrawTimeoutFlag[0]);
                            Logger.d("AD_SDK", "DrawVideoAd广告 onAdLoad 耗时时间 = " + loadAdTime);
                        }
                        //需要避免两个同时或第二个请求回调
                        if (drawVideoTimeoutFlag[0] || unitDrawTimeoutFlag[0]) {
                            return;
                        }
                        mHandler.removeCallbacks(adLoadTimeoutRunnable); //绘制视频超时的回调任务
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                        requestReport(context, null, unitId, vu.first, vu.second.getUnitId(), 2);
                        ReportManager.getInstance().reportAdEvent(reqId, null,
                                "draw_feed", unitId, vu.first, vu.second.getUnitId(),
                                2, 0, null, loadAdTime);

                        adMap.put(vu, ads);
                        // With every entry of countMap answered, assembly runs once; a later
                        // callback refills adMap from empty because assembleAds clears it.
                        if (adMap.size() == countMap.size()) { //广告集合数量相等
                            final List<DrawVideoAd> ret = assembleAds(vuList, adMap); //组装广告
                            if (ActivityUtils.isAvailable(context)) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onAdLoad(ret);
                                    }
                                });
                            } else {
                                // Nobody can receive these ads once the activity is gone, so they
                                // are destroyed here.
                                for (DrawVideoAd videoAd : ret) {
                                    videoAd.destroy();
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdShow(String arkId) {
                        if (isDebug()) {
                            Logger.d("AD_SDK", "DrawVideoAd onAdShow");
                            long loadAdTime = System.currentTimeMillis() - beginLoadAdTime;
                            Logger.d("AD_SDK", "DrawVideoAd广告 onAdShow 耗时时间 = " + loadAdTime);
                        }

                        // The impression time is saved before the timeout check, so the filter
                        // counts it even when the callback is otherwise ignored.
                        filter.saveImpressionTime(unitId, index, config);

                        //需要避免两个同时或第二个请求回调
                        if (drawVideoTimeoutFlag[0] || unitDrawTimeoutFlag[0]) {
                            return;
                        }

                        mHandler.removeCallbacks(adLoadTimeoutRunnable); //绘制视频超时的回调任务
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                        requestReport(context, arkId, unitId, vu.first, vu.second.getUnitId(), 3);

                        ReportManager.getInstance().reportAdEvent(reqId, arkId,
                                "draw_feed", unitId, vu.first, vu.second.getUnitId(),
                                3, 0, null, 0);

                        if (ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdShow(arkId);
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdClick(String arkId) {
                        // Clicks are counted per ad id, and only for this attempt, before the
                        // timeout check, so late clicks still count toward the warning and kill
                        // limits.
                        Integer clickCount = clickCounts.get(arkId);
                        clickCount = clickCount == null ? 1 : clickCount + 1;
                        clickCounts.put(arkId, clickCount);
                        checkClickCount(context, clickCounts.get(arkId));
                        //需要避免两个广告同时或依次展示
                        Logger.d("AD_SDK", "DrawVideoAd onAdClick");
                        if (drawVideoTimeoutFlag[0] || unitDrawTimeoutFlag[0]) {
                            return;
                        }
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                        requestReport(context, arkId, unitId, vu.first, vu.second.getUnitId(), 5);

                        ReportManager.getInstance().reportAdEvent(reqId, arkId,
                                "draw_feed", unitId, vu.first, vu.second.getUnitId(),
                                5, 0, null, 0);

                        if (ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdClick(arkId);
                                }
                            });
                        }
                    }

                    // Video events carry no timeout check and are forwarded whenever the activity
                    // is still available.
                    @Override
                    public void onVideoStart(final String arkId) {
                        Logger.d("AD_SDK", "DrawVideoAd onVideoStart");
                        if (ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoStart(arkId);
                                }
                            });
                        }
                    }

                    @Override
                    public void onVideoPause(final String arkId) {
                        Logger.d("AD_SDK", "DrawVideoAd onVideoPause");
                        if (ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoPause(arkId);
                                }
                            });
                        }
                    }

                    @Override
                    public void onVideoResume(final String arkId) {
                        Logger.d("AD_SDK", "DrawVideoAd onVideoResume");
                        if (ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoResume(arkId);
                                }
                            });
                        }
                    }

                    @Override
                    public void onVideoComplete(final String arkId, final Object... objects) {
                        Logger.d("AD_SDK", "DrawVideoAd onVideoComplete");
                        if (ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoComplete(arkId);
                                    // A click is reported only when the vendor supplied an object
                                    // and a click manager exists for the vendor; the first object
                                    // is used.
                                    if (objects != null && objects.length > 0 && adClickManager != null) {
                                        ClickReportManager.getInstance().reportClick(context,
                                                mPolicyManager.isClickReport(), mPolicyManager.isClickFullReport(),
                                                vu.second, adClickManager.genClickAdItem(objects[0], unitId));
                                    }
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(String arkId, int code, String message) {
                        final String finalMessage = filterErrorMessage(message);
                        long loadAdTime = System.currentTimeMillis() - beginLoadAdTime;
                        if (isDebug()) {
                            Logger.d("AD_SDK", "DrawVideoAd onError " + vu.first + " code=" + code
                                    + ", message=" + finalMessage + " unitId = " + unitId);
                            Logger.d("AD_SDK", "DrawVideoAd广告 onError 耗时时间 = " + loadAdTime);
                        }
                        // feedbackError and the reports get the raw message; only the listener
                        // sees the filtered one.
                        feedbackError(vu.second, code, message);

                        requestReport(context, arkId, unitId, vu.first, vu.second.getUnitId(), 0);

                        ReportManager.getInstance().reportAdEvent(reqId, arkId,
                                "draw_feed", unitId, vu.first, vu.second.getUnitId(),
                                0, code, message, loadAdTime);


                        //需要避免两个请求有一个是超时回调
                        if (drawVideoTimeoutFlag[0]) {
                            return;
                        }
                        // When this attempt has already timed out, the timeout runnable has
                        // removed the config and moved on, so it is removed and cancelled here
                        // only while the attempt is still live.
                        if (!unitDrawTimeoutFlag[0]) {
                            unitConfigList.remove(config);
                            mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        }
                        boolean hasNext = !unitConfigList.isEmpty();
                        // An error without an ad id is treated as a failed load for this entry:
                        // null is stored so the size check can complete, and assembleAds skips it.
                        if (null == arkId) {
                            adMap.put(vu, null);
                            if (adMap.size() == countMap.size()) {
                                final List<DrawVideoAd> ret = assembleAds(vuList, adMap);
                                if (isDebug()) {
                                    Logger.d("AD_SDK", "请求出错 是否还有下一个广告源 = " + hasNext);
                                }
                                if (hasNext) {
                                    if (isDebug()) {
                                        Logger.d("AD_SDK", "DrawVideoAd 请求出错 进行下一个请求 unitTimeout = " + unitDrawTimeoutFlag[0] +
                                                " timeoutFlag = " + drawVideoTimeoutFlag[0] + " 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime));
                                    }
                                    //进行下一个请求
                                    internalLoadDrawVideoAd(context, reqId, unitId, count, listener, unitConfigList, drawVideoTimeoutFlag, adLoadTimeoutRunnable, index + 1);
                                } else {
                                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                                    if (ActivityUtils.isAvailable(context) && !unitDrawTimeoutFlag[0]) {
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // ret holds whatever entries did load. If it is
                                                // empty, the last error is passed on instead.
                                                if (!ret.isEmpty()) {
                                                    listener.onAdLoad(ret);
                                                } else {
                                                    listener.onError(null, code, finalMessage);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            if (isDebug()) {
                                Logger.d("AD_SDK", "请求出错 是否还有下一个广告源 = " + hasNext);
                            }
                            if (hasNext) {
                                if (isDebug()) {
                                    Logger.d("AD_SDK", "DrawVideoAd 请求出错 进行下一个请求 unitTimeout = " + unitDrawTimeoutFlag[0] +
                                            " timeoutFlag = " + drawVideoTimeoutFlag[0] + " 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime));
                                }
                                //进行下一个请求
                                internalLoadDrawVideoAd(context, reqId, unitId, count, listener, unitConfigList, drawVideoTimeoutFlag, adLoadTimeoutRunnable, index + 1);
                            } else {
                                mHandler.removeCallbacks(adLoadTimeoutRunnable);
                                if (ActivityUtils.isAvailable(context) && !unitDrawTimeoutFlag[0]) {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onError(arkId, code, finalMessage);
                                        }
                                    });
                                }
                            }

                        }

                    }
                });
            }
            runnable = adUnitRequestTimeoutRunnable;
        }
    }


    /**
     * 按id列表组装广告对象
     *
     * @param idList 对象id列表
     * @param adMap  每个id对应的广告对象
     * @return 组装后的广告对象列表
     */
    private <T> List<T> assembleAds(List<Pair<String, AdPolicyConfig.VendorUnitConfig>> idList, Map<Pair<String, AdPolicyConfig.VendorUnitConfig>, List<T>> adMap) {
        List<T> ret = new ArrayList<>(idList.size());
        for (Pair<String, AdPolicyConfig.VendorUnitConfig> id : idList) {
            List<T> ads = adMap.get(id);
            if (ads != null && !ads.isEmpty()) {
                ret.add(ads.remove(0));
            }
        }
        adMap.clear();
        return ret;
    }


    //获取广告服务商广告位id和配置
    private List<AdPolicyConfig.VendorUnitConfig> getVendorUnitIds(Context context, String type, String unitId, String reqId) throws AdException {
        AdPolicyConfig.UnitConfig unitConfig = mPolicyManager.getUnit(unitId); //广告位信息

        if (unitConfig == null) {
            Logger.e("AD_SDK", unitId + " 广告位不存在");
            throw new AdException(-10011, "广告位不存在");
        }

        if (!type.equals(unitConfig.getType())) {
            Logger.e("AD_SDK", unitId + " 广告类型不匹配");
            throw new AdException(-10012, "广告类型不匹配");
        }

        if (!isAdUnitEnable(unitId)) {
            Logger.e("AD_SDK", "类型" + unitId + "对应的广告位不可用 ");
            throw new AdException(-10014, String.format("%s对应的广告不可用", unitId)); //广告位配置是否可用
        }

        List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigs = mPolicyManager.getSelectVendorUnit(unitId); //获取广告服务商和广告位 ID 列表

        if (vendorUnitConfigs == null) {

            Logger.e("AD_SDK", "暂无广告");
            throw new AdException(-10013, "暂无广告");
        }
        // Each returned config is tagged with this unitId and reqId before loading starts.
        for (AdPolicyConfig.VendorUnitConfig config : vendorUnitConfigs) {
            config.setAdType(unitId);
            config.setReqId(reqId);
            if (isDebug()) {
                Logger.d("AD_SDK", "select " + config.getVendor() + " : " + config.getUnitId());
            }
        }

        return vendorUnitConfigs;
    }

    /**
     * 点击达到风控数量要提示
     */
    private void checkClickCount(Context context, int count) {
        if (count >= mPolicyManager.getPolicyConfig().getClickWarn()) {
            Toast.makeText(context, "请不要频繁点击广告！", Toast.LENGTH_SHORT).show();
        }
        CheckUtils.asserts(count < mPolicyManager.getPolicyConfig().getClickKill(), "风险操作");
    }

}
