package com.qb.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Pair;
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

/**
 * Entry point for ad loading; requests walk a list of vendor unit configs in order until one
 * succeeds, fails last or times out.
 */
public class AdSdk {

    private AdPolicyManager mPolicyManager = new AdPolicyManager();
    private Filter filter;
    private Handler mHandler;

    /**
     * Keyed by vendor, the same value as VendorUnitConfig.getVendor().
     */
    private Map<String, IAdManager> mAdManagers = new HashMap<>();

    public interface InterstitialAdListener extends BaseListener {

        void onAdClick(String unitId);

        void onAdClose(String unitId);

        void onAdLoad(String unitId);

        void onAdShow(String unitId);
    }

    public interface NativeExpressAdListener extends BaseListener {

        void onAdLoad(List<NativeExpressAd> ads);

        void onAdShow(String unitId);

        void onAdClose(String unitId);

        void onAdClick(String unitId);
    }

    public interface NativeExpressAd {

        String getId();

        void render(ViewGroup adContainer);

        /**
         * Also called by the loader itself when ads arrive after the activity is no longer
         * available.
         */
        void destroy();
    }

    /**
     * Loads native ads from the head of vendorUnitConfigs. On filter rejection, error or per-unit
     * timeout it removes that head and calls itself with index + 1. The list is shared and mutated
     * across the whole chain. nativeTimeoutFlag and infoStreamTimeoutRunnable belong to the whole
     * request, while each call makes its own per-unit flag and timer. vendorUnitConfigs must not
     * be empty on entry.
     */
    private void internalLoadNativeAd(final Activity context, final String reqId, final String unitId, final float adSize, final int count,
                                      final NativeExpressAdListener listener, final List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigs,
                                      final boolean[] nativeTimeoutFlag, final Runnable infoStreamTimeoutRunnable, final int index) {

        // Set only by this attempt's timeout. It is handed to the ad manager and checked in
        // callbacks, so a late answer from a vendor already given up on is dropped.
        final boolean[] unitNativeTimeoutFlag = { false };

        final Map<Pair<String, AdPolicyConfig.VendorUnitConfig>, Integer> countMap = new HashMap<>();
        final List<Pair<String, AdPolicyConfig.VendorUnitConfig>> vuList = new ArrayList<>();
        final AdPolicyConfig.VendorUnitConfig vu = vendorUnitConfigs.get(0);
        // Every pair wraps the same vendor and config, so countMap always ends with one entry. For
        // count = 3, vuList holds three equal pairs and countMap maps that pair to 3, giving one
        // load call for three ads.
        for (int i = 0; i < count; i++) {
            Pair<String, AdPolicyConfig.VendorUnitConfig> vup = Pair.create(vu.getVendor(), vu);
            vuList.add(vup);
            Integer reqCount = countMap.get(vup);
            countMap.put(vup, (reqCount == null ? 1 : reqCount + 1));
        }

        final Map<Pair<String, AdPolicyConfig.VendorUnitConfig>, List<NativeExpressAd>> adMap = new HashMap<>(countMap.size());
        final long beginLoadAdTime = System.currentTimeMillis();
        if (isDebug()) {
            Logger.d("AD_SDK", "nativeAd unitId = " + unitId  + " v = " + vu.getVendor() + " vuId = " + vu.getUnitId());
            Logger.d("AD_SDK", "开始加载nativeAd广告时间 = " + beginLoadAdTime);
        }

        // A non-zero result skips this vendor without a request, and the result is reported as the
        // error code.
        final int ret = filter.checkAllCondition(unitId, index, vu);

        if (ret != 0) {
            requestReport(context, null, unitId, vu.getVendor(), vu.getUnitId(), 0);
            reportAdEventByErr(reqId, null, "native", unitId, vu.getVendor(), vu.getUnitId(), ret, 0L);

            // Removing the head is what lets the recursive call pick the next vendor; without it
            // the same config would be tried again.
            vendorUnitConfigs.remove(vu);

            if (!vendorUnitConfigs.isEmpty()) {
                // 进行下一个请求
                internalLoadNativeAd(context, reqId, unitId, adSize, count, listener, vendorUnitConfigs, nativeTimeoutFlag, infoStreamTimeoutRunnable, index + 1);
                Logger.d("AD_SDK", "NativeAd 过滤失败 进行下一个请求 ret = " + ret);
            } else {
                // The last vendor was rejected, so the overall timer is cancelled and cannot send
                // a second error after this one.
                mHandler.removeCallbacks(infoStreamTimeoutRunnable);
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
        long adUnitTimeout = mPolicyManager.getAdUnitTimeout(unitId);
        final long unitTimeout = 0 + adUnitTimeout;
        final AdPolicyConfig.VendorUnitConfig vendorUnit = vu;
        final Runnable adUnitRequestTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "NativeAd timeout for one request 耗时 = "
                            + (System.currentTimeMillis() - beginLoadAdTime) + " timeoutFlag = " + nativeTimeoutFlag[0] + " unitId = " + unitId);
                }
                // Marks this attempt abandoned before moving on, so later callbacks from this
                // vendor return early or skip the listener. The timeout is reported only while the
                // overall request is still alive.
                unitNativeTimeoutFlag[0] = true;
                vendorUnitConfigs.remove(vendorUnit);

                if (!nativeTimeoutFlag[0]) {
                    requestReport(context, null, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(reqId, null, "native",
                            unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 4,
                            -100099, "【native】广告超时", unitTimeout);
                }

                if (!vendorUnitConfigs.isEmpty()) {
                    // 进行下一个请求
                    internalLoadNativeAd(context, reqId, unitId, adSize, count, listener, vendorUnitConfigs,
                            nativeTimeoutFlag, infoStreamTimeoutRunnable, index + 1);
                } else {
                    // If the overall timer already fired it has told the listener, so no second
                    // error is sent.
                    if (!nativeTimeoutFlag[0]) {
                        mHandler.removeCallbacks(infoStreamTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            listener.onError(null, -100099, "【native】广告超时");
                        }
                    }
                }
            }
        };

