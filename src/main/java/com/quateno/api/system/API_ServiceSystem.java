package com.quateno.api.system;

import android.content.Context;

import com.common.android.library_common.http.ContextLifeCycleEvent;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.ServiceFactory;
import com.common.android.library_common.http.bean.BN_BaseObj;
import com.common.android.library_common.http.bean.HttpResult;
import com.quateno.api.API_Base;
import com.quateno.bean.HM_Version;
import com.quateno.bean.ad.BN_AdConfig;
import com.quateno.bean.system.BN_AppVersion;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Static helpers that build a Service_System instance against a chosen host and hand the
 * Observable to doHttp.
 */
public class API_ServiceSystem extends API_Base {

    //正式
    static String DOMIAN_NEWS_API = "https://news-api.example/";

    /**
     * The ad config host. Only adsdkCfg uses it; every other call goes to DOMIAN_NEWS_API.
     */
    static String DOMAIN_SKD_API = "https://sdk-api.example/";

    /**
     * This resets both hosts to fixed values. Since every request calls it first, any other
     * assignment to these static fields is overwritten before the next request.
     */
    protected static void initApi() {
        DOMIAN_NEWS_API = "https://news-api.example/";
        DOMAIN_SKD_API = "https://sdk-api.example/";
    }

    /**
     * 获取 app 版本信息
     *
     * @param context    上下文
     * @param appVersion 当前 app 版本
     * @param subscriber 访问结果回调
     * @param p_showPB   是否需要展示 加载转圈
     * @param event      生命周期监听 Observable 需要对应 lifecycle 完成订阅和 取消订阅
     */
    public static void sysVersion(Context context, String appVersion, final ProgressSubscriber subscriber, boolean p_showPB, PublishSubject<ContextLifeCycleEvent> event) {
        initApi();
        HM_Version params = new HM_Version();
        params.setAppVersion(appVersion);

        // appType is always sent as "ANDROID". The appVersion argument goes straight into the
        // query.
        Observable<HttpResult<BN_AppVersion>> observable = ServiceFactory.createServiceInstance(Service_System.class, DOMIAN_NEWS_API).sysVersion("ANDROID", appVersion);
        doHttp(context, observable, subscriber, p_showPB, event);
    }

    /**
     * 采集设备基础信息
     *
     * @param context    上下文
     * @param subscriber 访问结果回调
     * @param p_showPB   是否需要展示 加载转圈
     * @param event      生命周期监听 Observable 需要对应 lifecycle 完成订阅和 取消订阅
     */
    public static void device(Context context, final ProgressSubscriber subscriber, boolean p_showPB, PublishSubject<ContextLifeCycleEvent> event) {
        // This posts no body; see Service_System.device.
        initApi();
        Observable<HttpResult<BN_BaseObj>> observable = ServiceFactory.createServiceInstance(Service_System.class, DOMIAN_NEWS_API).device();
        doHttp(context, observable, subscriber, p_showPB, event);
    }

    /**
     * 设备启动初始化信息
     *
     * @param context    上下文
     * @param subscriber 访问结果回调
     * @param p_showPB   是否需要展示 加载转圈
     * @param event      生命周期监听 Observable 需要对应 lifecycle 完成订阅和 取消订阅
     */
    public static void deviceInit(Context context, final ProgressSubscriber subscriber, boolean p_showPB, PublishSubject<ContextLifeCycleEvent> event) {
        initApi();
        Observable<HttpResult<BN_BaseObj>> observable = ServiceFactory.createServiceInstance(Service_System.class, DOMIAN_NEWS_API).deviceInit();
        doHttp(context, observable, subscriber, p_showPB, event);
    }

    /**
     * 获取广告配置
     */
    public static void adsdkCfg(Context context, String channel, String version, String sdkVersion,
                                String deviceId, String appId, final ProgressSubscriber subscriber, boolean p_showPB, PublishSubject<ContextLifeCycleEvent> event) {
        initApi();
        // Unlike the other calls, this goes to DOMAIN_SKD_API. All five strings become query
        // parameters, in the order the service declares them.
        Observable<HttpResult<BN_AdConfig>> observable = ServiceFactory.createServiceInstance(Service_System.class, DOMAIN_SKD_API).adsdkCfg(channel,
                version, sdkVersion, deviceId, appId);
        doHttp(context, observable, subscriber, p_showPB, event);
    }

}
