package com.qb.adsdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import com.linkin.common.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.linkin.common.universalimageloader.core.ImageLoader;
import com.linkin.common.universalimageloader.core.ImageLoaderConfiguration;
import com.linkin.common.universalimageloader.core.assist.QueueProcessingType;
import com.linkin.common.util.Logger;
import com.qb.adsdk.adapter.IAdManager;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdBannerResponse;
import com.qb.adsdk.callback.AdDrawVideoResponse;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.click.IAdClick;
import com.qb.adsdk.filter.Filter;
import com.qb.adsdk.filter.FilterMgr;
import com.qb.adsdk.filter.NewSpDataStore;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.filter.SpDataStore;
import com.qb.adsdk.internal.Preconditions;
import com.qb.adsdk.internal.adapter.AdPlatform;
import com.qb.adsdk.internal.adapter.GDTAdPlatform;
import com.qb.adsdk.internal.adapter.TTAdPlatform;
import com.qb.adsdk.util.CheckUtils;
import com.qb.adsdk.util.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSdk {

    public final static String TAG = "AD_SDK";
    public final static String TAG_REPORT = "AD_SDK_REPORT";

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call. Class
     * initialization makes that thread-safe without locking, so every caller shares this one
     * object.
     */
    private static class Holder {
        private static AdSdk INSTANCE = new AdSdk();
    }

    public static AdSdk getInstance() {
        return Holder.INSTANCE;
    }


    public interface InitListener {
        void onSuccess();

        void onFailure();
    }

    public interface SplashAdListener extends BaseListener {
        void onAdLoad(String unitId);

        void onAdShow(String unitId);

        void onAdDismiss(String unitId);

        void onAdClick(String unitId);
    }

    public interface RewardVideoAdListener extends BaseListener {
        void onAdLoad(String unitId);

        void onAdClose(String unitId);

        void onReward(String unitId);

        void onAdShow(String unitId);

        void onVideoCached(String unitId);

        void onVideoComplete(String unitId);

        void onAdClick(String unitId);
    }

    public interface FullVideoAdListener extends BaseListener {
        void onAdLoad(String unitId);

        void onAdClose(String unitId);

        void onReward(String unitId);

        void onAdShow(String unitId);

        void onVideoCached(String unitId);

        void onVideoComplete(String unitId);

        void onAdClick(String unitId);
    }

    public interface BannerAdListener extends BaseListener {
        void onAdLoad(String unitId, BannerAd ad);

        void onAdShow(String unitId);

        void onAdClose(String unitId);

        void onAdClick(String unitId);
    }

    public interface NativeExpressAdListener extends BaseListener {
        void onAdLoad(List<NativeExpressAd> ad);

        void onAdShow(String unitId);

        void onAdClose(String unitId);

        void onAdClick(String unitId);
    }

    public interface NativeExpressAd {
        String getId();

        void render(ViewGroup adContainer);

        void destroy();
    }

    public interface InterstitialAdListener extends BaseListener {
        void onAdLoad(String unitId);

        void onAdShow(String unitId);

        void onAdClose(String unitId);

        void onAdClick(String unitId);
    }

    public interface DrawVideoAdListener extends BaseListener {
        void onAdLoad(List<DrawVideoAd> ad);

        void onAdShow(String unitId);

        void onAdClick(String unitId);

        void onVideoStart(String unitId);

        void onVideoResume(String unitId);

        void onVideoPause(String unitId);

        void onVideoComplete(String unitId);
    }

    public interface DrawVideoAd {
        String getId();

        void render(ViewGroup adContainer);

        void destroy();

        void startVideo();

        void pauseVideo();

        void resumeVideo();

        void stopVideo();
    }

    public interface BannerAd {
        void setRefreshInterval(int second);

        void destroy();
    }

    private static final long LOADING_REWARD_VIDEO_VALID_MILLIS = 60 * 1000L;
    private static final long LOAD_REWARD_VIDEO_INTERVAL_MILLIS = 5 * 1000L;
    private static final long LOAD_BASE_TIMEOUT_BUFFER = (0 * 1000L);
    private static final long LOAD_BANNER_TIMEOUT_BUFFER = (0 * 1000L);
    private static final long LOAD_SPLASH_TIMEOUT_BUFFER = (0 * 1000L);
    private static final long LOAD_REQUEST_AD_TIMEOUT_BUFFER = (0 * 1000L);


    private Context appContext;

    private AdConfig mConfig;
    // 0: not initialized, 1: initializing, 2: initialized
    private int mSdkState = 0;

    private AdPolicyManager mPolicyManager = new AdPolicyManager();
    private List<InitListener> mInitListeners = new ArrayList<>();

    private long mLastLoadRewardVideoTime = 0;
    private boolean mLoadingRewardVideo = false;

    private Handler mHandler;
    private Filter filter;
    private FilterMgr filterMgr;

    private Map<String, IAdManager> mAdManagers = new HashMap<>();

    private Map<String, AdPlatform> adPlatforms = new HashMap<>();

    private Map<String, IAdClick> mAdClickManagerMap = new HashMap<>();

    private AdSdk() {

    }

    /**
     * Each call runs every step below again: handler, filters, image loader and platform map are
     * rebuilt. Only _init uses mSdkState to decide whether a new policy load is needed.
     */
    public void init(Context context, AdConfig config, InitListener l) {
        long start = System.currentTimeMillis();
        Logger.setLevel(config.isDebug() ? Log.DEBUG : Log.ERROR);
        CheckUtils.notNull(context, "context");
        // mConfig must be set before isDebug(), NetManager and initImageLoader run, since all of
        // them read it.
        mConfig = CheckUtils.notNull(config, "config");

        if (QBAdLog.isDebug()) {
            QBAdLog.d("QBAdSDK init, appId[{}] channel[{}] qaMode[{}], version[{}]",
                    config.getAppId(), config.getChannel(), config.isQaMode(), "1.0.16");
        }

        // A device id supplied by the caller wins. One is derived from the context only when it is
        // null or empty.
        if (TextUtils.isEmpty(config.getDeviceId())) {
            config.setDeviceId(DeviceUtil.getDeviceId(context));
        }

        // The application context is kept rather than the one passed in, so the singleton never
        // holds on to an Activity.
        appContext = context.getApplicationContext();

        // Bound to the main looper whatever thread init runs on.
        mHandler = new Handler(Looper.getMainLooper());
        filter = new Filter(new SpDataStore(appContext));
        filterMgr = new FilterMgr(new NewSpDataStore(appContext));
        // The provider check runs only when the config has debug on. A misconfigured provider then
        // throws here at init; with debug off it is never checked.
        if (isDebug()) {
            checkFileProvider(appContext);
        }

        NetManager.getInstance().init(appContext, mConfig);

        initImageLoader(appContext);

        // Platforms are keyed "ylh" and "csj" and registered before initAdPlatform runs.
        adPlatforms.put("ylh", new GDTAdPlatform());
        adPlatforms.put("csj", new TTAdPlatform());
        _init(appContext, l);
        initAdPlatform(appContext);
        new SdkCrashHandler().customExceptionHandler(appContext, mConfig);
        if (QBAdLog.isDebug()) {
            QBAdLog.d("AdSDK init time {}",System.currentTimeMillis() - start);
        }
    }

    public void setUserId(String userId) {
        CheckUtils.asserts(mConfig != null, "AdSdk is not initialized");
        mConfig.setUserId(userId);
    }

    @Deprecated
    public void setMap(HashMap<String, String> map) {
        CheckUtils.asserts(mConfig != null, "AdSdk is not initialized");
        mConfig.setMap(map);
    }

    /**
     * Returns null instead of throwing when not initialized, unlike setUserId, which asserts.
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
     * The splash is shown as soon as it loads: onAdLoad fires first, then show runs with the given
     * container. Errors report the requested unitId, not the id the loader passes back.
     */
    public void loadSplashAd(Activity activity, String unitId, ViewGroup container, int acceptTimeoutMills, SplashAdListener l) {
        final SplashAdListener splashAdListener = Preconditions.checkNotNull(l, "loadSplashAd listener not null");
        QBAdSDK.loadSplash(activity, unitId, acceptTimeoutMills, new AdLoadListener<AdSplashResponse>() {
            @Override
            public void onLoaded(AdSplashResponse response) {
                splashAdListener.onAdLoad(unitId);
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
     * As with the splash, the video is shown the moment it loads, on the same Activity.
     * onAdDismiss is reported as onAdClose, and errors carry the requested unitId.
     */
    public void loadRewardVideoAd(Activity context, String unitId, boolean support45Over, RewardVideoAdListener l) {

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
     * Same load-then-show flow as loadRewardVideoAd; onAdDismiss is reported as onAdClose.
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
     * The BannerAd handle reaches the caller through onAdLoad before show is called. So refresh
     * interval and destroy are available by the time display events arrive.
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
     * Nothing is displayed until the caller calls render on an ad from the list. Each response
     * becomes a NativeExpressAd whose id is the response's hashCode as a string.
     */
    public void loadNativeExpressAd(Activity activity, String unitId, float width, int count, NativeExpressAdListener l) {
        final NativeExpressAdListener listener = Preconditions.checkNotNull(l, "loadNativeExpressAd listener not null");
        // a height of -2 lets the ad size its height automatically
        QBAdSDK.loadNativeExpress(activity, unitId, AdParam.create().setSize(width, -2.0F).setCount(count).build(), new AdLoadListener<List<AdNativeExpressResponse>>() {
            @Override
            public void onLoaded(List<AdNativeExpressResponse> adNativeExpressResponses) {
                // Sized to the response count; an empty response list still reaches onAdLoad, as
                // an empty list.
                List<NativeExpressAd> result = new ArrayList<>(adNativeExpressResponses.size());
                for (AdNativeExpressResponse response : adNativeExpressResponses) {
                    result.add(new NativeExpressAd() {
                        @Override
                        public String getId() {
                            // render passes this same string to onAdShow, onAdClick and onAdClose,
                            // so events can be matched to the ad returned by getId().
                            return String.valueOf(response.hashCode());
                        }

                        @Override
                        public void render(ViewGroup adContainer) {
                            response.show(adContainer, new AdNativeExpressResponse.AdNativeExpressInteractionListener() {
                                @Override
                                public void onAdDismiss(AdNativeExpressResponse dismissedResponse) {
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
     * Width is set by the caller and height is -2, as in loadNativeExpressAd; the ad is shown on
     * the Activity once loaded.
     */
    public void loadInterstitialAd(Activity context, String unitId, float width, InterstitialAdListener l) {
        final InterstitialAdListener listener = Preconditions.checkNotNull(l, "loadInterstitialAd listener not null");
        QBAdSDK.loadInter(context, unitId, AdParam.create().setSize(width, -2.0F).build(), new AdLoadListener<AdInterstitialResponse>() {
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
     * Unlike native express, events carry the requested unitId and getId returns null. Events from
     * ads in the same batch therefore look the same to the listener.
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

    private void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below the default.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // The memory cache keeps one decoded size per image URI; a new size replaces the earlier
        // one.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // LIFO serves the most recently requested image first, so new requests are not stuck
        // behind older ones.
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
        File f = new File(context.getExternalCacheDir() + "/com_qq_e_download/test");
        Uri ug = null;
        // getUriForFile throws when no configured path covers the file. The exception is swallowed
        // so that case reaches the null check below and fails with the same message.
        try {
            ug = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f);
            if (isDebug()) {
                Logger.d(TAG, "check file provider: uri = " + ug);
            }
        } catch (Exception e) {

        }

        if (isDebug()) {
            Logger.d(TAG, "context = " + context.getPackageName() + " ug = " + ug + "\nfg = " + f.getAbsolutePath());
        }
        // The URI must end with this path name. So the provider's path list must map the external
        // cache directory under exactly that name; serving the file under any other name also
        // fails.
        if (ug == null || !ug.toString().endsWith("/gdt_sdk_download_path1/test")) {
            throw new IllegalArgumentException("FileProvider 未正确配置，请参照 AdSdk 接入文档【全局配置】之【provider 配置】进行配置");
        }

        File f2 = new File(context.getExternalFilesDir(null) + "/Download/test");
        Uri tt = null;
        try {
            tt = FileProvider.getUriForFile(context, context.getPackageName() + ".TTFileProvider", f2);
            if (isDebug()) {
                Logger.d(TAG, "check file provider: uri = " + tt);
            }
        } catch (Exception e) {

        }

        // For this provider either of two path names is accepted.
        if (tt == null || !(tt.toString().endsWith("/tt_external_files_download/test") || tt.toString().endsWith("/external_files_path/test"))) {
            throw new IllegalArgumentException("FileProvider 未正确配置，请联系 AdSdk 技术人员");
        }

    }


    /**
     * Runs the state machine held in mSdkState. While a policy load is in flight (state 1), later
     * calls only queue their listener, so one load answers every caller. Once initialized (state
     * 2), the listener succeeds at once and the policy is reloaded with no callback, leaving the
     * state unchanged.
     */
    private void _init(Context context, InitListener l) {
        if (2 == mSdkState) {
            if (l != null) {
                l.onSuccess();
            }
            // Passing a null listener refreshes the policy without touching mSdkState or the
            // listener list.
            mPolicyManager.loadPolicy(context, mConfig, "1.0.16(1)", null);
            return;
        }

        if (l != null) {
            mInitListeners.add(l);
        }

        // The listener was queued just above, so a caller arriving mid-load still gets onSuccess
        // or onFailure when the pending load finishes.
        if (1 == mSdkState) {
            // reentrancy is not allowed
            return;
        }

        // Set before loadPolicy so that calls made while the load is pending are queued instead of
        // starting a second load.
        mSdkState = 1;

        mPolicyManager.loadPolicy(context, mConfig, "1.0.16(1)", new AdPolicyManager.PolicyListener() {
            @Override
            public void onLoad(AdPolicyConfig adPolicyConfig) {
                if (adPolicyConfig != null) {
                    if (isDebug()) {
                        Logger.d(TAG, "ad is enable with channel【" + mConfig.getChannel() + "】 = " + isAdEnable());
                    }
                    Map<String, AdPolicyConfig.VendorConfig> vendors = adPolicyConfig.getVendors();
                    // Adapters and click managers are set up before the state becomes 2 and before
                    // any listener is told. That way onSuccess handlers can load ads straight
                    // away.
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
                    // Back to 0 rather than staying at 1, so the next init call starts a fresh
                    // policy load instead of only queueing a listener that nothing would answer.
                    mSdkState = 0;
                    for (InitListener il : mInitListeners) {
                        il.onFailure();
                    }
                    if (isDebug()) {
                        Logger.d(TAG, "sdk init failure");
                    }
                }
                // Cleared in both branches so each queued listener is called at most once. Later
                // calls start a new list.
                mInitListeners.clear();
            }
        });
    }

    /**
     * Returns "" before init. After init it returns the config's id, which init fills from the
     * device when it is empty.
     */
    public String getDeviceId() {
        if (mConfig == null) {
            return "";
        }
        return mConfig.getDeviceId();
    }

    /**
     * False before init, so debug logging stays off until a config is set.
     */
    protected boolean isDebug() {
        return mConfig != null ? mConfig.isDebug() : false;
    }

}
