/*
 * Singleton entry point of an ad SDK. init sets up logging, the device id, storage-backed request
 * filters, networking, the image loader and two vendor platforms keyed "ylh" and "csj", then loads
 * a policy through AdPolicyManager whose vendor map drives platform and click-handler setup. The
 * public load methods forward to QBAdSDK and adapt its response objects onto the listener
 * interfaces declared here, showing most ad types as soon as they load. The private
 * _load/internalLoad pairs run a waterfall: getVendorUnitIds gives an ordered vendor-unit list,
 * the head is tried, and on filter rejection, error or per-unit timeout it is removed and the
 * method recurses on the rest, while an outer timer on the main-thread Handler bounds the whole
 * request. Boolean arrays shared between callbacks and timers keep late results from reaching the
 * caller, and init must run before anything that reads mConfig, mHandler or filter.
 */
package com.qb.adsdk;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import com.google.gson.Gson;
import com.linkin.common.net.AsyncHttpClient;
import com.linkin.common.net.BeanHttpResponseHandler;
import com.linkin.common.net.RequestHandle;
import com.linkin.common.net.Response;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.linkin.common.util.Logger;
import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.bean.ApiResponse;
import com.qb.adsdk.bean.ClickAdData;
import com.qb.adsdk.callback.AdBannerResponse;
import com.qb.adsdk.callback.AdDrawVideoResponse;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.click.IAdClick;
import com.qb.adsdk.click.impl.GAdClickImpl;
import com.qb.adsdk.click.impl.TAdClickImpl;
import com.qb.adsdk.db.QbDbHelper;
import com.qb.adsdk.filter.Filter;
import com.qb.adsdk.filter.FilterMgr;
import com.qb.adsdk.filter.NewSpDataStore;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.filter.SpDataStore;
import com.qb.adsdk.internal.Preconditions;
import com.qb.adsdk.internal.adapter.AdPlatform;
import com.qb.adsdk.internal.adapter.GDTAdPlatform;
import com.qb.adsdk.internal.adapter.TTAdPlatform;
import com.qb.adsdk.util.ActivityUtils;
import com.qb.adsdk.util.CheckUtils;
import com.qb.adsdk.util.DataEncryptor;
import com.qb.adsdk.util.DeviceUtil;
import com.qb.adsdk.util.DeviceUtils;
import com.qb.adsdk.util.EncryptUtils;
import com.qb.adsdk.util.HttpUtils;
import com.qb.adsdk.util.ValueAnimatorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 广告SDK
 */
/**
 * 广告sdk主类
 */
public class AdSdk {

    public final static String TAG = "AD_SDK";
    public final static String TAG_REPORT = "AD_SDK_REPORT";

    /**
     * Lazy holder: the JVM creates INSTANCE when Holder is first initialised, which happens on the
     * first getInstance call. Class initialisation is serialised by the JVM, so concurrent first
     * calls still see a single instance without explicit locking.
     */
    private static class Holder {
        private static AdSdk INSTANCE = new AdSdk();
    }

    public static AdSdk getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化结果
     */
    public interface InitListener {

        /**
         * 初始化成功
         */
        void onSuccess();

        /**
         * 初始化失败
         */
        void onFailure();
    }

    /**
     * Splash callbacks. loadSplashAd passes its own unitId argument as physicalId to the four
     * callbacks here and to onError, not the id reported by the lower layer, so the caller always
     * sees the id it asked for.
     */
    public interface SplashAdListener extends BaseListener {

        /**
         * 广告加载成功
         *
         * @param adid 广告id
         */
        /**
         * 广告加载成功
         *
         * @param physicalId 广告id
         */
        void onAdLoad(String physicalId);

        /**
         * 广告展示
         *
         * @param adid 广告id
         */
        /**
         * 广告显示
         *
         * @param physicalId 广告id
         */
        void onAdShow(String physicalId);

        /**
         * 广告被点击了
         *
         * @param adid 广告id
         */
        /**
         * 广告点击
         *
         * @param physicalId 广告id
         */
        void onAdClick(String physicalId);

        /**
         * 广告被移除
         *
         * @param adid 广告id
         */
        /**
         * 广告消失
         *
         * @param physicalId 广告id
         */
        void onAdDismiss(String physicalId);
    }

    /**
     * Reward-video callbacks. loadRewardVideoAd forwards load, show, click, reward and video
     * completion, and maps the response's dismiss to onAdClose; onVideoCached is reached through
     * the internal waterfall path in internalLoadRewardVideoAd.
     */
    public interface RewardVideoAdListener extends BaseListener {
        /**
         * 广告加载成功
         *
         * @param physicalId 广告id
         */
        void onAdLoad(String physicalId);

        /**
         * 视频缓存成功后返回
         *
         * @param physicalId 广告id
         */
        void onVideoCached(String physicalId);

        /**
         * 广告展示
         *
         * @param physicalId 广告id
         */
        void onAdShow(String physicalId);

        /**
         * 广告点击
         *
         * @param physicalId 广告id
         */
        void onAdClick(String physicalId);

        /**
         * 视频播完回调
         *
         * @param physicalId 广告id
         */
        void onVideoComplete(String physicalId);

        /**
         * 广告关闭
         *
         * @param physicalId 广告id
         */
        void onAdClose(String physicalId);

        /**
         * 获得奖励
         *
         * @param physicalId 广告id
         */
        void onReward(String physicalId);
    }

    /**
     * Full-screen video callbacks. loadFullVideoAd maps the response's dismiss to onAdClose and
     * gives skip and show errors no callback; onVideoCached is delivered by the internal waterfall
     * path in internalLoadFullVideoAd.
     */
    public interface FullVideoAdListener extends BaseListener {

        /**
         * 广告加载成功
         *
         * @param physicalId 广告id
         */
        void onAdLoad(String physicalId);

        /**
         * 视频缓存成功后返回
         *
         * @param physicalId 广告id
         */
        void onVideoCached(String physicalId);

        /**
         * 视频广告展示
         *
         * @param physicalId 广告id
         */
        void onAdShow(String physicalId);

        /**
         * 视频广告点击
         *
         * @param physicalId 广告id
         */
        void onAdClick(String physicalId);

        /**
         * 视频播完回调函数
         *
         * @param physicalId 广告id
         */
        void onVideoComplete(String physicalId);

        /**
         * 广告关闭
         *
         * @param physicalId 广告id
         */
        void onAdClose(String physicalId);

        /**
         * 获得奖励
         *
         * @param physicalId 广告id
         */
        void onReward(String physicalId);
    }

    /**
     ***************banner ad *********
     */
    public interface BannerAdListener extends BaseListener {

        /**
         * 广告加载成功
         *
         * @param physicalId 广告id
         * @param ad         {@link BannerAd}
         */
        void onAdLoad(String physicalId, BannerAd ad);

        /**
         * 广告展示
         *
         * @param physicalId 广告id
         */
        void onAdShow(String physicalId);

        /**
         * 广告点击
         *
         * @param physicalId 广告id
         */
        void onAdClick(String physicalId);

        /**
         * 关闭广告
         *
         * @param physicalId 广告id
         */
        void onAdClose(String physicalId);
    }

    /**
     * native express ad
     */
    public interface NativeExpressAdListener extends BaseListener {
        /**
         * 广告加载成功回调
         *
         * @param ads {@link NativeExpressAd}
         */
        void onAdLoad(List<NativeExpressAd> ads);

        /**
         * 广告展示
         *
         * @param physicalId 广告id
         */
        void onAdShow(String physicalId);

        /**
         * 广告点击
         *
         * @param physicalId 广告id
         */
        void onAdClick(String physicalId);

        /**
         * 广告关闭回调
         *
         * @param physicalId 广告id
         */
        void onAdClose(String physicalId);
    }

    /**
     * Handle for one native express ad. In loadNativeExpressAd, getId returns the wrapped
     * response's hashCode as a decimal string, and the same expression is used for the show, click
     * and close callbacks, so a caller can match an event to the ad it rendered.
     */
    public interface NativeExpressAd {
        /**
         * 渲染广告
         *
         * @param viewGroup 广告容器
         */
        void render(ViewGroup viewGroup);

        /**
         * 销毁广告
         */
        void destroy();

        /**
         * 广告id
         *
         * @return 广告id
         */
        String getId();
    }

    /**
     * 插屏广告监听器
     */
    public interface InterstitialAdListener extends BaseListener {

        /**
         * 广告加载成功
         *
         * @param physicalId 广告id
         */
        void onAdLoad(String physicalId);

        /**
         * 广告展示
         *
         * @param physicalId 广告id
         */
        void onAdShow(String physicalId);

        /**
         * 广告点击
         *
         * @param physicalId 广告id
         */
        void onAdClick(String physicalId);

        /**
         * 广告关闭
         *
         * @param physicalId 广告id
         */
        void onAdClose(String physicalId);
    }

    /**
     * 视频信息流广告监听器
     */
    public interface DrawVideoAdListener extends BaseListener {

        /**
         * 广告数据加载成功回调
         *
         * @param ad 视频广告列表
         */
        /**
         * 请求到广告
         */
        /**
         * 广告加载结果
         *
         * @param ads {@link DrawVideoAd}
         */
        void onAdLoad(List<DrawVideoAd> ads);

        /**
         * 广告的点击回调
         *
         * @param id 广告位
         */
        /**
         * 广告点击
         */
        /**
         * 广告点击
         *
         * @param physicalId 广告id
         */
        void onAdClick(String physicalId);

        /**
         * 视频广告渲染成功
         *
         * @param id 广告位
         */
        /**
         * 广告曝光
         */
        /**
         * 广告显示
         *
         * @param physicalId 广告id
         */
        void onAdShow(String physicalId);

        /**
         * 视频广告播放
         *
         * @param id 广告位
         */
        /**
         * 视频开始播放
         */
        /**
         * 视频开始播放
         *
         * @param physicalId 广告id
         */
        void onVideoStart(String physicalId);

        /**
         * 视频播放完成回调
         *
         * @param id 广告位
         */
        /**
         * 视频播放完成
         */
        /**
         * 视频播完
         *
         * @param physicalId 广告id
         */
        void onVideoComplete(String physicalId);

        /**
         * 视频播放暂停
         *
         * @param id 广告位
         */
        /**
         * 视频暂停
         */
        /**
         * 视频暂停
         *
         * @param physicalId 广告id
         */
        void onVideoPause(String physicalId);

        /**
         * 视频播放继续
         *
         * @param id 广告位
         */
        /**
         * 视频恢复播放
         */
        /**
         * 视频继续播放
         *
         * @param physicalId 广告id
         */
        void onVideoResume(String physicalId);
    }

    /**
     * Handle for one draw-feed video. In loadDrawVideoAd, render shows the wrapped response and
     * forwards its click and show events with the caller's unitId, so individual videos from one
     * batch are not told apart in callbacks; destroy releases the response.
     */
    public interface DrawVideoAd {
        /**
         * 广告id
         *
         * @return 广告id
         */
        String getId();

        /**
         * 渲染
         */
        /**
         * 渲染广告
         *
         * @param viewGroup 广告容器
         */
        void render(ViewGroup viewGroup);

        /**
         * 开始播放视频
         */
        void startVideo();

        /**
         * 暂停播放视频
         */
        void pauseVideo();

        /**
         * 停止播放视频
         */
        void stopVideo();

        /**
         * 继续播放视频
         */
        void resumeVideo();

        /**
         * 销毁广告
         */
        void destroy();
    }

    /**
     * Handle for a loaded banner. loadBannerAd hands out a wrapper whose two methods delegate
     * straight to the AdBannerResponse, while internalLoadBannerAd passes on the object the vendor
     * manager produced.
     */
    public interface BannerAd {
        /**
         * 设置广告轮播时间
         *
         * @param interval 广告轮播时间
         */
        void setRefreshInterval(int interval);

        /**
         * 销毁广告
         */
        void destroy();
    }

    private static final long LOADING_REWARD_VIDEO_VALID_MILLIS = 60 * 1000L;
    private static final long LOAD_REWARD_VIDEO_INTERVAL_MILLIS = 5 * 1000L;
    private static final long LOAD_BASE_TIMEOUT_BUFFER = (0 * 1000L);
    private static final long LOAD_BANNER_TIMEOUT_BUFFER = (0 * 1000L);
    private static final long LOAD_SPLASH_TIMEOUT_BUFFER = (0 * 1000L);
    private static final long LOAD_REQUEST_AD_TIMEOUT_BUFFER = (0 * 1000L);

    /**
     * Application context captured in init; setHttpClientHeader reads it for the install-date
     * header.
     */
    private Context appContext;

    /**
     * Set by init. While it is null, getUserId returns null, isDebug returns false, getDeviceId
     * returns an empty string and setHttpClientHeader adds no map headers, whereas setUserId,
     * setMap and checkInit assert against it.
     */
    private AdConfig mConfig;

    // 0: not initialized, 1: initializing, 2: initialized
    private int mSdkState = 0;

    ////////////////////////////////control/////////////////////////////////////
    //管理策略配置，请求广告位列表和开关，拿到具体的配置
    private AdPolicyManager mPolicyManager = new AdPolicyManager();
    /**
     * Listeners queued while a policy load is in flight. _init notifies them with the outcome and
     * then clears the list, so each queued listener hears about one load only.
     */
    private List<InitListener> mInitListeners = new ArrayList<>();

    private long mLastLoadRewardVideoTime = 0;

    /**
     * Reset to false by the reward-video path when the unit list cannot be built, when either
     * timer fires, and in each vendor callback of internalLoadRewardVideoAd.
     */
    private boolean mLoadingRewardVideo = false;

    /**
     * Main-looper Handler created in init. The timeout runnables are posted to it, so they run on
     * the UI thread, and removeCallbacks needs the very same Runnable instance to cancel one.
     */
    private Handler mHandler;

    /**
     * 广告请求过滤器
     */
    private Filter filter;
    /**
     * List-based filter backed by NewSpDataStore, used by the list overloads of checkAllCondition,
     * saveReqInterval and saveImpressionTime and by modifyOrder; the waterfalls in this class use
     * the single-config filter instead.
     */
    private FilterMgr filterMgr;

    /**
     * Keyed by vendor, the same value as VendorUnitConfig.getVendor().
     */
    //广告渠道实例 { vendor -> adManager }
    //按广告源存放的广告请求管理类
    private Map<String, IAdManager> mAdManagers = new HashMap<>();

    //共用的渠道广告对象
    private Map<String, AdPlatform> adPlatforms = new HashMap<>();

    //渠道点击对象
    private Map<String, IAdClick> mAdClickManagerMap = new HashMap<>();

    /**
     * Private so that getInstance is the only way to obtain the SDK object.
     */
    private AdSdk() {

    }

    /**
     * Stores the config, fills a missing device id, builds the main-thread Handler and both
     * filters, and registers the "ylh" and "csj" platforms before _init starts the policy load.
     * initAdPlatform runs after _init returns, and a successful policy load also calls
     * initAdApter, so a platform can be initialised from both the AdConfig app ids and the
     * policy's vendor map.
     */
    public void init(Context context, AdConfig config, InitListener l) {
        long start = System.currentTimeMillis();
        // Debug configs log at DEBUG, others only at ERROR, which keeps the many Logger.d calls
        // below quiet in release use.
        Logger.setLevel(config.isDebug() ? Log.DEBUG : Log.ERROR);
        CheckUtils.notNull(context, "context");
        mConfig = CheckUtils.notNull(config, "config");

        if (QBAdLog.isDebug()) {
            QBAdLog.d("QBAdSDK init, appId[{}] channel[{}] qaMode[{}], version[{}]",
                    config.getAppId(), config.getChannel(), config.isQaMode(), "1.0.16");
        }

        // A caller-supplied device id wins; only a null or empty one is replaced with DeviceUtil's
        // value, written back into the config so later readers of getDeviceId see it.
        if (TextUtils.isEmpty(config.getDeviceId())) {
            config.setDeviceId(DeviceUtil.getDeviceId(context));
        }

        // The application context is kept rather than the passed one, so a singleton that lives
        // for the whole process does not hold on to an Activity.
        appContext = context.getApplicationContext();

        mHandler = new Handler(Looper.getMainLooper());
        filter = new Filter(new SpDataStore(appContext));
        filterMgr = new FilterMgr(new NewSpDataStore(appContext));
        // The FileProvider check throws IllegalArgumentException on misconfiguration, so a wrongly
        // set up app fails at init in debug mode while non-debug configs skip the check entirely.
        if (isDebug()) {
            checkFileProvider(appContext);
        }

        // Networking is set up before _init because the policy load that _init starts needs it.
        NetManager.getInstance().init(appContext, mConfig);

        initImageLoader(appContext);

        // Keys must match the vendor strings used in VendorUnitConfig and in the policy's vendor
        // map, since initAdApter and getAdPlatform look platforms up by exactly these strings.
        adPlatforms.put("ylh", new GDTAdPlatform());
        adPlatforms.put("csj", new TTAdPlatform());
        // On a repeat init while the SDK is already in state 2, _init calls l.onSuccess
        // synchronously and returns, so that listener runs before the platforms are initialised
        // from AdConfig just below.
        _init(appContext, l);
        initAdPlatform(appContext);
        new SdkCrashHandler().customExceptionHandler(appContext, mConfig);
        if (QBAdLog.isDebug()) {
            QBAdLog.d("AdSDK init time {}",System.currentTimeMillis() - start);
        }
    }

    /**
     * The id is stored on the config and read by requestReport and the reward report when each
     * event is written, so a change affects later events only.
     */
    public void setUserId(String userId) {
        CheckUtils.asserts(mConfig != null, "AdSdk is not initialized");
        mConfig.setUserId(userId);
    }

    /**
     * The map is read by setHttpClientHeader each time it is called, so changes apply to clients
     * configured afterwards.
     */
    @Deprecated
    public void setMap(HashMap<String, String> map) {
        CheckUtils.asserts(mConfig != null, "AdSdk is not initialized");
        mConfig.setMap(map);
    }

    /**
     * Returns null before init instead of failing, because requestReport calls it while writing
     * every event row.
     */
    protected String getUserId() {
        if (mConfig == null) {
            if (isDebug()) {
                Logger.d(TAG, "sdk is not initialized");
            }
            return null;
        }
        return mConfig.getUserId();
    }

