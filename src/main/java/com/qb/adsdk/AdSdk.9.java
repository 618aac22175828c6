package com.qb.adsdk;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import com.linkin.common.util.Logger;
import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.click.IAdClick;
import com.qb.adsdk.db.QbDbHelper;
import com.qb.adsdk.filter.Filter;
import com.qb.adsdk.util.ActivityUtils;
import com.qb.adsdk.util.EncryptUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告sdk主类
 */
public class AdSdk {
    private AdPolicyManager mPolicyManager = new AdPolicyManager();
    /**
     * Keyed by the vendor string of each VendorUnitConfig.
     */
    private Map<String, IAdManager> mAdManagers = new HashMap<>();
    private Handler mHandler;
    private Filter filter;

    public interface FullVideoAdListener extends BaseListener {
        void onAdLoad(String mposId);

        void onVideoCached(String mposId);

        void onAdShow(String mposId);

        void onAdClick(String mposId);

        void onReward(String mposId);

        void onVideoComplete(String mposId);

        void onAdClose(String mposId);
    }

    /**
     * Replaces certain vendor names in the text with a generic label. A null message stays null.
     */
    private String filterErrorMessage(String message) {
        return message != null ?
                message.replaceAll("穿山甲", "Ad")
                        .replaceAll("网盟", "Ad")
                        .replaceAll("广点通", "AD")
                : message;
    }

