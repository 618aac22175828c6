package com.qb.adsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qb.adsdk.AdSdk;
import com.qb.adsdk.bean.AdPolicyConfig;

import java.util.List;

/**
 * Contract an ad adapter implements. Every load call reports through its listener rather than a
 * return value. The extras flags are read by index: [0] turns on caching wherever extras is
 * documented, and for reward video [1] requests server-side verification. Callers must pass arrays
 * long enough for the indices that method reads.
 */
public interface IAdManager {

    /**
     * 初始化
     *
     * @param context   上下文
     * @param config     配置
     * @param debug   是否是debug
     */
    void init(Context context, AdPolicyConfig.VendorConfig config, boolean isInit, boolean debug);

    /**
     *
     * @param activity
     * @param config    广告配置
     * @param container 容器布局
     * @param extras [0] 是否启用缓存
     * @param listener
     */
    void loadBannerAd(Activity activity,
                      AdPolicyConfig.VendorUnitConfig config,
                      ViewGroup container,
                      float bannerWidth,
                      float bannerHeight,
                      boolean[] extras,
                      BannerAdListener listener);


    /**
     *
     * @param activity
     * @param config
     * @param acceptedWidth
     * @param extras [0] 是否启用缓存
     * @param listener
     */
    void loadInterstitialAd(Activity activity,
                            AdPolicyConfig.VendorUnitConfig config,
                            float acceptedWidth,
                            boolean[] extras,
                            InterstitialAdListener listener);

    /**
     * Splash follows the same pattern: results arrive on SplashAdListener, with onAdDismiss when
     * it goes away. tolerateTimeout bounds how long the caller will wait.
     */
    void loadSplashAd(Activity activity,
                      AdPolicyConfig.VendorUnitConfig config,
                      ViewGroup container,
                      int tolerateTimeout,
                      boolean[] extras,
                      SplashAdListener listener);

    /**
     *
     * @param activity
     * @param config
     * @param acceptedWidth
     * @param acceptedHeight
     * @param extras [0] 是否启用缓存
     * @param listener
     */
    void loadNativeExpressAd(Activity activity,
                             AdPolicyConfig.VendorUnitConfig config,
                             float acceptedWidth,
                             int acceptedHeight,
                             boolean[] extras,
                             NativeExpressAdListener listener);

    /**
     * Draw video, like native express, delivers a list of ads in onAdLoad. Its later callbacks
     * therefore carry the adId of the specific ad they refer to, including onError. For reward and
     * full video, onVideoCached may arrive before onAdLoad, so listeners must not depend on their
     * order.
     */
    void loadDrawVideoAd(Activity activity,
                         AdPolicyConfig.VendorUnitConfig config,
                         int acceptedWidth,
                         boolean[] extras,
                         DrawVideoAdListener listener);

    /**
     *
     * @param activity
     * @param config
     * @param muted
     * @param extras [0] 是否启用缓存
     * @param listener
     */
    void loadFullVideoAd(Activity activity,
                       AdPolicyConfig.VendorUnitConfig config,
                       boolean muted,
                       boolean[] extras,
                       FullVideoAdListener listener);

    /**
     *
     * @param activity
     * @param config
     * @param muted
     * @param extras [0] 是否启用缓存   [1] 是否服务器验证
     * @param listener
     */
    void loadRewardVideoAd(Activity activity,
                           AdPolicyConfig.VendorUnitConfig config,
                           boolean muted,
                           boolean[] extras,
                           RewardVideoAdListener listener);

    /**
     * 启屏广告监听器
     */
    interface SplashAdListener {

        /**
         * 广告成功加载回调
         */
        void onAdLoad();

        /**
         * 广告曝光回调
         */
        void onAdShow();

        /**
         * 广告被点击时的回调
         * @param args 预留参数
         */
        void onAdClick(Object ...args);

        /**
         * 广告消失时的回调
         */
        void onAdDismiss();

        /**
         * 广告请求失败回调
         */
        void onError(int code, String msg);
    }

    /**
     * 插屏广告监听器
     */
    interface InterstitialAdListener {

        /**
         * 广告成功加载回调
         */
        void onAdLoad();

        /**
         * 广告曝光回调
         */
        void onAdShow();

