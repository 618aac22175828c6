/*
 * Adapts a single ad vendor SDK, reached through TTAdSdk, to the IAdManager interface. init
 * configures the SDK once. Each load method builds an AdSlot from the unit config, starts a
 * request and turns the SDK callbacks into calls on the caller's listener. Every load method reads
 * a one-element timeoutFlag array owned by the caller when a callback arrives, so a late load
 * result is dropped and a late onError carries a format-specific timeout code instead of the SDK's
 * own. init must run before any load, because it initializes the SDK and creates mHandler, which
 * the multi-ad loads use to post a deferred partial delivery.
 */
package com.qb.adsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.linkin.common.util.Logger;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.util.ActivityUtils;
import com.qb.adsdk.util.DeviceUtils;
import com.qb.adsdk.util.EncryptUtils;
import com.qb.adsdk.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the handler and the debug switch set by init. All per-request state lives in the
 * local variables and anonymous listeners of each load call, so two concurrent loads never share a
 * result list or a start time.
 */
public class TTAdAdapter implements IAdManager {

    /**
     * Window, counted from the first batch of a native or draw request, during which further
     * batches are still merged. When it ends, a list that is still short is delivered and later
     * batches are ignored. Example with count 3: a first batch of 2 at t0 posts the partial
     * delivery for t0+200. A batch of 1 at t0+150 completes the list, while one at t0+250 is
     * ignored.
     */
    private static final long LOAD_DELAY_MILLIS = 200;

    /**
     * Stays null until init runs, so loadNativeExpressAd and loadDrawVideoAd depend on init having
     * been called first.
     */
    private Handler mHandler;
    /**
     * Controls only the Logger calls in the callbacks; the same value is also handed to the SDK
     * config as its debug switch.
     */
    private boolean mIsDebug;

    /**
     * Must run before any load method: it records the debug switch, initializes the SDK with the
     * vendor app id and a resolved app name, and creates mHandler.
     */
    @Override
    public void init(Context context, AdPolicyConfig.VendorConfig vendorConfig, boolean multiProcess, boolean debug) {
        mIsDebug = debug;

        // The app name falls back in order: first the vendor config, then the app's own name from
        // DeviceUtils, then a fixed non-empty literal. The SDK therefore never receives an empty
        // name from here.
        String appName = vendorConfig.getAppName();
        if (TextUtils.isEmpty(appName)) {
            appName = DeviceUtils.getAppName(context);
            if (TextUtils.isEmpty(appName)) {
                appName = "APP测试媒体";
            }
        }

        // Applies the settings that do not depend on an ad unit. Every later createAdNative call
        // in this class relies on this initialization having happened.
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(vendorConfig.getUnionAppId())
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(appName)
                .titleBarTheme(-1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(debug)
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(multiProcess)//是否支持多进程，true支持
                .build());

        // The no-argument Handler binds to the Looper of the thread that calls init, so the
        // delayed partial deliveries from the native and draw loads run on that thread. That
        // thread must have a Looper, or the constructor throws.
        mHandler = new Handler();
    }