        if (isDebug()) {
            Logger.d("AD_SDK", "广告位请求超时时间 = " + unitTimeout);
        }
        // Posted before any vendor is asked, so it also resolves an attempt whose vendor has no
        // registered manager.
        mHandler.postDelayed(adUnitRequestTimeoutRunnable, unitTimeout);

        for (final Map.Entry<Pair<String, AdPolicyConfig.VendorUnitConfig>, Integer> entry : countMap.entrySet()) {
            final Pair<String, AdPolicyConfig.VendorUnitConfig> vuId = entry.getKey();
            final int loadCount = entry.getValue();
            final IAdManager adManager = mAdManagers.get(vuId.first);
            final IAdClick clickManager = getClickManager(vuId.first);
            final Map<String, Integer> adClicks = new HashMap<>();

            ReportManager.getInstance().reportAdEvent(reqId, null, "native", unitId, vuId.first, vuId.second.getUnitId(), 1, 0, null, 0L);
            requestReport(context, null, unitId, vuId.first, vuId.second.getUnitId(), 1);
            if (isDebug()) {
                Logger.d("AD_SDK", "vu.first = " + vuId.first + " adManager = " + adManager + " adManagers = " + mAdManagers);
            }
            // With no manager for the vendor nothing is loaded and no interval is saved; only the
            // per-unit timeout posted above moves on to the next vendor.
            if (adManager != null) {
                filter.saveReqInterval(unitId, index, vu);
                adManager.loadNativeExpressAd(context, vuId.second, adSize, loadCount, unitNativeTimeoutFlag,
                        new IAdManager.NativeExpressAdListener() {
                            @Override
                            public void onAdLoad(final List<NativeExpressAd> ad) {
                                long totalTimeuse = System.currentTimeMillis() - beginLoadAdTime;
                                if (isDebug()) {
                                    Logger.d("AD_SDK", "NativeExpressAd onAdLoad  v = " + vuId.first
                                            + " size = " + ad.size()
                                            + " nativeTimeoutFlag = " + nativeTimeoutFlag[0]
                                            + " 广告位请求是否超时 = " + unitNativeTimeoutFlag[0]);
                                    Logger.d("AD_SDK", "NativeExpressAdd广告 onAdLoad 耗时时间 = " + totalTimeuse);
                                }

                                // Results after either timeout are ignored and not reported as
                                // loaded.
                                if (nativeTimeoutFlag[0] || unitNativeTimeoutFlag[0]) {
                                    return;
                                }
                                // Both timers are cancelled before delivery so neither can send a
                                // timeout error after ads reached the listener.
                                mHandler.removeCallbacks(infoStreamTimeoutRunnable);
                                mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                                requestReport(context, null, unitId, vuId.first, vuId.second.getUnitId(), 2);
                                ReportManager.getInstance().reportAdEvent(reqId, null, "native", unitId, vuId.first, vuId.second.getUnitId(), 2, 0, null, totalTimeuse);
                                adMap.put(vuId, ad);

                                // Delivery waits until every entry in countMap has answered; with
                                // the single entry built above, the first accepted load completes
                                // it.
                                if (adMap.size() == countMap.size()) {
                                    final List<NativeExpressAd> ret = assembleAds(vuList, adMap);
                                    if (ActivityUtils.isAvailable(context)) {
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                listener.onAdLoad(ret);
                                            }
                                        });
                                    } else {
                                        // With the activity gone there is no listener to hand the
                                        // ads to, so they are destroyed here.
                                        for (NativeExpressAd a : ret) {
                                            a.destroy();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onAdShow(final String id) {
                                if (isDebug()) {
                                    Logger.d("AD_SDK", "NativeExpressAd onAdShow");
                                    Logger.d("AD_SDK", "NativeExpressAdd广告 onAdShow 耗时时间 = " + (System.currentTimeMillis() - beginLoadAdTime));
                                }
                                // Recorded before the overall-timeout check, so the filter sees
                                // impressions even after the request timed out.
                                filter.saveImpressionTime(unitId, index, vu);
                                if (nativeTimeoutFlag[0]) {
                                    return;
                                }

                                mHandler.removeCallbacks(infoStreamTimeoutRunnable);
                                mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                                requestReport(context, id, unitId, vuId.first, vuId.second.getUnitId(), 3);
                                ReportManager.getInstance().reportAdEvent(reqId, id, "native", unitId,
                                        vuId.first, vuId.second.getUnitId(), 3, 0, null, 0L);

                                if (ActivityUtils.isAvailable(context)) {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onAdShow(id);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onAdClose(final String id) {
                                if (isDebug()) {
                                    Logger.d("AD_SDK", "NativeExpressAd onAdClose");
                                }

                                if (ActivityUtils.isAvailable(context)) {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onAdClose(id);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onAdClick(final String id, final Object... extras) {
                                if (isDebug()) {
                                    Logger.d("AD_SDK", "NativeExpressAd onAdClick");
                                }

                                if (nativeTimeoutFlag[0]) {
                                    return;
                                }

                                mHandler.removeCallbacks(infoStreamTimeoutRunnable);
                                mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                                // Counts clicks per ad id within this vendor attempt; a second
                                // click on the same id passes 2 to checkClickCount.
                                adClicks.put(id, adClicks.get(id) != null ? adClicks.get(id) + 1 : 1);
                                checkClickCount(context, adClicks.get(id));

                                requestReport(context, id, unitId, vuId.first, vuId.second.getUnitId(), 5);
                                ReportManager.getInstance().reportAdEvent(reqId, id, "native", unitId,
                                        vuId.first, vuId.second.getUnitId(), 5, 0, null, 0L);

                                if (ActivityUtils.isAvailable(context)) {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onAdClick(id);
                                            // A click item is reported only when the vendor passed
                                            // extras and a click manager exists for it; only
                                            // extras[0] is used.
                                            if (extras != null && extras.length > 0 && clickManager != null ) {
                                                ClickReportManager.getInstance().reportClick(context, mPolicyManager.isClickReport(), mPolicyManager.isClickFullReport(),
                                                        vuId.second, clickManager.genClickAdItem(extras[0], unitId));
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(final String id, final int errCode, final String message) {
                                final String finalMessage = filterErrorMessage(message);
                                long totalTimeuse = System.currentTimeMillis() - beginLoadAdTime;
                                if (isDebug()) {
                                    Logger.d("AD_SDK", "NativeExpressAd onError " + vuId.first + " code = " + errCode
                                            + " message = " + finalMessage + " id = " + id + " unitId = " + unitId);
                                    Logger.d("AD_SDK", "NativeExpressAdd广告 onError 耗时时间 = " + totalTimeuse);
                                }
                                // Feedback and reports get the raw message; only the listener gets
                                // the filtered one.
                                feedbackError(vuId.second, errCode, message);

                                requestReport(context, id, unitId, vuId.first, vuId.second.getUnitId(), 0);
                                ReportManager.getInstance().reportAdEvent(reqId, id, "native", unitId,
                                        vuId.first, vuId.second.getUnitId(), 0, errCode, message, totalTimeuse);

                                // Errors are reported even after the overall timeout, but nothing
                                // further happens then.
                                if (nativeTimeoutFlag[0]) {
                                    return;
                                }

                                // After a per-unit timeout the timeout runnable has already run
                                // and removed vu, so only a live attempt removes it and cancels
                                // its timer here.
                                if (!unitNativeTimeoutFlag[0]) {
                                    vendorUnitConfigs.remove(vu);
                                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                                }

                                boolean hasNextVendor = !vendorUnitConfigs.isEmpty(); // 是否还有下一个供应商

                                // A null id is a failure of the whole load; it counts as a null
                                // result for this pair so the completion check still runs.
                                if (id == null) {
                                    adMap.put(vuId, null);
                                    if (adMap.size() == countMap.size()) {
                                        final List<NativeExpressAd> ret = assembleAds(vuList, adMap);
                                        if (isDebug()) {
                                            Logger.d("AD_SDK", "请求出错 是否还有下一个广告源 = " + hasNextVendor);
                                        }
                                        if (hasNextVendor) {
                                            // 进行下一个请求
                                            if (isDebug()) {
                                                Logger.d("AD_SDK", "NativeAd 请求出错 进行下一个请求 unitTimeout = " + unitNativeTimeoutFlag[0]
                                                        + " timeoutFlag = " + nativeTimeoutFlag[0] + " 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime));
                                            }
                                            internalLoadNativeAd(context, reqId, unitId, adSize, count,
                                                    listener, vendorUnitConfigs, nativeTimeoutFlag, infoStreamTimeoutRunnable, index + 1);
                                        } else {
                                            mHandler.removeCallbacks(infoStreamTimeoutRunnable);
                                            if (ActivityUtils.isAvailable(context)) {
                                                if (!unitNativeTimeoutFlag[0]) {
                                                    context.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Whatever the assembled list holds is delivered;
                                                            // only an empty list turns into the vendor's error.
                                                            if (!ret.isEmpty()) {
                                                                listener.onAdLoad(ret);
                                                            } else {
                                                                listener.onError(null, errCode, finalMessage);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (isDebug()) {
                                        Logger.d("AD_SDK", "请求出错 是否还有下一个广告源 = " + hasNextVendor);
                                    }
                                    // A failure for a single ad id moves on at once, without
                                    // waiting on adMap.
                                    if (hasNextVendor) {
                                        // 进行下一个请求
                                        if (isDebug()) {
                                            Logger.d("AD_SDK", "NativeAd 请求出错 进行下一个请求 unitTimeout = " + unitNativeTimeoutFlag[0]
                                                    + " timeoutFlag = " + nativeTimeoutFlag[0] + " 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime));
                                        }
                                        internalLoadNativeAd(context, reqId, unitId, adSize, count,
                                                listener, vendorUnitConfigs, nativeTimeoutFlag, infoStreamTimeoutRunnable, index + 1);
                                    } else {
                                        mHandler.removeCallbacks(infoStreamTimeoutRunnable);
                                        // The listener is not told when this attempt had already
                                        // timed out.
                                        if (ActivityUtils.isAvailable(context) && !unitNativeTimeoutFlag[0]) {
                                            context.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listener.onError(null, errCode, finalMessage);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Starts an interstitial waterfall: builds the vendor list, arms one overall timeout and hands
     * off to internalLoadInterstitialAd at index 0.
     */
    private void _loadInterstitialAd(final Activity context, final String id, final String unitId, final float adSize, final InterstitialAdListener listener) {
        // A fresh list, because the loaders remove entries as vendors are tried; the list returned
        // by getVendorUnitIds is left as it is.
        List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigs = new ArrayList<>();
        try {
            vendorUnitConfigs.addAll(getVendorUnitIds(context, "interstitial", unitId, id));
        } catch (AdException e) {
            if (listener != null && ActivityUtils.isAvailable(context)) {
                // Config errors reach the listener with the caller's id and the exception's code.
                // No timer has been posted yet, so nothing needs cancelling.
                listener.onError(id, e.getCode(), e.getMessage());
            }
            return;
        }

        final boolean[] infoStreamTimeoutFlag = { false };
        // One reqId for the whole waterfall, so every vendor attempt reports under the same
        // request.
        final String reqId = EncryptUtils.nextId();
        long totalTimeout = 0;
        long adStreamTimeout = mPolicyManager.getAdTimeOut(unitId);
        totalTimeout = totalTimeout + adStreamTimeout;
        final Runnable infoStreamTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "InterstitialAd timeout【" + unitId + "】");
                }
                // Set first so callbacks still running in the vendor chain see the timeout and
                // stop.
                infoStreamTimeoutFlag[0] = true;
                requestReport(context, id, unitId, "", "", 0);
                ReportManager.getInstance().reportAfterAdRequestTimeoutEvent(reqId, "interstitial", unitId);
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    listener.onError(id, -10008, "【inter（插屏）】广告超时");
                }
            }
        };

        if (isDebug()) {
            Logger.d("AD_SDK", "InterstitialAd 总超时时间 = " + totalTimeout);
        }
        // Armed before the first vendor request so the limit covers the whole chain, not a single
        // vendor.
        mHandler.postDelayed(infoStreamTimeoutRunnable, totalTimeout);

        ReportManager.getInstance().reportBeforeAdRequestEvent(reqId, "interstitial", unitId);
        internalLoadInterstitialAd(context, reqId, id, unitId, adSize, listener, vendorUnitConfigs, infoStreamTimeoutFlag, infoStreamTimeoutRunnable, 0);
    }

}
