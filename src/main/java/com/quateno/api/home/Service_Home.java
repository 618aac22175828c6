/*
 * Declares the HTTP endpoints as a Retrofit interface, covering video feeds, rings, wallpapers,
 * likes and favorites, feedback, logging, login and image upload. Each method maps to a path
 * relative to the base URL given when an instance is built. It turns its arguments into query
 * parameters, a serialized body or multipart parts, and returns an RxJava Observable of HttpResult
 * around the typed payload. Most paged lists take a page number and size, while the collection
 * lists take a nextId cursor and size. The two wallpaper list methods call the same path and
 * differ in the categoryValue parameter and the declared result type.
 */
package com.quateno.api.home;

import com.common.android.library_common.http.bean.BN_BaseObj;
import com.common.android.library_common.http.bean.HttpResult;
import com.quateno.bean.TagValueItem;
import com.quateno.bean.VideoData;
import com.quateno.bean.home.BN_VideoBg;
import com.quateno.bean.my.BN_Person;
import com.quateno.bean.my.hm.HM_Feedback;
import com.quateno.bean.my.hm.HM_Login;
import com.quateno.bean.my.hm.HM_ReportLog;
import com.quateno.bean.my.hm.HM_UserLog;
import com.quateno.bean.op.BN_BannerArrayVo;
import com.quateno.bean.ring.BN_RingBody;
import com.quateno.bean.ring.BN_RingCataorgyBody;
import com.quateno.bean.ring.HM_RingId;
import com.quateno.bean.url.BN_Url;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.bean.wallpager.BN_WallpagerBody;
import com.quateno.bean.wallpager.BN_Wallpager_Category;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit supplies the implementation, so calling a method only builds an Observable. The request
 * is sent when that Observable is subscribed to.
 */
public interface Service_Home {

    //首页 视频分类
    @GET("ttldx/api/home/category")
    Observable<HttpResult<List<TagValueItem>>> getHomeVideoCategories();

    //首页 视频分类 视频列表
    @GET("ttldx/api/home/video/listByCategory")
    Observable<HttpResult<VideoData>> getHomeCategoryVideoList(@Query("page") int page, @Query("category") String category);

    //推荐视频列表
    @GET("ttldx/api/home/hotV2")
    Observable<HttpResult<VideoData>> getRecommendVideoList(@Query("page") int page, @Query("size") int size);

    /*
    铃声
     */
    @GET("ttldx/api/ring/listCategories")
    Observable<HttpResult<BN_RingCataorgyBody>> listRbtCategories(@Query("page") int page, @Query("size") int size);

    /**
     * Lists rings for one categoryId, sending shuffle, page and size as query parameters. The
     * boolean is written into the URL as true or false.
     */
    @GET("ttldx/api/ring/listRings")
    Observable<HttpResult<BN_RingBody>> listRbts(
        @Query("categoryId") String categoryId,
        @Query("shuffle") boolean shuffle,
        @Query("page") int page,
        @Query("size") int size
    );

    /**
     * Posts an HM_RingId body to the collection path, and rbtCancelCollection posts the same body
     * type to the cancel path. Both reply with a BN_BaseObj.
     */
    @POST("ttldx/api/ring/collection")
    Observable<HttpResult<BN_BaseObj>> rbtCollection(
        @Body HM_RingId ring
    );

    @POST("ttldx/api/ring/cancelCollection")
    Observable<HttpResult<BN_BaseObj>> rbtCancelCollection(
            @Body HM_RingId ring
    );

    /**
     * Pages by a nextId cursor and a size rather than by page number.
     */
    @GET("ttldx/api/ring/listCollections")
    Observable<HttpResult<BN_RingBody>> rbtListCollection(
        @Query("nextId") String nextId,
        @Query("size") int size
    );

    //op
    //首页banner
    @GET("op/index/banner")
    Observable<HttpResult<BN_BannerArrayVo>> indexBanner();

    //意见反馈
    @POST("ttldx/api/common/suggestion")
    Observable<HttpResult<BN_BaseObj>> suggestion(
            @Body HM_Feedback hm_feedback
    );

    //首页视频点赞状态
    @GET("ttldx/api/home/like/status")
    Observable<HttpResult<Map<String,String>>> getLikeStatusWithCount(@Query("id") String id);

    //视频 点赞 点踩
    @POST("ttldx/api/home/like")
    Observable<HttpResult<Boolean>> updateHomeLikeStatus(
            @Body Map<String,String> params
    );


    /**
     * Sends a string-to-string map as the request body, the same shape updateHomeLikeStatus uses.
     * The keys come from callers and the reply is a Boolean.
     */
    @POST("ttldx/api/home/favorite")
    Observable<HttpResult<Boolean>> updateFavStatus(
            @Body Map<String,String> params
    );

    /**
     * Takes no parameters and returns the configuration as a flat string-to-string map.
     */
    @GET("ttldx/api/config/loadAppConfigV2")
    Observable<HttpResult<Map<String,String>>> loadAppConfig();

    /**
     * Takes no parameters and returns a plain list of BN_VideoBg.
     */
    @GET("ttldx/api/config/getLimitVideoInfo")
    Observable<HttpResult<List<BN_VideoBg>>> getLimitVideoInfo();

    //******************************************** 用户 行为埋点 ****************************************

    @POST("ttldx/api/log/addUserContentLogV2")
    Observable<HttpResult<BN_BaseObj>> addUserContentLog(
            @Body HM_UserLog user_log
    );

    //上报日志
    @POST("ttldx/api/report/report")
    Observable<HttpResult<BN_BaseObj>> reportLog(
            @Body HM_ReportLog hm_reportLog
    );

    //******************************************* 我的模块 ***********************************************

    //登录
    @POST("ttldx/api/login/login")
    Observable<HttpResult<BN_Person>> login(
            @Body HM_Login hm_login
    );

    //******************************************* 上传模块 ***********************************************

    @Multipart
    @POST("upload/image")
    Observable<HttpResult<BN_Url>> uploadImg(
            @Part("bizType") RequestBody bizType,
            @Part MultipartBody.Part body

            );

    /*******************************************  壁纸 *********************************************/
    @GET("ttldx/api/wallPaper/pageWallPaperByRules")
    Observable<HttpResult<BN_WallpagerBody>> wallpagerList(@Query("categoryValue") String tagName, @Query("page") int page, @Query("size") int size);

    //推荐壁纸
    @GET("ttldx/api/wallPaper/pageWallPaperByRules")
    Observable<HttpResult<List<BN_Wallpager>>> wallpagerRecommendList(@Query("page") int page, @Query("size") int size);

    /**
     * Returns the wallpaper categories as one unpaged list.
     */
    @GET("ttldx/api/wallPaper/listWallPaperCategories")
    Observable<HttpResult<List<BN_Wallpager_Category>>> wallpagerCategory();

    /**
     * Returns the count as a single Integer.
     */
    @GET("ttldx/api/common/countCollection")
    Observable<HttpResult<Integer>> countCollect();


    /**
     * Uses the same nextId-and-size cursor scheme as rbtListCollection and returns VideoData like
     * the home feed lists.
     */
    @GET("ttldx/api/home/user/video/collection")
    Observable<HttpResult<VideoData>> videoCollection(
            @Query("nextId") String nextId,
            @Query("size") int size
    );
}
