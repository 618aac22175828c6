/*
 * Sets up the com.bytedance.sdk.openadsdk ad SDK for this platform and maps seven ad type keys to
 * fetchers, each of which builds a fresh adapter for every request. init uses two flags so that a
 * finished or in-progress initialization returns at once. If SDK init throws, the error is logged,
 * the fetchers are still registered and initSuccess stays false, so a later init call tries again.
 * hasAdActivity recognizes the SDK's own activities by package name, and platformName reports
 * "csj".
 */
package com.qb.adsdk.internal.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdBannerResponse;
import com.qb.adsdk.callback.AdDrawVideoResponse;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.csj.TTBannerAdapter;
import com.qb.adsdk.internal.csj.TTDrawVideoAdapter;
import com.qb.adsdk.internal.csj.TTFullVideoAdapter;
import com.qb.adsdk.internal.csj.TTInterstitialAdapter;
import com.qb.adsdk.internal.csj.TTNativeExpressAdapter;
import com.qb.adsdk.internal.csj.TTRewardVideoAdapter;
import com.qb.adsdk.internal.csj.TTSplashAdapter;
import com.qb.adsdk.util.DeviceUtils;

import java.util.List;

/**
 * CSJSDK广告接入
 */
public class TTAdPlatform extends AdPlatform {

    /**
     * Set only after TTAdSdk.init returns without throwing; once true, every later init call
     * returns before doing anything.
     */
    private boolean initSuccess;
    /**
     * True only while the try block runs; the finally clause resets it even when init fails.
     */
    private boolean isInitializing = false;

    @Override
    public void init(Context context, AdPolicyConfig.VendorConfig vendorConfig, boolean multiProcess, boolean debug) {

        // This early return also skips fetcher registration, so fetchers are registered once per
        // successful init, plus once per failed attempt.
        if (initSuccess || isInitializing) {
            return;
        }

        isInitializing = true;

        try {
            // App name fallback chain: the vendor config value, then the device's app name, then a
            // fixed literal when both are empty.
            String appName = vendorConfig.getAppName();
            if (TextUtils.isEmpty(appName)) {
                appName = DeviceUtils.getAppName(context);
                if (TextUtils.isEmpty(appName)) {
                    appName = "APP测试媒体";
                }
            }
            // The config is built from the vendor's union app id plus the caller's debug and
            // multiProcess flags; the other values are fixed.
            TTAdConfig config = new TTAdConfig.Builder()
                    .appId(vendorConfig.getUnionAppId())
                    .useTextureView(true)
                    .appName(appName)
                    .titleBarTheme(-1)
                    .allowShowNotify(true)
                    .allowShowPageWhenScreenLock(true)
                    .debug(debug)
                    .directDownloadNetworkType(4, 3)
                    .supportMultiProcess(multiProcess)
                    .build();
            TTAdSdk.init(context, config);
            // Reached only when TTAdSdk.init did not throw.
            initSuccess = true;
        } catch (Throwable e) {
            QBAdLog.e("init Toutiao sdk failed, exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            isInitializing = false;
        }

        // Every get() returns a new adapter, because each adapter stores its loaded ad in an
        // instance field and must not share it between requests.
        registerAdapterFetcher("splash", new AdapterFetcher<AdSplashResponse.AdSplashInteractionListener, AdSplashResponse>() {
            @Override
            public AdAdapter<AdSplashResponse.AdSplashInteractionListener, AdSplashResponse> get() {
                return new TTSplashAdapter();
            }
        });


        registerAdapterFetcher("interstitial", new AdapterFetcher<AdInterstitialResponse.AdInterstitialInteractionListener, AdInterstitialResponse>() {
            @Override
            public AdAdapter<AdInterstitialResponse.AdInterstitialInteractionListener, AdInterstitialResponse> get() {
                return new TTInterstitialAdapter();
            }
        });


        registerAdapterFetcher("banner", new AdapterFetcher<AdBannerResponse.AdBannerInteractionListener, AdBannerResponse>() {
            @Override
            public AdAdapter<AdBannerResponse.AdBannerInteractionListener, AdBannerResponse> get() {
                return new TTBannerAdapter();
            }
        });


        registerAdapterFetcher("full_video", new AdapterFetcher<AdFullVideoResponse.AdFullVideoInteractionListener, AdFullVideoResponse>() {
            @Override
            public AdAdapter<AdFullVideoResponse.AdFullVideoInteractionListener, AdFullVideoResponse> get() {
                return new TTFullVideoAdapter();
            }
        });


        // The draw_feed and native fetchers produce a List of responses, since those requests may
        // return several ads.
        registerAdapterFetcher("draw_feed", new AdapterFetcher<AdDrawVideoResponse.AdDrawVideoInteractionListener, List<AdDrawVideoResponse>>() {
            @Override
            public AdAdapter<AdDrawVideoResponse.AdDrawVideoInteractionListener, List<AdDrawVideoResponse>> get() {
                return new TTDrawVideoAdapter();
            }
        });


        registerAdapterFetcher("native", new AdapterFetcher<AdNativeExpressResponse.AdNativeExpressInteractionListener, List<AdNativeExpressResponse>>() {
            @Override
            public AdAdapter<AdNativeExpressResponse.AdNativeExpressInteractionListener, List<AdNativeExpressResponse>> get() {
                return new TTNativeExpressAdapter();
            }
        });


        registerAdapterFetcher("reward_video", new AdapterFetcher<AdRewarResponse.AdRewardInteractionListener, AdRewarResponse>() {
            @Override
            public AdAdapter<AdRewarResponse.AdRewardInteractionListener, AdRewarResponse> get() {
                return new TTRewardVideoAdapter();
            }
        });

    }


    @Override
    public boolean hasAdActivity(String className) {
        // Matches any class name that contains the SDK package prefix; className must not be null,
        // or contains throws.
        return className.contains("com.bytedance.sdk.openadsdk");
    }

    @Override
    public String platformName() {
        return "csj";
    }

}
