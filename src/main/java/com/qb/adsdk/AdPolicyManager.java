/*
 * Fetches the ad policy from the server and keeps it in memory, with a JSON copy in shared
 * preferences stored per app id and API version. loadPolicy first seeds memory from that stored
 * copy so the request carries its latestVersion. The response either installs the server policy or
 * merges it into the one already held, and the merged result is saved when the version changed. If
 * the request fails, the stored copy is reloaded. The listener then receives the result and a
 * background DNS check runs. All query methods read the same mPolicyConfig field, so they return
 * defaults until a policy is held.
 */
package com.qb.adsdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.linkin.common.net.AsyncHttpClient;
import com.linkin.common.net.BeanHttpResponseHandler;
import com.linkin.common.net.RequestHandle;
import com.linkin.common.net.RequestParams;
import com.linkin.common.net.Response;
import com.linkin.common.util.Logger;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.bean.ApiResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.util.DeviceUtils;
import com.qb.adsdk.util.HttpUtils;
import com.qb.adsdk.util.SPUtils;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 云控数据管理
 */
public class AdPolicyManager {
    /**
     * Full storage key is prefix + appId + "-" + apiVersion; for example, appId "a1" and
     * apiVersion "2" give "AdPolicy-a1-2".
     */
    private static final String SP_POLICY_PREFIX = "AdPolicy-";

    public interface PolicyListener {
        void onLoad(AdPolicyConfig config);
    }

    /**
     * Null until a load or a stored-copy read succeeds. Every getter below checks for null and
     * falls back to a default.
     */
    private AdPolicyConfig mPolicyConfig;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this manager.
     * checkGdtHost posts its vendor removal through it.
     */
    private Handler mHandler = new Handler();

