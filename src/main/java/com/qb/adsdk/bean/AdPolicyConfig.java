/*
 * Holds the ad policy configuration as plain getter and setter beans: a top-level config with
 * per-placement UnitConfig entries keyed by string, each listing VendorUnitConfig sources, plus a
 * DataReportConfig for reporting and VendorConfig entries keyed by string. No method here reads,
 * checks or combines another field's value; each getter returns exactly what was last stored.
 * Fields start at Java defaults except clickWarn (6), clickKill (30) and VendorUnitConfig.cycle
 * (-1). The timeout and click-report constants are static and are not linked to any instance
 * field.
 */
package com.qb.adsdk.bean;

import java.util.List;
import java.util.Map;

public class AdPolicyConfig {

    /**
     * Map from a string key to that placement's UnitConfig; it stays null unless assigned, so
     * readers must handle a missing map.
     */
    private Map<String, UnitConfig> ads;
    private String appId;
    private String strategyId;
    /**
     * 开关
     */
    private boolean isEnable;
    private String latestVersion;
    /**
     * 上报参数
     */
    private DataReportConfig dataReport;
    private Map<String, VendorConfig> vendors;
    /**
     * Exposed through isReport and setReport rather than accessors named after the field.
     */
    private boolean rewardReport;
    /**
     * The defaults of 6 and 30 stand whenever incoming data leaves these unset; the setters accept
     * any int and do not keep clickWarn below clickKill.
     */
    private int clickWarn = 6;
    private int clickKill = 30;

    /**
     * SDK超时时间-默认4 s
     */
    public static final long AD_TIME_OUT = 4 * 1000L;

    /**
     * SDK内部广告源超时时间-默认1.6 s
     */
    public static final long AD_UNIT_TIME_OUT = 1600L;

    /**
     * 广告点击监控方式
     */
    public static final int CLICK_REPORT_MODE_0 = 0;
    /**
     * Plain int values; nothing in this class checks that DataReportConfig.mode or type holds one
     * of these constants.
     */
    public static final int CLICK_REPORT_MODE_1 = 1;
    public static final int CLICK_REPORT_MODE_2 = 2;

    /**
     * 广告点击数据上报时机
     */
    public static final int CLICK_REPORT_TYPE_0 = 0;
    public static final int CLICK_REPORT_TYPE_1 = 1;

    /**
     * 广告点击数据上报批次大小
     */
    public static final int CLICK_REPORT_BATCH = 10;


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public DataReportConfig getDataReport() {
        return dataReport;
    }

    public void setDataReport(DataReportConfig dataReport) {
        this.dataReport = dataReport;
    }

    public Map<String, VendorConfig> getVendors() {
        return vendors;
    }

    public void setVendors(Map<String, VendorConfig> vendors) {
        this.vendors = vendors;
    }

    public Map<String, UnitConfig> getAds() {
        return ads;
    }

    public void setAds(Map<String, UnitConfig> ads) {
        this.ads = ads;
    }

    /**
     * Reads rewardReport; setReport below writes the same field.
     */
    public boolean isReport() {
        return rewardReport;
    }

    public void setReport(boolean report) {
        rewardReport = report;
    }

    public int getClickWarn() {
        return clickWarn;
    }

    public void setClickWarn(int clickWarn) {
        this.clickWarn = clickWarn;
    }

    public int getClickKill() {
        return clickKill;
    }

    public void setClickKill(int clickKill) {
        this.clickKill = clickKill;
    }

    /**
     * Per-placement settings. adTimeout and unitTimeout start at 0, not at AD_TIME_OUT or
     * AD_UNIT_TIME_OUT, and nothing here substitutes the constants, so a caller wanting those
     * defaults must apply them itself.
     */
    public static class UnitConfig {
        private String type;
        private String strategyId;
        /**
         * Candidate sources for this placement, each carrying its own sort value; the list is
         * stored in the order given and is not sorted here.
         */
        private List<VendorUnitConfig> vendors;
        /**
         * 开关
         */
        private boolean isEnable;
        /**
         * 最大超时时间
         */
        private long adTimeout;
        /**
         * 单源超时时间
         */
        private long unitTimeout;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStrategyId() {
            return strategyId;
        }