    /**
     * Adapts QBAdSDK.loadSplash to SplashAdListener. acceptTimeoutMills is passed through
     * unchanged; on load the listener gets onAdLoad and the response is shown in container
     * straight away, so the caller has no separate show step. Show errors produce no callback, and
     * onError reports the caller's unitId rather than errorUnitId.
     */
    public void loadSplashAd(Activity activity, String unitId, ViewGroup container, int acceptTimeoutMills, SplashAdListener l) {
        // A null listener fails here before any request is made, so the callbacks below can use
        // splashAdListener without null checks.
        final SplashAdListener splashAdListener = Preconditions.checkNotNull(l, "loadSplashAd listener not null");
        QBAdSDK.loadSplash(activity, unitId, acceptTimeoutMills, new AdLoadListener<AdSplashResponse>() {
            @Override
            public void onLoaded(AdSplashResponse response) {
                splashAdListener.onAdLoad(unitId);
                // Display starts inside the load callback right after onAdLoad; container has to
                // be ready by the time the load completes.
                response.show(container, new AdSplashResponse.AdSplashInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        splashAdListener.onAdDismiss(unitId);
                    }

                    @Override
                    public void onAdClick() {
                        splashAdListener.onAdClick(unitId);
                    }

                    @Override
                    public void onAdShow() {
                        splashAdListener.onAdShow(unitId);
                    }

                    @Override
                    public void onAdShowError(int placementId, String msg) {

                    }
                });
            }

            @Override
            public void onError(String errorUnitId, int code, String message) {
                splashAdListener.onError(unitId, code, message);
            }
        });
    }

    /**
     * Adapts QBAdSDK.loadReward to RewardVideoAdListener. The video is shown as soon as it loads,
     * using the same Activity, with dismiss mapped to onAdClose; reward, completion, click and
     * show are forwarded with the caller's unitId.
     */
    public void loadRewardVideoAd(Activity context, String unitId, boolean support45Over, RewardVideoAdListener l) {

        // A null listener fails here, before QBAdSDK is asked for anything.
        final RewardVideoAdListener listener = Preconditions.checkNotNull(l, "loadRewardVideoAd listener not null");
        QBAdSDK.loadReward(context, unitId, null, new AdLoadListener<AdRewarResponse>() {
            @Override
            public void onLoaded(AdRewarResponse response) {
                listener.onAdLoad(unitId);
                response.show(context, new AdRewarResponse.AdRewardInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        listener.onAdClose(unitId);
                    }

                    @Override
                    public void onReward() {
                        listener.onReward(unitId);
                    }

                    @Override
                    public void onVideoComplete() {
                        listener.onVideoComplete(unitId);
                    }

                    @Override
                    public void onAdClick() {
                        listener.onAdClick(unitId);
                    }

                    @Override
                    public void onAdShow() {
                        listener.onAdShow(unitId);
                    }

                    @Override
                    public void onAdShowError(int placementId, String msg) {

                    }
                });
            }

            @Override
            public void onError(String errorUnitId, int code, String message) {
                listener.onError(unitId, code, message);

            }
        });

    }

    /**
     * Same shape as the reward adapter: shown on load with the caller's Activity, dismiss mapped
     * to onAdClose, while skip and show errors produce no callback.
     */
    public void loadFullVideoAd(Activity context, String unitId, boolean support45Over, FullVideoAdListener l) {

        final FullVideoAdListener listener = Preconditions.checkNotNull(l, "loadFullVideoAd listener not null");

        QBAdSDK.loadFullVideo(context, unitId, null, new AdLoadListener<AdFullVideoResponse>() {
            @Override
            public void onLoaded(AdFullVideoResponse response) {
                listener.onAdLoad(unitId);
                response.show(context, new AdFullVideoResponse.AdFullVideoInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        listener.onAdClose(unitId);
                    }

                    @Override
                    public void onSkip() {

                    }

                    @Override
                    public void onVideoComplete() {
                        listener.onVideoComplete(unitId);
                    }

                    @Override
                    public void onAdClick() {
                        listener.onAdClick(unitId);
                    }

                    @Override
                    public void onAdShow() {
                        listener.onAdShow(unitId);
                    }

                    @Override
                    public void onAdShowError(int placementId, String msg) {

                    }
                });
            }

            @Override
            public void onError(String errorUnitId, int code, String message) {
                listener.onError(unitId, code, message);

            }
        });
    }

    /**
     * width and height go into AdParam. On load the listener first receives a BannerAd wrapper and
     * only then is the banner shown in container, so the caller already holds the handle for
     * refresh interval or destroy when show begins.
     */
    public void loadBannerAd(Activity activity, String unitId, ViewGroup container, float width, float height, BannerAdListener l) {
        final BannerAdListener listener = Preconditions.checkNotNull(l, "loadBannerAd listener not null");
        QBAdSDK.loadBanner(activity, unitId, AdParam.create().setSize(width, height).build(), new AdLoadListener<AdBannerResponse>() {
            @Override
            public void onLoaded(AdBannerResponse adBannerResponse) {
                listener.onAdLoad(unitId, new BannerAd() {
                    @Override
                    public void setRefreshInterval(int second) {
                        adBannerResponse.setRefreshInterval(second);
                    }

                    @Override
                    public void destroy() {
                        adBannerResponse.destroy();
                    }
                });
                adBannerResponse.show(container, new AdBannerResponse.AdBannerInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        listener.onAdClose(unitId);
                    }

                    @Override
                    public void onAdClick() {
                        listener.onAdClick(unitId);
                    }

                    @Override
                    public void onAdShow() {
                        listener.onAdShow(unitId);
                    }

                    @Override
                    public void onAdShowError(int placementId, String msg) {

                    }
                });
            }

            @Override
            public void onError(String errorUnitId, int code, String message) {
                listener.onError(unitId, code, message);
            }
        });

    }

    /**
     * Requests count ads at the given width, wraps each response as a NativeExpressAd and hands
     * the whole list to onAdLoad in response order. Nothing is displayed until the caller calls
     * render on a wrapper, unlike the splash, reward, full-video, banner and interstitial adapters
     * above.
     */
    public void loadNativeExpressAd(Activity activity, String unitId, float width, int count, NativeExpressAdListener l) {
        final NativeExpressAdListener listener = Preconditions.checkNotNull(l, "loadNativeExpressAd listener not null");
        // a height of -2 lets the ad size its height automatically
        QBAdSDK.loadNativeExpress(activity, unitId, AdParam.create().setSize(width, AdParam.AUTO_HEIGHT).setCount(count).build(), new AdLoadListener<List<AdNativeExpressResponse>>() {
            @Override
            public void onLoaded(List<AdNativeExpressResponse> adNativeExpressResponses) {
                // Presized to the response count; one wrapper is added per response, so result
                // mirrors the response list one to one.
                List<NativeExpressAd> result = new ArrayList<>(adNativeExpressResponses.size());
                for (AdNativeExpressResponse response : adNativeExpressResponses) {
                    result.add(new NativeExpressAd() {
                        @Override
                        public String getId() {
                            // The id is the response's hashCode as a decimal string; the callbacks
                            // below compute it the same way, so ids seen in show, click and close
                            // match the value getId returns.
                            return String.valueOf(response.hashCode());
                        }

                        @Override
                        public void render(ViewGroup adContainer) {
                            response.show(adContainer, new AdNativeExpressResponse.AdNativeExpressInteractionListener() {
                                @Override
                                public void onAdDismiss(AdNativeExpressResponse dismissedResponse) {
                                    // Uses the captured response's id rather than
                                    // dismissedResponse's, so the id matches getId of the wrapper
                                    // that was rendered.
                                    listener.onAdClose(String.valueOf(response.hashCode()));
                                }

                                @Override
                                public void onAdClick() {
                                    listener.onAdClick(String.valueOf(response.hashCode()));
                                }

                                @Override
                                public void onAdShow() {
                                    listener.onAdShow(String.valueOf(response.hashCode()));
                                }

                                @Override
                                public void onAdShowError(int placementId, String msg) {

                                }
                            });
                        }

                        @Override
                        public void destroy() {
                            // Destroy goes straight to the response; the wrapper keeps no state of
                            // its own.
                            response.destroy();
                        }
                    });
                }
                listener.onAdLoad(result);
            }

            @Override
            public void onError(String errorUnitId, int code, String message) {
                listener.onError(unitId, code, message);
            }
        });
    }

    /**
     * Width goes with automatic height. The ad is shown right after onAdLoad using the same
     * Activity, and dismiss is mapped to onAdClose.
     */
    public void loadInterstitialAd(Activity context, String unitId, float width, InterstitialAdListener l) {
        final InterstitialAdListener listener = Preconditions.checkNotNull(l, "loadInterstitialAd listener not null");
        QBAdSDK.loadInter(context, unitId, AdParam.create().setSize(width, AdParam.AUTO_HEIGHT).build(), new AdLoadListener<AdInterstitialResponse>() {
            @Override
            public void onLoaded(AdInterstitialResponse response) {
                listener.onAdLoad(unitId);
                response.show(context, new AdInterstitialResponse.AdInterstitialInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        listener.onAdClose(unitId);
                    }

                    @Override
                    public void onAdClick() {
                        listener.onAdClick(unitId);
                    }

                    @Override
                    public void onAdShow() {
                        listener.onAdShow(unitId);
                    }

                    @Override
                    public void onAdShowError(int placementId, String msg) {

                    }
                });
            }

            @Override
            public void onError(String errorUnitId, int code, String message) {
                listener.onError(unitId,code,message);
            }
        });
    }

    /**
     * Requests count draw-feed videos and wraps each one. Click and show from any video in the
     * batch are reported with the caller's unitId, so the listener cannot tell which video of the
     * batch produced the event.
     */
    public void loadDrawVideoAd(Activity activity, String unitId, int count, DrawVideoAdListener l) {
        final DrawVideoAdListener listener = Preconditions.checkNotNull(l, "loadDrawVideoAd listener not null");
        QBAdSDK.loadDrawVideo(activity, unitId, AdParam.create().setCount(count).build(), new AdLoadListener<List<AdDrawVideoResponse>>() {
            @Override
            public void onLoaded(List<AdDrawVideoResponse> responses) {
                List<DrawVideoAd> ads = new ArrayList<>(responses.size());
                for (AdDrawVideoResponse response : responses) {
                    ads.add(new DrawVideoAd() {
                        @Override
                        public void render(ViewGroup adContainer) {
                            response.show(adContainer, new AdDrawVideoResponse.AdDrawVideoInteractionListener() {
                                @Override
                                public void onAdClick() {
                                    listener.onAdClick(unitId);
                                }

                                @Override
                                public void onAdShow() {
                                    listener.onAdShow(unitId);
                                }

                                @Override
                                public void onAdDismiss() {

                                }

                                @Override
                                public void onAdShowError(int placementId, String msg) {

                                }
                            });
                        }

                        @Override
                        public void destroy() {
                            response.destroy();
                        }

                        @Override
                        public String getId() {
                            return null;
                        }

                        @Override
                        public void pauseVideo() {

                        }

                        @Override
                        public void resumeVideo() {

                        }

                        @Override
                        public void startVideo() {

                        }

                        @Override
                        public void stopVideo() {

                        }
                    });
                }
                listener.onAdLoad(ads);
            }

            @Override
            public void onError(String errorUnitId, int code, String message) {
                listener.onError(unitId, code, message);
            }
        });
    }

    /**
     * Configures the shared ImageLoader singleton: lowered thread priority, a single cached size
     * per image in memory, MD5-named disk files with a size cap, and LIFO task order so the newest
     * request is served first. It reads mConfig, so init must set the config before calling it.
     */
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY is 5, so image threads run at priority 3 on Java's 1 to 10 scale, below
        // normal work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        if (mConfig.isDebug()) {
            config.writeDebugLogs();
        }
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Checks that the FileProvider paths needed by the ad platforms' downloads are configured,
     * throwing IllegalArgumentException if they are not.
     *
     * @param context
     */
    private void checkFileProvider(Context context) {
        // The file need not exist; getUriForFile only maps the path against the roots declared for
        // the provider authority.
        File f = new File(context.getExternalCacheDir() + "/com_qq_e_download/test");
        Uri ug = null;
        try {
            // Authority is the package name plus ".fileprovider". A path outside every declared
            // root makes getUriForFile throw; the exception is swallowed so that ug stays null and
            // the check below reports it.
            ug = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f);
            if (isDebug()) {
                Logger.d(TAG, "check file provider: uri = " + ug);
            }
        } catch (Exception e) {

        }

        if (isDebug()) {
            Logger.d(TAG, "context = " + context.getPackageName() + " ug = " + ug + "\nfg = " + f.getAbsolutePath());
        }
        if (ug == null || !ug.toString().endsWith("/gdt_sdk_download_path1/test")) {
            throw new IllegalArgumentException("FileProvider 未正确配置，请参照 AdSdk 接入文档【全局配置】之【provider 配置】进行配置");
        }

        File f2 = new File(context.getExternalFilesDir(null) + "/Download/test");
        Uri tt = null;
        try {
            // Second check: a Download folder under the external files directory, mapped through
            // the ".TTFileProvider" authority.
            tt = FileProvider.getUriForFile(context, context.getPackageName() + ".TTFileProvider", f2);
            if (isDebug()) {
                Logger.d(TAG, "check file provider: uri = " + tt);
            }
        } catch (Exception e) {

        }

        // Two root names are accepted for this provider; either suffix passes, anything else
        // throws.
        if (tt == null || !(tt.toString().endsWith("/tt_external_files_download/test") || tt.toString().endsWith("/external_files_path/test"))) {
            throw new IllegalArgumentException("FileProvider 未正确配置，请联系 AdSdk 技术人员");
        }

    }

    /**
     * Three-state gate on mSdkState. State 2 reports success at once and reloads the policy with
     * no listener; state 1 only queues l so one in-flight load serves every concurrent caller;
     * state 0 queues l, moves to 1 and starts the load. The callback treats a null policy as
     * failure and drops back to 0, so a later call retries.
     */
    private void _init(Context context, InitListener l) {
        if (2 == mSdkState) {
            if (l != null) {
                l.onSuccess();
            }
            // The reload passes a null listener, so its result neither changes mSdkState nor calls
            // any InitListener.
            mPolicyManager.loadPolicy(context, mConfig, "1.0.16(1)", null);
            return;
        }

        if (l != null) {
            // Queued before the state-1 check, so a caller arriving mid-load still receives the
            // shared outcome.
            mInitListeners.add(l);
        }

        if (1 == mSdkState) {
            // reentrancy is not allowed
            return;
        }

        // Set before loadPolicy because the listener may run synchronously; setting it afterwards
        // would overwrite a 2 or 0 already recorded by the callback.
        mSdkState = 1;

        mPolicyManager.loadPolicy(context, mConfig, "1.0.16(1)", new AdPolicyManager.PolicyListener() {
            @Override
            public void onLoad(AdPolicyConfig adPolicyConfig) {
                // A null policy is the only failure signal this listener checks.
                if (adPolicyConfig != null) {
                    if (isDebug()) {
                        Logger.d(TAG, "ad is enable with channel【" + mConfig.getChannel() + "】 = " + isAdEnable());
                    }
                    Map<String, AdPolicyConfig.VendorConfig> vendors = adPolicyConfig.getVendors();
                    // Platforms are initialised from the policy's vendor map, then click handlers
                    // are built, before the state flips to 2, so listeners notified below find
                    // both ready.
                    initAdApter(context, vendors);

                    initAdClickManager();

                    mSdkState = 2;
                    for (InitListener il : mInitListeners) {
                        il.onSuccess();
                    }
                    if (isDebug()) {
                        Logger.d(TAG, "sdk init success");
                    }
                } else {
                    mSdkState = 0;
                    for (InitListener il : mInitListeners) {
                        il.onFailure();
                    }
                    if (isDebug()) {
                        Logger.d(TAG, "sdk init failure");
                    }
                }
                // Cleared on both outcomes, so after a failure the next caller starts with an
                // empty queue and a fresh load.
                mInitListeners.clear();
            }
        });
    }

    /**
     * Empty string before init rather than null.
     */
    public String getDeviceId() {
        if (mConfig == null) {
            return "";
        }
        return mConfig.getDeviceId();
    }

    /**
     * False before init, which keeps debug logging and the FileProvider check off until a config
     * exists.
     */
    protected boolean isDebug() {
        return mConfig != null ? mConfig.isDebug() : false;
    }

    ////////////////////interface////////////////////

    /**
     * 广告事件 监听器
     */
    public interface BaseListener {

        /**
         * 广告出错
         *
         * @param adid    广告id
         * @param errcode 错误码
         * @param message 信息
         */
        /**
         * 广告获取失败
         *
         * @param physicalId 广告id
         * @param errorCode  错误码
         * @param errorMsg   错误信息
         */
        void onError(String physicalId, int errorCode, String errorMsg);
    }

    ////////////////////////////////////ADSDK////////////////////////////////////
    /**
     * 判断是否有广告部件
     *
     * @param adType 广告类型
     * @return 是否支持
     */
    public boolean hasAdActivity(String adType) {
        // True when any registered platform reports support for adType; once one does, the loop
        // skips the rest. A null or empty adType returns false without asking any platform.
        boolean isOk = false;
        if (!TextUtils.isEmpty(adType) && adPlatforms != null && !adPlatforms.isEmpty()) {
            for (String key : adPlatforms.keySet()) {
                AdPlatform platform = adPlatforms.get(key);
                if (platform != null) {
                    if (isOk) {
                        continue;
                    } else {
                        isOk = platform.hasAdActivity(adType);
                    }
                }
            }
        }
        return isOk;
    }

    /**
     * 广告是否可用
     *
     * @return 是否展示广告
     */
    public boolean isAdEnable() {
        return mPolicyManager.isAdEnable();
    }

    /**
     * 广告位是否可用
     *
     * @param adType 广告类型
     * @return 是否可用
     */
    public boolean isAdUnitEnable(String adType) {
        // A unit missing from the policy counts as disabled.
        AdPolicyConfig.UnitConfig unitConfig = mPolicyManager.getUnit(adType);
        boolean enable = false;
        if (unitConfig != null) {
            enable = unitConfig.isEnable();
        }
        if (isDebug()) {
            Logger.d("AD_SDK", "类型【" + adType + "】对应的广告位是否可用 = " + enable);
        }
        return enable;
    }

    /**
     * 获取广告策略Id
     *
     * @param adType 广告类型
     * @return 策略id
     */
    public String getStrategyId(String adType) {
        // Returns an empty string, not null, when the unit is unknown to the policy.
        String strategyId = "";
        AdPolicyConfig.UnitConfig unit = mPolicyManager.getUnit(adType);
        if (unit != null) {
            strategyId = unit.getStrategyId();
        }
        return strategyId;
    }

    /**
     * 检查，存入数据库的点击数据，上报服务器
     *
     * @param context c
     */
    public void reportDbClickData(final Context context) {
        // Batched click upload, used when the policy wants click reports but not in real time. It
        // reads the newest getClickReportBatch rows of table t_a_c, turns each into a ClickAdData
        // and sends them; rows are deleted only after ClickReportManager reports success, so a
        // failed upload keeps them for the next call.
        boolean isRealTime = mPolicyManager.isRealTimeReport();
        boolean isClickNeed = mPolicyManager.isClickNeedReport();
        if (isDebug()) {
            Logger.d("AD_SDK", "is real , need = " + isRealTime + "," + isClickNeed);
        }
        if (!isRealTime && isClickNeed) {
            final QbDbHelper qbDbHelper = new QbDbHelper(context);
            SQLiteDatabase db = qbDbHelper.getReadableDatabase();
            // Sorted by _id descending with the batch size as LIMIT. With ids 1 to 120 and a batch
            // of 50 the cursor yields 120 down to 71: the first row sets endId to 120 and the last
            // sets beginId to 71.
            Cursor cursor = db.query("t_a_c", null, null, null, null,
                    null, "_id DESC", "" + mPolicyManager.getClickReportBatch());
            final List<ClickAdData> clickData = new ArrayList<>();
            Gson gson = new Gson();
            int beginId = 0;
            int endId = 0;
            // With an empty table the loop body never runs, both ids stay 0 and an empty list is
            // still handed to report.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String t = cursor.getString(cursor.getColumnIndex("t"));
                String u = cursor.getString(cursor.getColumnIndex("u"));
                String c = cursor.getString(cursor.getColumnIndex("c"));
                ClickAdData clickAdData = new ClickAdData();
                clickAdData.setT(t);
                clickAdData.setuId(u);
                // Column c holds the ad item as JSON, which Gson maps back to ClickAdItem; t and u
                // are copied as plain strings.
                clickAdData.setAd(gson.fromJson(c, ClickAdData.ClickAdItem.class));
                clickData.add(clickAdData);
                if (cursor.isLast()) {
                    beginId = id;
                }
                if (cursor.isFirst()) {
                    endId = id;
                }
            }
            if (isDebug()) {
                Logger.d("AD_SDK", "begin id = " + beginId);
                Logger.d("AD_SDK", "u size  = " + clickData.size());
            }
            cursor.close();
            db.close();
            // Captured as strings now because the success callback runs later, after the cursor
            // and this database handle are closed.
            final String[] whereArgs = new String[]{beginId + "", endId + ""};
            if (isDebug()) {
                Logger.d("AD_SDK", "click report data size = " + clickData.size());
            }
            ClickReportManager.getInstance().report(clickData, new ClickReportManager.OnReportSuccessListener() {
                @Override
                public void onReportSuccess() {
                    // A fresh handle is opened because the query's handle was closed above;
                    // SQLiteOpenHelper's getReadableDatabase normally returns a writable database,
                    // which the delete needs.
                    SQLiteDatabase db = qbDbHelper.getReadableDatabase();
                    // Deletes the rows whose _id lies between beginId and endId, which is the
                    // batch just sent. In the example above, 71 to 120 are removed and 1 to 70
                    // stay for the next call.
                    int deleteCount = db.delete("t_a_c", "_id >= ? AND _id <= ?", whereArgs);
                    db.close();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "delete size = " + deleteCount + " begin _id args =" + whereArgs[0]);
                    }
                }
            });

        }
    }

    /**
     * 初始化渠道点击对象
     *
     */
    private void initAdClickManager() {
        // Maps policy vendor keys to click parsers by prefix: keys starting with "ylh" share one
        // GAdClickImpl stored under "ylh", keys starting with "csj" one TAdClickImpl under "csj".
        // Other vendors get no entry, so getClickManager returns null for them and callers skip
        // click items. Existing entries are kept, so repeated policy loads do not replace
        // instances.
        Map<String, AdPolicyConfig.VendorConfig> vendorConfigs = mPolicyManager.getVendors();
        Set<String> vendors = vendorConfigs.keySet();
        for (String v : vendors) {
            if (v.startsWith("ylh")) {
                if (!mAdClickManagerMap.containsKey("ylh")) {
                    mAdClickManagerMap.put("ylh", new GAdClickImpl());
                }
            } else if (v.startsWith("csj")) {
                if (!mAdClickManagerMap.containsKey("csj")) {
                    mAdClickManagerMap.put("csj", new TAdClickImpl());
                }
            }
        }
        if (isDebug()) {
            Logger.d("AD_SDK", "init c success  " +  mAdClickManagerMap.keySet().toString());
        }
    }

    /**
     * 获取广告的点击对象
     *
     * @param adType 渠道
     * @return 点击对象
     */
    private IAdClick getClickManager(String adType) {
        return this.mAdClickManagerMap.get(adType);
    }

    /**
     * Returns null for vendors other than "ylh" and "csj", the only two keys init registers.
     */
    public AdPlatform getAdPlatform(String adType){
        return adPlatforms.get(adType);
    }

    /**
     * 根据配置的应用id初始化广告平台
     * @param context c
     */
    private void initAdPlatform(Context context){
        // Builds a vendor map from the app ids in AdConfig alone, with key "csj" for getTtAppId
        // and "ylh" for getGdtAppId, each sharing the app name. When neither id is set nothing is
        // initialised here and the policy's vendor map is the only source.
        String tt = mConfig.getTtAppId();
        String gdt = mConfig.getGdtAppId();
        String appName = mConfig.getAppName();

        Map<String, AdPolicyConfig.VendorConfig> vendors = null;
        if (!TextUtils.isEmpty(tt)) {
            AdPolicyConfig.VendorConfig vendorConfig = new AdPolicyConfig.VendorConfig();
            vendorConfig.setAppName(appName);
            vendorConfig.setUnionAppId(tt);
            vendors = new HashMap<>();
            vendors.put("csj", vendorConfig);
        }
        //广点通
        if (!TextUtils.isEmpty(gdt)) {
            AdPolicyConfig.VendorConfig vendorConfig = new AdPolicyConfig.VendorConfig();
            vendorConfig.setAppName(appName);
            vendorConfig.setUnionAppId(gdt);
            if (vendors == null) {
                vendors = new HashMap<>();
            }
            vendors.put("ylh", vendorConfig);
        }
        if (vendors !=null){
            initAdApter(context,vendors);
        }
    }

    /**
     * 初始化广告平台
     * @param context c
     * @param vendorConfigHashMap 渠道配置
     */
    private void initAdApter(Context context, Map<String,AdPolicyConfig.VendorConfig> vendorConfigHashMap) {
        // Initialises each vendor in the map that has a registered AdPlatform, passing its
        // VendorConfig plus the multi-process and debug flags; vendors without a platform are only
        // logged. It runs once from initAdPlatform and again on each successful policy load, so a
        // platform can be initialised more than once.
        Set<Map.Entry<String,AdPolicyConfig.VendorConfig>> entrySet = vendorConfigHashMap.entrySet();
        for(Map.Entry<String,AdPolicyConfig.VendorConfig> c : entrySet){
            //从map中取值
            String vendor = c.getKey();
            //初始化渠道
            AdPlatform platform = adPlatforms.get(vendor);
            if (platform != null) {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("init Ad Platform start {}", vendor);
                }
                platform.init(context, c.getValue(), mConfig.isMultiProcess(),mConfig.isDebug());
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("init Ad Platform end {}", vendor);
                }
            }else {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("init Ad Platform not found {}", vendor);
                }
            }
        }
    }

    /**
     * 检查广告是否可用
     *
     * @param context  应用
     * @param adid     广告id
     * @param listener 广告监听器
     * @param callback 回调
     */
    public void checkInit(final Context context, final String adid, final BaseListener listener, final Runnable callback) {
        // Runs callback once the SDK is initialised, first starting or joining the policy load
        // through _init. With mConfig null the listener gets -9998 and _init is not reached; a
        // failed policy load reports -10000.
        CheckUtils.asserts(mConfig != null, "AdSdk is not initialized");
        if(mConfig == null) {
            if(listener != null) {
                listener.onError(adid, -9998, "sdk未初始化");
            }
            return;
        }
        _init(context.getApplicationContext(), new InitListener() {
            @Override
            public void onSuccess() {
                ValueAnimatorUtil.resetDurationScale();
                // callback is run without a null check, so callers must pass one.
                callback.run();
            }

            @Override
            public void onFailure() {
                Logger.e("AD_SDK", "拉取配置失败");
                if (listener != null) {
                    // An Activity that is no longer available receives no error, so a closed
                    // screen is not called back; non-Activity contexts always get it.
                    if ((context instanceof Activity)) {
                        if (ActivityUtils.isAvailable((Activity) context)) {
                            listener.onError(adid, -10000, "拉取配置失败");
                        }
                    } else {
                        listener.onError(adid, -10000, "拉取配置失败");
                    }
                }
            }
        });
    }

    /**
     * 加载开屏广告
     * @param context 上下文
     * @param adid 广告id
     * @param adType 广告位类型
     * @param container 容器
     * @param timeOut 超时时间
     * @param listener 监听器
     */
    private void _loadSplashAd(final Activity context, final String adid,final String adType,
                               final ViewGroup container, final int timeOut, final SplashAdListener listener) {
        // Entry for the splash waterfall. It builds the ordered vendor-unit list, sending
        // getVendorUnitIds errors straight to the listener, arms an overall timer, reports the
        // request and hands the list to internalLoadSplashAd at position 0. The timer sets
        // splashTimeoutFlag, which later callbacks check before reaching the listener.
        final List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigs = new ArrayList<>();
        try {
            vendorUnitConfigs.addAll(getVendorUnitIds(context, "splash", adType, adid));
        } catch (AdException e) {
            if (listener != null && ActivityUtils.isAvailable(context)) {
                listener.onError(adid, e.getCode(), e.getMessage());
            }
            return;
        }
        // 广告展示超时标记
        final boolean[] splashTimeoutFlag = new boolean[]{false};
        // One reqId ties together the before-request, per-vendor and timeout events of this whole
        // waterfall.
        final String reqId = EncryptUtils.nextId();
        // The overall limit is the larger of the caller's timeOut and the policy value, so the
        // policy can extend but not shorten it: caller 3000 with policy 5000 gives 5000, caller
        // 8000 with policy 5000 gives 8000.
        final int timeout = (int) Math.max(timeOut, mPolicyManager.getAdTimeOut(adType));
        // Fires unless some path cancels it: writes a failed row with empty vendor fields, reports
        // the timeout event and sends -10005. It sends no stop to a vendor request in flight; the
        // flag it sets makes that request's later callbacks skip the listener.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "SplashAd timeout 【" + adType + "】");
                }
                splashTimeoutFlag[0] = true;
                requestReport(context, adid, adType, "", "", 0);
                ReportManager.getInstance().reportAfterAdRequestTimeoutEvent(reqId, "splash", adType);
                // 通知监听器广告超时
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    listener.onError(adid, -10005, "【splash】广告超时");
                }
            }
        };

        final long totalTimeout = timeout + 0;
        if (isDebug()) {
            Logger.d("AD_SDK", "SplashAd 总超时时间 = " + totalTimeout);
        }
        mHandler.postDelayed(r, totalTimeout);
        ReportManager.getInstance().reportBeforeAdRequestEvent(reqId, "splash", adType);

        // The timer and its Runnable go down the recursion so that the step that finishes the
        // waterfall can cancel it.
        internalLoadSplashAd(context, reqId, adid, adType, container, timeout, listener,
                vendorUnitConfigs, splashTimeoutFlag, r, 0);
    }

    /**
     * One step of the splash waterfall on the head of vendorUnitConfigList. After the start events
     * and the filter check it arms a per-unit timer and calls the vendor's IAdManager; load, show,
     * click and dismiss cancel both timers and reach the listener on the UI thread, while error or
     * per-unit timeout remove the head and recurse with current + 1 until the list is empty. The
     * list is shared by all steps of one request and mutated in place.
     */
    private void internalLoadSplashAd(final Activity activity, final String reqId, final String id, final String unitId, final ViewGroup container, final int fetchDelay, final SplashAdListener splashAdListener, final List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigList, final boolean[] timeoutFlag, final Runnable timeoutRunnable, final int current) {
        // Per-unit flag, also handed to the vendor manager; the per-unit timer sets it so a late
        // load from this vendor is ignored.
        final boolean[] unitSplashTimeoutFlag = {false};
        // The head is the unit to try; every recursion in this method checks that the list is
        // non-empty first.
        final AdPolicyConfig.VendorUnitConfig vendorUnitConfig = vendorUnitConfigList.get(0);
        // Null when no IAdManager is registered for the vendor; then no request is made and the
        // per-unit timer posted below is what moves the waterfall on.
        final IAdManager adManager = mAdManagers.get(vendorUnitConfig.getVendor());
        final IAdClick adClickManager = getClickManager(vendorUnitConfig.getVendor());
        // Held in an array so the anonymous listener can increment it; counts clicks on this one
        // ad for checkClickCount.
        final int[] clickCount = {0};

        // Per-unit limit from the policy; each step arms its own timer with this value,
        // independent of the overall limit.
        final long max_timeout = mPolicyManager.getAdUnitTimeout(unitId) + 0;

        //正确情况的请求时间 1
        ReportManager.getInstance().reportAdEvent(reqId, id, "splash", unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 1, 0, null, 0);
        requestReport(activity, id, unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 1);

        final long beginLoadAdTime = System.currentTimeMillis();
        if (isDebug()) {
            Logger.d("AD_SDK", "splash unitId = " + unitId + " v = " + vendorUnitConfig.getVendor() + " vuId = " + vendorUnitConfig.getUnitId());
            Logger.d("AD_SDK", "开始加载splash广告时间 = " + beginLoadAdTime);
        }

        // A nonzero result means the filter rejects this unit now; reportAdEventByErr maps
        // Filter.ERR_IMPRESSION to event 21 and any other code to event 20.
        int filterRet = filter.checkAllCondition(unitId, current, vendorUnitConfig);
        if (filterRet != 0) {
            requestReport(activity, id, unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 0);
            reportAdEventByErr(reqId, id, "splash", unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), filterRet, 0);
            // A rejected unit is dropped without arming a timer or contacting the vendor, and the
            // next unit is tried immediately in the same call stack.
            vendorUnitConfigList.remove(vendorUnitConfig);
            if (!vendorUnitConfigList.isEmpty()) { //如果还有下一个广告拉取，等待继续执行
                internalLoadSplashAd(activity, reqId, id, unitId, container, fetchDelay, splashAdListener, vendorUnitConfigList, timeoutFlag, timeoutRunnable, current + 1);
                Logger.d("AD_SDK", "SplashAd 过滤失败 进行下一个请求 ret = " + filterRet);
            } else {
                // Nothing left: the overall timer is cancelled and -99 is sent on the UI thread,
                // so the caller gets one terminal error instead of a later timeout.
                mHandler.removeCallbacks(timeoutRunnable);
                if (splashAdListener != null && ActivityUtils.isAvailable(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            splashAdListener.onError(id, -99, "广告没有填充");
                        }
                    });
                }
            }
            return;
        }

        //每个单独开启请求的定时器
        final Runnable adUnitRequestTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                unitSplashTimeoutFlag[0] = true;
                //删除元素
                vendorUnitConfigList.remove(vendorUnitConfig);
                if (isDebug()) {
                    Logger.d("AD_SDK", "SplashAd timeout for one request 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime) + " timeoutFlag = " + timeoutFlag[0] + " unitId = " + unitId);
                }

                if (!timeoutFlag[0]) {
                    requestReport(activity, id, unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(reqId, id, "splash", unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 4, -100055, "【splash】广告超时", max_timeout);
                }

                if (!vendorUnitConfigList.isEmpty()) { //如果还有下一个广告拉取，等待继续执行
                    internalLoadSplashAd(activity, reqId, id, unitId, container, fetchDelay, splashAdListener, vendorUnitConfigList, timeoutFlag, timeoutRunnable, current + 1);
                } else { //移除上层超时回调
                    if (!timeoutFlag[0]) {
                        mHandler.removeCallbacks(timeoutRunnable);

                        if ( splashAdListener != null && ActivityUtils.isAvailable(activity)) {
                            if (isDebug()) {
                                Logger.d("AD_SDK", "SplashAd 请求加载广告超时");
                            }
                            splashAdListener.onError(id, -100055, "【splash】广告超时");
                        }
                    }
                }
            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "广告位请求超时时间 = " + max_timeout + " timeoutFlag = " + timeoutFlag[0]);
        }
        mHandler.postDelayed(adUnitRequestTimeoutRunnable, max_timeout);

        if (isDebug()) {
            Logger.d("AD_SDK", "vu = " + vendorUnitConfig.getVendor() + " adManager = " + adManager + " adManagers = " + mAdManagers);
        }
        if (adManager != null) {

            final int finalCurrent = current;
            // Request time is saved only when a vendor manager exists, so the interval filter
            // counts requests actually sent.
            filter.saveReqInterval(unitId, current, vendorUnitConfig);

            QBAdLog.d("Ad current type {} unitID {}", vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId());

            // fetchDelay is the combined overall limit computed in _loadSplashAd, passed to the
            // vendor unchanged.
            adManager.loadSplashAd(activity, vendorUnitConfig, container, fetchDelay, unitSplashTimeoutFlag, new IAdManager.SplashAdListener() {
                @Override
                public void onAdLoad() {
                    long onAdLoadTime = System.currentTimeMillis() - beginLoadAdTime;
                    if (isDebug()) {
                        Logger.d("AD_SDK", "SplashAd onAdLoad splashTimeoutFlag = " + timeoutFlag[0] + " 广告位请求是否超时 = " + unitSplashTimeoutFlag[0]);
                        Logger.d("AD_SDK", "splash广告 onAdLoad 耗时时间 = " + onAdLoadTime);
                    }

                    //未超时才可回调广告结果
                    if (!timeoutFlag[0] && !unitSplashTimeoutFlag[0]) {
                        // Both timers are cancelled before notifying, so neither can raise an
                        // error after a successful load.
                        mHandler.removeCallbacks(timeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        //正确情况的请求时间 2
                        requestReport(activity, id, unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 2);
                        ReportManager.getInstance().reportAdEvent(reqId, id, "splash", unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 2, 0, null, onAdLoadTime);
                        if (ActivityUtils.isAvailable(activity) && splashAdListener != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    splashAdListener.onAdLoad(id);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdShow() {
                    // Show is gated only by the overall flag, not the per-unit one, so an ad that
                    // still displays after its unit timer fired is reported to the caller.
                    long onAdShowTime = System.currentTimeMillis() - beginLoadAdTime;
                    if (isDebug()) {
                        Logger.d("AD_SDK", "SplashAd onAdShow ");
                        Logger.d("AD_SDK", "SplashAd onAdShow 耗时时间 = " + onAdShowTime);
                    }
                    requestReport(activity, id, unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 3);
                    //正确情况的请求时间 3
                    ReportManager.getInstance().reportAdEvent(reqId, id, "splash", unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 3, 0, null, onAdShowTime);
                    // Impression time is saved before the timeout check, so a show that arrives
                    // late still counts toward the filter's limits.
                    filter.saveImpressionTime(unitId, finalCurrent, vendorUnitConfig);

                    //未超时才可回调广告结果
                    if (!timeoutFlag[0]) {
                        mHandler.removeCallbacks(timeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        if (splashAdListener != null && ActivityUtils.isAvailable(activity)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    splashAdListener.onAdShow(id);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdClick(Object... extra) {
                    // The count rises with each click on this ad; checkClickCount shows a warning
                    // from the policy's warn threshold on and asserts the count stays below its
                    // kill threshold.
                    checkClickCount(activity, ++clickCount[0]);
                    if (isDebug()) {
                        Logger.d("AD_SDK", "SplashAd onAdClick");
                    }
                    requestReport(activity, id, unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 5);
                    ReportManager.getInstance().reportAdEvent(reqId, id, "splash", unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 5, 0, null, 0);
                    //未超时才可回调广告结果
                    if (!timeoutFlag[0]) {
                        mHandler.removeCallbacks(timeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        if (splashAdListener != null && ActivityUtils.isAvailable(activity)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    splashAdListener.onAdClick(id);
                                    // The first extra is the vendor's click payload; it becomes a
                                    // click item and is reported only when present and the vendor
                                    // has a click handler.
                                    if (extra != null && extra.length > 0 && adClickManager != null) {
                                        ClickReportManager.getInstance().reportClick(activity, mPolicyManager.isClickReport(), mPolicyManager.isClickFullReport(), vendorUnitConfig, adClickManager.genClickAdItem(extra[0], unitId));
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdDismiss() {
                    // Dismiss writes no report row or event; only the caller is told.
                    if (isDebug()) {
                        Logger.d("AD_SDK", "SplashAd onAdDismiss");
                    }
                    //未超时才可回调广告结果
                    if (!timeoutFlag[0]) {
                        mHandler.removeCallbacks(timeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        if (splashAdListener != null && ActivityUtils.isAvailable(activity)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    splashAdListener.onAdDismiss(id);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(final int code, String message) {
                    // The listener gets the filtered message, while feedbackError and
                    // ReportManager receive the raw one.
                    final String finalMessage = filterErrorMessage(message);
                    long onErrorTime = System.currentTimeMillis() - beginLoadAdTime;
                    if (isDebug()) {
                        Logger.d("AD_SDK", "SplashAd onError: code = " + code + ", message = " + finalMessage + " timeout = " + timeoutFlag[0] + " 请求是否超时 = " + unitSplashTimeoutFlag[0] + " unitId = " + unitId);
                        Logger.d("AD_SDK", "SplashAd onError 耗时时间 = " + onErrorTime);
                    }
                    //进行错误反馈
                    feedbackError(vendorUnitConfig, code, message);

                    requestReport(activity, id, unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 0);
                    //请求失败 0
                    ReportManager.getInstance().reportAdEvent(reqId, id, "splash", unitId, vendorUnitConfig.getVendor(), vendorUnitConfig.getUnitId(), 0, code, message, onErrorTime);
                    //未超时才可进行下一个请求
                    if (!timeoutFlag[0]) {
                        //删除元素
                        if (!unitSplashTimeoutFlag[0]) {
                            // Done only when the per-unit timer has not fired, because that timer
                            // already removed this unit and cancelled itself by running.
                            vendorUnitConfigList.remove(vendorUnitConfig);
                            mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        }
                        if (isDebug()) {
                            // Computed after removal, so indexOf is -1 and the expression reduces
                            // to size > 0: with two units left, 2 - 1 + 1 = 2.
                            int i = vendorUnitConfigList.indexOf(vendorUnitConfig);
                            Logger.d("AD_SDK", "是否还有下一个广告源 = " + (vendorUnitConfigList.size() - 1 - i > 0));
                        }

                        //如果还有下一个广告拉取，等待继续执行
                        if (!vendorUnitConfigList.isEmpty()) {
                            internalLoadSplashAd(activity, reqId, id, unitId, container, fetchDelay, splashAdListener, vendorUnitConfigList, timeoutFlag, timeoutRunnable, current + 1);
                            Logger.d("AD_SDK", "SplashAd 超时 进行下一个请求 timeoutFlag = " + timeoutFlag[0]);
                        } else {
                            mHandler.removeCallbacks(timeoutRunnable);
                            if (splashAdListener != null && ActivityUtils.isAvailable(activity)) {
                                // No error is sent when this unit's timer already fired, leaving
                                // the outcome to that timer's own handling.
                                if (!unitSplashTimeoutFlag[0]) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            splashAdListener.onError(id, code, finalMessage);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Reward waterfall entry with the same structure as the splash entry, except that the overall
     * limit is the policy value alone and a vendor-list failure also clears mLoadingRewardVideo.
     * orientation is handed on as internalLoadRewardVideoAd's showWhenCached.
     */
    private void _loadRewardVideoAd(final Activity activity, final String id, final String unitId, boolean orientation, final RewardVideoAdListener rewardVideoAdListener) {
        List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigList = new ArrayList<>();
        try {
            vendorUnitConfigList.addAll(getVendorUnitIds(activity, "reward_video", unitId, id));
        } catch (final AdException e) {
            if (rewardVideoAdListener != null && ActivityUtils.isAvailable(activity)) {
                rewardVideoAdListener.onError(id, e.getCode(), e.getMessage());
            }
            mLoadingRewardVideo = false;
            return;
        }

        final boolean[] timeoutFlag = {false};
        // One reqId per waterfall; every step's events share it.
        final String reqId = EncryptUtils.nextId();
        final long adTimeOut = mPolicyManager.getAdTimeOut(unitId);
        //设置超时上限，超时后触发回调
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "RewardVideoAd timeout【" + unitId + "】");
                }
                timeoutFlag[0] = true;
                mLoadingRewardVideo = false;
                requestReport(activity, id, unitId, "", "", 0);
                ReportManager.getInstance().reportAfterAdRequestTimeoutEvent(reqId, "reward_video", unitId);
                if (rewardVideoAdListener != null && ActivityUtils.isAvailable(activity)) {
                    rewardVideoAdListener.onError(id, -10006, "【reward】广告超时");
                }
            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "RewardVideoAd 总超时时间 = " + adTimeOut);
        }
        // Overall timer armed before the first step, so filter rejections and vendor errors of
        // every step fall inside the same limit.
        mHandler.postDelayed(timeoutRunnable, adTimeOut);

        //记录广告拉取请求
        ReportManager.getInstance().reportBeforeAdRequestEvent(reqId, "reward_video", unitId);

        internalLoadRewardVideoAd(activity, reqId, id, unitId, orientation, rewardVideoAdListener, vendorUnitConfigList, timeoutFlag, timeoutRunnable, 0);
    }

    /**
     * One reward step, with the same waterfall and timer handling as splash plus a reward gate.
     * When the policy's report flag is on, onReward first posts an encrypted report and calls the
     * listener's onReward only when the server answers with errCode 0; onAdClose is held back
     * while that report is pending, and the response handler then delivers the close.
     */
    private void internalLoadRewardVideoAd(final Activity context, final String sessionId, final String interactId, final String unitId, final boolean showWhenCached, final RewardVideoAdListener listener, List<AdPolicyConfig.VendorUnitConfig> vendorUnits, final boolean [] timeoutFlag, final Runnable runnable, final int startIndex) {
        final AdPolicyConfig.VendorUnitConfig vu = vendorUnits.get(0);
        final boolean [] unitTimeoutFlag  = new boolean []{false};
        // Null manager: no request is made, so the per-unit timer is what advances the waterfall.
        IAdManager adManager = mAdManagers.get(vu.getVendor());

        final IAdClick adClick = getClickManager(vu.getVendor());
        final int[] clickCount = {0};

        ReportManager.getInstance().reportAdEvent(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), 1, 0, null, 0L);
        requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 1);
        final long beginLoadAdTime = System.currentTimeMillis();
        if(isDebug()) {
            Logger.d("AD_SDK", "RewardVideoAd unitId = " + unitId + " v = " + vu.getVendor() + " vuId = " + vu.getUnitId());
            Logger.d("AD_SDK", "开始加载RewardVideoAd广告时间 = " + beginLoadAdTime);
        }

        // Rejection codes follow the same mapping as the other types through reportAdEventByErr.
        final int ret = this.filter.checkAllCondition(unitId, startIndex, vu);
        if(ret != 0) {
            this.requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 0);
            reportAdEventByErr(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), ret, 0L);
            vendorUnits.remove(vu);
            if(!vendorUnits.isEmpty()) {
                internalLoadRewardVideoAd(context, sessionId, interactId, unitId, showWhenCached, listener, vendorUnits, timeoutFlag, runnable, startIndex + 1);
                Logger.d("AD_SDK", "Reward 过滤失败 进行下一个请求 ret = " + ret);
            }
            else {
                mHandler.removeCallbacks(runnable);
                if(listener != null && ActivityUtils.isAvailable(context)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(interactId, -99, "广告没有填充");
                        }
                    });
                }
            }
            return;
        }

        final long unitTimeout = 0 + mPolicyManager.getAdUnitTimeout(unitId);
        // Unlike the overall timer this one does not stop the request; it drops the unit and
        // continues, and sends -100066 only when no units remain and the overall timer has not
        // fired.
        final Runnable adUnitRequestTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if(isDebug()) {
                    Logger.d("AD_SDK", "RewardVideoAd timeout for one request 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime) + " timeoutFlag = " + timeoutFlag[0] + " unitId = " + unitId);
                }
                mLoadingRewardVideo = false;
                unitTimeoutFlag[0] = true;
                vendorUnits.remove(vu);

                if(!timeoutFlag[0]) {
                    requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), 4, -100066, "【reward】广告超时", unitTimeout);
                }

                if(!vendorUnits.isEmpty()) {
                    internalLoadRewardVideoAd(context, sessionId, interactId, unitId, showWhenCached, listener, vendorUnits, timeoutFlag, runnable, startIndex + 1);
                }
                else {
                    if(!timeoutFlag[0]) {
                        mHandler.removeCallbacks(runnable);
                        if(listener != null && ActivityUtils.isAvailable(context)) {
                            // Already on the main thread because mHandler runs on the main looper,
                            // so no runOnUiThread hop is needed here.
                            listener.onError(interactId, -100066, "【reward】广告超时");
                        }
                    }
                }
            }
        };
        if(isDebug()) {
            Logger.d("AD_SDK", "广告位请求超时时间 = " + unitTimeout + " timeoutFlag = " + timeoutFlag[0]);
        }
        mHandler.postDelayed(adUnitRequestTimeoutRunnable, unitTimeout);

        if(isDebug()) {
            Logger.d("AD_SDK", "vu = " + vu.getVendor() + " adManager = " + adManager + " adManagers = " + mAdManagers);
        }

        if(adManager != null) {
            this.filter.saveReqInterval(unitId, startIndex, vu);
            adManager.loadRewardVideoAd(context, vu, showWhenCached, unitTimeoutFlag, new IAdManager.RewardVideoAdListener() {
                // Per-ad state shared by onReward, onAdClose and the report response.
                // onRewardCalled and onRewardReported let onAdClose tell whether a report is still
                // pending; onAdCloseCalled and onAdCloseNotified let the response deliver a close
                // that was held back.
                private boolean onRewardCalled = false;
                private boolean onRewardReported = false;
                private boolean onAdCloseCalled = false;
                private boolean onAdCloseNotified = false;

                @Override
                public void onAdLoad() {
                    final long time = System.currentTimeMillis() - beginLoadAdTime;
                    if(isDebug()) {
                        Logger.d("AD_SDK", "RewardVideoAd onAdLoad rewardTimeoutFlag = " + timeoutFlag[0] + " 广告位请求是否超时 = " + unitTimeoutFlag[0]);
                        Logger.d("AD_SDK", "RewardVideoAd广告 onAdLoad 耗时时间 = " + time);
                    }
                    mLoadingRewardVideo = false;
                    // Load is the one reward callback gated by both flags; the others check only
                    // the overall flag.
                    if (!timeoutFlag[0] && !unitTimeoutFlag[0]) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 2);
                        ReportManager.getInstance().reportAdEvent(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), 2, 0, null, time);
                        if(listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdLoad(interactId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onVideoCached() {
                    // Cache completion writes no report; it cancels both timers when the overall
                    // flag is clear, even if this unit's timer had already fired.
                    if(isDebug()) {
                        Logger.d("AD_SDK", "RewardVideoAd onVideoCached");
                        Logger.d("AD_SDK", "RewardVideoAd广告 onVideoCached 耗时时间 = " + (System.currentTimeMillis() - beginLoadAdTime));
                    }
                    mLoadingRewardVideo = false;
                    if(!timeoutFlag[0]) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                        if(listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoCached(interactId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdShow() {
                    final long time = System.currentTimeMillis() - beginLoadAdTime;
                    if(isDebug()) {
                        Logger.d("AD_SDK", "RewardVideoAd onAdShow " + timeoutFlag[0]);
                        Logger.d("AD_SDK", "RewardVideoAd广告 onAdShow 耗时时间 = " + time);
                    }
                    mLoadingRewardVideo = false;
                    // Impression time is saved before the flag check, so a late show still counts
                    // for the filter.
                    filter.saveImpressionTime(unitId, startIndex, vu);
                    if(!timeoutFlag[0]) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 3);
                        ReportManager.getInstance().reportAdEvent(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), 3, 0, null, 0L);
                        // Event 11 is recorded together with the show event 3, both as a database
                        // row and as a ReportManager event.
                        requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 11);
                        ReportManager.getInstance().reportAdEvent(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), 11, 0, null, 0L);
                        if(listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdShow(interactId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onReward() {
                    onRewardCalled = true;
                    if(isDebug()) {
                        Logger.d("AD_SDK", "RewardVideoAd onReward");
                        Logger.d("AD_SDK", "RewardVideoAd广告 onReward 耗时时间 = " + (System.currentTimeMillis() - beginLoadAdTime));
                    }
                    mLoadingRewardVideo = false;
                    if(!timeoutFlag[0]) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                        // Delivery of the reward to the caller, run either immediately or after a
                        // successful server report.
                        final Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                if(listener != null && ActivityUtils.isAvailable(context)) {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onReward(interactId);
                                        }
                                    });
                                }
                            }
                        };

                        // The report flag comes from the current policy config; onAdClose reads
                        // the same flag again, so both decide the same way unless the policy
                        // changes in between.
                        boolean reportFlag = mPolicyManager.getPolicyConfig().isReport();
                        if(isDebug()) {
                            Logger.d("AD_SDK", "reward report flag = " + reportFlag);
                        }
                        if(reportFlag) {
                            // Query-string payload of user id (empty when unset), interactId,
                            // type, unit, vendor and vendor unit plus a fixed e field; it is
                            // encrypted and then sent as text/plain.
                            String reportData = "uid=" + ((mConfig.getUserId() == null) ? "" : mConfig.getUserId()) + "&i=" + interactId + "&t=reward_video&u=" + unitId + "&v=" + vu.getVendor() + "&vu=" + vu.getUnitId() + "&e=3";
                            if(isDebug()) {
                                Logger.d("AD_SDK", "reward before encrypt data  = " + reportData);
                            }
                            reportData = DataEncryptor.encrypt(reportData);

                            AsyncHttpClient client = HttpUtils.getDefaultClient();
                            String rewardUrl = NetManager.getInstance().getRewardApiHost() + "/open/report";
                            if(isDebug()) {
                                Logger.d("AD_SDK", "reward after encrypt data  = " + reportData);
                                Logger.d("AD_SDK", "reward url = " + rewardUrl);
                            }

                            // The response handler is built with the Activity's main looper, and
                            // both of its callbacks call the listener directly.
                            client.post(null, rewardUrl, null, null, reportData.getBytes(), "text/plain", new BeanHttpResponseHandler<ApiResponse>(context.getMainLooper()) {
                                @Override
                                public void onResponse(RequestHandle handle, Response<ApiResponse> response) {
                                    if(isDebug()) {
                                        Logger.d("AD_SDK", "reward response data = " + new Gson().toJson(response.body()));
                                    }
                                    // Reward delivery needs a successful HTTP status, a non-null
                                    // body and errCode 0; any other outcome is logged and the
                                    // caller gets no onReward.
                                    if(!response.isSuccessful()) {
                                        Logger.e("AD_SDK", "report code = " + response.code());
                                    }
                                    else if(response.body() == null) {
                                        Logger.e("AD_SDK", "report body = null");
                                    }
                                    else if (response.body().getErrCode() != 0) {
                                        Logger.e("AD_SDK", "report errCode = " + response.body().getErrCode() + " errMsg = " + response.body().getErrMsg());
                                    }
                                    else {
                                        r.run();
                                    }

                                    // Marked reported whether or not the report succeeded, so a
                                    // held-back close is released in both cases.
                                    onRewardReported = true;
                                    // If onAdClose arrived while the report was pending it
                                    // returned early; this delivers that close now.
                                    if(onAdCloseCalled && !onAdCloseNotified) {
                                        if(listener != null && ActivityUtils.isAvailable(context)) {
                                            listener.onAdClose(interactId);
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(RequestHandle handle, Throwable error) {
                                    if(!handle.isCancelled()) {
                                        Logger.e("AD_SDK", "report = " + error.getMessage());
                                    }

                                    onRewardReported = true;
                                    if(onAdCloseCalled && !onAdCloseNotified) {
                                        if(listener != null && ActivityUtils.isAvailable(context)) {
                                            listener.onAdClose(interactId);
                                        }
                                    }

                                }
                            });
                        }
                        else {
                            // With reporting off the reward goes to the caller at once.
                            r.run();
                        }
                    }
                }

                @Override
                public void onAdClick() {
                    // Click count for this ad only; each step builds a new counter.
                    checkClickCount(context, ++clickCount[0]);
                    if(isDebug()) {
                        Logger.d("AD_SDK", "RewardVideoAd onAdClick");
                        Logger.d("AD_SDK", "RewardVideoAd广告 onAdClick 耗时时间 = " + (System.currentTimeMillis() - beginLoadAdTime));
                    }
                    mLoadingRewardVideo = false;
                    if(!timeoutFlag[0]) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 5);
                        ReportManager.getInstance().reportAdEvent(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), 5, 0, null, 0L);
                        if(listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdClick(interactId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onVideoComplete(final Object... args) {
                    if(isDebug()) {
                        Logger.d("AD_SDK", "RewardVideoAd onVideoComplete");
                        Logger.d("AD_SDK", "RewardVideoAd广告 onVideoComplete 耗时时间 = " + (System.currentTimeMillis() - beginLoadAdTime));
                    }
                    mLoadingRewardVideo = false;
                    if(!timeoutFlag[0]) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 12);
                        ReportManager.getInstance().reportAdEvent(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), 12, 0, null, 0L);
                        if(listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoComplete(interactId);
                                    // The completion callback's first argument carries this
                                    // vendor's click payload; when present it is reported after
                                    // onVideoComplete.
                                    if (args != null && args.length > 0 && adClick != null) {
                                        ClickReportManager.getInstance().reportClick(context, mPolicyManager.isClickReport(), mPolicyManager.isClickFullReport(), vu, adClick.genClickAdItem(args[0], unitId));
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdClose() {
                    onAdCloseCalled = true;
                    if(isDebug()) {
                        Logger.d("AD_SDK", "RewardVideoAd onAdClose");
                        Logger.d("AD_SDK", "RewardVideoAd广告 onAdClose 耗时时间 = " + (System.currentTimeMillis() - beginLoadAdTime));
                    }
                    mLoadingRewardVideo = false;
                    if(!timeoutFlag[0]) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                        // Wait for the reward report to finish; its callback delivers onAdClose instead
                        if (onRewardCalled && mPolicyManager.getPolicyConfig().isReport() && !onRewardReported) {
                            return;
                        }

                        if(listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdClose(interactId);
                                    // Set on the UI thread after the close is delivered, which the
                                    // report response checks to avoid a second close.
                                    onAdCloseNotified = true;
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(final int code, final String message) {
                    final String str = filterErrorMessage(message);
                    long time = System.currentTimeMillis() - beginLoadAdTime;
                    if(isDebug()) {
                        Logger.d("AD_SDK", "RewardVideoAd onError: code = " + code + ", message = " + str + " unitId = " + unitId);
                        Logger.d("AD_SDK", "RewardVideoAd广告 onError 耗时时间 = " + time);
                    }
                    feedbackError(vu, code, message);

                    mLoadingRewardVideo = false;
                    requestReport(context, interactId, unitId, vu.getVendor(), vu.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(sessionId, interactId, "reward_video", unitId, vu.getVendor(), vu.getUnitId(), 0, code, message, time);

                    // After the overall timeout only reporting happens; the waterfall does not
                    // continue and the caller is not told.
                    if(timeoutFlag[0])
                        return;

                    if (!unitTimeoutFlag[0]) {
                        // Skipped when the per-unit timer already fired, since that timer removed
                        // this unit itself.
                        vendorUnits.remove(vu);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                    }

                    boolean hasNext = !vendorUnits.isEmpty();
                    if(isDebug()) {
                        Logger.d("AD_SDK", "请求出错 是否还有下一个广告源 = " + hasNext);
                    }
                    if(hasNext) {
                        if(isDebug()) {
                            Logger.d("AD_SDK", "RewardVideoAd 请求出错 进行下一个请求 unitTimeout = " + unitTimeoutFlag[0] + " timeoutFlag = " + timeoutFlag[0] + " 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime));
                        }

                        internalLoadRewardVideoAd(context, sessionId, interactId, unitId, showWhenCached, listener, vendorUnits, timeoutFlag, runnable, startIndex + 1);
                    }
                    else {
                        // Last unit failed: the overall timer is cancelled so it cannot add a
                        // timeout after the error sent below.
                        mHandler.removeCallbacks(runnable);
                        if(listener != null && ActivityUtils.isAvailable(context) && !unitTimeoutFlag[0]) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(interactId, code, str);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Banner waterfall entry with the same layout as the others; the overall limit is the policy
     * timeout for unitId and its expiry sends -10007.
     */
    private void _loadBannerAd(final Activity context, final String id, final String unitId, final ViewGroup adContainer, float width, float height, final BannerAdListener listener) {
        final List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigList = new ArrayList<AdPolicyConfig.VendorUnitConfig>();
        try {
            List<AdPolicyConfig.VendorUnitConfig> vendorUnitIds = getVendorUnitIds(context, "banner", unitId, id);
            vendorUnitConfigList.addAll(vendorUnitIds);
        } catch (AdException e) {
            if (listener != null && ActivityUtils.isAvailable(context)) {
                listener.onError(id, e.getCode(), e.getMessage());
            }
            return;
        }

        //定义广告是否超时的标识位
        final boolean[] bannerTimeoutFlag = {false};
        //定义单条广告请求的id号
        final String reqId = EncryptUtils.nextId();

        //计算超时时间
        long timeoutMills = 0;
        // Starting from 0 the total is just the policy value; a value of 0 makes postDelayed run
        // the timer at the next turn of the main loop.
        timeoutMills += mPolicyManager.getAdTimeOut(unitId);
        //设置整个流程的超时处理
        final Runnable adLoadTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "BannerAd timeout【" + unitId + "】");
                }
                bannerTimeoutFlag[0] = true;
                requestReport(context, id, unitId, "", "", 0);
                ReportManager.getInstance().reportAfterAdRequestTimeoutEvent(reqId, "banner", unitId);
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    listener.onError(id, -10007, "【banner】广告超时");
                }
            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "BannerAd 总超时时间 = " + timeoutMills);
        }
        mHandler.postDelayed(adLoadTimeoutRunnable, timeoutMills);

        //上报广告请求信息
        ReportManager.getInstance().reportBeforeAdRequestEvent(reqId, "banner", unitId);

        internalLoadBannerAd(context, reqId, id, unitId, adContainer, width, height, listener, vendorUnitConfigList, bannerTimeoutFlag, adLoadTimeoutRunnable, 0);
    }

    /**
     * One banner step. The vendor hands back a BannerAd that goes to the listener as is, or is
     * destroyed if the Activity is gone by load time. Show, close and click are gated only by the
     * overall flag, so a banner that loaded in time keeps reporting after later timers.
     */
    private void internalLoadBannerAd(final Activity context, final String reqId, final String id, final String unitId, final ViewGroup adContainer, float width, float height, final BannerAdListener listener, final List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigList, final boolean[] bannerTimeoutFlag, final Runnable adLoadTimeoutRunnable, int reqTimes) {
        final AdPolicyConfig.VendorUnitConfig vendorUnit = vendorUnitConfigList.get(0);

        //定义当前广告位是否超时
        final boolean[] unitBannerTimeoutFlag = {false};

        // Null manager: no request is made and the per-unit timer moves the waterfall on.
        final IAdManager adManager = mAdManagers.get(vendorUnit.getVendor());
        final IAdClick adClickManager = getClickManager(vendorUnit.getVendor());
        final int[] clickCount = {0};

        //上报开始请求数据
        ReportManager.getInstance().reportAdEvent(reqId, id, "banner", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 1, 0, null, 0);
        requestReport(context, id, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 1);
        //获取当前时间
        final long beginLoadAdTime = System.currentTimeMillis();
        if (isDebug()) {
            Logger.d("AD_SDK", "banner unitId = " + unitId + " v = " + vendorUnit.getVendor() + " vuId = " + vendorUnit.getUnitId());
            Logger.d("AD_SDK", "开始加载banner广告时间 = " + beginLoadAdTime);
        }

        //校验当前广告源是否可用
        int ret = filter.checkAllCondition(unitId, reqTimes, vendorUnit);
        if (ret != 0) {
            requestReport(context, id, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
            reportAdEventByErr(reqId, id, "banner", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), ret, 0);
            // Rejected units are dropped before any timer is armed, and the next unit is tried in
            // the same call.
            vendorUnitConfigList.remove(vendorUnit);

            //然后进行下一个广告源
            if (!vendorUnitConfigList.isEmpty()) {
                internalLoadBannerAd(context, reqId, id, unitId, adContainer, width, height, listener, vendorUnitConfigList, bannerTimeoutFlag, adLoadTimeoutRunnable, reqTimes + 1);
                Logger.d("AD_SDK", "SplashAd 过滤失败 进行下一个请求 ret = " + ret);
            } else {
                mHandler.removeCallbacks(adLoadTimeoutRunnable);
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(id, -99, "广告没有填充");
                        }
                    });
                }
            }
            return;
        }

        long unitTimeout = 0;
        //计算超时时间
        unitTimeout += mPolicyManager.getAdUnitTimeout(unitId);
        final long finalUnitTimeout = unitTimeout;
        // Per-unit timer: drops this unit, reports -100077 unless the overall timer already fired,
        // and either tries the next unit or ends the request with -100077.
        final Runnable adUnitRequestTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "BannerAd timeout for one request 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime) + " timeoutFlag = " + bannerTimeoutFlag[0] + " unitId = " + unitId);
                }
                unitBannerTimeoutFlag[0] = true;
                vendorUnitConfigList.remove(vendorUnit);

                if (!bannerTimeoutFlag[0]) {
                    requestReport(context, id, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(reqId, id, "banner", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 4, -100077, "【banner】广告超时", finalUnitTimeout);
                }

                if (!vendorUnitConfigList.isEmpty()) {
                    internalLoadBannerAd(context, reqId, id, unitId, adContainer, width, height, listener, vendorUnitConfigList, bannerTimeoutFlag, adLoadTimeoutRunnable, reqTimes + 1);
                } else {
                    if (!bannerTimeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            listener.onError(id, -100077, "【banner】广告超时");
                        }
                    }
                }
            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "广告位请求超时时间 = " + unitTimeout);
        }
        mHandler.postDelayed(adUnitRequestTimeoutRunnable, unitTimeout);

        if (isDebug()) {
            Logger.d("AD_SDK", "vu = " + vendorUnit.getVendor() + " adManager = " + adManager + " adManagers = " + mAdManagers);
        }

        if (!(adManager == null)) {
            //保存请求时间
            filter.saveReqInterval(unitId, reqTimes, vendorUnit);
            // width and height go to the vendor together with the per-unit flag that the timer
            // above sets.
            adManager.loadBannerAd(context, vendorUnit, adContainer, width, height, unitBannerTimeoutFlag, new IAdManager.BannerAdListener() {
                @Override
                public void onAdLoad(final BannerAd ad) {
                    long updateConsumeTime = System.currentTimeMillis() - beginLoadAdTime;
                    if (isDebug()) {
                        Logger.d("AD_SDK", "BannerAd onAdLoad bannerTimeoutFlag = " + bannerTimeoutFlag[0] + " 广告位请求是否超时 = " + unitBannerTimeoutFlag[0]);
                        Logger.d("AD_SDK", "BannerAd广告 onAdLoad 耗时时间 = " + updateConsumeTime);
                    }
                    // A load after either timeout is dropped without cancelling timers, leaving
                    // control with the path already under way.
                    if (bannerTimeoutFlag[0] || unitBannerTimeoutFlag[0]) {
                        return;
                    }
                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                    requestReport(context, id, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 2);
                    ReportManager.getInstance().reportAdEvent(reqId, id, "banner", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 2, 0, null, updateConsumeTime);
                    if (ActivityUtils.isAvailable(context)) {
                        if (!(listener == null)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdLoad(id, ad);
                                }
                            });
                        }
                    } else {
                        // An ad that loads after the Activity is gone is destroyed here, since no
                        // listener will take it over.
                        ad.destroy();
                    }
                }

                @Override
                public void onAdShow() {
                    // Reset on each impression, so the click warning counts clicks per shown
                    // banner rather than per banner object; a refreshed banner starts again from
                    // zero.
                    clickCount[0] = 0;
                    if (isDebug()) {
                        Logger.d("AD_SDK", "BannerAd onAdShow");
                        Logger.d("AD_SDK", "BannerAd广告 onAdShow 耗时时间 = " + (System.currentTimeMillis() - beginLoadAdTime));
                    }
                    // Impression time is saved before the flag check, so late shows still feed the
                    // filter.
                    filter.saveImpressionTime(unitId, reqTimes, vendorUnit);

                    if (bannerTimeoutFlag[0]) {
                        return;
                    }
                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                    requestReport(context, id, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 3);
                    ReportManager.getInstance().reportAdEvent(reqId, id, "banner", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 3, 0, null, 0);
                    if (listener != null && ActivityUtils.isAvailable(context)) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdShow(id);
                            }
                        });
                    }
                }

                @Override
                public void onAdClose() {
                    if (isDebug()) {
                        Logger.d("AD_SDK", "BannerAd onAdClose");
                    }
                    if (bannerTimeoutFlag[0]) {
                        return;
                    }
                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                    if (listener != null &&  ActivityUtils.isAvailable(context)) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdClose(id);
                            }
                        });
                    }
                }

                @Override
                public void onAdClick(final Object... objects) {
                    checkClickCount(context, ++clickCount[0]);
                    if (isDebug()) {
                        Logger.d("AD_SDK", "BannerAd onAdClick");
                    }
                    if (bannerTimeoutFlag[0]) {
                        return;
                    }
                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                    requestReport(context, id, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 5);
                    ReportManager.getInstance().reportAdEvent(reqId, id, "banner", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 5, 0, null, 0);
                    if (listener != null && ActivityUtils.isAvailable(context)) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdClick(id);
                                if (objects != null && objects.length > 0) {
                                    if (adClickManager != null) {
                                        ClickReportManager.getInstance().reportClick(context, mPolicyManager.isClickReport(), mPolicyManager.isClickFullReport(),
                                                vendorUnit, adClickManager.genClickAdItem(objects[0], unitId));
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(final int code, String message) {
                    final String errorMessage = filterErrorMessage(message);
                    long updateConsumeTime = System.currentTimeMillis() - beginLoadAdTime;
                    if (isDebug()) {
                        Logger.d("AD_SDK", "BannerAd onError: code = " + code + ", message = " + errorMessage + " bannerTimeOut = " + bannerTimeoutFlag[0] + " unitId = " + unitId);
                        Logger.d("AD_SDK", "BannerAd广告 onError 耗时时间 = " + updateConsumeTime);
                    }
                    feedbackError(vendorUnit, code, message);

                    requestReport(context, id, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(reqId, id, "banner", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0, code, message, updateConsumeTime);
                    //如果超时，则不再进行回调
                    if (bannerTimeoutFlag[0]) {
                        return;
                    }
                    if (!unitBannerTimeoutFlag[0]) {
                        // Skipped when the per-unit timer already fired, since that timer removed
                        // this unit itself.
                        vendorUnitConfigList.remove(vendorUnit);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                    }
                    final boolean hasNext = !vendorUnitConfigList.isEmpty();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "请求出错 是否还有下一个广告源 = " + hasNext);
                    }
                    if (hasNext) {
                        if (isDebug()) {
                            Logger.d("AD_SDK", "BannerAd 请求出错 进行下一个请求 unitTimeout = " + unitBannerTimeoutFlag[0] + " timeoutFlag = " + bannerTimeoutFlag[0] + " 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime));
                        }
                        internalLoadBannerAd(context, reqId, id, unitId, adContainer, width, height, listener, vendorUnitConfigList, bannerTimeoutFlag, adLoadTimeoutRunnable, reqTimes + 1);
                    } else {
                        //删除超时任务
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        if (listener == null  || !ActivityUtils.isAvailable(context) || unitBannerTimeoutFlag[0]) {
                            return;
                        }
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(id, code, errorMessage);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Native waterfall entry. It has no caller id, so events and errors carry null as the ad id
     * until the vendor supplies one, and expiry of the overall timer sends -10009.
     */
    private void _loadNativeExpressAd(final Activity context, final String unitId, final float viewCentiWidth, final int requestNumber, final NativeExpressAdListener listener) {
        //获取广告配置id
        if (isDebug()) {
            Logger.d("AD_SDK", "unitId = " + unitId + " width = " + viewCentiWidth + " count = " + requestNumber);
        }

        final List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigList = new ArrayList<AdPolicyConfig.VendorUnitConfig>();
        try {
            // reqId is null here, so the selected configs are stamped with no request id.
            List<AdPolicyConfig.VendorUnitConfig> vendorUnitIds = getVendorUnitIds(context, "native", unitId, null);
            vendorUnitConfigList.addAll(vendorUnitIds);
        } catch (AdException e) {
            if (listener != null && ActivityUtils.isAvailable(context)) {
                listener.onError(null, e.getCode(), e.getMessage());
            }
            return;
        }

        //定义广告是否超时的标识位
        final boolean[] nativeTimeoutFlag = {false};
        //定义单条广告请求的id号
        final String reqId = EncryptUtils.nextId();

        //计算超时时间
        long timeoutMills = 0;
        timeoutMills += mPolicyManager.getAdTimeOut(unitId);
        //设置整个流程的超时处理
        final Runnable adLoadTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.d("AD_SDK", "NativeAd timeout【" + unitId + "】");
                nativeTimeoutFlag[0] = true;
                requestReport(context, null, unitId, "", "", 0);
                ReportManager.getInstance().reportAfterAdRequestTimeoutEvent(reqId, "native", unitId);
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    listener.onError(null, -10009, "【native】广告超时");
                }

            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "NativeAd 总超时时间 = " + timeoutMills);
        }
        mHandler.postDelayed(adLoadTimeoutRunnable, timeoutMills);

        //上报广告请求信息
        ReportManager.getInstance().reportBeforeAdRequestEvent(reqId, "native", unitId);

        internalLoadNativeAd(context, reqId, unitId, viewCentiWidth, requestNumber, listener, vendorUnitConfigList, nativeTimeoutFlag, adLoadTimeoutRunnable, 0);
    }

    /**
     * One native step. count copies of the same (vendor, config) pair go into vuList, and because
     * Pair equality compares both members they collapse to one key in countMap with value count;
     * one load of count ads is then made per key. When every key has an entry in adMap,
     * assembleAds flattens the results in vuList order.
     */
    private void internalLoadNativeAd(final Activity context, final String reqId, final String unitId, final float adSize, final int count,
                                      final NativeExpressAdListener listener, final List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigs,
                                      final boolean[] nativeTimeoutFlag, final Runnable infoStreamTimeoutRunnable, final int index) {

        final boolean[] unitNativeTimeoutFlag = { false };

        final Map<Pair<String, AdPolicyConfig.VendorUnitConfig>, Integer> countMap = new HashMap<>();
        final List<Pair<String, AdPolicyConfig.VendorUnitConfig>> vuList = new ArrayList<>();
        final AdPolicyConfig.VendorUnitConfig vu = vendorUnitConfigs.get(0);
        // Example: count 3 gives vuList of three equal pairs and countMap {pair: 3}, so the loop
        // below issues one request for 3 ads.
        for (int i = 0; i < count; i++) {
            Pair<String, AdPolicyConfig.VendorUnitConfig> vup = Pair.create(vu.getVendor(), vu);
            vuList.add(vup);
            Integer reqCount = countMap.get(vup);
            countMap.put(vup, (reqCount == null ? 1 : reqCount + 1));
        }

        final Map<Pair<String, AdPolicyConfig.VendorUnitConfig>, List<NativeExpressAd>> adMap = new HashMap<>(countMap.size());
        final long beginLoadAdTime = System.currentTimeMillis();
        if (isDebug()) {
            Logger.d("AD_SDK", "nativeAd unitId = " + unitId  + " v = " + vu.getVendor() + " vuId = " + vu.getUnitId());
            Logger.d("AD_SDK", "开始加载nativeAd广告时间 = " + beginLoadAdTime);
        }

        final int ret = filter.checkAllCondition(unitId, index, vu);

        if (ret != 0) {
            requestReport(context, null, unitId, vu.getVendor(), vu.getUnitId(), 0);
            reportAdEventByErr(reqId, null, "native", unitId, vu.getVendor(), vu.getUnitId(), ret, 0L);

            // A rejected unit is dropped before any timer is armed.
            vendorUnitConfigs.remove(vu);

            if (!vendorUnitConfigs.isEmpty()) {
                // 进行下一个请求
                internalLoadNativeAd(context, reqId, unitId, adSize, count, listener, vendorUnitConfigs, nativeTimeoutFlag, infoStreamTimeoutRunnable, index + 1);
                Logger.d("AD_SDK", "NativeAd 过滤失败 进行下一个请求 ret = " + ret);
            } else {
                mHandler.removeCallbacks(infoStreamTimeoutRunnable);
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(null, -99, "广告没有填充");
                        }
                    });
                }
            }

            return;
        }
        long adUnitTimeout = mPolicyManager.getAdUnitTimeout(unitId);
        final long unitTimeout = 0 + adUnitTimeout;
        final AdPolicyConfig.VendorUnitConfig vendorUnit = vu;
        // Per-unit timer: drops this unit, reports -100099 unless the overall timer already fired,
        // and either tries the next unit or ends the request with -100099.
        final Runnable adUnitRequestTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "NativeAd timeout for one request 耗时 = "
                            + (System.currentTimeMillis() - beginLoadAdTime) + " timeoutFlag = " + nativeTimeoutFlag[0] + " unitId = " + unitId);
                }
                unitNativeTimeoutFlag[0] = true;
                vendorUnitConfigs.remove(vendorUnit);

                if (!nativeTimeoutFlag[0]) {
                    requestReport(context, null, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(reqId, null, "native",
                            unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 4,
                            -100099, "【native】广告超时", unitTimeout);
                }

                if (!vendorUnitConfigs.isEmpty()) {
                    // 进行下一个请求
                    internalLoadNativeAd(context, reqId, unitId, adSize, count, listener, vendorUnitConfigs,
                            nativeTimeoutFlag, infoStreamTimeoutRunnable, index + 1);
                } else {
                    if (!nativeTimeoutFlag[0]) {
                        mHandler.removeCallbacks(infoStreamTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            listener.onError(null, -100099, "【native】广告超时");
                        }
                    }
                }
            }
        };

        if (isDebug()) {
            Logger.d("AD_SDK", "广告位请求超时时间 = " + unitTimeout);
        }
        mHandler.postDelayed(adUnitRequestTimeoutRunnable, unitTimeout);

        // Runs once per distinct key, which with the single head config built above means once.
        for (final Map.Entry<Pair<String, AdPolicyConfig.VendorUnitConfig>, Integer> entry : countMap.entrySet()) {
            final Pair<String, AdPolicyConfig.VendorUnitConfig> vuId = entry.getKey();
            final int loadCount = entry.getValue();
            final IAdManager adManager = mAdManagers.get(vuId.first);
            final IAdClick clickManager = getClickManager(vuId.first);
            // Click counts keyed by the ad id the vendor reports, so each ad in the batch has its
            // own count for checkClickCount.
            final Map<String, Integer> adClicks = new HashMap<>();

            ReportManager.getInstance().reportAdEvent(reqId, null, "native", unitId, vuId.first, vuId.second.getUnitId(), 1, 0, null, 0L);
            requestReport(context, null, unitId, vuId.first, vuId.second.getUnitId(), 1);
            if (isDebug()) {
                Logger.d("AD_SDK", "vu.first = " + vuId.first + " adManager = " + adManager + " adManagers = " + mAdManagers);
            }
            if (adManager != null) {
                filter.saveReqInterval(unitId, index, vu);
                adManager.loadNativeExpressAd(context, vuId.second, adSize, loadCount, unitNativeTimeoutFlag,
                        new IAdManager.NativeExpressAdListener() {
                            @Override
                            public void onAdLoad(final List<NativeExpressAd> ad) {
                                long totalTimeuse = System.currentTimeMillis() - beginLoadAdTime;
                                if (isDebug()) {
                                    Logger.d("AD_SDK", "NativeExpressAd onAdLoad  v = " + vuId.first
                                            + " size = " + ad.size()
                                            + " nativeTimeoutFlag = " + nativeTimeoutFlag[0]
                                            + " 广告位请求是否超时 = " + unitNativeTimeoutFlag[0]);
                                    Logger.d("AD_SDK", "NativeExpressAdd广告 onAdLoad 耗时时间 = " + totalTimeuse);
                                }

                                if (nativeTimeoutFlag[0] || unitNativeTimeoutFlag[0]) {
                                    return;
                                }
                                mHandler.removeCallbacks(infoStreamTimeoutRunnable);
                                mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                                requestReport(context, null, unitId, vuId.first, vuId.second.getUnitId(), 2);
                                ReportManager.getInstance().reportAdEvent(reqId, null, "native", unitId, vuId.first, vuId.second.getUnitId(), 2, 0, null, totalTimeuse);
                                // Stores this key's ads; with one key the size check below passes
                                // at once.
                                adMap.put(vuId, ad);

                                // adMap gains one entry per key on load or on an id-less error, so
                                // equality with countMap means every request has answered.
                                if (adMap.size() == countMap.size()) {
                                    final List<NativeExpressAd> ret = assembleAds(vuList, adMap);
                                    if (ActivityUtils.isAvailable(context)) {
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                listener.onAdLoad(ret);
                                            }
                                        });
                                    } else {
                                        // Activity gone: the assembled ads are destroyed instead
                                        // of delivered.
                                        for (NativeExpressAd a : ret) {
                                            a.destroy();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onAdShow(final String id) {
                                if (isDebug()) {
                                    Logger.d("AD_SDK", "NativeExpressAd onAdShow");
                                    Logger.d("AD_SDK", "NativeExpressAdd广告 onAdShow 耗时时间 = " + (System.currentTimeMillis() - beginLoadAdTime));
                                }
                                // Impression time is saved before the flag check, so late shows
                                // still feed the filter.
                                filter.saveImpressionTime(unitId, index, vu);
                                if (nativeTimeoutFlag[0]) {
                                    return;
                                }

                                mHandler.removeCallbacks(infoStreamTimeoutRunnable);
                                mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                                requestReport(context, id, unitId, vuId.first, vuId.second.getUnitId(), 3);
                                ReportManager.getInstance().reportAdEvent(reqId, id, "native", unitId,
                                        vuId.first, vuId.second.getUnitId(), 3, 0, null, 0L);

                                if (ActivityUtils.isAvailable(context)) {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onAdShow(id);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onAdClose(final String id) {
                                if (isDebug()) {
                                    Logger.d("AD_SDK", "NativeExpressAd onAdClose");
                                }

                                if (ActivityUtils.isAvailable(context)) {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onAdClose(id);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onAdClick(final String id, final Object... extras) {
                                if (isDebug()) {
                                    Logger.d("AD_SDK", "NativeExpressAd onAdClick");
                                }

                                if (nativeTimeoutFlag[0]) {
                                    return;
                                }

                                mHandler.removeCallbacks(infoStreamTimeoutRunnable);
                                mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                                // Per-ad count: the first click stores 1, the next 2, and
                                // checkClickCount gets the new value.
                                adClicks.put(id, adClicks.get(id) != null ? adClicks.get(id) + 1 : 1);
                                checkClickCount(context, adClicks.get(id));

                                requestReport(context, id, unitId, vuId.first, vuId.second.getUnitId(), 5);
                                ReportManager.getInstance().reportAdEvent(reqId, id, "native", unitId,
                                        vuId.first, vuId.second.getUnitId(), 5, 0, null, 0L);

                                if (ActivityUtils.isAvailable(context)) {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onAdClick(id);
                                            if (extras != null && extras.length > 0 && clickManager != null ) {
                                                ClickReportManager.getInstance().reportClick(context, mPolicyManager.isClickReport(), mPolicyManager.isClickFullReport(),
                                                        vuId.second, clickManager.genClickAdItem(extras[0], unitId));
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(final String id, final int errCode, final String message) {
                                final String finalMessage = filterErrorMessage(message);
                                long totalTimeuse = System.currentTimeMillis() - beginLoadAdTime;
                                if (isDebug()) {
                                    Logger.d("AD_SDK", "NativeExpressAd onError " + vuId.first + " code = " + errCode
                                            + " message = " + finalMessage + " id = " + id + " unitId = " + unitId);
                                    Logger.d("AD_SDK", "NativeExpressAdd广告 onError 耗时时间 = " + totalTimeuse);
                                }
                                feedbackError(vuId.second, errCode, message);

                                requestReport(context, id, unitId, vuId.first, vuId.second.getUnitId(), 0);
                                ReportManager.getInstance().reportAdEvent(reqId, id, "native", unitId,
                                        vuId.first, vuId.second.getUnitId(), 0, errCode, message, totalTimeuse);

                                if (nativeTimeoutFlag[0]) {
                                    return;
                                }

                                if (!unitNativeTimeoutFlag[0]) {
                                    // Skipped when the per-unit timer already fired, since that
                                    // timer removed this unit itself.
                                    vendorUnitConfigs.remove(vu);
                                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                                }

                                boolean hasNextVendor = !vendorUnitConfigs.isEmpty(); // 是否还有下一个供应商

                                // A null id marks an error for this key's whole request: an empty
                                // result is recorded so assembly can finish, then the next vendor
                                // is tried or, if none remain, the gathered ads or else the error
                                // are delivered. A non-null id names one ad and skips assembly.
                                if (id == null) {
                                    adMap.put(vuId, null);
                                    if (adMap.size() == countMap.size()) {
                                        final List<NativeExpressAd> ret = assembleAds(vuList, adMap);
                                        if (isDebug()) {
                                            Logger.d("AD_SDK", "请求出错 是否还有下一个广告源 = " + hasNextVendor);
                                        }
                                        if (hasNextVendor) {
                                            // 进行下一个请求
                                            if (isDebug()) {
                                                Logger.d("AD_SDK", "NativeAd 请求出错 进行下一个请求 unitTimeout = " + unitNativeTimeoutFlag[0]
                                                        + " timeoutFlag = " + nativeTimeoutFlag[0] + " 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime));
                                            }
                                            internalLoadNativeAd(context, reqId, unitId, adSize, count,
                                                    listener, vendorUnitConfigs, nativeTimeoutFlag, infoStreamTimeoutRunnable, index + 1);
                                        } else {
                                            mHandler.removeCallbacks(infoStreamTimeoutRunnable);
                                            if (ActivityUtils.isAvailable(context)) {
                                                if (!unitNativeTimeoutFlag[0]) {
                                                    context.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Non-empty only if another key had loaded ads; with
                                                            // the single key built above the list is empty here
                                                            // and the error is sent.
                                                            if (!ret.isEmpty()) {
                                                                listener.onAdLoad(ret);
                                                            } else {
                                                                listener.onError(null, errCode, finalMessage);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (isDebug()) {
                                        Logger.d("AD_SDK", "请求出错 是否还有下一个广告源 = " + hasNextVendor);
                                    }
                                    if (hasNextVendor) {
                                        // 进行下一个请求
                                        if (isDebug()) {
                                            Logger.d("AD_SDK", "NativeAd 请求出错 进行下一个请求 unitTimeout = " + unitNativeTimeoutFlag[0]
                                                    + " timeoutFlag = " + nativeTimeoutFlag[0] + " 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime));
                                        }
                                        internalLoadNativeAd(context, reqId, unitId, adSize, count,
                                                listener, vendorUnitConfigs, nativeTimeoutFlag, infoStreamTimeoutRunnable, index + 1);
                                    } else {
                                        mHandler.removeCallbacks(infoStreamTimeoutRunnable);
                                        if (ActivityUtils.isAvailable(context) && !unitNativeTimeoutFlag[0]) {
                                            context.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listener.onError(null, errCode, finalMessage);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Interstitial waterfall entry; the overall limit is the policy timeout for unitId and its
     * expiry sends -10008.
     */
    private void _loadInterstitialAd(final Activity context, final String id, final String unitId, final float adSize, final InterstitialAdListener listener) {
        List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigs = new ArrayList<>();
        try {
            vendorUnitConfigs.addAll(getVendorUnitIds(context, "interstitial", unitId, id));
        } catch (AdException e) {
            if (listener != null && ActivityUtils.isAvailable(context)) {
                listener.onError(id, e.getCode(), e.getMessage());
            }
            return;
        }

        final boolean[] infoStreamTimeoutFlag = { false };
        final String reqId = EncryptUtils.nextId();
        long totalTimeout = 0;
        long adStreamTimeout = mPolicyManager.getAdTimeOut(unitId);
        totalTimeout = totalTimeout + adStreamTimeout;
        final Runnable infoStreamTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "InterstitialAd timeout【" + unitId + "】");
                }
                infoStreamTimeoutFlag[0] = true;
                requestReport(context, id, unitId, "", "", 0);
                ReportManager.getInstance().reportAfterAdRequestTimeoutEvent(reqId, "interstitial", unitId);
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    listener.onError(id, -10008, "【inter（插屏）】广告超时");
                }
            }
        };

        if (isDebug()) {
            Logger.d("AD_SDK", "InterstitialAd 总超时时间 = " + totalTimeout);
        }
        mHandler.postDelayed(infoStreamTimeoutRunnable, totalTimeout);

        // The before-request event goes out after the timer is armed and before the first step.
        ReportManager.getInstance().reportBeforeAdRequestEvent(reqId, "interstitial", unitId);
        internalLoadInterstitialAd(context, reqId, id, unitId, adSize, listener, vendorUnitConfigs, infoStreamTimeoutFlag, infoStreamTimeoutRunnable, 0);
    }

    /**
     * 内部 加载插屏广告
     */
    private void internalLoadInterstitialAd(final Activity context, final String reqId, final String placement, final String unitId, final float width, final InterstitialAdListener listener, List<AdPolicyConfig.VendorUnitConfig> unitConfigs, boolean[] timeoutFlag, final Runnable adLoadTimeoutRunnable, int index) {
        // Per-unit flag for this step; the vendor manager receives it and the per-unit timer sets
        // it. Load is gated by both flags, while show, close and click check only the overall one.
        final boolean[] unitTimeout = {false};
        final int[] clickCount = {0};
        final AdPolicyConfig.VendorUnitConfig vendorUnit = unitConfigs.get(0);
        // Null manager: no request is made and the per-unit timer moves the waterfall on.
        final IAdManager adManager = mAdManagers.get(vendorUnit.getVendor());
        final IAdClick adClickManager = getClickManager(vendorUnit.getVendor());
        ReportManager.getInstance().reportAdEvent(reqId, placement, "interstitial", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 1, 0, null, 0L);
        requestReport(context, placement, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 1);
        final long beginLoadAdTime = System.currentTimeMillis();

        if (isDebug()) {
            Logger.d("AD_SDK", "interstitialAd unitId = " + unitId + " v = " + vendorUnit.getVendor() + " vuId = " + vendorUnit.getUnitId());
            Logger.d("AD_SDK", "开始加载interstitial广告时间 = " + beginLoadAdTime);
        }

        int ret = filter.checkAllCondition(unitId, index, vendorUnit);
        if (ret != 0) {
            requestReport(context, placement, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
            reportAdEventByErr(reqId, placement, "interstitial", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), ret, 0L);
            // A rejected unit is dropped before any timer is armed and the next one is tried in
            // the same call.
            unitConfigs.remove(vendorUnit);
            if (!unitConfigs.isEmpty()) {
                internalLoadInterstitialAd(context, reqId, placement, unitId, width, listener, unitConfigs, timeoutFlag, adLoadTimeoutRunnable, index + 1);
                Logger.d("AD_SDK", "InterstitialAd 过滤失败 进行下一个请求 ret = " + ret);
            } else {
                mHandler.removeCallbacks(adLoadTimeoutRunnable);
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(placement, -99, "广告没有填充");
                        }
                    });
                }
            }
            return;
        }

        long unitTimeoutTime = mPolicyManager.getAdUnitTimeout(unitId) + 0L;
        // Per-unit timer: drops this unit, reports -100088 unless the overall timer already fired,
        // and either tries the next unit or ends the request with -100088.
        final Runnable adUnitRequestTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "interstitialAd timeout for one request 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime) + " timeoutFlag = " + timeoutFlag[0] + " unitId = " + unitId);
                }
                unitTimeout[0] = true;
                unitConfigs.remove(vendorUnit);
                // 先进行上报
                if (!timeoutFlag[0]) {
                    requestReport(context, placement, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(reqId, placement, "interstitial", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 4, -100088, "【inter（插屏）】广告超时", unitTimeoutTime);
                }
                if (!unitConfigs.isEmpty()) {
                    internalLoadInterstitialAd(context, reqId, placement, unitId, width, listener, unitConfigs, timeoutFlag, adLoadTimeoutRunnable, index + 1);
                } else {
                    if (!timeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            listener.onError(placement, -100088, "【inter（插屏）】广告超时");
                        }
                    }
                }
            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "广告位请求超时时间 = " + unitTimeoutTime);
        }
        mHandler.postDelayed(adUnitRequestTimeoutRunnable, unitTimeoutTime);
        if (isDebug()) {
            Logger.d("AD_SDK", "vu = " + vendorUnit.getVendor() + " adManager = " + adManager + " adManagers = " + mAdManagers);
        }
        if (adManager != null) {
            filter.saveReqInterval(unitId, index, vendorUnit);
            // width goes to the vendor together with the per-unit flag set by the timer above.
            adManager.loadInterstitialAd(context, vendorUnit, width, unitTimeout, new IAdManager.InterstitialAdListener() {

                @Override
                public void onAdLoad() {
                    long adLoadCostTime = System.currentTimeMillis() - beginLoadAdTime;
                    if (isDebug()) {
                        Logger.d("AD_SDK", "InterstitialAd onAdLoad interTimeoutFlag = " + timeoutFlag[0] + " 广告位请求是否超时 = " + unitTimeout[0]);
                        Logger.d("AD_SDK", "InterstitialAd广告 onAdLoad 耗时时间 = " + adLoadCostTime);
                    }
                    // A load after either timeout is dropped without cancelling timers, leaving
                    // control with the path already under way.
                    if (timeoutFlag[0] || unitTimeout[0]) {
                        return;
                    }

                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                    requestReport(context, placement, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 2);
                    ReportManager.getInstance().reportAdEvent(reqId, placement, "interstitial", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 2, 0, null, adLoadCostTime);

                    if(listener != null && ActivityUtils.isAvailable(context)){
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdLoad(placement);
                            }
                        });
                    }
                }

                @Override
                public void onAdShow() {
                    if (isDebug()) {
                        Logger.d("AD_SDK", "InterstitialAd onAdShow");
                        Logger.d("AD_SDK", "InterstitialAd广告 onAdShow 耗时时间 = " + (System.currentTimeMillis() - beginLoadAdTime));
                    }
                    // Impression time is saved before the flag check, so late shows still feed the
                    // filter.
                    filter.saveImpressionTime(unitId, index, vendorUnit);
                    if (timeoutFlag[0]) {
                        return;
                    }

                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                    requestReport(context, placement, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 3);
                    ReportManager.getInstance().reportAdEvent(reqId, placement, "interstitial", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 3, 0, null, 0L);

                    if(listener != null && ActivityUtils.isAvailable(context)){
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdShow(placement);
                            }
                        });
                    }
                }

                @Override
                public void onAdClose() {
                    if (isDebug()) {
                        Logger.d("AD_SDK", "InterstitialAd onAdClose");
                    }
                    if (timeoutFlag[0]) {
                        return;
                    }

                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                    if (listener != null && ActivityUtils.isAvailable(context)) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdClose(placement);
                            }
                        });
                    }
                }

                @Override
                public void onAdClick(final Object... ext) {
                    // Click count for this ad; the counter is created fresh for each step.
                    checkClickCount(context, ++clickCount[0]);
                    if (isDebug()) {
                        Logger.d("AD_SDK", "InterstitialAd onAdClick");
                    }
                    if (timeoutFlag[0]) {
                        return;
                    }

                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                    requestReport(context, placement, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 5);
                    ReportManager.getInstance().reportAdEvent(reqId, placement, "interstitial", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 5, 0, null, 0L);

                    if(listener != null && ActivityUtils.isAvailable(context)){
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdClick(placement);
                                if (ext != null && ext.length > 0) {
                                    if (adClickManager != null) {
                                        ClickReportManager.getInstance().reportClick(context, mPolicyManager.isClickReport(), mPolicyManager.isClickFullReport(), vendorUnit, adClickManager.genClickAdItem(ext[0], unitId));
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String message) {
                    final String finalMessage = filterErrorMessage(message);
                    long adLoadCostTime = System.currentTimeMillis() - beginLoadAdTime;
                    if (isDebug()) {
                        Logger.d("AD_SDK", "InterstitialAd onError: code = " + code + ", message = " + finalMessage + " unitId = " + unitId);
                        Logger.d("AD_SDK", "InterstitialAd广告 onError 耗时时间 = " + adLoadCostTime);
                    }
                    feedbackError(vendorUnit, code, message);
                    requestReport(context, placement, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(reqId, placement, "interstitial", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0, code, message, adLoadCostTime);
                    if (timeoutFlag[0]) {
                        return;
                    }

                    if (!unitTimeout[0]) {
                        // Skipped when the per-unit timer already fired, since that timer removed
                        // this unit itself.
                        unitConfigs.remove(vendorUnit);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                    }

                    boolean hasNext = !unitConfigs.isEmpty();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "请求出错 是否还有下一个广告源 = " + hasNext );
                    }
                    if (hasNext) {
                        if (isDebug()) {
                            Logger.d("AD_SDK", "InterAd 请求出错 进行下一个请求 unitTimeout = " + unitTimeout[0] +  " timeoutFlag = " + timeoutFlag[0] + " 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime));
                        }
                        internalLoadInterstitialAd(context, reqId, placement, unitId, width, listener, unitConfigs, timeoutFlag, adLoadTimeoutRunnable, index + 1);
                    } else {
                        // Last unit failed: cancelling the overall timer keeps a timeout from
                        // following the error below.
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            if (!unitTimeout[0]) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(placement, code, finalMessage);
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    //正在请求中的视频信息流广告 waterfall
    private void _loadDrawVideoAd(final Activity context, final String unitId, final int count, final DrawVideoAdListener listener) {
        // Draw-feed waterfall entry. Like native it has no caller id, so errors carry null, and
        // expiry of the overall timer sends -100010.
        if (isDebug()) {
            Logger.d("AD_SDK", "drawVideoAd unitId = " + unitId + " count = " + count);
        }
        List<AdPolicyConfig.VendorUnitConfig> unitConfigs = new ArrayList<>();
        try {
            // reqId is null here, so the selected configs are stamped with no request id.
            List<AdPolicyConfig.VendorUnitConfig> dfUids = getVendorUnitIds(context, "draw_feed", unitId, null);
            unitConfigs.addAll(dfUids);
        } catch (AdException e) {
            if (!(listener == null || !ActivityUtils.isAvailable(context))) {
                listener.onError(null, e.getCode(), e.getMessage());
            }
            return;
        }
        final boolean[] timeoutFlag = {false};
        final String reqId = EncryptUtils.nextId();

        long timeout = mPolicyManager.getAdTimeOut(unitId) + 0L;
        final Runnable adLoadTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.d("AD_SDK", "DrawVideoAd timeout【"+unitId+"】");
                timeoutFlag[0] = true;
                requestReport(context, null, unitId, "", "", 0);
                ReportManager.getInstance().reportAfterAdRequestTimeoutEvent(reqId, "draw_feed", unitId);

                if (!(listener == null || !ActivityUtils.isAvailable(context))) {
                    listener.onError(null, -100010, "【drawVideo】广告超时");
                }
            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "DrawVideoAd 总超时时间 = " + timeout);
        }
        mHandler.postDelayed(adLoadTimeOutRunnable, timeout);
        ReportManager.getInstance().reportBeforeAdRequestEvent(reqId, "draw_feed", unitId);

        internalLoadDrawVideoAd(context, reqId, unitId, count,  listener, unitConfigs, timeoutFlag, adLoadTimeOutRunnable, 0);
    }

    /**
     * One draw-feed step with the same count-collapsing and assembly as the native path. Unlike
     * native, show and click are gated by both flags, while video start, pause, resume and
     * complete are forwarded whenever the Activity is available, regardless of timeouts.
     */
    private void internalLoadDrawVideoAd(final Activity context, final String reqId, final String unitId, final int count,
                                         final AdSdk.DrawVideoAdListener listener,
                                         final List<AdPolicyConfig.VendorUnitConfig> unitConfigList, boolean[] drawVideoTimeoutFlag,
                                         final Runnable adLoadTimeoutRunnable, final int index) {

        final boolean[] unitDrawTimeoutFlag = {false};
        //相同id的广告可能会请求多条
        Map<Pair<String, AdPolicyConfig.VendorUnitConfig>, Integer> countMap = new HashMap<>();
        final List<Pair<String, AdPolicyConfig.VendorUnitConfig>> vuList = new ArrayList<>();
        AdPolicyConfig.VendorUnitConfig config = unitConfigList.get(0);
        // count 2 gives two equal pairs in vuList and countMap {pair: 2}, so one request for 2
        // videos follows.
        for (int i = 0; i < count; i++) {
            Pair<String, AdPolicyConfig.VendorUnitConfig> vu = Pair.create(config.getVendor(), config);
            vuList.add(vu);
            Integer integer = countMap.get(vu);
            countMap.put(vu, integer == null ? 1 : integer + 1);
        }

        final Map<Pair<String, AdPolicyConfig.VendorUnitConfig>, List<DrawVideoAd>> adMap = new HashMap<>(countMap.size());
        long beginLoadAdTime = System.currentTimeMillis();

        if (isDebug()) {
            Logger.d("AD_SDK", "DrawVideoAd unitId = " + unitId + " v = " + config.getVendor() + " vuId = " + config.getUnitId());
            Logger.d("AD_SDK", "开始加载DrawVideoAd广告时间 = " + beginLoadAdTime);
        }

        int ret = filter.checkAllCondition(unitId, index, config);
        if (ret != 0) {
            requestReport(context, null, unitId, config.getVendor(), config.getUnitId(), 0);
            reportAdEventByErr(reqId, null, "draw_feed", unitId, config.getVendor(), config.getUnitId(), ret, 0);
            // A rejected unit is dropped before any timer is armed.
            unitConfigList.remove(config);
            if (!unitConfigList.isEmpty()) {
                //进行下一个请求
                internalLoadDrawVideoAd(context, reqId, unitId, count, listener, unitConfigList, drawVideoTimeoutFlag, adLoadTimeoutRunnable, index + 1);
                Logger.d("AD_SDK", "InterstitialAd 过滤失败 进行下一个请求 ret = " + ret);
            } else {
                mHandler.removeCallbacks(adLoadTimeoutRunnable);
                //上报没有广告填充的错误
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(null, -99, "广告没有填充");
                        }
                    });
                }
            }
            return;
        }
        final AdPolicyConfig.VendorUnitConfig vendorUnit = config;
        final long unitTimeout = mPolicyManager.getAdUnitTimeout(unitId);
        //处理单个请求超时
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "draw video timeout for one request " +
                            "耗时 = " + (System.currentTimeMillis() - beginLoadAdTime) +
                            " timeoutFlag = " + drawVideoTimeoutFlag[0] + " unitId = " + unitId);
                }
                unitDrawTimeoutFlag[0] = true;
                unitConfigList.remove(vendorUnit);
                //需要避免两个都同时请求超时
                if (!drawVideoTimeoutFlag[0]) {
                    requestReport(context, null, unitId,
                            vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(reqId, null,
                            "draw_feed", unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(),
                            4,
                            -10001000,
                            "【drawVideo】广告超时", unitTimeout);
                }
                if (!unitConfigList.isEmpty()) {
                    //进行下一个请求
                    internalLoadDrawVideoAd(context, reqId, unitId, count, listener, unitConfigList, drawVideoTimeoutFlag, adLoadTimeoutRunnable, index + 1);
                } else {
                    //需要避免两个都同时请求超时
                    if (!drawVideoTimeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            listener.onError(null, -10001000, "【drawVideo】广告超时");
                        }
                    }
                }

            }
        };

        if (isDebug()) {
            Logger.d("AD_SDK", "广告位请求超时时间 = " + unitTimeout);
        }
        mHandler.postDelayed(runnable, unitTimeout);

        // Runs once per distinct key, which with the single head config means once.
        for (final Map.Entry<Pair<String, AdPolicyConfig.VendorUnitConfig>, Integer> entry : countMap.entrySet()) {
            final Pair<String, AdPolicyConfig.VendorUnitConfig> vu = entry.getKey();
            final int num = entry.getValue();

            IAdManager adManager = mAdManagers.get(vu.first); //广告管理类
            final IAdClick adClickManager = getClickManager(vu.first);
            // Click counts keyed by the id the vendor reports, so each video in the batch has its
            // own count.
            final Map<String, Integer> clickCounts = new HashMap<>();
            // Copied into a final local because runnable is reassigned at the end of this loop
            // body, and Java lets an anonymous class capture only effectively final locals.
            final Runnable adUnitRequestTimeoutRunnable = runnable;

            ReportManager.getInstance().reportAdEvent(reqId, null,
                    "draw_feed", unitId, vu.first, vu.second.getUnitId(),
                    1, 0, null, 0);

            requestReport(context, null, unitId, vu.first, vu.second.getUnitId(), 1);

            if (isDebug()) {
                Logger.d("AD_SDK", "vu.first = " + vu.first + " adManager = " + adManager + " adManagers = " + mAdManagers);
            }
            if (adManager != null) {
                filter.saveReqInterval(unitId, index, config); //广告源请求时间

                adManager.loadDrawVideoAd(context, vu.second, num, unitDrawTimeoutFlag, new IAdManager.DrawVideoAdListener() {
                    @Override
                    public void onAdLoad(List<DrawVideoAd> ads) {
                        long loadAdTime = System.currentTimeMillis() - beginLoadAdTime;
                        if (isDebug()) {
                            Logger.d("AD_SDK", "DrawVideoAd onAdLoad " + vu.first + " size = " + ads.size() +
                                    " drawVideoTimeoutFlag = " + drawVideoTimeoutFlag[0] +
                                    " 广告位请求是否超时 = " + unitDrawTimeoutFlag[0]);
                            Logger.d("AD_SDK", "DrawVideoAd广告 onAdLoad 耗时时间 = " + loadAdTime);
                        }
                        //需要避免两个同时或第二个请求回调
                        if (drawVideoTimeoutFlag[0] || unitDrawTimeoutFlag[0]) {
                            return;
                        }
                        mHandler.removeCallbacks(adLoadTimeoutRunnable); //绘制视频超时的回调任务
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                        requestReport(context, null, unitId, vu.first, vu.second.getUnitId(), 2);
                        ReportManager.getInstance().reportAdEvent(reqId, null,
                                "draw_feed", unitId, vu.first, vu.second.getUnitId(),
                                2, 0, null, loadAdTime);

                        // Stores this key's videos; with one key the size check passes at once.
                        adMap.put(vu, ads);
                        if (adMap.size() == countMap.size()) { //广告集合数量相等
                            final List<DrawVideoAd> ret = assembleAds(vuList, adMap); //组装广告
                            if (ActivityUtils.isAvailable(context)) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onAdLoad(ret);
                                    }
                                });
                            } else {
                                // Activity gone: assembled videos are destroyed instead of
                                // delivered.
                                for (DrawVideoAd videoAd : ret) {
                                    videoAd.destroy();
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdShow(String arkId) {
                        if (isDebug()) {
                            Logger.d("AD_SDK", "DrawVideoAd onAdShow");
                            long loadAdTime = System.currentTimeMillis() - beginLoadAdTime;
                            Logger.d("AD_SDK", "DrawVideoAd广告 onAdShow 耗时时间 = " + loadAdTime);
                        }

                        // Impression time is saved before the flag check, so late shows still feed
                        // the filter.
                        filter.saveImpressionTime(unitId, index, config);

                        //需要避免两个同时或第二个请求回调
                        if (drawVideoTimeoutFlag[0] || unitDrawTimeoutFlag[0]) {
                            return;
                        }

                        mHandler.removeCallbacks(adLoadTimeoutRunnable); //绘制视频超时的回调任务
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                        requestReport(context, arkId, unitId, vu.first, vu.second.getUnitId(), 3);

                        ReportManager.getInstance().reportAdEvent(reqId, arkId,
                                "draw_feed", unitId, vu.first, vu.second.getUnitId(),
                                3, 0, null, 0);

                        if (ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdShow(arkId);
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdClick(String arkId) {
                        // Per-id count: the first click stores 1, the next 2, and checkClickCount
                        // gets the new value.
                        Integer clickCount = clickCounts.get(arkId);
                        clickCount = clickCount == null ? 1 : clickCount + 1;
                        clickCounts.put(arkId, clickCount);
                        checkClickCount(context, clickCounts.get(arkId));
                        //需要避免两个广告同时或依次展示
                        Logger.d("AD_SDK", "DrawVideoAd onAdClick");
                        if (drawVideoTimeoutFlag[0] || unitDrawTimeoutFlag[0]) {
                            return;
                        }
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);

                        requestReport(context, arkId, unitId, vu.first, vu.second.getUnitId(), 5);

                        ReportManager.getInstance().reportAdEvent(reqId, arkId,
                                "draw_feed", unitId, vu.first, vu.second.getUnitId(),
                                5, 0, null, 0);

                        if (ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdClick(arkId);
                                }
                            });
                        }
                    }

                    // Playback events carry no reports and no timeout checks; they only need an
                    // available Activity.
                    @Override
                    public void onVideoStart(final String arkId) {
                        Logger.d("AD_SDK", "DrawVideoAd onVideoStart");
                        if (ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoStart(arkId);
                                }
                            });
                        }
                    }

                    @Override
                    public void onVideoPause(final String arkId) {
                        Logger.d("AD_SDK", "DrawVideoAd onVideoPause");
                        if (ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoPause(arkId);
                                }
                            });
                        }
                    }

                    @Override
                    public void onVideoResume(final String arkId) {
                        Logger.d("AD_SDK", "DrawVideoAd onVideoResume");
                        if (ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoResume(arkId);
                                }
                            });
                        }
                    }

                    @Override
                    public void onVideoComplete(final String arkId, final Object... objects) {
                        Logger.d("AD_SDK", "DrawVideoAd onVideoComplete");
                        if (ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoComplete(arkId);
                                    // The completion callback's first argument carries this
                                    // vendor's click payload; when present it is reported after
                                    // onVideoComplete.
                                    if (objects != null && objects.length > 0 && adClickManager != null) {
                                        ClickReportManager.getInstance().reportClick(context,
                                                mPolicyManager.isClickReport(), mPolicyManager.isClickFullReport(),
                                                vu.second, adClickManager.genClickAdItem(objects[0], unitId));
                                    }
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(String arkId, int code, String message) {
                        final String finalMessage = filterErrorMessage(message);
                        long loadAdTime = System.currentTimeMillis() - beginLoadAdTime;
                        if (isDebug()) {
                            Logger.d("AD_SDK", "DrawVideoAd onError " + vu.first + " code=" + code
                                    + ", message=" + finalMessage + " unitId = " + unitId);
                            Logger.d("AD_SDK", "DrawVideoAd广告 onError 耗时时间 = " + loadAdTime);
                        }
                        feedbackError(vu.second, code, message);

                        requestReport(context, arkId, unitId, vu.first, vu.second.getUnitId(), 0);

                        ReportManager.getInstance().reportAdEvent(reqId, arkId,
                                "draw_feed", unitId, vu.first, vu.second.getUnitId(),
                                0, code, message, loadAdTime);


                        //需要避免两个请求有一个是超时回调
                        if (drawVideoTimeoutFlag[0]) {
                            return;
                        }
                        if (!unitDrawTimeoutFlag[0]) {
                            // Skipped when the per-unit timer already fired, since that timer
                            // removed this unit itself.
                            unitConfigList.remove(config);
                            mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        }
                        boolean hasNext = !unitConfigList.isEmpty();
                        // A null arkId marks an error for this key's whole request: an empty
                        // result is recorded so assembly can finish, then the next vendor is tried
                        // or the gathered videos or the error are delivered. A non-null arkId
                        // skips assembly.
                        if (null == arkId) {
                            adMap.put(vu, null);
                            if (adMap.size() == countMap.size()) {
                                final List<DrawVideoAd> ret = assembleAds(vuList, adMap);
                                if (isDebug()) {
                                    Logger.d("AD_SDK", "请求出错 是否还有下一个广告源 = " + hasNext);
                                }
                                if (hasNext) {
                                    if (isDebug()) {
                                        Logger.d("AD_SDK", "DrawVideoAd 请求出错 进行下一个请求 unitTimeout = " + unitDrawTimeoutFlag[0] +
                                                " timeoutFlag = " + drawVideoTimeoutFlag[0] + " 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime));
                                    }
                                    //进行下一个请求
                                    internalLoadDrawVideoAd(context, reqId, unitId, count, listener, unitConfigList, drawVideoTimeoutFlag, adLoadTimeoutRunnable, index + 1);
                                } else {
                                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                                    if (ActivityUtils.isAvailable(context) && !unitDrawTimeoutFlag[0]) {
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Non-empty only if another key had loaded videos;
                                                // with the single key above the error is sent.
                                                if (!ret.isEmpty()) {
                                                    listener.onAdLoad(ret);
                                                } else {
                                                    listener.onError(null, code, finalMessage);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            if (isDebug()) {
                                Logger.d("AD_SDK", "请求出错 是否还有下一个广告源 = " + hasNext);
                            }
                            if (hasNext) {
                                if (isDebug()) {
                                    Logger.d("AD_SDK", "DrawVideoAd 请求出错 进行下一个请求 unitTimeout = " + unitDrawTimeoutFlag[0] +
                                            " timeoutFlag = " + drawVideoTimeoutFlag[0] + " 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime));
                                }
                                //进行下一个请求
                                internalLoadDrawVideoAd(context, reqId, unitId, count, listener, unitConfigList, drawVideoTimeoutFlag, adLoadTimeoutRunnable, index + 1);
                            } else {
                                mHandler.removeCallbacks(adLoadTimeoutRunnable);
                                if (ActivityUtils.isAvailable(context) && !unitDrawTimeoutFlag[0]) {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onError(arkId, code, finalMessage);
                                        }
                                    });
                                }
                            }

                        }

                    }
                });
            }
            runnable = adUnitRequestTimeoutRunnable;
        }
    }

    /**
     * 按id列表组装广告对象
     *
     * @param idList 对象id列表
     * @param adMap  每个id对应的广告对象
     * @return 组装后的广告对象列表
     */
    private <T> List<T> assembleAds(List<Pair<String, AdPolicyConfig.VendorUnitConfig>> idList, Map<Pair<String, AdPolicyConfig.VendorUnitConfig>, List<T>> adMap) {
        // Walks idList in order and takes the first remaining ad of that key's list, removing it,
        // so n equal ids consume up to n ads from one list. Example: three equal ids with a list
        // [a, b] yield [a, b], and the third finds an empty list and is skipped. A null list
        // counts as no ads, and adMap is cleared afterwards.
        List<T> ret = new ArrayList<>(idList.size());
        for (Pair<String, AdPolicyConfig.VendorUnitConfig> id : idList) {
            List<T> ads = adMap.get(id);
            if (ads != null && !ads.isEmpty()) {
                ret.add(ads.remove(0));
            }
        }
        adMap.clear();
        return ret;
    }

    //获取广告服务商广告位id和配置
    private List<AdPolicyConfig.VendorUnitConfig> getVendorUnitIds(Context context, String type, String unitId, String reqId) throws AdException {
        // Validates the unit against the policy in a fixed order, throwing AdException with a
        // distinct code per failure: missing unit -10011, type mismatch -10012, disabled -10014,
        // no vendor list -10013. On success it sets unitId as ad type and the given reqId on the
        // returned configs themselves and returns that list, which each caller copies before
        // mutating.
        AdPolicyConfig.UnitConfig unitConfig = mPolicyManager.getUnit(unitId); //广告位信息

        if (unitConfig == null) {
            Logger.e("AD_SDK", unitId + " 广告位不存在");
            throw new AdException(-10011, "广告位不存在");
        }

        // Compared with equals on the constant side, so a null unit type counts as a mismatch.
        if (!type.equals(unitConfig.getType())) {
            Logger.e("AD_SDK", unitId + " 广告类型不匹配");
            throw new AdException(-10012, "广告类型不匹配");
        }

        if (!isAdUnitEnable(unitId)) {
            Logger.e("AD_SDK", "类型" + unitId + "对应的广告位不可用 ");
            throw new AdException(-10014, String.format("%s对应的广告不可用", unitId)); //广告位配置是否可用
        }

        List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigs = mPolicyManager.getSelectVendorUnit(unitId); //获取广告服务商和广告位 ID 列表

        if (vendorUnitConfigs == null) {

            Logger.e("AD_SDK", "暂无广告");
            throw new AdException(-10013, "暂无广告");
        }
        for (AdPolicyConfig.VendorUnitConfig config : vendorUnitConfigs) {
            config.setAdType(unitId);
            config.setReqId(reqId);
            if (isDebug()) {
                Logger.d("AD_SDK", "select " + config.getVendor() + " : " + config.getUnitId());
            }
        }

        return vendorUnitConfigs;
    }

    /**
     * 点击达到风控数量要提示
     */
    private void checkClickCount(Context context, int count) {
        // Example with warn 3 and kill 5: clicks 1 and 2 pass silently, clicks 3, 4 and 5 show the
        // toast, and at 5 the condition count < kill handed to CheckUtils.asserts is false.
        if (count >= mPolicyManager.getPolicyConfig().getClickWarn()) {
            Toast.makeText(context, "请不要频繁点击广告！", Toast.LENGTH_SHORT).show();
        }
        CheckUtils.asserts(count < mPolicyManager.getPolicyConfig().getClickKill(), "风险操作");
    }

    private String filterErrorMessage(String message) {
        // Replaces three fixed substrings in vendor messages with "Ad" or "AD" before they reach
        // the caller; null passes through unchanged.
        return message != null ?
                message.replaceAll("穿山甲", "Ad")
                        .replaceAll("网盟", "Ad")
                        .replaceAll("广点通", "AD")
                : message;
    }

    private void feedbackError(AdPolicyConfig.VendorUnitConfig config, int errorCode, String message) {
        // The raw code always goes to the policy manager. For vendors whose key starts with "ylh"
        // and code 6000, the integer after the first full-width colon in the message is fed back
        // as a second code, so a message ending in "：4001" also reports 4001; a parse failure is
        // ignored and only the first feedback stands.
        mPolicyManager.feedbackError(config, errorCode);
        if(config.getVendor().startsWith("ylh") && errorCode == 6000) {
            // The separator is the full-width colon U+FF1A, not the ASCII ':'.
            int index = message.indexOf('：');
            if(index >= 0) {
                index++;
                try {
                    int code = Integer.parseInt(message.substring(index));
                    mPolicyManager.feedbackError(config, code);
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Writes one row per ad event into table t_a_q with caller id, unit id, vendor, vendor unit,
     * event code as text, user id and time in milliseconds as text. The waterfalls pass 1 at
     * request, 2 on load, 3 on show, 5 on click and 0 on failure, rejection or timeout; the reward
     * path also writes 11 with a show and 12 on completion.
     */
    private void requestReport(Context context, String mposId, String unitId,
                               String vendor, String vendorUnitId, int what) {
        try {
            if (AdSdk.getInstance().isDebug()) {
                Logger.d("AD_SDK", "report id = " + mposId + " t = " + System.currentTimeMillis() + " u = " + unitId + " v = " + vendor + " vu = " + vendorUnitId + " ui = " + getUserId() + " c = " + what);
            }
            // A null context skips the write; the database is opened and closed per call.
            if (context != null) {
                QbDbHelper dbHelper = new QbDbHelper(context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues value = new ContentValues();
                value.put("i", mposId);
                value.put("ty", unitId);
                value.put("v", vendor);
                value.put("vu", vendorUnitId);
                value.put("rc", "" + what);
                value.put("u", AdSdk.getInstance().getUserId());
                value.put("t", System.currentTimeMillis() + "");
                db.insert("t_a_q", null, value);
                db.close();
            }
            // Any Exception from the write is swallowed, so an event row that fails to save does
            // not interrupt ad delivery.
            if (isDebug()) {
                Logger.d("AD_SDK", "report i success");
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Translates a Filter rejection into a ReportManager event: Filter.ERR_IMPRESSION becomes
     * event 21 with code -101, any other nonzero result event 20 with code -100 and the interval
     * message.
     */
    public void reportAdEventByErr(
            String reqId,
            String adId ,
            String adType,
            String unitId,
            String vendor,
            String vendorUnitId,
            int code,
            long time) {
        int eventType = 20;
        int errorCode = -100;
        String errorMessage = "广告请求时间间隔太短";
        if (code == Filter.ERR_IMPRESSION) { // 广告展示次数已满
            eventType = 21;
            errorCode = -101;
            errorMessage = "广告展示次数已满";
        }

        ReportManager.getInstance().reportAdEvent(
                reqId, adId,
                adType,
                unitId,
                vendor,
                vendorUnitId,
                eventType,
                errorCode,
                errorMessage,
                0);
    }

    /**
     * Full-video waterfall entry; splash goes to each step and on to the vendor, and expiry of the
     * overall timer sends -10016.
     */
    private void _loadFullVideoAd(final Activity context, final String mposId, final String unitId,
                                  boolean splash, final FullVideoAdListener listener) {
        List<AdPolicyConfig.VendorUnitConfig> unitList = new ArrayList<>();
        try {
            List<AdPolicyConfig.VendorUnitConfig> list = getVendorUnitIds(context, "full_video", unitId, mposId);
            unitList.addAll(list);
        } catch (AdException e) {
            if (listener != null && ActivityUtils.isAvailable(context)) {
                listener.onError(mposId, e.getCode(), e.getMessage());
            }
            return;
        }
        final boolean[] fullVideoTimeoutFlag = new boolean[]{false};
        final String reqId = EncryptUtils.nextId();
        long fullVideoAdTimeout = mPolicyManager.getAdTimeOut(unitId);
        final Runnable adLoadTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "FullVideoAd timeout【" + unitId + "】");
                }
                fullVideoTimeoutFlag[0] = true;
                requestReport(context, mposId, unitId, "", "", 0);

                ReportManager.getInstance().reportAfterAdRequestTimeoutEvent(
                        reqId,
                        "full_video",
                        unitId);

                if (listener != null && ActivityUtils.isAvailable(context)) {
                    listener.onError(mposId, -10016, "【fullVideo】广告超时");
                }
            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "FullVideoAd 总超时时间 = " + fullVideoAdTimeout);
        }
        mHandler.postDelayed(adLoadTimeoutRunnable, fullVideoAdTimeout);

        // 广告开始请求上报
        ReportManager.getInstance().reportBeforeAdRequestEvent(
                reqId,
                "full_video",
                unitId);

        internalLoadFullVideoAd(context, reqId, mposId, unitId, splash, listener, unitList, fullVideoTimeoutFlag, adLoadTimeoutRunnable, 0);
    }

    /**
     * One full-video step. Load, cache, show, click, complete and close are each gated by both the
     * overall and the per-unit flag, so once this unit's timer fires its later events are dropped;
     * skip is only logged.
     */
    private void internalLoadFullVideoAd(final Activity context, final String reqId, final String mposId,
                                         final String unitId, boolean splash,
                                         final FullVideoAdListener listener, final List<AdPolicyConfig.VendorUnitConfig> unitList,
                                         final boolean[] fullVideoTimeoutFlag, final Runnable adLoadTimeoutRunnable, final int reqPriority) {
        final boolean[] unitTimeoutFlag = new boolean[]{false};
        final AdPolicyConfig.VendorUnitConfig vendorUnit = unitList.get(0);
        // Null manager: no request is made and the per-unit timer moves the waterfall on.
        final IAdManager adManager = mAdManagers.get(vendorUnit.getVendor());
        IAdClick adClickManager = getClickManager(vendorUnit.getVendor());
        final int[] clickCount = {0};

        ReportManager.getInstance().reportAdEvent(
                reqId, mposId,
                "full_video",
                unitId,
                vendorUnit.getVendor(),
                vendorUnit.getUnitId(),
                1,
                0,
                null,
                0);

        requestReport(context, mposId, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 1);
        final long beginLoadAdTime = System.currentTimeMillis();
        if (isDebug()) {
            Logger.d("AD_SDK", "FullVideoAd unitId = " + unitId + " v = " + vendorUnit.getVendor() + " vuId = " + vendorUnit.getUnitId());
            Logger.d("AD_SDK", "开始加载FullVideoAd广告时间 = " + beginLoadAdTime);
        }
        int filterRet = filter.checkAllCondition(unitId, reqPriority, vendorUnit);
        if (filterRet != 0) {
            requestReport(context, mposId, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
            reportAdEventByErr(
                    reqId,
                    mposId,
                    "full_video",
                    unitId,
                    vendorUnit.getVendor(),
                    vendorUnit.getUnitId(),
                    filterRet,
                    0);

            // A rejected unit is dropped before any timer is armed and the next one is tried in
            // the same call.
            unitList.remove(vendorUnit);
            if (!unitList.isEmpty()) {
                internalLoadFullVideoAd(context, reqId, mposId, unitId, splash, listener, unitList, fullVideoTimeoutFlag, adLoadTimeoutRunnable, reqPriority + 1);
                Logger.d("AD_SDK", "FullVideoAd 过滤失败 进行下一个请求 ret = " + filterRet);
            } else {
                mHandler.removeCallbacks(adLoadTimeoutRunnable);
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(mposId, -99, "广告没有填充");
                        }
                    });
                }
            }
            return;
        }
        long fullVideoAdUnitTimeout = mPolicyManager.getAdUnitTimeout(unitId) + 0;
        // Per-unit timer: drops this unit, reports -100166 unless the overall timer already fired,
        // and either tries the next unit or ends the request with -100166.
        final Runnable adUnitRequestTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                unitTimeoutFlag[0] = true;
                unitList.remove(vendorUnit);
                if (isDebug()) {
                    Logger.d("AD_SDK", "FullVideoAd timeout for one request 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime) + " timeoutFlag = " + fullVideoTimeoutFlag[0] + " unitId = " + unitId);
                }
                if (!fullVideoTimeoutFlag[0]) {
                    requestReport(context, mposId, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(
                            reqId, mposId,
                            "full_video",
                            unitId,
                            vendorUnit.getVendor(),
                            vendorUnit.getUnitId(),
                            4,
                            -100166,
                            "【fullVideo】广告超时",
                            fullVideoAdUnitTimeout);
                }
                if (!unitList.isEmpty()) {
                    internalLoadFullVideoAd(context, reqId, mposId, unitId, splash, listener, unitList, fullVideoTimeoutFlag, adLoadTimeoutRunnable, reqPriority + 1);
                } else if (!fullVideoTimeoutFlag[0]) {
                    mHandler.removeCallbacks(adLoadTimeoutRunnable);
                    if (listener != null && ActivityUtils.isAvailable(context)) {
                        listener.onError(mposId, -100166, "【fullVideo】广告超时");
                    }
                }
            }
        };
        if (isDebug()) {
            Logger.d("AD_SDK", "FullVideoAd 广告位请求超时时间 = " + fullVideoAdUnitTimeout + " timeoutFlag = " + fullVideoTimeoutFlag[0]);
        }
        mHandler.postDelayed(adUnitRequestTimeoutRunnable, fullVideoAdUnitTimeout);
        if (isDebug()) {
            Logger.d("AD_SDK", "vu = " + vendorUnit.getVendor() + " adManager = " + adManager + " adManagers = " + mAdManagers);
        }
        if (adManager != null) {
            filter.saveReqInterval(unitId, reqPriority, vendorUnit);
            adManager.loadFullVideoAd(context, vendorUnit, splash, unitTimeoutFlag, new IAdManager.FullVideoAdListener() {
                @Override
                public void onAdLoad() {
                    final long endLoadAdTime = System.currentTimeMillis();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "FullVideoAd onAdLoad fullVideoTimeoutFlag = " + fullVideoTimeoutFlag[0] + " 广告位请求是否超时 = " + unitTimeoutFlag[0]);
                        Logger.d("AD_SDK", "FullVideoAd广告 onAdLoad 耗时时间 = " + (endLoadAdTime - beginLoadAdTime));
                    }
                    if (!fullVideoTimeoutFlag[0] && !unitTimeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        requestReport(context, mposId, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 2);
                        ReportManager.getInstance().reportAdEvent(
                                reqId, mposId,
                                "full_video",
                                unitId,
                                vendorUnit.getVendor(),
                                vendorUnit.getUnitId(),
                                2,
                                0,
                                null,
                                endLoadAdTime - beginLoadAdTime);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdLoad(mposId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onVideoCached() {
                    final long endLoadAdTime = System.currentTimeMillis();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "FullVideoAd onVideoCached");
                        Logger.d("AD_SDK", "FullVideoAd广告 onVideoCached 耗时时间 = " + (endLoadAdTime - beginLoadAdTime));
                    }
                    if (!fullVideoTimeoutFlag[0] && !unitTimeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoCached(mposId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdShow() {
                    final long endLoadAdTime = System.currentTimeMillis();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "FullVideoAd onAdShow " + fullVideoTimeoutFlag[0]);
                        Logger.d("AD_SDK", "FullVideoAd广告 onAdShow 耗时时间 = " + (endLoadAdTime - beginLoadAdTime));
                    }
                    // Impression time is saved before the flag check, so late shows still feed the
                    // filter.
                    filter.saveImpressionTime(unitId, reqPriority, vendorUnit);
                    if (!fullVideoTimeoutFlag[0] && !unitTimeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        requestReport(context, mposId, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 3);
                        ReportManager.getInstance().reportAdEvent(
                                reqId, mposId,
                                "full_video",
                                unitId,
                                vendorUnit.getVendor(),
                                vendorUnit.getUnitId(),
                                3,
                                0,
                                null,
                                0);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdShow(mposId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAdClick() {
                    // Click count for this ad; the counter is created fresh for each step.
                    checkClickCount(context, ++clickCount[0]);
                    final long endLoadAdTime = System.currentTimeMillis();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "FullVideoAd onAdClick");
                        Logger.d("AD_SDK", "FullVideoAd广告 onAdClick 耗时时间 = " + (endLoadAdTime - beginLoadAdTime));
                    }
                    if (!fullVideoTimeoutFlag[0] && !unitTimeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        requestReport(context, mposId, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 5);
                        ReportManager.getInstance().reportAdEvent(
                                reqId, mposId,
                                "full_video",
                                unitId,
                                vendorUnit.getVendor(),
                                vendorUnit.getUnitId(),
                                5,
                                0,
                                null,
                                0);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdClick(mposId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onVideoComplete(final Object... objects) {
                    final long endLoadAdTime = System.currentTimeMillis();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "FullVideoAd onVideoComplete");
                        Logger.d("AD_SDK", "FullVideoAd广告 onVideoComplete 耗时时间 = " + (endLoadAdTime - beginLoadAdTime));
                    }
                    if (!fullVideoTimeoutFlag[0] && !unitTimeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVideoComplete(mposId);
                                    // adClickManager is not declared final but is never
                                    // reassigned, so the nested Runnable may capture it.
                                    if (objects != null && objects.length > 0 && adClickManager != null) {
                                        ClickReportManager.getInstance().reportClick(context, mPolicyManager.isClickReport(), mPolicyManager.isClickFullReport(), vendorUnit, adClickManager.genClickAdItem(objects[0], unitId));
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onSkip() {
                    final long endLoadAdTime = System.currentTimeMillis();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "FullVideoAd onVideoComplete");
                        Logger.d("AD_SDK", "FullVideoAd广告 onVideoComplete 耗时时间 = " + (endLoadAdTime - beginLoadAdTime));
                    }
                }

                @Override
                public void onAdClose() {
                    final long endLoadAdTime = System.currentTimeMillis();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "FullVideoAd onAdClose");
                        Logger.d("AD_SDK", "FullVideoAd广告 onAdClose 耗时时间 = " + (endLoadAdTime - beginLoadAdTime));
                    }
                    if (!fullVideoTimeoutFlag[0] && !unitTimeoutFlag[0]) {
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context)) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdClose(mposId);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(final int errorCode, String message) {
                    final String msg = filterErrorMessage(message);
                    final long endLoadAdTime = System.currentTimeMillis();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "FullVideoAd onError: code = " + errorCode + ", message = " + msg + " timeoutFlag = " + fullVideoTimeoutFlag[0] + " unitId = " + unitId);
                        Logger.d("AD_SDK", "FullVideoAd广告 onError 耗时时间 = " + (endLoadAdTime - beginLoadAdTime));
                    }
                    feedbackError(vendorUnit, errorCode, message);

                    requestReport(context, mposId, unitId, vendorUnit.getVendor(), vendorUnit.getUnitId(), 0);
                    ReportManager.getInstance().reportAdEvent(
                            reqId, mposId,
                            "full_video",
                            unitId,
                            vendorUnit.getVendor(),
                            vendorUnit.getUnitId(),
                            0,
                            errorCode,
                            message,
                            endLoadAdTime - beginLoadAdTime);
                    if (fullVideoTimeoutFlag[0]) return;
                    if (!unitTimeoutFlag[0]) {
                        // Skipped when the per-unit timer already fired, since that timer removed
                        // this unit itself.
                        unitList.remove(vendorUnit);
                        mHandler.removeCallbacks(adUnitRequestTimeoutRunnable);
                    }
                    boolean hasNext = !unitList.isEmpty();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "请求出错 是否还有下一个广告源 = " + hasNext);
                    }
                    if (!unitList.isEmpty()) {
                        if (isDebug()) {
                            Logger.d("AD_SDK", "FullVideoAd 请求出错 进行下一个请求  unitTimeout = " + unitTimeoutFlag[0] + " timeoutFlag = " + fullVideoTimeoutFlag[0] + " 耗时 = " + (System.currentTimeMillis() - beginLoadAdTime));
                        }
                        internalLoadFullVideoAd(context, reqId, mposId, unitId, splash, listener, unitList, fullVideoTimeoutFlag, adLoadTimeoutRunnable, reqPriority + 1);
                    } else {
                        // Last unit failed: the overall timer is cancelled so it cannot add a
                        // timeout after the error below.
                        mHandler.removeCallbacks(adLoadTimeoutRunnable);
                        if (listener != null && ActivityUtils.isAvailable(context) && !unitTimeoutFlag[0]) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(mposId, errorCode, msg);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    public void setHttpClientHeader(AsyncHttpClient client) {
        // Copies each entry of the config's header map onto client, then adds userCreateTime from
        // the app's first install date.
        if(mConfig != null){
            HashMap<String,String> map = mConfig.getMap();
            if(map != null && !map.isEmpty()){
                Set<String> keys = map.keySet();
                for(String key:keys){
                    client.addHeader(key,map.get(key));
                }
            }
        }
        client.addHeader("userCreateTime", DeviceUtils.getFirstInstallDate(appContext));
    }

    /**
     * Exposes the SDK's main-thread Handler; a Runnable posted here can be cancelled through
     * removeRunnable with the same instance.
     */
    public void postDelayed(Runnable runnable, long mills){
        mHandler.postDelayed(runnable,mills);
    }

    public void removeRunnable(Runnable runnable){
        mHandler.removeCallbacks(runnable);
    }

    /**
     * Single-config filter check: the waterfalls treat 0 as allowed and any other value as a
     * rejection code such as Filter.ERR_IMPRESSION, and pass the unit's position in the waterfall
     * as the int argument.
     */
    public int checkAllCondition(String placement, int adType, AdPolicyConfig.VendorUnitConfig config) {
        return filter.checkAllCondition(placement,adType,config);
    }

    /**
     * The waterfalls call this just before a request goes to the vendor, so the interval check
     * counts requests actually sent.
     */
    public void saveReqInterval(String physicalId,int adType,AdPolicyConfig.VendorUnitConfig config) {
        filter.saveReqInterval(physicalId,adType,config);
    }

    /**
     * The waterfalls call this on each show callback, before checking timeouts.
     */
    public void saveImpressionTime(String physicalId,int adType,AdPolicyConfig.VendorUnitConfig config) {
        filter.saveImpressionTime(physicalId,adType,config);
    }

    /**
     * List overloads go to FilterMgr, whose store is separate from the single-config Filter's.
     */
    public int checkAllCondition(String placement,int adType,List<AdPolicyConfig.VendorUnitConfig> unitConfigs){
        return filterMgr.checkAllCondition(placement,adType,unitConfigs);
    }

    public List<AdPolicyConfig.VendorUnitConfig> modifyOrder(String placement, List<AdPolicyConfig.VendorUnitConfig> unitConfigs){
        return filterMgr.modifyOrder(placement,unitConfigs);
    }

    public void saveReqInterval(String physicalId,int adType,List<AdPolicyConfig.VendorUnitConfig> unitConfigs){
        filterMgr.saveReqInterval(physicalId,adType,unitConfigs);
    }

    public void saveImpressionTime(String physicalId,int adType,List<AdPolicyConfig.VendorUnitConfig> unitConfigs){
        filterMgr.saveImpressionTime(physicalId,adType,unitConfigs);
    }

    public AdPolicyManager getAdPolicyManager(){
        return mPolicyManager;
    }

    /**
     * Looks up the click handler now and posts the report to the main thread; nothing is reported
     * when objects is null or empty or the vendor has no handler, and only the first object is
     * used.
     */
    public void reportAdClick(final Context context, final String physicalId, final AdPolicyConfig.VendorUnitConfig config, final Object... objects){
        final IAdClick adClickManager = getClickManager(config.getVendor());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(objects != null && objects.length > 0 && adClickManager != null){
                    ClickReportManager.getInstance().reportClick(context,mPolicyManager.isClickReport(),mPolicyManager.isClickFullReport(),config,
                            adClickManager.genClickAdItem(objects[0],physicalId));
                }
            }
        });
    }

    /**
     * Same literal that init logs as the SDK version.
     */
    public String getSdkVersion(){
        return "1.0.16";
    }
}
