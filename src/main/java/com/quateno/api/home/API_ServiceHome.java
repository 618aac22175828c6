/*
 * Wraps each home-service endpoint in a static method that builds the request and sends it through
 * the shared HTTP path. Every method runs the same steps: initApi resets the base URL,
 * ServiceFactory creates a Service_Home bound to it, and the resulting Observable goes to
 * API_Base.doHttp with the caller's subscriber, dialog flag and stop subject. Some calls wrap
 * their arguments in request objects, one uses a string map per call, one sends multipart, and the
 * rest pass values straight through. The base URL field is the only state the methods share.
 */
package com.quateno.api.home;

import android.content.Context;

import com.common.android.library_common.http.ContextLifeCycleEvent;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.ServiceFactory;
import com.quateno.api.API_Base;
import com.quateno.bean.my.hm.HM_Feedback;
import com.quateno.bean.my.hm.HM_Login;
import com.quateno.bean.my.hm.HM_ReportLog;
import com.quateno.bean.my.hm.HM_UserLog;
import com.quateno.bean.ring.HM_RingId;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.subjects.PublishSubject;

public class API_ServiceHome extends API_Base {

    /**
     * Base URL handed to ServiceFactory on each call. It is static and visible within the package,
     * which is why initApi resets it first.
     */
    static String DOMIAN_API = "https://api.service.example/";




    /**
     * Assigns the same value as the initializer. Because every method calls this first, any other
     * value stored in the field is overwritten before it is used.
     */
    protected static void initApi() {
        DOMIAN_API = "https://api.service.example/";
    }

    public static void uploadImg(Context context, String remarks, String path,
                                 ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        initApi();
        // The remarks travel as a text/plain part. The file at path becomes a form-data part named
        // "file" that carries its own file name. Whether the file exists is not checked here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), remarks);
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
        MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // A new service instance is built on every call; none is cached in this class.
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
        .uploadImg(requestBody, body);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }


    public static void indexBanner(Context context, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // Takes no request values, so the call depends only on the base URL and the service
        // method.
        initApi();
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
        .indexBanner();
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }


    /**
     * @param contact      联系方式
     */
    public static void suggestion(Context context, String content, String contact, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        initApi();
        // Content and contact are wrapped in an HM_Feedback and sent as one request object.
        HM_Feedback hm_feedback = new HM_Feedback();
        hm_feedback.contact = contact;
        hm_feedback.content = content;
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
        .suggestion(hm_feedback);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }


    /**
     * 获取彩铃分类列表
     */
    public static void listRbtCategories(Context context,int current,int size,ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // current and size are forwarded as paging values without any bounds check.
        initApi();
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
        .listRbtCategories(current,size);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }

    /**
     * 获取主页视频分类
     */
    public static void getHomeVideoCategories(Context context, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // Sends no parameters; categories come back through the caller's subscriber.
        initApi();
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
        .getHomeVideoCategories();
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }


    /**
     * 获取主页分类视频列表
     */
    public static void getCategoryVideoList(Context context, int current, String categoryValue, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        initApi();
        // Forwards only the page number and category value; unlike the recommended list, no page
        // size is sent from here.
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
        .getHomeCategoryVideoList(current, categoryValue);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }


    /**
     * 获取主页推荐视频列表
     */
    public static void getRecommendVideoList(Context context, int current, int size, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // Same paging pattern as the category call, but with an explicit page size.
        initApi();
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
        .getRecommendVideoList(current, size);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }


    public static void updateHomeLikeStatus(Context context, String id, String like, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // Sends a string map with the keys "id" and "like" instead of a request object.
        initApi();
        Service_Home service_home = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("like", like);
        Observable observable = service_home.updateHomeLikeStatus(map);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }

    public static void updateFavStatus(Context context, String id, String fav, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // The fav value is also put under the key "like". This call differs from the like-status
        // update only in the service method it calls.
        initApi();
        Service_Home service_home = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("like", fav);
        Observable observable = service_home.updateFavStatus(map);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }


    /**
     * 查询主页视频喜欢状态和喜欢次数
     */
    public static void getLikeStatusWithCount(Context context, String id, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // Queries by video id alone; the like state and count arrive through the subscriber.
        initApi();
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
        .getLikeStatusWithCount(id);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }

