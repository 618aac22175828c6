/*
 * Decides whether each ad unit in a placement's configured list may be requested now and reorders
 * that list by per-unit usage. Usage for every placement (physicalId) is kept in a map of Data
 * lists, one entry per config position. The map is loaded lazily from the DataStore as one JSON
 * string and written back whole after each request or impression record. Callers check a unit with
 * checkAllCondition before requesting, then report with saveReqInterval and saveImpressionTime.
 * modifyOrder rotates the list so the first unit still under its per-round and daily limits comes
 * first.
 */
package com.qb.adsdk.filter;

import android.text.TextUtils;

import com.qb.adsdk.bean.AdPolicyConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
w = 最小间隔
mr = 最大展示次数
cn = 轮数
 */
public class FilterMgr {

    /**
     * Result codes of checkAllCondition: zero means the unit may be used, negatives name the limit
     * that blocked it.
     */
    public static final int SUCCESS = 0;
    public static final int ERR_INTERVAL = -1;
    public static final int ERR_IMPRESSION = -2;

    private static final String KEY_ALL = "kall";
    private static final String KEY_LAST_CYCLE_NUM = "klcn";
    private static final String KEY_LAST_REQ_TIME = "klrt";
    private static final String KEY_LAST_IMPRESSION_NUM = "klin";
    private static final String KEY_ZERO_CLOCK = "kzc";
    private static final String KEY_UNIT_ID = "kuid";

    /**
     * Placement id to usage list, index-aligned with that placement's config list; null until init
     * runs on first use.
     */
    private Map<String, List<Data>> filterData = null;
    private DataStore dataStore;

