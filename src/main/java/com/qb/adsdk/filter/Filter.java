/*
 * Enforces per-slot frequency limits for ad units: a minimum gap between requests and a daily
 * impression cap. Each slot, keyed as adType + "_" + order (for example "splash_2"), keeps one
 * JSON string in the injected DataStore holding the unit id, the local-midnight timestamp, the
 * day's impression count and the last request time. checkAllCondition only reads that record,
 * while saveReqInterval and saveImpressionTime rewrite it after a request or an impression. A unit
 * id that differs from the stored one resets the counters.
 */
package com.qb.adsdk.filter;

import android.text.TextUtils;

import com.qb.adsdk.bean.AdPolicyConfig;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 频次控制
 */
public class Filter {

    /**
     * Filter writes only JSON strings and reads them back with "" as the default.
     */
    public interface DataStore {
        void set(String key, Object value);

        <T> T get(String key, T defValue);
    }

    private final static String KEY_UNIT_ID = "kuid";
    private final static String KEY_ZERO_CLOCK = "kzc";                  //当天0点的Unix时间戳（秒）
    private final static String KEY_LAST_IMPRESSION_NUM = "klin";       //当前Unit曝光次数统计
    private final static String KEY_LAST_REQ_TIME = "klrt";           //最后请求广告的时间
    public final static int SUCCESS = 0;                          //成功
    public final static int ERR_INTERVAL = -1;     //间隔时间不足
    public final static int ERR_IMPRESSION = -2;                //达到每日展示上限

    private DataStore dataStore;

