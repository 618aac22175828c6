/*
 * Installs itself as the default uncaught-exception handler and keeps the one it replaced. On a
 * crash it turns the stack trace into JSON and posts it with the common request params to the
 * crash endpoint. Only once that post responds or fails is the throwable passed on to the earlier
 * handler. So customExceptionHandler must run before any crash.
 */
package com.qb.adsdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.linkin.common.net.AsyncHttpClient;
import com.linkin.common.net.BeanHttpResponseHandler;
import com.linkin.common.net.RequestHandle;
import com.linkin.common.net.RequestParams;
import com.linkin.common.net.Response;
import com.linkin.common.util.Logger;
import com.qb.adsdk.bean.ApiResponse;
import com.qb.adsdk.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class SdkCrashHandler implements Thread.UncaughtExceptionHandler {

    private AdConfig mAdConfig;
    private Thread.UncaughtExceptionHandler mExceptionHandler;

    public void customExceptionHandler(Context context, AdConfig adConfig) {
        mAdConfig = adConfig;
        // Kept so the crash can still reach the handler that was installed before this one.
        mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (e != null) {
            // Gson writes the StackTraceElement array as a JSON array string. Only this trace is
            // uploaded; e.getMessage() is only logged.
            String msg = new Gson().toJson(e.getStackTrace());
            Logger.d("AD_SDK","sdk内部代码发生了未捕获的异常");
            Logger.d("AD_SDK",e.getMessage() + "\n"+"错误栈信息 = " + msg);
            if (!TextUtils.isEmpty(msg)) {
                Logger.d("AD_SDK","上传异常信息");
                upload(msg, t, e);
            }
        }
    }

    /**
     * 上传异常信息
     * @param msg 异常信息
     */
    private void upload(String msg, Thread t, Throwable throwable) {

        AsyncHttpClient client = HttpUtils.getDefaultClient();

        String apiUrl = NetManager.getInstance().getApiBaseUrl();

        String url = apiUrl + "/adsdk/api/crash/post";

        RequestParams requestParams = HttpUtils.genCommonParams(mAdConfig, "");

        Map<String, String> mapData = new HashMap<String, String>();
        // If the common params are not a CommonRequestParams, the empty map is kept and crashInfo
        // is the only field posted.
        if (requestParams != null && requestParams instanceof CommonRequestParams) {
            mapData = ((CommonRequestParams) requestParams).getParams();
        }
        // The trace is sent wrapped in 【】 brackets, e.g. 【[...]】.
        mapData.put("crashInfo","【" + msg + "】");

        if (AdSdk.getInstance().isDebug()) {
            Logger.d("AD_SDK","crash upload url = " + url);
            Logger.d("AD_SDK","post data = " + new Gson().toJson(requestParams));
            Logger.d("AD_SDK","post map  = " + mapData.toString());
        }

        client.post(url, mapData, new BeanHttpResponseHandler<ApiResponse>(true) {
            @Override
            public void onResponse(RequestHandle handle1, Response<ApiResponse> response) {

                if (AdSdk.getInstance().isDebug()) {
                    Logger.d("AD_SDK", "crash upload response data  = " + new Gson().toJson(response.body()) + " code = "+ response.code());
                }

                // The crash is passed on here, inside the async callback, so the earlier handler
                // runs only after the upload has an outcome.
                if (mExceptionHandler != null) {
                    mExceptionHandler.uncaughtException(t, throwable);
                }
            }

            @Override
            public void onFailure(RequestHandle handle1, Throwable e) {
                if (!handle1.isCancelled()) {
                    Logger.w("AD_SDK",e.getMessage());
                }
                if (mExceptionHandler != null) {
                    mExceptionHandler.uncaughtException(t, throwable);
                }
            }
        });
    }
}