    public void loadPolicy(final Context context, AdConfig config, final String apiVersion, final PolicyListener listener) {

        String appId = "";
        if (config != null) {
            appId = config.getAppId();
        }
        if (TextUtils.isEmpty(appId)) {
            Logger.w("AD_SDK", "App Id is null , please check init ");
        }

        // Only the first call reads the stored copy. Later calls keep the policy already held in
        // memory.
        if (mPolicyConfig == null) {
            mPolicyConfig = readPolicyConfig(context, appId, apiVersion);
        }

        String latestVersion = "";
        if (mPolicyConfig != null) {
            latestVersion = mPolicyConfig.getLatestVersion() + "";
        }

        if (AdSdk.getInstance().isDebug()) {
            Logger.d("AD_SDK", "latestVersion = " + latestVersion);
        }

        // The common query parameters include the cached latestVersion, which is an empty string
        // when no policy is held.
        RequestParams params = HttpUtils.genCommonParams(config, latestVersion);
        AsyncHttpClient client = HttpUtils.getDefaultClient();
        if (config != null) {
            HashMap<String, String> map = config.getMap();
            if (map != null && !map.isEmpty()) {
                for (String key : map.keySet()) {
                    client.addHeader(key, map.get(key));
                }
            }
        }
        client.addHeader("userCreateTime", DeviceUtils.getFirstInstallDate(context));
        String url = NetManager.getInstance().getApiBaseUrl() + "/adsdk/api/control/ads";

        if (QBAdLog.isDebug()) {
            QBAdLog.d("c url = {} userCreateTime: {}", AsyncHttpClient.getUrlWithQueryString(true, url, params), DeviceUtils.getFirstInstallDate(context));
        }
        final String finalAppId = appId;
        // The response handler is given the main looper. Context, appId and apiVersion are
        // captured for the callbacks.
        client.get(url, params, new BeanHttpResponseHandler<ApiResponse<AdPolicyConfig>>(context.getMainLooper()) {

            @Override
            public void onResponse(RequestHandle handle, Response<ApiResponse<AdPolicyConfig>> resp) {
                // Controls whether the resulting policy is written back to storage at the end of
                // onResponse.
                boolean update = false;

                if (!resp.isSuccessful()) {
                    Logger.w("AD_SDK", "loadPolicy code = " + resp.code());
                } else {
                    ApiResponse<AdPolicyConfig> apiResp = resp.body();
                    if (apiResp == null) {
                        Logger.w("AD_SDK", "loadPolicy body = null");
                    } else if (apiResp.getErrCode() != 0) {
                        Logger.w("AD_SDK", "loadPolicy errCode = " + apiResp.getErrCode() + " errMsg = " + apiResp.getErrMsg());
                    } else {
                        AdPolicyConfig policyConfig = apiResp.getData();
                        if (policyConfig == null) {
                            Logger.w("AD_SDK", "loadPolicy data = null");
                        } else {

                            if (policyConfig != null && AdSdk.getInstance().isDebug()) {

                                String json = new Gson().toJson(policyConfig);

                                // 分段输出，避免单条日志过长被截断
                                int MAX_SIZE = 2000;
                                int start = 0;
                                int end = MAX_SIZE;
                                int count = 0;
                                int MAX_COUNT = 100;
                                // Logs the JSON in 2000-character slices, capped at 100 slices.
                                // For example, a length of 4500 gives slices 0–2000, 2000–4000 and
                                // 4000–4500, logged with counts 0, 1 and 2.
                                while (count < MAX_COUNT) {

                                    if (json.length() <= end) {
                                        Logger.d("AD_SDK", "a p c = " + count + " | " + json.substring(start, json.length()));
                                        break;
                                    } else {
                                        Logger.d("AD_SDK", "a p c = " + count + " | " + json.substring(start, end));
                                        start = end;
                                        end = end + MAX_SIZE;
                                    }
                                    count ++;

                                }

                            }

                            // An update is needed when nothing is held, or when the server version
                            // is non-empty and differs from the local one. Local "5" against
                            // server "6" sets update; an empty server version does not.
                            if (mPolicyConfig == null
                                    || (!TextUtils.isEmpty(policyConfig.getLatestVersion())
                                    && !policyConfig.getLatestVersion().equals(mPolicyConfig == null ? "" : mPolicyConfig.getLatestVersion()))) {
                                update = true;
                            }
                            if (AdSdk.getInstance().isDebug()) {
                                Logger.d("AD_SDK", "本地LatestVersion = " + (mPolicyConfig != null ? mPolicyConfig.getLatestVersion() : "")
                                        + " 服务器端返回本地LatestVersion = " + policyConfig.getLatestVersion() + " 是否有新的配置更新 = " + update);
                            }
                            if (update) {
                                // The server object replaces memory only when nothing is held.
                                // Otherwise its fields are merged into the existing object below.
                                if(mPolicyConfig == null) {

                                    mPolicyConfig = policyConfig;

                                }
                            }
                            // Vendors and ads are copied only when non-empty, so an empty server
                            // map keeps the local one. Version and enable are overwritten on every
                            // successful response, even when update is false.
                            if (mPolicyConfig != null) {
                                if (policyConfig.getVendors() != null && !policyConfig.getVendors().isEmpty()) {
                                    mPolicyConfig.setVendors(policyConfig.getVendors());
                                }
                                if (policyConfig.getAds() != null && !policyConfig.getAds().isEmpty()) {
                                    mPolicyConfig.setAds(policyConfig.getAds());
                                }
                                mPolicyConfig.setLatestVersion(policyConfig.getLatestVersion());
                                mPolicyConfig.setEnable(policyConfig.isEnable());
                            }
                        }
                    }
                }
                // Storage is written only on update. If the request produced nothing and no policy
                // is held, the stored copy is read again.
                if (mPolicyConfig != null) {
                    if(update) {
                        writePolicyConfig(context, finalAppId, apiVersion, mPolicyConfig);
                    }
                } else {
                    mPolicyConfig = readPolicyConfig(context, finalAppId, apiVersion);
                }
                // The GDT host check is started only when a listener was supplied.
                if (listener != null) {
                    listener.onLoad(mPolicyConfig);
                    checkGdtHost();
                }
            }

            @Override
            public void onFailure(RequestHandle handle, Throwable ex) {
                // Cancelled requests are ignored. Otherwise, the stored copy replaces whatever was
                // in memory, and may be null.
                if (!handle.isCancelled()) {
                    Logger.w("AD_SDK", "loadPolicy " + ex.getMessage());
                    mPolicyConfig = readPolicyConfig(context, finalAppId, apiVersion);
                    if (listener != null) {
                        listener.onLoad(mPolicyConfig);

                        checkGdtHost();
                    }
                }
            }
        });
    }