        public void setStrategyId(String strategyId) {
            this.strategyId = strategyId;
        }

        public List<VendorUnitConfig> getVendors() {
            return vendors;
        }

        public void setVendors(List<VendorUnitConfig> vendors) {
            this.vendors = vendors;
        }

        public boolean isEnable() {
            return isEnable;
        }

        public void setEnable(boolean enable) {
            isEnable = enable;
        }

        public long getAdTimeout() {
            return adTimeout;
        }

        public void setAdTimeout(long adTimeout) {
            this.adTimeout = adTimeout;
        }

        public long getUnitTimeout() {
            return unitTimeout;
        }

        public void setUnitTimeout(long unitTimeout) {
            this.unitTimeout = unitTimeout;
        }
    }

    /**
     * One source entry within a placement. reqInterval and maxImpression are kept as strings
     * exactly as set, with no numeric parsing here.
     */
    public static class VendorUnitConfig {
        private int sort;
        private String vendor;
        private String unitId;
        private String reqId;
        private String adType;
        private String reqInterval;
        private String maxImpression;
        /**
         * Starts at -1, so an unset cycle differs from any zero or positive value assigned later.
         */
        private int cycle = -1;

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setReqInterval(String reqInterval) {
            this.reqInterval = reqInterval;
        }

        public void setMaxImpression(String maxImpression) {
            this.maxImpression = maxImpression;
        }

        public int getCycle() {
            return cycle;
        }

        public void setCycle(int cycle) {
            this.cycle = cycle;
        }

        public String getReqId() {
            return reqId;
        }

        public void setReqId(String reqId) {
            this.reqId = reqId;
        }

        public String getAdType() {
            return adType;
        }

        public void setAdType(String adType) {
            this.adType = adType;
        }

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getReqInterval() {
            return reqInterval;
        }

        public String getMaxImpression() {
            return maxImpression;
        }

        /**
         * Identity rests only on vendor and unitId; two entries with the same vendor and unitId
         * but different sort, reqId or cycle compare equal, so a set or map keeps just one of
         * them.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            VendorUnitConfig that = (VendorUnitConfig) o;

            if (!vendor.equals(that.vendor)) return false;
            return unitId.equals(that.unitId);
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals so equal entries hash alike; a null field counts
            // as 0, e.g. vendor null and unitId hash 7 give 31 * 0 + 7 = 7.
            int result = vendor != null ? vendor.hashCode() : 0;
            result = 31 * result + (unitId != null ? unitId.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // Prints reqId under the label adId.
            return "VendorUnitConfig{" +
                    "vendor='" + vendor + '\'' +
                    ", unitId='" + unitId + '\'' +
                    ", sort=" + sort +
                    ", adId='" + reqId + '\'' +
                    ", adType='" + adType + '\'' +
                    ", reqInterval='" + reqInterval + '\'' +
                    ", maxImpression='" + maxImpression + '\'' +
                    ", cycle=" + cycle +
                    '}';
        }
    }

    /**
     * 数据上报配置
     */
    public static class DataReportConfig {
        /**
         * mode, type and batch are plain ints starting at 0; no range is enforced by the setters.
         */
        private int mode;
        private int type;
        /**
         * 批量上报的条数
         */
        private int batch;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getBatch() {
            return batch;
        }

        public void setBatch(int batch) {
            this.batch = batch;
        }
    }

    /**
     * Per-vendor app identity, held as two independent strings with no checks.
     */
    public static class VendorConfig {
        /**
         * 聚合 appId
         */
        private String unionAppId;
        private String appName;

        public String getUnionAppId() {
            return unionAppId;
        }

        public void setUnionAppId(String unionAppId) {
            this.unionAppId = unionAppId;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }
    }
}