    public FilterMgr(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    /**
     * Returns ERR_INTERVAL before ERR_IMPRESSION when both limits fail, and SUCCESS at once when
     * neither limit is configured.
     */
    public int checkAllCondition(String physicalId, int index, List<AdPolicyConfig.VendorUnitConfig> configList) {
        Data data = getDataByPhysicalIdAndIndex(physicalId, configList, index);
        AdPolicyConfig.VendorUnitConfig config = configList.get(index);
        // A missing or unparsable value becomes -1, meaning "no limit"; reqInterval is compared
        // with millisecond times below.
        long w = parseLong(config.getReqInterval(), -1);
        int mr = parseInt(config.getMaxImpression(), -1);
        if (w == -1 && mr == -1) {
            return SUCCESS;
        }
        String id = "";
        long zeroClockTimestamp = 0;
        long lastReqTime = 0;
        int implNum = 0;
        if (data != null) {
            id = data.unitId;
            zeroClockTimestamp = data.zeroClockTimestamp;
            lastReqTime = data.reqTime;
            implNum = data.impressionNum;
        }
        if (QBAdLog.isDebug()) {
            QBAdLog.d("checkAllCondition {} data {}/{}"
                    + (data == null ? "null" : data.toString())
                    , physicalId, w, mr);
        }
        // If the stored unit id differs from the config, the old counters belong to another unit
        // and are treated as zero without being overwritten here.
        if (!id.equals(config.getUnitId())) {// 配置变化
            zeroClockTimestamp = 0;
            lastReqTime = 0;
            implNum = 0;
        }
        if (w != -1) {
            long now = System.currentTimeMillis();
            // 距离上次请求时间间隔小于当前广告最小请求间隔
            if (now - lastReqTime < w) {
                QBAdLog.d("current ad err {}, {}, {}, {} 时间间隔未到", physicalId, index, config.getVendor(), config.getUnitId());
                return ERR_INTERVAL;
            }
        }
        if (mr != -1) {
            long todayZeroClock = getZeroClockTimestamp();
            // The stored count only applies if it was recorded today; a day-start value from an
            // earlier day means zero impressions so far.
            int realImplNum = todayZeroClock != zeroClockTimestamp ? 0 : implNum;
            // 今天展示次数已经达到当前广告展示上限
            if (realImplNum >= mr) {
                QBAdLog.d("current ad err {}, {}, {}, {} 每天最大展示上限已达到", physicalId, index, config.getVendor(), config.getUnitId());
                return ERR_IMPRESSION;
            }
        }
        return SUCCESS;
    }

    /**
     * Records the current time as this unit's last request, only when it has a request interval;
     * any exception is swallowed so reporting never breaks the ad flow.
     */
    public void saveReqInterval(String physicalId, int index, List<AdPolicyConfig.VendorUnitConfig> configList) {
        try {
            Data data = getDataByPhysicalIdAndIndex(physicalId, configList, index);
            AdPolicyConfig.VendorUnitConfig config = configList.get(index);
            long w = parseLong(config.getReqInterval(), -1);
            if (w == -1) {
                return;
            }
            if (data != null) {
                // Only the id is updated on a config change; the impression counters are left as
                // they are.
                if (!data.unitId.equals(config.getUnitId())) {// 配置变化
                    data.unitId = config.getUnitId();
                }
                data.reqTime = System.currentTimeMillis();
                save();
            }
            if (QBAdLog.isDebug()) {
                QBAdLog.d("saveReqInterval {} data {}", physicalId,
                        data == null ? "null" : data.toString()
                );
            }
        } catch (Exception e) {
            //
        }
    }

    /**
     * 广告云控排序
     */
    public List<AdPolicyConfig.VendorUnitConfig> modifyOrder(String physicalId, List<AdPolicyConfig.VendorUnitConfig> configList) {
        // Also rebuilds the usage list if its length no longer matches the config list.
        List<Data> dataList = verifyDataIntegrity(physicalId, configList);
        int len = configList.size();
        int index = -1;
        // The loop runs to the end even after a candidate is found so every unit id is still
        // compared with the stored one.
        for (int i = 0; i < len; i++) {
            // 只要有一个 unitId 和本地记录的不一致，就说明配置发生了变化，直接终止
            AdPolicyConfig.VendorUnitConfig advert = configList.get(i);
            Data data = dataList.get(i);
            if (QBAdLog.isDebug()) {
                QBAdLog.d("modifyOrder {} {} data {}", physicalId, i, data == null ? "null" : data.toString());
            }
            // On any mismatch the whole list is rebuilt in memory only, without save, and the
            // order is returned unchanged.
            if (!data.unitId.equals(advert.getUnitId())) {// 配置发生变化
                dataList = resetData(configList);
                filterData.put(physicalId, dataList);
                // 丢弃本次修改
                return configList;
            }
            if (index != -1) {
                continue;
            }
            // A cycle of -1 makes the unit eligible at once; otherwise it needs a daily maximum,
            // today's count below it, and fewer than cn impressions in this round.
            int cn = advert.getCycle();
            if (cn != -1) {
                int mr = parseInt(advert.getMaxImpression(), -1);
                int realImplNum = data.zeroClockTimestamp != getZeroClockTimestamp() ? 0 : data.impressionNum;
                // A unit with a round limit but no daily maximum is always skipped here.
                if (mr == -1 || realImplNum >= mr || data.cycle >= cn) {
                    continue;
                }
            }
            // 取第一个不限轮数、或未达到展示上限且本轮未用完的广告位置
            index = i;
        }
        QBAdLog.d("FilterMgr...........index " + index);
        // 如果index == -1，则全部广告一轮中都达到展示上限了
        if (index == -1) {
            // 重置所有广告数据的轮数，保持原顺序
            resetDataCycle(dataList);
            return configList;
        }
        // 重排网盟顺序
        List<AdPolicyConfig.VendorUnitConfig> adVertList = new ArrayList<>(len);
        // Rotation keeps relative order: with four units and index 2 the result is units 2, 3, 0,
        // 1.
        for (int i = index; i < len; i++) {
            adVertList.add(configList.get(i));
        }
        if (index > 0) {
            for (int i = 0; i < index; i++) {
                adVertList.add(configList.get(i));
            }
        }
        return adVertList;
    }

    /**
     * Returns null only when index lies beyond the usage list, which after verifyDataIntegrity has
     * the config list's length.
     */
    private Data getDataByPhysicalIdAndIndex(String physicalId, List<AdPolicyConfig.VendorUnitConfig> configList, int index) {
        List<Data> dataList = verifyDataIntegrity(physicalId, configList);
        if (dataList == null || index >= dataList.size()) {
            return null;
        }
        return dataList.get(index);
    }

    private void resetDataCycle(List<Data> dataList) {
        int len = dataList.size();
        for (int i = 0; i < len; i++) {
            Data data = dataList.get(i);
            data.cycle = 0;
        }
    }

    @Deprecated
    public void adShowSuccess(String physicalId, int index) {
    }

    /**
     * Counts one impression toward today's total and the current round, only for units with a
     * daily maximum, then persists everything.
     */
    public void saveImpressionTime(String physicalId, int index, List<AdPolicyConfig.VendorUnitConfig> configList) {
        try {
            Data data = getDataByPhysicalIdAndIndex(physicalId, configList, index);
            AdPolicyConfig.VendorUnitConfig config = configList.get(index);
            int maxImpression = parseInt(config.getMaxImpression(), -1);
            if (maxImpression == -1) {
                return;
            }
            if (data != null) {
                String id = data.unitId;
                long zeroClockTimestamp = data.zeroClockTimestamp;
                int implNum = data.impressionNum;
                // A changed unit id starts fresh: today's count and the round count both become 1.
                if (!id.equals(config.getUnitId())) {// 配置变化
                    data.unitId = config.getUnitId();
                    data.zeroClockTimestamp = getZeroClockTimestamp();
                    data.impressionNum = 1;
                    data.cycle = 1;
                } else {
                    long todayZeroClock = getZeroClockTimestamp();
                    // First impression of a new day resets the daily count to 1; otherwise it
                    // grows, for example 3 becomes 4.
                    if (zeroClockTimestamp != todayZeroClock) {
                        data.zeroClockTimestamp = todayZeroClock;
                        data.impressionNum = 1;
                    } else {
                        data.impressionNum = implNum + 1;
                    }
                    // The round counter grows on every impression regardless of day; only
                    // modifyOrder resets it.
                    data.cycle++;
                }
                save();
            }
            if (QBAdLog.isDebug()) {
                QBAdLog.d("saveImpressionTime {} data {}", physicalId, data == null ? "null" : data.toString());
            }
        } catch (Exception e) {
            //
        }
    }

    /**
     * Returns defVal for null, empty or non-numeric text instead of throwing.
     */
    private long parseLong(String string, long defVal) {
        if (TextUtils.isEmpty(string)) {
            return defVal;
        }
        try {
            return Long.parseLong(string);
        } catch (Exception e) {
            //
        }
        return defVal;
    }

    private int parseInt(String string, int defVal) {
        if (TextUtils.isEmpty(string)) {
            return defVal;
        }
        try {
            return Integer.parseInt(string);
        } catch (Exception e) {
            //
        }
        return defVal;
    }

    /**
     * Reuses the stored list when its length matches; a same-length list with different unit ids
     * is kept, and callers detect that by comparing ids.
     */
    private List<Data> verifyDataIntegrity(String physicalId, List<AdPolicyConfig.VendorUnitConfig> adVertList) {
        init();
        // 获取缓存数据，验证是否完整，如果不完整，重新初始化
        List<Data> dataList = filterData.get(physicalId);
        if (dataList == null || dataList.size() != adVertList.size()) {
            dataList = resetData(adVertList);
            filterData.put(physicalId, dataList);
        }
        return dataList;
    }

    /**
     * Builds one zeroed entry per config, stamped with today's day start, so a fresh list never
     * carries a stale daily count.
     */
    public List<Data> resetData(List<AdPolicyConfig.VendorUnitConfig> adVertList) {
        List<Data> dataList = new ArrayList<>();
        int len = adVertList.size();
        for (int i = 0; i < len; i++) {
            AdPolicyConfig.VendorUnitConfig advert = adVertList.get(i);
            Data data = new Data();
            data.unitId = advert.getUnitId();
            data.cycle = 0;
            data.reqTime = 0;
            data.impressionNum = 0;
            data.zeroClockTimestamp = getZeroClockTimestamp();
            dataList.add(data);
        }
        return dataList;
    }

    /**
     * Loads the map once; later calls return immediately because filterData is no longer null.
     */
    private void init() {
        if (filterData == null) {
            filterData = new HashMap<>();
            String json = dataStore.get(KEY_ALL, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONArray array = jsonObject.optJSONArray(key);
                        // Placements stored with empty arrays are skipped, so verifyDataIntegrity
                        // will rebuild them on demand.
                        if (array != null && array.length() > 0) {
                            List<Data> dataList = new ArrayList<>();
                            filterData.put(key, dataList);
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject o = array.optJSONObject(i);
                                if (o != null) {
                                    dataList.add(Data.parse(o));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    QBAdLog.e(e, "FilterMgr init Exception");
                }
            }
        }
    }

    /**
     * Serialises every placement's list into one JSON object under KEY_ALL, replacing the previous
     * stored value.
     */
    private void save() {
        if (filterData == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            Set<String> keySet = filterData.keySet();
            for (String key : keySet) {
                List<Data> dataList = filterData.get(key);
                if (dataList == null) {
                    continue;
                }
                JSONArray array = new JSONArray();
                int len = dataList.size();
                for (int i = 0; i < len; i++) {
                    Data data = dataList.get(i);
                    array.put(Data.parse(data));
                }
                jsonObject.put(key, array);
            }
            dataStore.set(KEY_ALL, jsonObject.toString());
        } catch (Exception e) {
            QBAdLog.e(e, "Data save");
        }
    }

    /**
     * Today's local midnight in seconds, used as a day marker compared for equality.
     */
    private long getZeroClockTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                0, 0, 0);
        // Calendar.set leaves the millisecond field as it was, and integer division by 1000 drops
        // it, so every call on the same day returns the same value.
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Usage record for one config position; field names map to the short JSON keys defined above.
     */
    public static class Data {
        /**
         * Impressions counted in the current round, compared with the config's cycle.
         */
        private int cycle;
        /**
         * Time of the last recorded request in milliseconds, unlike the day marker which is in
         * seconds.
         */
        private long reqTime;
        private int impressionNum;
        // 零点时间戳，用于判断是否需要重置 impressionNum
        private long zeroClockTimestamp;
        // 广告位 id，用于检测广告位是否发生变化，如果发生了变化，需要重置数据
        private String unitId;

        /**
         * Missing keys fall back to the JSON defaults, so counters and times read as zero.
         */
        public static Data parse(JSONObject object) {
            Data data = new Data();
            data.unitId = object.optString(KEY_UNIT_ID);
            data.zeroClockTimestamp = object.optLong(KEY_ZERO_CLOCK);
            data.reqTime = object.optLong(KEY_LAST_REQ_TIME);
            data.impressionNum = object.optInt(KEY_LAST_IMPRESSION_NUM);
            data.cycle = object.optInt(KEY_LAST_CYCLE_NUM);
            return data;
        }

        /**
         * Returns null if the JSON object cannot be built, after logging the error.
         */
        public static JSONObject parse(Data data) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_UNIT_ID, data.unitId);
                jsonObject.put(KEY_ZERO_CLOCK, data.zeroClockTimestamp);
                jsonObject.put(KEY_LAST_REQ_TIME, data.reqTime);
                jsonObject.put(KEY_LAST_IMPRESSION_NUM, data.impressionNum);
                jsonObject.put(KEY_LAST_CYCLE_NUM, data.cycle);
                return jsonObject;
            } catch (Exception e) {
                QBAdLog.e(e, "Data parse to JSONObject");
            }
            return null;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "unitId='" + unitId + '\'' +
                    ", zeroClockTimestamp=" + zeroClockTimestamp +
                    ", reqTime=" + reqTime +
                    ", impressionNum=" + impressionNum +
                    ", cycle=" + cycle +
                    '}';
        }
    }

    /**
     * A single check returning an int result code.
     */
    public interface Filter {

        int check();

    }

    /**
     * Key-value storage used by FilterMgr, which writes only a single JSON string under KEY_ALL.
     */
    public interface DataStore {

        void set(String key, Object value);

        <T> T get(String key, T defVal);

    }

}