    public AdPolicyConfig getPolicyConfig() {
        return mPolicyConfig;
    }

    public int getClickReportMode() {
        // Mode and type default to 0 when there is no policy or no dataReport section.
        return mPolicyConfig != null && mPolicyConfig.getDataReport() != null ? mPolicyConfig.getDataReport().getMode() : 0;
    }

    public int getClickReportType() {
        return mPolicyConfig != null && mPolicyConfig.getDataReport() != null ? mPolicyConfig.getDataReport().getType() : 0;
    }

    public boolean isClickReport() {
        // Reporting needs both conditions: type equal to CLICK_REPORT_TYPE_0 (real time) and mode
        // other than CLICK_REPORT_MODE_0.
        boolean report = isRealTimeReport() && isClickNeedReport();
        if (AdSdk.getInstance().isDebug()) {
            Logger.d("AD_SDK", "c mode = " + getClickReportMode() + " c type = " + getClickReportType() + " c report = " + report);
        }
        return report;
    }

    public boolean isClickNeedReport() {
        boolean bool = getClickReportMode() != AdPolicyConfig.CLICK_REPORT_MODE_0;
        if (AdSdk.getInstance().isDebug()) {
            Logger.d("AD_SDK", "is c need  = " + bool);
        }
        return bool;
    }

    public boolean isClickFullReport() {
        // Full reporting additionally requires mode CLICK_REPORT_MODE_2.
        boolean bool = isRealTimeReport() && AdPolicyConfig.CLICK_REPORT_MODE_2 == getClickReportMode();
        if (AdSdk.getInstance().isDebug()) {
            Logger.d("AD_SDK", "is f real = " + bool);
        }
        return bool;
    }

    public boolean isRealTimeReport() {
        boolean bool = getClickReportType() == AdPolicyConfig.CLICK_REPORT_TYPE_0;
        if (AdSdk.getInstance().isDebug()) {
            Logger.d("AD_SDK", "is real = " + bool);
        }
        return bool;
    }

    public boolean isAdEnable() {
        boolean ad = mPolicyConfig != null && mPolicyConfig.isEnable();
        if (AdSdk.getInstance().isDebug()) {
            Logger.d("AD_SDK", "ad is open = " + ad);
        }
        return ad;
    }

    public int getClickReportBatch() {
        int batch = mPolicyConfig != null && mPolicyConfig.getDataReport() != null ? mPolicyConfig.getDataReport().getBatch() : 0;
        // Zero, negative or missing batch sizes fall back to CLICK_REPORT_BATCH.
        if (batch <= 0) {
            batch = AdPolicyConfig.CLICK_REPORT_BATCH;
        }
        if (AdSdk.getInstance().isDebug()) {
            Logger.d("AD_SDK", "c batch  = " + batch);
        }

        return batch;
    }

    public Map<String, AdPolicyConfig.VendorConfig> getVendors() {
        return mPolicyConfig == null ? null : mPolicyConfig.getVendors();
    }

    /**
     * Returns null when no policy is held, when it has no ads map, or when the unit id is not in
     * that map.
     */
    public AdPolicyConfig.UnitConfig getUnit(String unitId) {
        if (mPolicyConfig == null) {
            return null;
        }
        Map<String, AdPolicyConfig.UnitConfig> map = mPolicyConfig.getAds();
        if (map == null) {
            return null;
        }
        return map.get(unitId);
    }

    public long getAdTimeOut(String unitId) {
        AdPolicyConfig.UnitConfig unit = getUnit(unitId);
        // Falls back to AD_TIME_OUT (4000) when the unit is unknown. getAdUnitTimeout falls back to
        // AD_UNIT_TIME_OUT (1600).
        return unit == null ? AdPolicyConfig.AD_TIME_OUT : unit.getAdTimeout();
    }

    public boolean isUnitAdEnable(String unitId) {
        AdPolicyConfig.UnitConfig unit = getUnit(unitId);
        // Unknown units count as disabled.
        if (unit == null) {
            return false;
        }
        return unit.isEnable();
    }