    /**
     * Requests one splash ad, passing fetchTimeout to the SDK as its own load timeout. On success
     * the ad's view is put into container. The caller's separate timeout is seen only through
     * timeoutFlag[0], while the SDK's timeout arrives through onTimeout.
     */
    @Override
    public void loadSplashAd(Activity context,
                             AdPolicyConfig.VendorUnitConfig unitConfig,
                             ViewGroup container,
                             int fetchTimeout, final boolean[] timeoutFlag, final SplashAdListener listener) {
        //创建TTAdNative对象，用于调用广告请求接口
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitConfig.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "TT splashAd onError timeoutFlag = " + timeoutFlag[0]);
                }
                // A failure that arrives after the caller already timed out reaches the listener
                // as the splash timeout code and message, not as the SDK's code.
                if (timeoutFlag[0]) {
                    code = -100055;
                    message = "【splash】广告超时";
                }
                listener.onError(code, message);
            }

            @Override
            public void onTimeout() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "TT splashAd onTimeout timeoutFlag = " + timeoutFlag[0]);
                }
                // Reports a fixed code whether or not timeoutFlag is set; here the flag is only
                // logged.
                listener.onError(-30000, "拉取广告超时");
            }

            @Override
            public void onSplashAdLoad(final TTSplashAd ad) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "TT splashAd onAdLoad timeoutFlag = " + timeoutFlag[0]);
                }
                // Three early exits, for a null ad, an activity failing ActivityUtils.isAvailable,
                // or a caller timeout, each return without any listener call and without touching
                // container.
                if (null == ad) {
                    return;
                }
                if (!ActivityUtils.isAvailable(context)) {
                    return;
                }
                if (timeoutFlag[0]) {
                    return;
                }
                // onAdLoad is sent before the interaction listener is attached and before the view
                // enters container; the steps after it wire the events and then replace the
                // container's content.
                listener.onAdLoad();
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        listener.onAdClick(ad);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        listener.onAdShow();
                    }

                    // Both a skip and the natural end of the splash map to onAdDismiss, so the
                    // listener receives the same call for either.
                    @Override
                    public void onAdSkip() {
                        listener.onAdDismiss();
                    }

                    @Override
                    public void onAdTimeOver() {
                        listener.onAdDismiss();
                    }
                });
                View splashView = ad.getSplashView();

                // Clearing first means the splash view ends up as the container's only child,
                // whatever was there before.
                container.removeAllViews();
                //把SplashView 添加到ViewGroup中
                container.addView(splashView);
            }
        }, fetchTimeout);
    }

    /**
     * Loads one reward video. With showWhenCached false it is shown as soon as onRewardVideoAdLoad
     * runs; otherwise it is shown only from onRewardVideoCached. Ad events are forwarded to
     * listener, except onSkippedVideo, which has an empty body.
     */
    @Override
    public void loadRewardVideoAd(Activity context,
                                  AdPolicyConfig.VendorUnitConfig unitConfig,
                                  final boolean showWhenCached,
                                  final boolean[] timeoutFlag, final RewardVideoAdListener listener) {
        //创建TTAdNative对象，用于调用广告请求接口
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitConfig.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("")
                .setOrientation(1)
                .build();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            // Assigned in onRewardVideoAdLoad so that onRewardVideoCached can show the same ad. It
            // stays null when the load callback returned early on the timeout or activity check.
            private TTRewardVideoAd rewardVideoAd;

            @Override
            public void onError(int code, String message) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "TT rewardAd onError timeout = " + timeoutFlag[0]);
                }
                // Same late-error substitution as the splash path, using the reward-specific code.
                if (timeoutFlag[0]) {
                    code = -100066;
                    message = "【reward】广告超时";
                }
                listener.onError(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "TT rewardAd onAdLoad timeout = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {//广告超时回调
                    return;
                }

                // Unlike the splash path, onAdLoad is sent before the activity check. The listener
                // hears of the load even when the activity then fails ActivityUtils.isAvailable
                // and the ad is neither wired nor shown.
                listener.onAdLoad();

                if (!ActivityUtils.isAvailable(context)) {
                    return;
                }

                rewardVideoAd = ad;
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.onAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        listener.onAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        listener.onAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        listener.onVideoComplete(ad);
                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onVideoError() {
                        // A playback error after loading reuses onError with a fixed code, so
                        // listener.onError can follow onAdLoad and onAdShow for the same request.
                        listener.onError(-30001, "视频错误");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        if (mIsDebug) {
                            Logger.d("AD_SDK", "TT Reward onRewardVerify rewardVerify = " + rewardVerify + " errorCode = " + errorCode + " errorMsg = " + errorMsg);
                        }
                        // Only a verified reward reaches the listener. The amount, name and error
                        // details are logged in debug mode and otherwise not passed on.
                        if (rewardVerify) {
                            listener.onReward();
                        }
                    }
                });
                // When the ad is shown here, the later cached callback only reports onVideoCached
                // and does not show the ad a second time.
                if (!showWhenCached) {
                    ad.showRewardVideoAd(context);
                }
            }

            @Override
            public void onRewardVideoCached() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "TT RewardVideoAd onRewardVideoCached timeoutFlag = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {//广告超时回调
                    return;
                }

                listener.onVideoCached();

                // Shows the ad only when the caller chose to wait for caching and the activity
                // still passes ActivityUtils.isAvailable. A caller timeout has already returned
                // above.
                if (showWhenCached && ActivityUtils.isAvailable(context)) {
                    rewardVideoAd.showRewardVideoAd(context);
                }
            }
        });
    }

    /**
     * Loads one banner express ad at the caller's width and height and hands a BannerAd handle to
     * onAdLoad. The rendered view is placed into container from onRenderSuccess. Choosing a
     * dislike option clears the container and reports onAdClose.
     */
    @Override
    public void loadBannerAd(Activity context,
                             AdPolicyConfig.VendorUnitConfig unitConfig,
                             final ViewGroup container, final float width, final float height,
                             final boolean[] timeoutFlag, final BannerAdListener listener) {
        //创建TTAdNative对象，用于调用广告请求接口
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitConfig.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(640, 320)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "TT bannerAd onError timeoutFlag = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    code = -100077;
                    message = "【banner】广告超时";
                }
                listener.onError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "TT bannerAd onAdLoad timeoutFlag = " + timeoutFlag[0]);
                }
                // A late success is dropped without any listener call; only onError converts the
                // caller's timeout into an error code.
                if (timeoutFlag[0]) {
                    return;
                }

                // A null or empty list is reported as a no-fill error with a fixed code.
                if (ads == null || ads.isEmpty()) {
                    listener.onError(-30002, "暂无广告");
                    return;
                }
                // Only the first ad is used, which matches the single ad requested through
                // setAdCount(1).
                final TTNativeExpressAd ad = ads.get(0);
                listener.onAdLoad(new AdSdk.BannerAd() {
                    @Override
                    public void setRefreshInterval(int intervalSeconds) {
                        // Converts seconds to the milliseconds the SDK takes; for example, 15
                        // becomes 15000.
                        ad.setSlideIntervalTime(intervalSeconds * 1000);
                    }

                    @Override
                    public void destroy() {
                        // The container is cleared only while the activity passes
                        // ActivityUtils.isAvailable, but the SDK ad is destroyed in every case.
                        if (ActivityUtils.isAvailable(context)) {
                            container.removeAllViews();
                        }
                        ad.destroy();
                    }
                });

                // The handle has already been given to the listener when this check fails, so the
                // caller still holds an ad to destroy even though it is never rendered or
                // attached.
                if (!ActivityUtils.isAvailable(context)) {
                    return;
                }

                //广告轮播时间为30s
                ad.setSlideIntervalTime(30 * 1000);
                // This call does not attach anything; the view reaches container only through
                // onRenderSuccess below.
                ad.render();

                ad.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        container.removeAllViews();
                        listener.onAdClose();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onRefuse() {

                    }
                });

                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        listener.onAdClick(ad);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onAdShow();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // A render failure goes to onError with the SDK's code and message, after
                        // onAdLoad has already fired for this request.
                        listener.onError(code, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (mIsDebug) {
                            Logger.d("AD_SDK", "TT bannerAd onRenderSuccess timeoutFlag = " + timeoutFlag[0]);
                        }
                        // A render that finishes after the caller timed out leaves the container
                        // unchanged.
                        if (timeoutFlag[0]) {
                            return;
                        }
                        // Each render success replaces the container's content with the view the
                        // SDK reports.
                        if (ActivityUtils.isAvailable(context)) {
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests up to count native express ads at a fixed width, with the height left to the SDK.
     * Each ad is wrapped in a NativeExpressAd handle keyed by a generated id. The list is
     * delivered once it holds count entries, or when the LOAD_DELAY_MILLIS window after the first
     * batch ends. Per-ad events reach the listener tagged with that id; request-level errors use a
     * null id.
     */
    @Override
    public void loadNativeExpressAd(final Activity context,
                                    AdPolicyConfig.VendorUnitConfig unitConfig,
                                    final float width,
                                    final int count, final boolean[] timeoutFlag,
                                    final NativeExpressAdListener listener) {
        // Both values are shared by every onNativeExpressAdLoad call of this one request; the
        // one-element array lets the anonymous listener update the first-batch time.
        final List<AdSdk.NativeExpressAd> ads = new ArrayList<>(count);
        final long[] firstLoadedTime = {0L};
        // 高度设置为0
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitConfig.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(count)
                .setExpressViewAcceptedSize(width, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        TTAdSdk.getAdManager().createAdNative(context)
                .loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        if (mIsDebug) {
                            Logger.d("AD_SDK", "TT nativeAd onError timeoutFlag = " + timeoutFlag[0]);
                        }
                        if (timeoutFlag[0]) {
                            code = -100099;
                            message = "【native】广告超时";
                        }
                        // The null id marks a request-level error, since no ad handle exists yet.
                        listener.onError(null, code, message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> nativeExpressAdList) {
                        if (mIsDebug) {
                            Logger.d("AD_SDK", "TT nativeAd onAdLoad timeoutFlag = " + timeoutFlag[0]);
                        }
                        if (timeoutFlag[0]) {
                            return;
                        }

                        if (nativeExpressAdList == null || nativeExpressAdList.isEmpty()) {
                            listener.onError(null, -30002, "暂无广告");
                            return;
                        }

                        // Delivers whatever has been collected, but only while the list is still
                        // short of count. If later batches filled the list and it was already
                        // delivered, running this task does nothing.
                        final Runnable timeoutTask = new Runnable() {
                            @Override
                            public void run() {
                                if (ads.size() < count) {
                                    listener.onAdLoad(ads);
                                }
                            }
                        };
                        // The first batch opens the window and schedules the partial delivery only
                        // if it cannot fill count by itself. A later batch is merged if it arrives
                        // inside the window and dropped at or after its end. Example with count 2:
                        // a first batch of 1 at t0 schedules delivery for t0+200, and a second ad
                        // at t0+120 completes the list at once.
                        if (0 == firstLoadedTime[0]) {
                            firstLoadedTime[0] = System.currentTimeMillis();
                            if (nativeExpressAdList.size() < count) {
                                mHandler.postDelayed(timeoutTask, LOAD_DELAY_MILLIS);
                            }
                        } else {
                            if (System.currentTimeMillis() >= firstLoadedTime[0] + LOAD_DELAY_MILLIS) {
                                return;
                            }
                        }

                        for (final TTNativeExpressAd ad : nativeExpressAdList) {
                            // Each ad gets its id from EncryptUtils.nextId. The same id is
                            // returned by the handle's getId and attached to every listener call
                            // for that ad, so the caller can match events to handles.
                            final String id = EncryptUtils.nextId();
                            ad.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
                                @Override
                                public void onSelected(int position, String value) {
                                    // The view is detached from whatever parent it has, because
                                    // render may have placed it into any container the caller
                                    // passed.
                                    View view = ad.getExpressAdView();
                                    if (view.getParent() != null) {
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                    listener.onAdClose(id);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onRefuse() {

                                }
                            });

                            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    listener.onAdClick(id, ad);
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    listener.onAdShow(id);
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    listener.onError(id, code, msg);
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    if (mIsDebug) {
                                        Logger.d("AD_SDK", "TT nativeAd onRenderSuccess timeoutFlag = " + timeoutFlag[0]);
                                    }
                                    // A render success after the caller timed out is turned into a
                                    // per-ad timeout error rather than being ignored.
                                    if (timeoutFlag[0]) {
                                        listener.onError(id, -100099, "【native】广告超时");
                                    }
                                }
                            });
                            ads.add(new AdSdk.NativeExpressAd() {
                                @Override
                                public String getId() {
                                    return id;
                                }

                                @Override
                                public void render(ViewGroup container) {
                                    // An Android View cannot be added while it still has a parent,
                                    // so it is detached first. This also lets render move the ad
                                    // into a different container.
                                    View view = ad.getExpressAdView();
                                    if (view.getParent() != null) {
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                    container.removeAllViews();
                                    container.addView(view);
                                    // The SDK render starts only after the view is in the
                                    // container; the outcome comes back through onRenderSuccess or
                                    // onRenderFail above.
                                    ad.render();
                                }

                                @Override
                                public void destroy() {
                                    ad.destroy();
                                }
                            });
                            // Delivery happens as soon as the list reaches count, even in the
                            // middle of a batch. If a batch holds more ads than that, the rest are
                            // still added, the size then exceeds count, and neither this check nor
                            // the deferred task delivers again.
                            if (count == ads.size()) {
                                mHandler.removeCallbacks(timeoutTask);
                                listener.onAdLoad(ads);
                            }
                        }
                    }
                });
    }

    /**
     * Loads one interstitial express ad at the given width, with the height left to the SDK. The
     * ad is rendered and shown only from onRenderSuccess. When it is dismissed, the ad is
     * destroyed before onAdClose is sent.
     */
    @Override
    public void loadInterstitialAd(final Activity context,
                                   AdPolicyConfig.VendorUnitConfig unitConfig, float width,
                                   final boolean[] timeoutFlag, final InterstitialAdListener listener) {
        //创建TTAdNative对象，用于调用广告请求接口
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitConfig.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, 0f)
                .setImageAcceptedSize(640, 320)
                .build();
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "TT interAd onError timeoutFlag = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    // Same late-error substitution, using the interstitial code and message.
                    code = -100088;
                    message = "【inter（插屏）】广告超时";
                }
                listener.onError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "TT interAd onAdLoad timeoutFlag = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    return;
                }
                if (list == null || list.isEmpty()) {
                    listener.onError(-30002, "暂无广告");
                    return;
                }
                // onAdLoad comes before the activity check, so it can be followed by a destroy
                // with no further listener call.
                listener.onAdLoad();
                final TTNativeExpressAd ad = list.get(0);
                if (!ActivityUtils.isAvailable(context)) {
                    ad.destroy();
                    return;
                }
                ad.render();
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        //插屏广告销毁
                        ad.destroy();
                        // The ad is released before the listener is told, so no code reached from
                        // onAdClose can show it again.
                        listener.onAdClose();
                    }

                    @Override
                    public void onAdClicked(View view, int i) {
                        listener.onAdClick(ad);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        listener.onAdShow();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        listener.onError(code, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (mIsDebug) {
                            Logger.d("AD_SDK", "TT interAd onRenderSuccess timeoutFlag = " + timeoutFlag[0]);
                        }
                        if (timeoutFlag[0]) {
                            return;
                        }
                        // The ad is shown only if the caller has not timed out and the activity
                        // passes ActivityUtils.isAvailable. An ad rendered after the activity
                        // failed that check is destroyed instead.
                        if (ActivityUtils.isAvailable(context)) {
                            ad.showInteractionExpressAd(context);
                        } else {
                            ad.destroy();
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads up to count draw video ads sized to the screen and collects them into DrawVideoAd
     * handles, using the same 200 ms batching as loadNativeExpressAd. The window's system UI
     * visibility and flags are recorded before the request and written back right after it is
     * issued.
     */
    @Override
    public void loadDrawVideoAd(final Activity context,
                                AdPolicyConfig.VendorUnitConfig unitConfig,
                                final int count, final boolean[] timeoutFlag,
                                final DrawVideoAdListener listener) {
        // These values are read before createAdNative and the load call, so the restore at the end
        // of the method writes back the state from before the request.
        final View decorView = context.getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        int windowFlags = context.getWindow().getAttributes().flags;
        final List<AdSdk.DrawVideoAd> ads = new ArrayList<>(count);

        final long[] firstLoadedTime = {0L};

        float screenWidth = UIUtils.getScreenWidthDp(context);
        float screenHeight = UIUtils.getHeight(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitConfig.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(screenWidth, screenHeight)
                .setAdCount(count) //广告数量
                .build();
        TTAdSdk.getAdManager().createAdNative(context)
                .loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        if (mIsDebug) {
                            Logger.d("AD_SDK", "TT drawVideoAd onError timeoutFlag = " + timeoutFlag[0]);
                        }
                        if (timeoutFlag[0]) {
                            // The draw path has its own timeout code, which the late render
                            // success below reuses.
                            code = -10001000;
                            message = "【drawVideo】广告超时";
                        }
                        listener.onError(null, code, message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {
                        if (mIsDebug) {
                            Logger.d("AD_SDK", "TT drawVideoAd onAdLoad timeoutFlag = " + timeoutFlag[0]);
                        }
                        if (timeoutFlag[0]) {
                            return;
                        }

                        if (ttNativeExpressAds == null || ttNativeExpressAds.isEmpty()) {
                            listener.onError(null, -30002, "暂无广告");
                            return;
                        }

                        final Runnable timeoutTask = new Runnable() {
                            @Override
                            public void run() {
                                if (ads.size() < count) {
                                    listener.onAdLoad(ads);
                                }
                            }
                        };
                        // Same batching rule as the native path: the first batch opens the window,
                        // and later batches are merged only while it is still open.
                        if (0 == firstLoadedTime[0]) {
                            firstLoadedTime[0] = System.currentTimeMillis();
                            if (ttNativeExpressAds.size() < count) {
                                mHandler.postDelayed(timeoutTask, LOAD_DELAY_MILLIS);
                            }
                        } else {
                            if (System.currentTimeMillis() >= firstLoadedTime[0] + LOAD_DELAY_MILLIS) {
                                return;
                            }
                        }

                        for (final TTNativeExpressAd ad : ttNativeExpressAds) {
                            final String id = EncryptUtils.nextId();
                            ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                                // Time of the last resume, used to ignore a start that arrives
                                // just after it. Because it begins at 0, the first start of
                                // playback is always reported.
                                private long videoAdContinuePlayTime = 0;

                                @Override
                                public void onVideoLoad() {

                                }

                                @Override
                                public void onVideoError(int errorCode, int extraCode) {
                                    //视频播放失败
                                    listener.onError(id, errorCode, "视频错误：" + extraCode);
                                }

                                @Override
                                public void onVideoAdStartPlay() {
                                    //视频开始播放，紧跟在继续播放之后的回调不再上报
                                    if (System.currentTimeMillis() - videoAdContinuePlayTime > 200) {
                                        listener.onVideoStart(id);
                                    }
                                }

                                @Override
                                public void onVideoAdPaused() {
                                    listener.onVideoPause(id);
                                }

                                @Override
                                public void onVideoAdContinuePlay() {
                                    listener.onVideoResume(id);
                                    // The time is recorded after onVideoResume returns, so the 200
                                    // ms window is measured from the end of that callback.
                                    videoAdContinuePlayTime = System.currentTimeMillis();
                                }

                                @Override
                                public void onProgressUpdate(long current, long duration) {

                                }

                                @Override
                                public void onVideoAdComplete() {
                                    //视频播放完成
                                    listener.onVideoComplete(id, ad);
                                }

                                @Override
                                public void onClickRetry() {
                                }
                            });
                            ad.setCanInterruptVideoPlay(true);
                            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    listener.onAdClick(id);
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    listener.onAdShow(id);
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    listener.onError(id, code, msg);
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    if (mIsDebug) {
                                        Logger.d("AD_SDK", "TT drawVideoAd onRenderSuccess timeoutFlag = " + timeoutFlag[0]);
                                    }
                                    if (timeoutFlag[0]) {
                                        // As in the native path, a late render success becomes a
                                        // per-ad timeout error carrying this ad's id.
                                        listener.onError(id, -10001000, "【drawVideo】广告超时");
                                    }
                                }
                            });
                            ads.add(new AdSdk.DrawVideoAd() {
                                @Override
                                public String getId() {
                                    return id;
                                }

                                @Override
                                public void render(ViewGroup container) {
                                    // Unlike the native handle, this one starts the SDK render
                                    // before the view is attached to the container.
                                    ad.render();
                                    View view = ad.getExpressAdView();
                                    if (view.getParent() != null) {
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                    container.removeAllViews();
                                    container.addView(view);
                                }

                                @Override
                                public void destroy() {
                                    ad.destroy();
                                }

                                @Override
                                public void startVideo() {

                                }

                                @Override
                                public void stopVideo() {

                                }

                                @Override
                                public void pauseVideo() {

                                }

                                @Override
                                public void resumeVideo() {

                                }
                            });
                            // Here the listener is told before the pending task is removed. The
                            // task's size check keeps it from delivering a full list a second
                            // time.
                            if (count == ads.size()) {
                                listener.onAdLoad(ads);
                                mHandler.removeCallbacks(timeoutTask);
                            }
                        }
                    }
                });

        // 还原请求前的系统UI状态和窗口标志
        decorView.setSystemUiVisibility(systemUiVisibility);
        // A mask of -1 makes setFlags overwrite every flag bit with the saved value; the call is
        // skipped when the flags already match.
        if (context.getWindow().getAttributes().flags != windowFlags) {
            context.getWindow().setFlags(windowFlags, -1);
        }
    }

    /**
     * Loads one full-screen video with the same show-on-load or show-on-cache choice as
     * loadRewardVideoAd. It has no reward step, and skips reach the listener as onSkip.
     */
    @Override
    public void loadFullVideoAd(Activity context,
                                AdPolicyConfig.VendorUnitConfig unitConfig,
                                final boolean showWhenCached,
                                final boolean[] timeoutFlag, final FullVideoAdListener listener) {
        //创建TTAdNative对象，用于调用广告请求接口
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitConfig.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("")
                .setOrientation(1)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            // Assigned in the load callback so that onFullScreenVideoCached can show the ad. It
            // stays null when that callback returned early.
            private TTFullScreenVideoAd fullVideoAd;

            @Override
            public void onError(int code, String message) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "TT fullVideo onError timeoutFlag = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    // Same late-error substitution, using the full-screen video code and message.
                    code = -100166;
                    message = "【fullVideo】广告超时";
                }
                listener.onError(code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "TT fullVideo  onAdLoad timeoutFlag = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {//广告超时回调
                    return;
                }

                // Sent before the activity check, as in the reward path, so the listener may hear
                // of a load whose ad is never wired or shown.
                listener.onAdLoad();

                if (!ActivityUtils.isAvailable(context)) {
                    return;
                }
                fullVideoAd = ad;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.onAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        listener.onAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        listener.onAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        listener.onVideoComplete(ad);
                    }

                    @Override
                    public void onSkippedVideo() {
                        // Skips are forwarded here, whereas the reward path's onSkippedVideo has
                        // an empty body.
                        listener.onSkip();
                    }
                });
                if (!showWhenCached) {
                    ad.showFullScreenVideoAd(context);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "TT fullVideo onVideoCached timeoutFlag = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {//广告超时回调
                    return;
                }

                listener.onVideoCached();

                // When showWhenCached is true, this is the only place the ad is shown, and only
                // while the activity passes ActivityUtils.isAvailable.
                if (showWhenCached && ActivityUtils.isAvailable(context)) {
                    fullVideoAd.showFullScreenVideoAd(context);
                }
            }
        });
    }
}
