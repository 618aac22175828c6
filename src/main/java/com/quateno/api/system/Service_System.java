/*
 * Declares Retrofit endpoints for upgrade info, server time, device reporting, app configuration
 * and ad configuration, each returning an Observable of HttpResult. API_ServiceSystem builds it
 * with ServiceFactory, using DOMIAN_NEWS_API for sysVersion, device and deviceInit and
 * DOMAIN_SKD_API for adsdkCfg. It passes the fixed appType "ANDROID" to sysVersion.
 */
package com.quateno.api.system;

import com.common.android.library_common.http.bean.BN_BaseObj;
import com.common.android.library_common.http.bean.HttpResult;
import com.quateno.bean.ad.BN_AdConfig;
import com.quateno.bean.system.BN_AppConfiguration;
import com.quateno.bean.system.BN_AppVersion;
import com.quateno.bean.system.BN_Time;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface Service_System {

    //获取新版本信息
    @GET("ttldx/api/config/appUpgradeInfo")
    Observable<HttpResult<BN_AppVersion>> sysVersion(
            @Query("appType") String appType,
            @Query("appVersion") String appVersion
    );

    //获取时间
    @GET("sys/time")
    Observable<HttpResult<BN_Time>> sysTime();

    //设备采集
    @POST("device")
    @Headers("Content-type: application/json")
    Observable<HttpResult<BN_BaseObj>> device();

    //设备启动初始化信息
    @POST("device/boot")
    @Headers("Content-type: application/json")
    Observable<HttpResult<BN_BaseObj>> deviceInit();

    /**
     * Like device and deviceInit, this POST sends no body but still declares a JSON content type
     * header.
     */
    @POST("device/sync")
    @Headers("Content-type: application/json")
    Observable<HttpResult<BN_BaseObj>> deviceSync();

    //获取App的相关配置
    @GET("sys/appConfig")
    Observable<HttpResult<BN_AppConfiguration>> sysAppConfig();

    /**
     * Returns BN_AdConfig, with all five values sent as query parameters.
     */
    @GET("adsdk/api/control/cfg")
    Observable<HttpResult<BN_AdConfig>> adsdkCfg(
            @Query("channel") String channel,
            @Query("version") String version,
            @Query("sdkVersion") String sdkVersion,
            @Query("deviceId") String deviceId,
            @Query("appId") String appId
    );
}