    public long getAdUnitTimeout(String unitId) {
        AdPolicyConfig.UnitConfig unit = getUnit(unitId);
        return unit == null ? AdPolicyConfig.AD_UNIT_TIME_OUT : unit.getUnitTimeout();
    }

    /**
     * Filters in place: entries whose vendor is not a key of the policy's vendor map are removed
     * from the unit's stored list. The removal therefore persists in mPolicyConfig and in any
     * later write. For example, if the unit lists vendors "a" and "b" but only "a" is configured,
     * "b" is dropped. mPolicyConfig is non-null here because getUnit returned a unit.
     */
    public List<AdPolicyConfig.VendorUnitConfig> getVendorUnit(String unitId) {
        AdPolicyConfig.UnitConfig unit = getUnit(unitId);
        if (unit == null) {
            return null;
        }
        List<AdPolicyConfig.VendorUnitConfig> unitList = unit.getVendors();
        if (unitList == null) {
            return null;
        }
        Iterator<AdPolicyConfig.VendorUnitConfig> iterator = unitList.iterator();
        while (iterator.hasNext()) {
            AdPolicyConfig.VendorUnitConfig config = iterator.next();
            if (!mPolicyConfig.getVendors().containsKey(config.getVendor())) {
                 iterator.remove();
            }
        }
        return unitList;
    }

    public List<AdPolicyConfig.VendorUnitConfig> getSelectVendorUnit(String unitId) {
        List<AdPolicyConfig.VendorUnitConfig> list = getVendorUnit(unitId);
        // An empty list is turned into null, so callers need to check only for null.
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list;
    }

    public void feedbackError(AdPolicyConfig.VendorUnitConfig config, int errCode) {
        AdPolicyConfig.VendorConfig vendorConfig = getVendors().get(config.getVendor());
        if (vendorConfig == null) {
            return;
        }
    }

    // 广点通域名被屏蔽（解析为空或回环地址）时，移除所有 ylh 渠道
    private void checkGdtHost() {
        // The lookup runs on a new thread because InetAddress.getByName blocks, and Android
        // forbids network access on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    InetAddress inetAddress = InetAddress.getByName("mi.gdt.qq.com");
                    if (TextUtils.isEmpty(inetAddress.getHostAddress()) || inetAddress.isLoopbackAddress()) {
                        Log.e("AD_SDK", "mi.gdt.qq.com : " + inetAddress.getHostAddress());
                        // The map change is posted to mHandler so that it runs on that handler's
                        // thread rather than on this worker thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Iterator<Map.Entry<String, AdPolicyConfig.VendorConfig>> iterator = getVendors().entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry<String, AdPolicyConfig.VendorConfig> next = iterator.next();
                                    // Keys are matched by prefix, so every vendor key starting
                                    // with "ylh" is removed.
                                    if (next.getKey().startsWith("ylh")) {
                                        iterator.remove();
                                    }
                                }
                            }
                        });
                    }

                }catch (Exception e) {
                    // Any lookup exception, including an unresolvable host, is only logged, and
                    // the vendor map is left unchanged.
                    Logger.w("AD_SDK", "checkGdtHost error = " + e.getMessage());
                }
            }
        }).start();
    }

    private AdPolicyConfig readPolicyConfig(Context context, String appId, String apiVersion) {
        // A missing or empty string, or JSON that fails to parse, yields null.
        String json = SPUtils.getString(context, SP_POLICY_PREFIX + appId + "-" + apiVersion, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            Gson gson = new Gson();
            return gson.fromJson(json, AdPolicyConfig.class);
        } catch (Exception e) {
            Logger.e("AD_SDK", "parse json error = " + e.getMessage());
        }
        return null;
    }

    private void writePolicyConfig(Context context, String appId, String apiVersion, AdPolicyConfig policyConfig) {
        Gson gson = new Gson();
        String json = gson.toJson(policyConfig);
        // Overwrites the value under the same key that readPolicyConfig reads.
        SPUtils.setString(context, SP_POLICY_PREFIX + appId + "-" + apiVersion, json);
    }
}