    /**
     * The error is always fed back with the vendor's code. For a vendor name starting with "ylh"
     * and code 6000, the digits after the full-width colon in the message are parsed and fed back
     * as a second code. For example, "...：123" also reports 123. Text that does not parse is
     * ignored.
     */
    private void feedbackError(AdPolicyConfig.VendorUnitConfig config, int errorCode, String message) {
        mPolicyManager.feedbackError(config, errorCode);
        if(config.getVendor().startsWith("ylh") && errorCode == 6000) {
            // A message with no full-width colon gives -1, and no second code is sent.
            int index = message.indexOf('：');
            if(index >= 0) {
                index++;
                try {
                    int code = Integer.parseInt(message.substring(index));
                    mPolicyManager.feedbackError(config, code);
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Writes one local event row per call. The what values used in this file are 0 for failure,
     * timeout or filtering, 1 for a request, 2 for a load, 3 for a show and 5 for a click. A null
     * context skips the write. Any exception is swallowed, so reporting never breaks ad loading.
     */
    private void requestReport(Context context, String mposId, String unitId,
                               String vendor, String vendorUnitId, int what) {
        try {
            if (AdSdk.getInstance().isDebug()) {
                Logger.d("AD_SDK", "report id = " + mposId + " t = " + System.currentTimeMillis() + " u = " + unitId + " v = " + vendor + " vu = " + vendorUnitId + " ui = " + getUserId() + " c = " + what);
            }
            if (context != null) {
                QbDbHelper dbHelper = new QbDbHelper(context);
                // A new helper and database connection are opened for every row and closed after
                // the insert.
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues value = new ContentValues();
                value.put("i", mposId);
                value.put("ty", unitId);
                value.put("v", vendor);
                value.put("vu", vendorUnitId);
                // The event code and the timestamp are stored as strings.
                value.put("rc", "" + what);
                value.put("u", AdSdk.getInstance().getUserId());
                value.put("t", System.currentTimeMillis() + "");
                db.insert("t_a_q", null, value);
                db.close();
            }
            if (isDebug()) {
                Logger.d("AD_SDK", "report i success");
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Maps a filter result to a report. -2 means the show limit was reached, giving event 21 and
     * error -101. Any other value means requests came too soon, giving event 20 and error -100.
     * The cost reported is always 0.
     */
    public void reportAdEventByErr(
            String reqId,
            String adId ,
            String adType,
            String unitId,
            String vendor,
            String vendorUnitId,
            int code,
            long time) {
        int eventType = 20;
        int errorCode = -100;
        String errorMessage = "广告请求时间间隔太短";
        if (code == -2) { // 广告展示次数已满
            eventType = 21;
            errorCode = -101;
            errorMessage = "广告展示次数已满";
        }

        ReportManager.getInstance().reportAdEvent(
                reqId, adId,
                adType,
                unitId,
                vendor,
                vendorUnitId,
                eventType,
                errorCode,
                errorMessage,
                0);
    }

    private void _loadFullVideoAd(final Activity context, final String mposId, final String unitId,
                                  boolean splash, final FullVideoAdListener listener) {
        // The vendor list is copied because later attempts remove entries, and that must not
        // change the list getVendorUnitIds returned.
        List<AdPolicyConfig.VendorUnitConfig> unitList = new ArrayList<>();
        try {
            List<AdPolicyConfig.VendorUnitConfig> list = getVendorUnitIds(context, "full_video", unitId, mposId);
            unitList.addAll(list);
        } catch (AdException e) {
            // A config error ends the request here, before any timer or report is started.
            if (listener != null && ActivityUtils.isAvailable(context)) {
                listener.onError(mposId, e.getCode(), e.getMessage());
            }
            return;
        }
        // A one-element array lets the anonymous callbacks set a flag they all share. Once the
        // overall timeout fires, every later callback from any attempt sees true and stays silent.
        final boolean[] fullVideoTimeoutFlag = new boolean[]{false};
        final String reqId = EncryptUtils.nextId();
        long fullVideoAdTimeout = mPolicyManager.getAdTimeOut(unitId);
        // The overall timeout covers the whole fallback chain, not a single vendor. It reports a
        // failed request (code 0) and calls listener.onError directly on the handler's thread, not
        // through runOnUiThread.
        final Runnable adLoadTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "FullVideoAd timeout【" + unitId + "】");
                }
                fullVideoTimeoutFlag[0] = true;
                requestReport(context, mposId, unitId, "", "", 0);

                ReportManager.getInstance().reportAfterAdRequestTimeoutEvent(
                        reqId,
                        "full_video",
                        unitId);

                if (listener != null && ActivityUtils.isAvailable(context)) {
                    listener.onError(mposId, -10016, "【fullVideo】广告超时");
                }
            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "FullVideoAd 总超时时间 = " + fullVideoAdTimeout);
        }
        // This is posted before the first attempt. It is cancelled only by a successful callback
        // or by running out of entries.
        mHandler.postDelayed(adLoadTimeoutRunnable, fullVideoAdTimeout);

        // 广告开始请求上报
        ReportManager.getInstance().reportBeforeAdRequestEvent(
                reqId,
                "full_video",
                unitId);

        internalLoadFullVideoAd(context, reqId, mposId, unitId, splash, listener, unitList, fullVideoTimeoutFlag, adLoadTimeoutRunnable, 0);
    }

    /**
     * Tries the first entry of unitList and, on failure, filter rejection or per-unit timeout,
     * removes it and recurses with the next one. unitList and fullVideoTimeoutFlag are shared by
     * every attempt of one request, so unitList must hold at least one entry on each call.
     * reqPriority counts the attempt: 0 for the first entry, 1 for the next, and it is passed to
     * the filter.
     */
    private void internalLoadFullVideoAd(final Activity context, final String reqId, final String mposId,
                                         final String unitId, boolean splash,
                                         final FullVideoAdListener listener, final List<AdPolicyConfig.VendorUnitConfig> unitList,
                                         final boolean[] fullVideoTimeoutFlag, final Runnable adLoadTimeoutRunnable, final int reqPriority) {
        // Each attempt has its own flag, so a late callback from a vendor that already timed out
        // is ignored, while later attempts can still succeed.
        final boolean[] unitTimeoutFlag = new boolean[]{false};
        final AdPolicyConfig.VendorUnitConfig vendorUnit = unitList.get(0);
        // A vendor with no registered manager gives null. Nothing is loaded then, and only the
        // per-unit timeout posted below moves the chain on to the next entry.
        final IAdManager adManager = mAdManagers.get(vendorUnit.getVendor());
        IAdClick adClickManager = getClickManager(vendorUnit.getVendor());
        final int[] clickCount = {0};

        ReportManager.getInstance().reportAdEvent(
                reqId, mposId,
                "full_video",
                unitId,
                vendorUnit.getVendor(),
                vendorUnit.getUnitId(),
                1,
                0,
                null,
                0);

        requestReport(context, mposId, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 1);
        final long beginLoadAdTime = System.currentTimeMillis();
        if (isDebug()) {
            Logger.d("AD_SDK", "FullVideoAd unitId = " + unitId + " v = " + vendorUnit.getVendor() + " vuId = " + vendorUnit.getUnitId());
            Logger.d("AD_SDK", "开始加载FullVideoAd广告时间 = " + beginLoadAdTime);
        }
        // A non-zero result skips this entry without asking the vendor. reportAdEventByErr turns
        // -2 into event 21 and any other value into event 20.
        int filterRet = filter.checkAllCondition(unitId, reqPriority, vendorUnit);
        if (filterRet != 0) {
            requestReport(context, mposId, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
            reportAdEventByErr(
                    reqId,
                    mposId,
                    "full_video",
                    unitId,
                    vendorUnit.getVendor(),
                    vendorUnit.getUnitId(),
                    filterRet,
                    0);

            // The entry is removed before recursing so that the next call's get(0) picks the
            // following entry.
            unitList.remove(vendorUnit);
            if (!unitList.isEmpty()) {
                // The recursion runs synchronously, so the log line below is written after the
                // next attempt has already started.
                internalLoadFullVideoAd(context, reqId, mposId, unitId, splash, listener, unitList, fullVideoTimeoutFlag, adLoadTimeoutRunnable, reqPriority + 1);
                Logger.d("AD_SDK", "FullVideoAd 过滤失败 进行下一个请求 ret = " + filterRet);
            } else {
                mHandler.removeCallbacks(adLoadTimeoutRunnable);
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(mposId, -99, "广告没有填充");
                        }
                    });
                }
            }
            return;
        }
        long fullVideoAdUnitTimeout = mPolicyManager.getAdUnitTimeout(unitId) + 0;
        final Runnable adUnitRequestTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // The entry is removed here, so a later onError for this attempt finds it already
                // gone. The timeout is reported only if the overall timeout has not already
                // reported the request.
                unitTimeoutFlag[0] = true;
                unitList.remove(vendorUnit);
                if (isDebug()) {
                    Logger.d("AD_SDK", "FullVideoAd timeout for one request 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime) + " timeoutFlag = " + fullVideoTimeoutFlag[0] + " unitId = " + unitId);
                }
                if (!fullVideoTimeoutFlag[0]) {
                    requestReport(context, mposId, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(
                            reqId, mposId,
                            "full_video",
                            unitId,
                            vendorUnit.getVendor(),
                            vendorUnit.getUnitId(),
                            4,
                            -100166,
                            "【fullVideo】广告超时",
                            fullVideoAdUnitTimeout);
                }
                if (!unitList.isEmpty()) {
                    internalLoadFullVideoAd(context, reqId, mposId, unitId, splash, listener, unitList, fullVideoTimeoutFlag, adLoadTimeoutRunnable, reqPriority + 1);
                } else {
                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    if (listener != null && ActivityUtils.isAvailable(context)) {
                        // Unlike the other listener calls in this method, this one is made on the
                        // handler's thread, not through runOnUiThread.
                        listener.onError(mposId, -100166, "【fullVideo】广告超时");
                    }
                }
            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "FullVideoAd 广告位请求超时时间 = " + fullVideoAdUnitTimeout + " timeoutFlag = " + fullVideoTimeoutFlag[0]);
        }
        mHandler.postDelayed(adUnitRequestTimeoutRunnable, fullVideoAdUnitTimeout);
        if (isDebug()) {
            Logger.d("AD_SDK", "vu = " + vendorUnit.getVendor() + " adManager = " + adManager + " adManagers = " + mAdManagers);
        }
        if (adManager != null) {
            // The request interval is recorded only when a request is actually sent to a manager.
            filter.saveReqInterval(unitId, reqPriority, vendorUnit);
            // unitTimeoutFlag is passed to the adapter so it can also see that this attempt was
            // abandoned.
            adManager.loadFullVideoAd(context, vendorUnit, splash, unitTimeoutFlag, new IAdManager.FullVideoAdListener() {
                @Override
                public void onAdLoad() {
                    final long endLoadAdTime = System.currentTimeMillis();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "FullVideoAd onAdLoad fullVideoTimeoutFlag = " + fullVideoTimeoutFlag[0] + " 广告位请求是否超时 = " + unitTimeoutFlag[0]);
                        Logger.d("AD_SDK", "FullVideoAd广告 onAdLoad 耗时时间 = " + (endLoadAdTime - beginLoadAdTime));
                    }
                    // The first valid callback cancels both timers. Later callbacks for the same
                    // ad remove callbacks that are already gone, which has no effect.
                    if (!fullVideoTimeoutFlag[0] && !unitTimeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        requestReport(context, mposId, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 2);
                        ReportManager.getInstance().reportAdEvent(
                                reqId, mposId,
                                "full_video",
                                unitId,
                                vendorUnit.getVendor(),
                                vendorUnit.getUnitId(),
                                2,
                                0,
                                null,
                                endLoadAdTime - beginLoadAdTime);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdLoad(mposId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onVideoCached() {
                    final long endLoadAdTime = System.currentTimeMillis();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "FullVideoAd onVideoCached");
                        Logger.d("AD_SDK", "FullVideoAd广告 onVideoCached 耗时时间 = " + (endLoadAdTime - beginLoadAdTime));
                    }
                    if (!fullVideoTimeoutFlag[0] && !unitTimeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoCached(mposId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdShow() {
                    final long endLoadAdTime = System.currentTimeMillis();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "FullVideoAd onAdShow " + fullVideoTimeoutFlag[0]);
                        Logger.d("AD_SDK", "FullVideoAd广告 onAdShow 耗时时间 = " + (endLoadAdTime - beginLoadAdTime));
                    }
                    // The impression time is saved even after a timeout, so the filter's interval
                    // and count checks still include ads shown late.
                    filter.saveImpressionTime(unitId, reqPriority, vendorUnit);
                    if (!fullVideoTimeoutFlag[0] && !unitTimeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        requestReport(context, mposId, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 3);
                        ReportManager.getInstance().reportAdEvent(
                                reqId, mposId,
                                "full_video",
                                unitId,
                                vendorUnit.getVendor(),
                                vendorUnit.getUnitId(),
                                3,
                                0,
                                null,
                                0);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdShow(mposId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdClick() {
                    // Clicks are counted per attempt and checked before the timeout flags, so late
                    // clicks are counted too.
                    checkClickCount(context, ++clickCount[0]);
                    final long endLoadAdTime = System.currentTimeMillis();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "FullVideoAd onAdClick");
                        Logger.d("AD_SDK", "FullVideoAd广告 onAdClick 耗时时间 = " + (endLoadAdTime - beginLoadAdTime));
                    }
                    if (!fullVideoTimeoutFlag[0] && !unitTimeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        requestReport(context, mposId, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 5);
                        ReportManager.getInstance().reportAdEvent(
                                reqId, mposId,
                                "full_video",
                                unitId,
                                vendorUnit.getVendor(),
                                vendorUnit.getUnitId(),
                                5,
                                0,
                                null,
                                0);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdClick(mposId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onVideoComplete(final Object... objects) {
                    final long endLoadAdTime = System.currentTimeMillis();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "FullVideoAd onVideoComplete");
                        Logger.d("AD_SDK", "FullVideoAd广告 onVideoComplete 耗时时间 = " + (endLoadAdTime - beginLoadAdTime));
                    }
                    if (!fullVideoTimeoutFlag[0] && !unitTimeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoComplete(mposId);
                                    // A click item is reported only when the adapter passed at
                                    // least one argument and a click manager exists for the
                                    // vendor. Only objects[0] is used.
                                    if (objects != null && objects.length > 0 && adClickManager != null) {
                                        ClickReportManager.getInstance().reportClick(context, mPolicyManager.isClickReport(), mPolicyManager.isClickFullReport(), vendorUnit, adClickManager.genClickAdItem(objects[0], unitId));
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onSkip() {
                    final long endLoadAdTime = System.currentTimeMillis();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "FullVideoAd onVideoComplete");
                        Logger.d("AD_SDK", "FullVideoAd广告 onVideoComplete 耗时时间 = " + (endLoadAdTime - beginLoadAdTime));
                    }
                }

                @Override
                public void onAdClose() {
                    final long endLoadAdTime = System.currentTimeMillis();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "FullVideoAd onAdClose");
                        Logger.d("AD_SDK", "FullVideoAd广告 onAdClose 耗时时间 = " + (endLoadAdTime - beginLoadAdTime));
                    }
                    if (!fullVideoTimeoutFlag[0] && !unitTimeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdClose(mposId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(final int errorCode, String message) {
                    // The listener gets the cleaned message, while feedbackError and the event
                    // report below get the raw vendor message.
                    final String msg = filterErrorMessage(message);
                    final long endLoadAdTime = System.currentTimeMillis();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "FullVideoAd onError: code = " + errorCode + ", message = " + msg + " timeoutFlag = " + fullVideoTimeoutFlag[0] + " unitId = " + unitId);
                        Logger.d("AD_SDK", "FullVideoAd广告 onError 耗时时间 = " + (endLoadAdTime - beginLoadAdTime));
                    }
                    feedbackError(vendorUnit, errorCode, message);

                    requestReport(context, mposId, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(
                            reqId, mposId,
                            "full_video",
                            unitId,
                            vendorUnit.getVendor(),
                            vendorUnit.getUnitId(),
                            0,
                            errorCode,
                            message,
                            endLoadAdTime - beginLoadAdTime);
                    // After the overall timeout the error is reported but ends the chain, because
                    // the timeout has already called listener.onError.
                    if (fullVideoTimeoutFlag[0]) return;
                    // If the per-unit timeout already fired, that runnable has already removed
                    // this entry and cancelled its own post.
                    if (!unitTimeoutFlag[0]) {
                        unitList.remove(vendorUnit);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                    }
                    boolean hasNext = !unitList.isEmpty();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "请求出错 是否还有下一个广告源 = " + hasNext);
                    }
                    if (!unitList.isEmpty()) {
                        if (isDebug()) {
                            Logger.d("AD_SDK", "FullVideoAd 请求出错 进行下一个请求  unitTimeout = " + unitTimeoutFlag[0] + " timeoutFlag = " + fullVideoTimeoutFlag[0] + " 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime));
                        }
                        internalLoadFullVideoAd(context, reqId, mposId, unitId, splash, listener, unitList, fullVideoTimeoutFlag, adLoadTimeoutRunnable, reqPriority + 1);
                    } else {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        // A final error is not forwarded after a per-unit timeout.
                        if (listener != null && ActivityUtils.isAvailable(context) && !unitTimeoutFlag[0]) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(mposId, errorCode, msg);
                                }
                            });
                        }
                    }
                }
            });
        }
    }
}