    /**
     * 彩铃查询/搜索类接口
     */
    public static void listRbts(Context context, String categoryValue, boolean useful, int current, int size, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // The category value, the useful flag and the paging pair are passed through unchanged in
        // that order.
        initApi();
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
                                .listRbts(categoryValue, useful, current, size);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }


    /**
     * 彩铃收藏
     */
    public static void rbtCollection(Context context, String ringId, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // Wraps the ring id in HM_RingId. The cancel call below sends the same body shape to a
        // different service method.
        initApi();
        HM_RingId hm_ringId = new HM_RingId();
        hm_ringId.ringId = ringId;
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
                                .rbtCollection(hm_ringId);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }


    /**
     * 彩铃取消收藏
     */
    public static void rbtCancelCollection(Context context, String ringId, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // Nothing here orders this call against a pending collect call for the same ring; each
        // request runs independently.
        initApi();
        HM_RingId hm_ringId = new HM_RingId();
        hm_ringId.ringId = ringId;
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
                                .rbtCancelCollection(hm_ringId);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }


    public static void rbtListCollection(Context context, String phone, int current, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // Lists collected rings by phone and page number; no page size is sent.
        initApi();
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
                                .rbtListCollection(phone, current);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }

    public static void login(Context context, HM_Login hm_login, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // Sends the caller-built HM_Login as given, with no changes here.
        initApi();
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
                                .login(hm_login);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }

    public static void videoCollection(Context context, String phone, int current, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // This overload lists collected videos by phone and page.
        initApi();
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
                                .videoCollection(phone, current);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }

    public static void videoCollection(Context context,
                                       ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // This argument-free overload calls countCollect instead; callers choose it by passing
        // only the context and the request arguments.
        initApi();
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
                                .countCollect();
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }


    public static void addUserContentLog(Context context, String contentType, String contentId, String actionType, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        initApi();
        // Fills contentId, contentType and actionType into one HM_UserLog.
        HM_UserLog hm_userLog = new HM_UserLog();
        hm_userLog.setContentId(contentId);
        hm_userLog.setContentType(contentType);
        hm_userLog.setActionType(actionType);
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
                                .addUserContentLog(hm_userLog);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }

    public static void addUserContentLog(Context context, String contentType, String contentId,
                                         ProgressSubscriber subscriber, boolean isShowDialog,
                                         PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        initApi();
        // Same as the overload above but actionType is never set, so it keeps whatever default
        // HM_UserLog gives it.
        HM_UserLog hm_userLog = new HM_UserLog();
        hm_userLog.setContentId(contentId);
        hm_userLog.setContentType(contentType);
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
                                .addUserContentLog(hm_userLog);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }

    public static void wallpagerCategory(Context context, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // Returns the wallpaper category list that feeds the category pager and filter adapters.
        initApi();
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
                                .wallpagerCategory();
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }

    public static void wallpagerList(Context context, String categoryId, int current, int size, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // Requests one page of wallpapers for categoryId; current and size control the paging.
        initApi();
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
                                .wallpagerList(categoryId, current, size);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }

    public static void wallpagerRecommendList(Context context, int current, int size, ProgressSubscriber subscriber, boolean isShowDialog, PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // Same paging as the category list, but with no category id.
        initApi();
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
                                .wallpagerRecommendList(current, size);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }

    public static void loadAppConfig(Context context,
                                     ProgressSubscriber subscriber, boolean isShowDialog,
                                     PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        // Takes no parameters; the configuration is delivered to the subscriber.
        initApi();
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
                                .loadAppConfig();
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }

    public static void reportLog(Context context,
                                 HM_ReportLog hm_reportLog, ProgressSubscriber subscriber, boolean isShowDialog,
                                 PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        initApi();
        // Sends the caller-built HM_ReportLog as the request body.
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
                                .reportLog(hm_reportLog);
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }

    public static void getLimitVideoInfo(Context context,
                                         ProgressSubscriber subscriber, boolean isShowDialog,
                                         PublishSubject<ContextLifeCycleEvent> mStopEvent) {
        initApi();
        // Takes no parameters and follows the same initApi, service and doHttp sequence as every
        // other method here.
        Observable observable = ServiceFactory.createServiceInstance(Service_Home.class, DOMIAN_API)
                                .getLimitVideoInfo();
        doHttp(context, observable, subscriber, isShowDialog, mStopEvent);
    }
}
