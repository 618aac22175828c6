package com.qb.adsdk.util;

import com.linkin.common.net.AsyncHttpClient;
import com.linkin.common.net.RequestParams;
import com.qb.adsdk.AdConfig;
import com.qb.adsdk.CommonRequestParams;

public final class HttpUtils {

    private static AsyncHttpClient sClient;

    private HttpUtils() {
    }

    /**
     * The one client of the SDK. Headers set on it go with every later request.
     */
    public static synchronized AsyncHttpClient getDefaultClient() {
        if (sClient == null) {
            sClient = new AsyncHttpClient();
        }
        return sClient;
    }

    /**
     * The parameters every policy and crash request carries: the app's ids from the config (none
     * when it is null) and the policy version the SDK holds.
     */
    public static RequestParams genCommonParams(AdConfig config, String latestVersion) {
        CommonRequestParams params = new CommonRequestParams();
        if (config != null) {
            params.put("appId", config.getAppId());
            params.put("channel", config.getChannel());
            params.put("appVersion", config.getAppVersion());
            params.put("deviceId", config.getDeviceId());
            params.put("userId", config.getUserId());
        }
        params.put("sdkVersion", "1.0.16(1)");
        params.put("osType", "android");
        params.put("latestVersion", latestVersion);
        return params;
    }
}
