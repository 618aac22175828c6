/*
 * Adapts one vendor ad SDK to the IAdManager interface, covering splash, reward video, banner,
 * native express, interstitial, draw video and full-screen video ads. Each load method builds a
 * vendor ad object with an anonymous listener, starts the load, and turns vendor callbacks into
 * calls on the caller's listener. Every loader shares the caller's one-element timeoutFlag array
 * and reads it inside callbacks, so a timeout set by the caller after the load started changes
 * what those callbacks report. init must run first so that the SDK is initialized and the debug
 * flag that gates logging is set.
 */
package com.qb.adsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.linkin.common.util.Logger;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.R;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.util.ActivityUtils;
import com.qb.adsdk.util.EncryptUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All state is per instance except the vendor SDK's own global setup done in init, so one adapter
 * serves many concurrent loads, each with its own listener and timeoutFlag.
 */
public class GdtAdAdapter implements IAdManager {

    /**
     * When true, callbacks write trace lines under the AD_SDK tag. It stays false until init runs.
     */
    private boolean mIsDebug;
    private Handler mHandler;

    /**
     * Sets the SDK's multi-process flag before initializing it, and passes the application context
     * so the SDK keeps no Activity alive. The union app id comes from the vendor config.
     */
    @Override
    public void init(Context context, AdPolicyConfig.VendorConfig vendorConfig, boolean isMultiProcess, boolean isDebug) {
        MultiProcessFlag.setMultiProcess(isMultiProcess);
        GDTADManager.getInstance().initWith(context.getApplicationContext(), vendorConfig.getUnionAppId());
        mIsDebug = isDebug;
        mHandler = new Handler();
    }

