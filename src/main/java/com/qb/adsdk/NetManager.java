/*
 * Holds the SDK's server base URLs and, in init, puts the common identity headers on the shared
 * HTTP client. The URLs start as the production hosts, and init switches them to the QA host when
 * the config asks for QA mode. In both cases the host helper lets a non-empty "serverAddress"
 * system property replace them. Other classes build request URLs from getApiBaseUrl and
 * getDataUpUrl, so the headers and the QA hosts only take effect for requests made after init has
 * run.
 */
package com.qb.adsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.linkin.common.net.AsyncHttpClient;
import com.linkin.common.util.Logger;
import com.qb.adsdk.util.ApplicationUtils;
import com.qb.adsdk.util.DeviceUtil;
import com.qb.adsdk.util.DeviceUtils;
import com.qb.adsdk.util.HttpUtils;

import java.util.HashMap;

public class NetManager {
    private static class Holder {
        private static NetManager INSTANCE = new NetManager();
    }

    /**
     * These initializers run when Holder creates the instance, so a serverAddress property set
     * later is ignored here until init recomputes both fields with a non-null config.
     */
    private String apiBaseUrl = host(API_BASE_URL);
    private String upReportUrl = host(UP_REPORT_URL);


    private NetManager() {

    }

    public static NetManager getInstance() {
        return Holder.INSTANCE;
    }

    public static final String API_BASE_URL = "https://sdk-api-cdn.adserver.example";
    public static final String API_QA_BASE_URL = "https://qa.adserver.example";

    public static final String UP_REPORT_URL = "https://ad-data-api.adserver.example";

    /**
     * Values read from context are only defaults: a non-null config replaces the device id, app
     * version, channel, user id and app id with its own values, even when those are null or empty.
     */
    public void init(Context context, AdConfig config) {
        AsyncHttpClient asyncHttpClient = HttpUtils.getDefaultClient();
        String deviceId = DeviceUtil.getDeviceId(context);
        String appVersion = "";
        PackageInfo packageInfo = ApplicationUtils.getPackageInfo(context);
        if (packageInfo != null) {
            // For versionName 2.3 and versionCode 45 this gives "2.3(45)".
            appVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
        }

        String channel = "";
        String userId = "";
        String appId = "";
        String osVersion = Build.BRAND + "-" + Build.MODEL + "-" + Build.VERSION.SDK_INT + "-" + Build.VERSION.RELEASE;
        HashMap<String, String> map = null;
        if (config != null) {
            appId = config.getAppId();
            deviceId = config.getDeviceId();
            appVersion = config.getAppVersion();
            channel = config.getChannel();
            userId = config.getUserId();
            map = config.getMap();
            // In QA mode both URLs resolve to the same QA host; otherwise the API and report hosts
            // differ.
            apiBaseUrl = host(config.isQaMode() ? API_QA_BASE_URL : API_BASE_URL);
            upReportUrl = host(config.isQaMode() ? API_QA_BASE_URL : UP_REPORT_URL);
        }

        StringBuilder sb = new StringBuilder();

        // Most values are sent under both a long and a short header name (appVersion/av,
        // osVersion/ov, channel/ch, sdkVersion/sv, osType/os), and the device id also as dvId; sb
        // only mirrors them for the debug log.
        asyncHttpClient.addHeader("deviceId", deviceId);
        sb.append("deviceId = " + deviceId);
        asyncHttpClient.addHeader("appVersion", appVersion);
        sb.append(" appVersion = " + appVersion);
        asyncHttpClient.addHeader("channel", channel);
        sb.append(" channel = " + channel);
        asyncHttpClient.addHeader("sdkVersion", "1.0.16(1)");
        sb.append(" sdkVersion = " + "1.0.16(1)");
        asyncHttpClient.addHeader("osType", "android");
        sb.append(" osType = android");
        asyncHttpClient.addHeader("osVersion", osVersion);
        sb.append(" osVersion = " + osVersion);
        asyncHttpClient.addHeader("userId", userId);
        sb.append(" userId = " + userId);
        asyncHttpClient.addHeader("dvId", deviceId);
        sb.append(" dvId = " + deviceId);
        asyncHttpClient.addHeader("appId", appId);
        sb.append(" appId = " + appId);

        asyncHttpClient.addHeader("av", appVersion);
        sb.append(" av = " + appVersion);
        asyncHttpClient.addHeader("sv", "1.0.16(1)");
        sb.append(" sv = " + "1.0.16(1)");
        asyncHttpClient.addHeader("os", "android");
        sb.append(" os = android");
        asyncHttpClient.addHeader("ov", osVersion);
        sb.append(" ov = " + osVersion);
        asyncHttpClient.addHeader("ch", channel);
        sb.append(" ch = " + channel);

        // Extra headers from the config map are added after the fixed ones and are not appended to
        // sb, so the debug log leaves them out, as it does userCreateTime.
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                asyncHttpClient.addHeader(key, map.get(key));
            }
        }
        //记录用户第一次安装时间
        String installDate = DeviceUtils.getFirstInstallDate(context);
        asyncHttpClient.addHeader("userCreateTime", installDate);
        //http请求头打印
        if (AdSdk.getInstance().isDebug()) {
            Logger.d("AD_SDK", "http 请求头信息 = " + sb.toString());
        }
        asyncHttpClient.setLoggingEnabled(false);
    }

    public String getDataUpUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(upReportUrl).append("/sdkdata/api/event/up");
        return sb.toString();
    }

    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    /**
     * This host has no QA variant and is resolved on every call, so unlike the two fields it
     * follows a later change to serverAddress.
     */
    public String getRewardApiHost() {
        return host("https://link-api.adserver.example");
    }

    /**
     * The "serverAddress" system property (scheme, host and port), when set, stands for every
     * host of the SDK; unset, the given host stands.
     */
    private static String host(String own) {
        String serverAddress = System.getProperty("serverAddress");
        return serverAddress == null || serverAddress.isEmpty() ? own : serverAddress;
    }
}