    public Filter(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    /**
     * 检测频次是否到了初始化广告条件
     */
    public int checkAllCondition(String adType, int mOrder, AdPolicyConfig.VendorUnitConfig vendorUnitConfig) {
        // The interval is in milliseconds, since it is compared with a currentTimeMillis
        // difference; an empty or unparsable value gives -1, which switches the check off.
        long reqInterval = parseLong(vendorUnitConfig.getReqInterval(), -1l); //默认不做时间间隙过滤
        int impressionCap = parseInt(vendorUnitConfig.getMaxImpression(), -1);   //默认不做日限频过滤
        if (reqInterval == -1 && impressionCap == -1)
            return SUCCESS;

        JSONObject data = getFilterData(adType + "_" + mOrder);
        if (QBAdLog.isDebug()) {
            QBAdLog.d("checkAllCondition {} data {}/{}" + (data == null ? "null" : data.toString()), adType, reqInterval, impressionCap);
        }
        String lastUnitId = "";   //前一个UnitId
        int lastImpressionCount = 0;  //上一次已经展示总次数
        long zeroClockTimestamp = 0;  //上一次记录的0点时间戳
        long lastReqTime = 0;         //上一次请求广告的时间
        if (data != null) {
            lastUnitId = data.optString(KEY_UNIT_ID, "");
            lastImpressionCount = data.optInt(KEY_LAST_IMPRESSION_NUM, 0);
            zeroClockTimestamp = data.optLong(KEY_ZERO_CLOCK, 0);
            lastReqTime = data.optLong(KEY_LAST_REQ_TIME, 0);
        }

        //不是同一个单元置为初始值
        if (!lastUnitId.equals(vendorUnitConfig.getUnitId())) {
            lastImpressionCount = 0;
            zeroClockTimestamp = 0;
            lastReqTime = 0;
        }

        // The interval is checked first, so ERR_INTERVAL wins when both limits fail.
        if (reqInterval != -1) {
            // Example: reqInterval 30000 and last request 10000 ms ago gives 10000 < 30000, so
            // ERR_INTERVAL; after 30000 ms have passed, the check clears.
            if ((System.currentTimeMillis() - lastReqTime) < reqInterval) {
                QBAdLog.d("current ad err {}, {}, {}, {} 时间间隔未到", adType, mOrder, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId());
                return ERR_INTERVAL;
            }
        }

        if (impressionCap != -1) {
            // A stored midnight other than today's means the count is from an earlier day; for
            // example, cap 3 with count 3 stamped today fails, but the same count stamped
            // yesterday resets to 0 and passes.
            if (getZeroClockTimestamp() != zeroClockTimestamp)
                lastImpressionCount = 0;

            if (lastImpressionCount >= impressionCap) {
                QBAdLog.d("current ad err {}, {}, {}, {} 每天最大展示上限已达到", adType, mOrder, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId());
                return ERR_IMPRESSION;
            }
        }

        return SUCCESS;
    }

    /**
     * 保存请求拉广告时间戳
     */
    public void saveReqInterval(String adType, int mOrder, AdPolicyConfig.VendorUnitConfig vendorUnitConfig) {
        try {
            long reqInterval = parseLong(vendorUnitConfig.getReqInterval(), -1);
            if (reqInterval == -1)
                return;

            JSONObject data = getFilterData(adType + "_" + mOrder);
            if (QBAdLog.isDebug()) {
                QBAdLog.d("saveReqInterval {} data reqInterval {}" + (data == null ? "null" : data.toString()), adType, reqInterval);
            }
            String lastUnitId = "";   //前一个UnitId
            if (data != null) {
                lastUnitId = data.optString(KEY_UNIT_ID, "");
            } else {
                data = new JSONObject();
            }
            // A new unit's zero clock of 0 never equals a real midnight, so the next check treats
            // its count as stale.
            if (!lastUnitId.equals(vendorUnitConfig.getUnitId())) {
                data.put(KEY_UNIT_ID, vendorUnitConfig.getUnitId());
                data.put(KEY_LAST_IMPRESSION_NUM, 0);
                data.put(KEY_ZERO_CLOCK, 0);
            }
            // Any JSON error is swallowed, leaving the previously stored record unchanged.
            data.put(KEY_LAST_REQ_TIME, System.currentTimeMillis());
            putMap(adType + "_" + mOrder, data.toString());
        } catch (Exception e) {

        }
    }

    /**
     * 频次控制
     */
    public void saveImpressionTime(String adType, int mOrder, AdPolicyConfig.VendorUnitConfig vendorUnitConfig) {
        try {
            int impressionCap = parseInt(vendorUnitConfig.getMaxImpression(), -1);   //默认不做日限频过滤
            if (impressionCap == -1)
                return;

            JSONObject data = getFilterData(adType + "_" + mOrder);
            String lastUnitId = "";   //前一个UnitId
            long lastImpressionCount = 0;  //上一次已经展示总次数
            long zeroClockTimestamp = 0;  //上一次记录的0点时间戳
            if (data == null) {
                data = new JSONObject();
            } else {
                lastUnitId = data.optString(KEY_UNIT_ID, "");
                lastImpressionCount = data.optLong(KEY_LAST_IMPRESSION_NUM, 0);
                zeroClockTimestamp = data.optLong(KEY_ZERO_CLOCK, 0);
            }

            // A new unit's first impression starts at 1, stamped with today's midnight.
            if (!lastUnitId.equals(vendorUnitConfig.getUnitId())) {
                data.put(KEY_UNIT_ID, vendorUnitConfig.getUnitId());
                data.put(KEY_ZERO_CLOCK, getZeroClockTimestamp());
                data.put(KEY_LAST_IMPRESSION_NUM, 1);
            } else {
                long nowZeroClock = getZeroClockTimestamp();
                // A new day restarts the count at 1 instead of incrementing; for example, count 5
                // stamped yesterday becomes 1 today.
                if (zeroClockTimestamp != nowZeroClock) {
                    data.put(KEY_ZERO_CLOCK, nowZeroClock);
                    data.put(KEY_LAST_IMPRESSION_NUM, 1);
                } else {
                    data.put(KEY_LAST_IMPRESSION_NUM, lastImpressionCount + 1);
                }
            }

            putMap(adType + "_" + mOrder, data.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Empty or non-numeric text returns def, so "abc" gives -1 and "30000" gives 30000.
     */
    private long parseLong(String num, long def) {
        if (TextUtils.isEmpty(num))
            return def;

        long result = def;
        try {
            result = Long.parseLong(num);
        } catch (Exception e) {

        }

        return result;
    }

    private int parseInt(String num, int def) {
        if (TextUtils.isEmpty(num))
            return def;

        int result = def;
        try {
            result = Integer.parseInt(num);
        } catch (Exception e) {

        }

        return result;
    }

    private void putMap(String key, String value) {
        if (QBAdLog.isDebug()) {
            QBAdLog.d("Filter putMap {} value {}", key, value);
        }
        dataStore.set(key, value);
    }

    private JSONObject getFilterData(String mKey) {
        // A missing key comes back as "", which the JSONObject constructor rejects, so the result
        // stays null, as it does for any malformed string.
        String data = dataStore.get(mKey, "");
        JSONObject result = null;
        try {
            result = new JSONObject(data);
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Seconds of today's local midnight; the millisecond field left in place is below 1000 and is
     * dropped by the integer division.
     */
    private long getZeroClockTimestamp() {
        Calendar c0 = Calendar.getInstance();
        c0.set(Calendar.HOUR_OF_DAY, 0);
        c0.set(Calendar.MINUTE, 0);
        c0.set(Calendar.SECOND, 0);
        return c0.getTimeInMillis() / 1000;
    }

}