    @Override
    public void loadSplashAd(Activity activity, AdPolicyConfig.VendorUnitConfig config, final ViewGroup container, final int timeout, final boolean[] timeoutFlag, final SplashAdListener listener) {
        // A one-element array lets the listener, which must be effectively final, reach the ad
        // object assigned only after the constructor returns.
        final SplashAD[] ad = {null};
        ad[0] = new SplashAD(activity, config.getUnitId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                listener.onAdDismiss();
            }

            @Override
            public void onNoAD(AdError adError) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT onNoAD");
                }
                int errCode = adError.getErrorCode();
                String errMsg = adError.getErrorMsg();
                // If the caller already marked the request as timed out, the vendor's code is
                // replaced: a late onNoAD reports -100055 with the splash timeout text instead of
                // whatever code the SDK gave.
                if (timeoutFlag[0]) {
                    errCode = -100055;
                    errMsg = "【splash】广告超时";
                }
                listener.onError(errCode, errMsg);
            }

            @Override
            public void onADPresent() {
                listener.onAdShow();
            }

            @Override
            public void onADClicked() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT onADClicked");
                }
                // The vendor ad object itself is handed out with the click so the caller can
                // inspect it.
                listener.onAdClick(ad[0]);
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT onADExposure");
                }
            }

            @Override
            public void onADLoaded(long l) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT onADLoaded timeoutFlag = " + timeoutFlag[0]);
                }
                // A load that arrives after the timeout is dropped silently: no onAdLoad and no
                // display, since the caller has already moved on.
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onAdLoad();
                // Shows only after the listener has been told the ad loaded.
                ad[0].showAd(container);
            }
        }, timeout);
        // Loads without displaying. Display happens in onADLoaded once the timeout check passes.
        ad[0].fetchAdOnly();
    }

    @Override
    public void loadRewardVideoAd(final Activity context, AdPolicyConfig.VendorUnitConfig config, final boolean showWhenCached, final boolean[] timeoutFlag, final RewardVideoAdListener listener) {
        final RewardVideoAD[] ad = {null};
        ad[0] = new RewardVideoAD(context, config.getUnitId(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT Reward  onADLoad timeoutFlag  = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onAdLoad();
                if (!showWhenCached) {
                    // Shows only if the Activity is still usable. The null check covers a callback
                    // that runs before the constructor's result has been stored in ad[0].
                    if (ActivityUtils.isAvailable(context) && ad[0] != null) {
                        ad[0].showAD();
                    }
                }
            }

            @Override
            public void onVideoCached() {

                // Late caching after a timeout is ignored, so onVideoCached is never reported for
                // an abandoned request.
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onVideoCached();
                if (showWhenCached) {
                    if (ActivityUtils.isAvailable(context) && ad[0] != null) {
                        ad[0].showAD();
                    }
                }
            }

            @Override
            public void onError(AdError adError) {
                int errCode = adError.getErrorCode();
                String errMsg = adError.getErrorMsg();
                // Timeout overrides the vendor error with -100066 and the reward timeout text.
                if (timeoutFlag[0]) {
                    errCode = -100066;
                    errMsg = "【reward】广告超时";
                }
                listener.onError(errCode, errMsg);
            }

            @Override
            public void onADShow() {
                listener.onAdShow();
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onReward(Map<String, Object> map) {
                listener.onReward();
            }

            @Override
            public void onADClick() {
                listener.onAdClick();
            }

            @Override
            public void onVideoComplete() {
                // Passes the vendor ad object along with completion so the caller can use it
                // afterwards.
                listener.onVideoComplete(ad[0]);
            }

            @Override
            public void onADClose() {
                listener.onAdClose();
            }
        });
        ad[0].loadAD();
    }

    @Override
    public void loadBannerAd(final Activity context, AdPolicyConfig.VendorUnitConfig config, final ViewGroup container, float width, float height, final boolean[] timeoutFlag, final BannerAdListener listener) {
        // Array holder for the same reason as in the splash loader: callbacks need the view
        // assigned after construction.
        final UnifiedBannerView[] view = {null};
        view[0] = new UnifiedBannerView(context, config.getUnitId(), new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT banner onNoAD timeout  = " + timeoutFlag[0]);
                }
                int errCode = adError.getErrorCode();
                String errMsg = adError.getErrorMsg();
                // Late failures report -100077 with the banner timeout text instead of the vendor
                // code.
                if (timeoutFlag[0]) {
                    errCode = -100077;
                    errMsg = "【banner】广告超时";
                }
                listener.onError(errCode, errMsg);
            }

            @Override
            public void onADReceive() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT banner onADReceive timeout  = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    // The view was already added to container before loading, so a late receive
                    // must clear it out; otherwise an ad nobody is tracking would stay on screen.
                    container.removeAllViews();
                    return;
                }
                // The handle wraps this one banner view. Refresh and destroy go straight to it.
                listener.onAdLoad(new AdSdk.BannerAd() {
                    @Override
                    public void setRefreshInterval(int seconds) {
                        view[0].setRefresh(seconds);
                    }

                    @Override
                    public void destroy() {
                        // The container is only cleared while the Activity is usable, but the
                        // vendor view is destroyed in every case.
                        if (ActivityUtils.isAvailable(context)) {
                            container.removeAllViews();
                        }
                        view[0].destroy();
                    }
                });
            }

            @Override
            public void onADExposure() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT banner onADExposure  = " + timeoutFlag[0]);
                }
                // Exposure after a timeout is not reported, matching the dropped onADReceive.
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onAdShow();
            }

            @Override
            public void onADClosed() {
                listener.onAdClose();
            }

            @Override
            public void onADClicked() {
                // The banner's first child is reported as the clicked view; getChildAt returns
                // null if the banner has no children.
                View child = view[0].getChildAt(0);
                listener.onAdClick(child);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT banner onADOpenOverlay  = " + timeoutFlag[0]);
                }
            }

            @Override
            public void onADCloseOverlay() {
            }
        });
        // Clears any previous content so container holds only this banner, then attaches it before
        // loading.
        container.removeAllViews();
        container.addView(view[0]);
        // Refresh is set to zero before load; callers may change it later through
        // setRefreshInterval on the handle.
        view[0].setRefresh(0);
        view[0].loadAD();
    }

    @Override
    public void loadNativeExpressAd(Activity context, AdPolicyConfig.VendorUnitConfig config, float width, int loadCount, final boolean[] timeoutFlag, final NativeExpressAdListener listener) {

        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), config.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            // 广告view与对外id的对应关系
            private Map<NativeExpressADView, String> ids = new HashMap<>();

            @Override
            public void onNoAD(AdError adError) {
                // 未拉取到广告时回调
                int errCode = adError.getErrorCode();
                String errMsg = adError.getErrorMsg();
                // On timeout the listener gets -100099 with the native timeout text. The null id
                // means the error belongs to the whole request, not one ad.
                if (timeoutFlag[0]) {
                    errCode = -100099;
                    errMsg = "【native】广告超时";
                }
                listener.onError(null, errCode, errMsg);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // 广告拉取成功回调函数，会返回广告View列表
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT native onADLoaded timeout  = " + timeoutFlag[0]);
                }
                // A late list is discarded without being registered in ids, so no handles are ever
                // created for it.
                if (timeoutFlag[0]) {
                    return;
                }
                // A null or empty success list is reported as error -20000 with no id, the same
                // shape as a request-level failure.
                if (list == null || list.isEmpty()) {
                    listener.onError(null, -20000, "暂无广告");
                    return;
                }
                // Handles come out in the same order as the vendor list, one per view.
                final List<AdSdk.NativeExpressAd> ads = new ArrayList<>(list.size());
                for (final NativeExpressADView adView : list) {
                    // Every view gets a fresh id so callers can tell several ads from one load
                    // apart. The id is both stored for callback lookups and returned by getId.
                    final String id = EncryptUtils.nextId();
                    ids.put(adView, id);
                    ads.add(new AdSdk.NativeExpressAd() {
                        @Override
                        public String getId() {
                            return id;
                        }

                        @Override
                        public void render(ViewGroup container) {
                            // 复用view时须先从原parent移除
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                            // The container is emptied so it holds only this ad. render is called
                            // after the view is attached.
                            container.removeAllViews();
                            container.addView(adView);
                            adView.render();
                        }

                        @Override
                        public void destroy() {
                            adView.destroy();
                        }
                    });
                }
                // Delivers all handles at once after the loop, so ids is fully populated before
                // the caller can render anything.
                listener.onAdLoad(ads);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // 广告渲染成功回调
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // Looks up the id of the failing view. A view not registered in onADLoaded yields
                // a null id.
                String id = ids.get(nativeExpressADView);
                listener.onError(id, -20001, "广告渲染失败");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // 广告展示回调
                String id = ids.get(nativeExpressADView);
                // Exposure is reported per ad id. Unlike the other loaders, these per-view
                // callbacks do not check timeoutFlag, but a late load never produced handles to
                // render.
                listener.onAdShow(id);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                // 广告点击回调
                String id = ids.get(nativeExpressADView);
                // Both the id and the vendor view go to the listener with the click.
                listener.onAdClick(id, nativeExpressADView);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // 广告关闭
                String id = ids.get(nativeExpressADView);
                listener.onAdClose(id);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                // 点击广告使应用退到后台回调
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                // 全屏广告浮层展开
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                // 全屏广告浮层关闭
            }
        });
        // Video options for the express ads: autoplay policy 0 and muted autoplay. They are
        // applied before loadAD so the requested views pick them up.
        VideoOption option = new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build();
        nativeExpressAD.setVideoOption(option);
        nativeExpressAD.setVideoPlayPolicy(1);
        // loadCount is the number of ad views requested in this one load.
        nativeExpressAD.loadAD(loadCount);
    }

    @Override
    public void loadInterstitialAd(final Activity context, AdPolicyConfig.VendorUnitConfig config, float width, final boolean[] timeoutFlag, final InterstitialAdListener listener) {

        final UnifiedInterstitialAD[] ad = {null};
        ad[0] = new UnifiedInterstitialAD(context, config.getUnitId(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT inter onADReceive timeout  = " + timeoutFlag[0]);
                }
                // After a timeout the received ad is neither reported nor shown, and it is not
                // destroyed here either.
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onAdLoad();
                // onAdLoad is reported even when the Activity has gone; in that case the ad is
                // destroyed instead of shown.
                if (ActivityUtils.isAvailable(context)) {
                    ad[0].show();
                } else {
                    ad[0].destroy();
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT inter onNoAD timeout  = " + timeoutFlag[0]);
                }
                int errCode = adError.getErrorCode();
                String errMsg = adError.getErrorMsg();
                if (timeoutFlag[0]) {
                    // Late failures report -100088 with the interstitial timeout text.
                    errCode = -100088;
                    errMsg = "【inter（插屏）】广告超时";
                }
                listener.onError(errCode, errMsg);
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {

                // Timed-out requests produce no show, click or close events for the listener.
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onAdShow();
            }

            @Override
            public void onADClicked() {

                if (timeoutFlag[0]) {
                    return;
                }

                listener.onAdClick(ad[0]);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {

                if (timeoutFlag[0]) {
                    return;
                }

                // The ad is destroyed before onAdClose, so the listener must not use the ad object
                // it received with onAdClick after closing.
                ad[0].destroy();

                listener.onAdClose();
            }
        });
        // Muted autoplay with policy 0 and play policy 1, set before loadAD so they apply to this
        // load.
        ad[0].setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        ad[0].setVideoPlayPolicy(1);
        ad[0].loadAD();
    }

    @Override
    public void loadDrawVideoAd(final Activity context, AdPolicyConfig.VendorUnitConfig config, int loadCount, final boolean[] timeoutFlag, final DrawVideoAdListener listener) {

        NativeUnifiedAD ad = new NativeUnifiedAD(context, config.getUnitId(), new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT drawVideo onNoAD timeout  = " + timeoutFlag[0]);
                }
                int errCode = adError.getErrorCode();
                String errMsg = adError.getErrorMsg();
                // Late failures report -10001000 with the draw video timeout text, and a null id
                // because no ad exists yet.
                if (timeoutFlag[0]) {
                    errCode = -10001000;
                    errMsg = "【drawVideo】广告超时";
                }
                listener.onError(null, errCode, errMsg);
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT DrawVideoAd onADLoaded timeout = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    return;
                }

                // An empty or null result is reported as -20000, the same code the native express
                // path uses.
                if (list == null || list.isEmpty()) {
                    listener.onError(null, -20000, "暂无广告");
                    return;
                }
                final List<AdSdk.DrawVideoAd> ads = new ArrayList<>(list.size());
                for (final NativeUnifiedADData adData : list) {
                    // Each data item gets its own generated id, captured by its handle and by
                    // every listener attached during render.
                    final String id = EncryptUtils.nextId();
                    ads.add(new AdSdk.DrawVideoAd() {
                        @Override
                        public String getId() {
                            return id;
                        }

                        @Override
                        public void render(ViewGroup container) {
                            // Inflated without attaching, so renderDrawVideoAd fills and binds the
                            // views before container is cleared and the layout is added. Each
                            // render call inflates a new layout.
                            View adView = LayoutInflater.from(context).inflate(R.layout.gdt_ad_full_screen, container, false);
                            renderDrawVideoAd(context, adView, adData);
                            container.removeAllViews();
                            container.addView(adView);
                            // These views come from the layout just inflated. The listeners below
                            // capture them, so later status and video events update this copy of
                            // the layout.
                            MediaView mediaView = adView.findViewById(R.id.gdt_media_view);
                            ImageView imgPoster = adView.findViewById(R.id.img_poster);
                            Button btnDownload = adView.findViewById(R.id.btn_download);
                            // Every pattern type reports its exposure, clicks and errors.
                            adData.setNativeAdEventListener(new NativeADEventListener() {
                                @Override
                                public void onADExposed() {
                                    listener.onAdShow(id);
                                }

                                @Override
                                public void onADClicked() {
                                    listener.onAdClick(id);
                                }

                                @Override
                                public void onADError(AdError error) {
                                    listener.onError(id, error.getErrorCode(), error.getErrorMsg());
                                }

                                @Override
                                public void onADStatusChanged() {
                                    // A status change, such as download progress, rewrites the
                                    // action button label from the current app status.
                                    updateDrawVideoAdAction(btnDownload, adData);
                                }
                            });
                            // 2: 视频广告
                            if (adData.getAdPatternType() == 2) {
                                // 视频广告播放设置
                                VideoOption.Builder builder = new VideoOption.Builder();
                                // 设置视频自动播放策略
                                builder.setAutoPlayPolicy(1);
                                // 设置是否静音播放
                                builder.setAutoPlayMuted(false);
                                // 设置进入详情页是否静音
                                builder.setDetailPageMuted(false);
                                // 设置是否需要封面图
                                builder.setNeedCoverImage(true);
                                // 设置是否显示进度条
                                builder.setNeedProgressBar(false);
                                // 设置是否进入详情页
                                builder.setEnableDetailPage(false);
                                // 设置是否允许用户控制播放
                                builder.setEnableUserControl(true);
                                // Binding is attached to the MediaView of this render's layout, so
                                // rendering again rebinds to the new layout.
                                adData.bindMediaView(mediaView, builder.build(), new NativeADMediaListener() {
                                    @Override
                                    public void onVideoLoading() {
                                    }

                                    @Override
                                    public void onVideoReady() {
                                    }

                                    @Override
                                    public void onVideoStart() {
                                        // INVISIBLE rather than GONE keeps the poster's layout
                                        // space while the video covers it.
                                        imgPoster.setVisibility(View.INVISIBLE);
                                        listener.onVideoStart(id);
                                    }

                                    @Override
                                    public void onVideoPause() {
                                        listener.onVideoPause(id);
                                    }

                                    @Override
                                    public void onVideoResume() {
                                        listener.onVideoResume(id);
                                    }

                                    @Override
                                    public void onVideoCompleted() {
                                        // The listener sees every completion, then playback starts
                                        // over, so onVideoComplete fires once per loop.
                                        listener.onVideoComplete(id, adData);
                                        // 重复播放
                                        adData.startVideo();
                                    }

                                    @Override
                                    public void onVideoError(AdError adError) {
                                        // Video errors go through the same onError path as load
                                        // errors, but carry this ad's id.
                                        listener.onError(id, adError.getErrorCode(), adError.getErrorMsg());
                                    }

                                    @Override
                                    public void onVideoStop() {

                                    }

                                    @Override
                                    public void onVideoClicked() {

                                    }

                                    @Override
                                    public void onVideoInit() {

                                    }

                                    @Override
                                    public void onVideoLoaded(int i) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void destroy() {
                            // Releases the vendor data object. The inflated layout stays in
                            // whatever container it was added to.
                            adData.destroy();
                        }

                        @Override
                        public void startVideo() {
                            adData.startVideo();
                        }

                        @Override
                        public void stopVideo() {
                            adData.stopVideo();
                        }

                        @Override
                        public void resumeVideo() {
                            adData.resumeVideo();
                        }

                        @Override
                        public void pauseVideo() {
                            adData.pauseVideo();
                        }
                    });
                }
                listener.onAdLoad(ads);
            }
        });
        // Play policy 1 and container render mode 1 are set on the loader before loadData so they
        // apply to every item requested.
        ad.setVideoPlayPolicy(1);
        ad.setVideoADContainerRender(1);
        ad.loadData(loadCount);
    }

    /**
     * Fills the inflated draw video layout from the ad data, switches visibility and background by
     * pattern type, and binds click handling. It expects a layout that contains all the ids looked
     * up below.
     */
    private void renderDrawVideoAd(Context context, View rootView, NativeUnifiedADData adData) {

        MediaView mediaView = rootView.findViewById(R.id.gdt_media_view);
        ViewGroup adInfoContainer = rootView.findViewById(R.id.ad_info_container);
        ImageView imgLogo = rootView.findViewById(R.id.img_logo);
        ImageView imgPoster = rootView.findViewById(R.id.img_poster);
        TextView textTitle = rootView.findViewById(R.id.text_title);
        TextView textDesc = rootView.findViewById(R.id.text_desc);
        Button btnDownload = rootView.findViewById(R.id.btn_download);
        NativeAdContainer nativeAdContainer = rootView.findViewById(R.id.native_ad_container);

        // The logo falls back to the main image URL when the icon URL is empty. For example, with
        // no icon the logo and poster both load the same image.
        ImageLoader.getInstance().displayImage(TextUtils.isEmpty(adData.getIconUrl()) ? adData.getImgUrl() : adData.getIconUrl(), imgLogo);
        ImageLoader.getInstance().displayImage(adData.getImgUrl(), imgPoster);
        textTitle.setText(adData.getTitle());
        textDesc.setText(adData.getDesc());
        // 2: 视频广告
        if (adData.getAdPatternType() == 2) {
            mediaView.setVisibility(View.VISIBLE);
            imgPoster.setVisibility(View.VISIBLE);
            // Pattern 2 lays the info panel over the video with a fully transparent background.
            // Other types hide the media view, keeping its space, and use an opaque gray panel
            // behind the text.
            adInfoContainer.setBackgroundColor(Color.parseColor("#00000000"));
            adInfoContainer.setVisibility(View.VISIBLE);
        } else {
            imgPoster.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.INVISIBLE);
            adInfoContainer.setBackgroundColor(Color.parseColor("#999999"));
            adInfoContainer.setVisibility(View.VISIBLE);
        }
        // Logo, title, description and button become click targets. The poster and media view are
        // not in this list.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(imgLogo);
        clickableViews.add(textTitle);
        clickableViews.add(textDesc);
        clickableViews.add(btnDownload);
        // Binds the ad to the NativeAdContainer from the layout, which must wrap these views.
        adData.bindAdToView(context, nativeAdContainer, null, clickableViews);
        // Sets the button label once up front; onADStatusChanged keeps it current afterwards.
        updateDrawVideoAdAction(btnDownload, adData);
    }

    /**
     * Maps the ad's app status to the button label. Non-app ads, and any status not listed, get
     * the browse label. Status 4 shows download progress, formatted with the default locale:
     * progress 37 gives "37%". Statuses 0, 1, 2, 8 and 16 map to the download, launch, update,
     * install and retry-download labels.
     */
    private void updateDrawVideoAdAction(Button button, NativeUnifiedADData adData) {
        if (!adData.isAppAd()) {
            button.setText("浏览");
            return;
        }
        switch (adData.getAppStatus()) {
            case 0:
                button.setText("下载");
                break;
            case 1:
                button.setText("启动");
                break;
            case 2:
                button.setText("更新");
                break;
            case 4:
                button.setText(String.format(Locale.getDefault(), "%d%%", adData.getProgress()));
                break;
            case 8:
                button.setText("安装");
                break;
            case 16:
                button.setText("下载失败，重新下载");
                break;
            default:
                button.setText("浏览");
                break;
        }
    }

    @Override
    public void loadFullVideoAd(final Activity context, AdPolicyConfig.VendorUnitConfig config, final boolean showWhenCached, final boolean[] timeoutFlag, final FullVideoAdListener listener) {

        final UnifiedInterstitialAD[] ad = {null};
        ad[0] = new UnifiedInterstitialAD(context, config.getUnitId(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT fullVideo onADReceive timeout = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onAdLoad();
                // With showWhenCached false, the ad is shown right after onAdLoad, without waiting
                // for caching.
                if (!showWhenCached) {
                    if (ActivityUtils.isAvailable(context) && ad[0] != null) {
                        ad[0].showFullScreenAD(context);
                    }
                }
            }

            @Override
            public void onVideoCached() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT fullVideo onVideoCached timeout = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onVideoCached();
                // With showWhenCached true, display waits for this callback, and onVideoCached is
                // reported first.
                if (showWhenCached) {
                    if (ActivityUtils.isAvailable(context) && ad[0] != null) {
                        ad[0].showFullScreenAD(context);
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT fullVideo onNoAD timeout = " + timeoutFlag[0]);
                }
                int errCode = adError.getErrorCode();
                String errMsg = adError.getErrorMsg();
                // Late failures report -100166 with the full video timeout text.
                if (timeoutFlag[0]) {
                    errCode = -100166;
                    errMsg = "【fullVideo】广告超时";
                }
                listener.onError(errCode, errMsg);
            }

            @Override
            public void onADOpened() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT fullVideo onADOpened timeout = " + timeoutFlag[0]);
                }
            }

            @Override
            public void onADExposure() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT fullVideo onADExposure timeout = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onAdShow();
            }

            @Override
            public void onADClicked() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT fullVideo onADClicked timeout = " + timeoutFlag[0]);
                }
                // Clicks, exposure and close on a timed-out request are not reported to the
                // listener.
                if (timeoutFlag[0]) {
                    return;
                }
                listener.onAdClick();
            }

            @Override
            public void onADLeftApplication() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT fullVideo onADLeftApplication timeout = " + timeoutFlag[0]);
                }
            }

            @Override
            public void onADClosed() {
                if (mIsDebug) {
                    Logger.d("AD_SDK", "GDT fullVideo onADClosed timeout = " + timeoutFlag[0]);
                }
                if (timeoutFlag[0]) {
                    return;
                }
                // Destroyed before onAdClose, as in the interstitial loader, so the object is
                // already released when the listener runs.
                ad[0].destroy();
                listener.onAdClose();
            }
        });
        // Unlike the interstitial loader, autoplay here is not muted. The options are set before
        // loadFullScreenAD so they apply to this load.
        ad[0].setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(false).build());
        ad[0].setVideoPlayPolicy(1);
        ad[0].loadFullScreenAD();
    }
}