        /**
         * 广告被点击时的回调
         * @param args 预留参数
         */
        void onAdClick(Object ...args);

        /**
         * 广告消失时的回调
         */
        void onAdClose();

        /**
         * 广告请求失败回调
         */
        void onError(int code, String msg);
    }

    /**
     * 横幅广告监听器
     */
    interface BannerAdListener {
        /**
         * 广告成功加载回调
         * @param bannerView
         */
        void onAdLoad(AdSdk.BannerAd bannerView);

        /**
         * 广告曝光回调
         */
        void onAdShow();

        /**
         * 广告被点击时的回调
         */
        void onAdClick(Object ...args);

        /**
         * 广告消失时的回调
         */
        void onAdClose();

        /**
         * 广告请求失败回调
         */
        void onError(int code, String msg);
    }

    /**
     * 激励视频加载监听器
     */
    interface RewardVideoAdListener {

        /**
         * 广告成功加载回调
         */
        void onAdLoad();

        /**
         * 视频成功加载回调
         * 注意：不能假设在此事件前已经调用了onAdLoad()回调
         */
        void onVideoCached();

        /**
         * 广告曝光回调
         */
        void onAdShow();

        /**
         * 广告被点击时的回调
         */
        void onAdClick();

        /**
         * 是否发放奖励
         */
        void onReward();

        /**
         * 视频播放完毕时的回调
         */
        void onVideoComplete(Object ...args);

        /**
         * 广告关闭的回调
         */
        void onAdClose();

        /**
         * 广告请求失败回调
         */
        void onError(int code, String msg);
    }

    /**
     * 全屏视频广告监听器
     */
    interface FullVideoAdListener {

        /**
         * 广告成功加载回调
         */
        void onAdLoad();

        /**
         * 视频成功加载回调
         * 注意：不能假设在此事件前已经调用了onAdLoad()回调
         */
        void onVideoCached();

        /**
         * 广告曝光回调
         */
        void onAdShow();

        /**
         * 广告点击时的回调
         */
        void onAdClick();

        /**
         * 视频跳过的回调
         */
        void onSkip();

        /**
         * 视频播放完毕时的回调
         */
        void onVideoComplete(Object ...args);

        /**
         * 广告关闭的回调
         */
        void onAdClose();

        /**
         * 广告请求失败回调
         */
        void onError(int code, String msg);
    }

    /**
     * 信息流广告广告监听器
     */
    interface NativeExpressAdListener {

        /**
         * 广告成功加载回调
         */
        void onAdLoad(List<AdSdk.NativeExpressAd> list);

        /**
         * 信息流广告曝光回调
         *
         * @param adId 信息流广告ID
         */
        void onAdShow(String adId);

        /**
         * 信息流广告点击时的回调
         *
         * @param args 预留参数
         */
        void onAdClick(String adId, Object ...args);

        /**
         * 广告关闭的回调
         *
         * @param adId 信息流广告ID
         */
        void onAdClose(String adId);

        /**
         * 广告请求失败回调
         */
        void onError(String adId, int code, String msg);
    }

    /**
     * 沉浸视频广告监听器
     */
    interface DrawVideoAdListener {

        /**
         * 广告成功加载回调
         */
        void onAdLoad(List<AdSdk.DrawVideoAd> list);

        /**
         * 信息流广告曝光回调
         *
         * @param adId 信息流广告ID
         */
        void onAdShow(String adId);

        /**
         * 信息流广告点击时的回调
         *
         * @param adId 信息流广告ID
         */
        void onAdClick(String adId);

        /**
         * 视频播放开始
         *
         * @param adId 信息流广告ID
         */
        void onVideoStart(String adId);

        /**
         * 视频播放暂停
         *
         * @param adId 信息流广告ID
         */
        void onVideoPause(String adId);

        /**
         * 视频播放重新开始
         *
         * @param adId 信息流广告ID
         */
        void onVideoResume(String adId);

        /**
         * 视频播放完毕时的回调
         *
         * @param adId 信息流广告ID
         */
        void onVideoComplete(String adId, Object ...args);

        /**
         * 广告请求失败回调
         *
         * @param adId 信息流广告ID
         */
        void onError(String adId, int code, String msg);
    }

}
