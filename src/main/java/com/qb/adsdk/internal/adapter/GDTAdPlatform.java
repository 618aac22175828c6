/*
 * Sets up the GDT SDK and registers an adapter fetcher for each of seven ad types: splash,
 * interstitial, banner, native, draw_feed, full_video and reward_video. init calls the SDK once
 * with the application context and the vendor config's union app id, guarded by initSuccess and
 * isInitializing, and then registers the fetchers. Each fetcher builds a new GDT adapter on each
 * call, so createAdapter gives a new adapter for every request.
 */
package com.qb.adsdk.internal.adapter;

import android.content.Context;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdBannerResponse;
import com.qb.adsdk.callback.AdDrawVideoResponse;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.ylh.GDTBannerAdapter;
import com.qb.adsdk.internal.ylh.GDTDrawVideoAdapter;
import com.qb.adsdk.internal.ylh.GDTFullVideoAdapter;
import com.qb.adsdk.internal.ylh.GDTInterstitialAdapter;
import com.qb.adsdk.internal.ylh.GDTNativeExpressAdapter;
import com.qb.adsdk.internal.ylh.GDTRewardVideoAdapter;
import com.qb.adsdk.internal.ylh.GDTSplashAdapter;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.comm.managers.GDTADManager;

import java.util.List;

public class GDTAdPlatform extends AdPlatform {
    private boolean initSuccess;
    private boolean isInitializing = false;

    @Override
    public void init(Context context, AdPolicyConfig.VendorConfig config, boolean isMultProcess, boolean isDebug) {
        // After one successful init, later calls return at once, so neither the SDK nor the
        // fetchers are set up twice; a failed init leaves initSuccess false, so a later call tries
        // again.
        if (initSuccess || isInitializing) {
            return;
        }
        // Marks an init in progress so a nested call during it returns at once; the finally block
        // clears it on success or failure.
        isInitializing = true;
        try {
            // The multi-process flag is set before initWith so that it is already in place when
            // the SDK starts.
            MultiProcessFlag.setMultiProcess(isMultProcess);
            // The application context is passed instead of the given context, so the SDK does not
            // hold on to an Activity.
            GDTADManager.getInstance().initWith(context.getApplicationContext(), config.getUnionAppId());
            initSuccess = true;
        } catch (Throwable e) {
            QBAdLog.e("init GDT sdk failed, exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            isInitializing = false;
        }

        // Registration runs after the try block whether or not the SDK started, so adapters can
        // still be created after a failed init; a repeat after failure replaces them under the
        // same keys.
        registerAdapterFetcher("splash", new AdapterFetcher<AdSplashResponse.AdSplashInteractionListener, AdSplashResponse>() {
            @Override
            public AdAdapter<AdSplashResponse.AdSplashInteractionListener, AdSplashResponse> get() {
                return new GDTSplashAdapter();
            }
        });

        registerAdapterFetcher("interstitial", new AdapterFetcher<AdInterstitialResponse.AdInterstitialInteractionListener,
                AdInterstitialResponse>() {
            @Override
            public AdAdapter<AdInterstitialResponse.AdInterstitialInteractionListener, AdInterstitialResponse> get() {
                return new GDTInterstitialAdapter();
            }
        });

        registerAdapterFetcher("banner", new AdapterFetcher<AdBannerResponse.AdBannerInteractionListener,
                AdBannerResponse>() {
            @Override
            public AdAdapter<AdBannerResponse.AdBannerInteractionListener, AdBannerResponse> get() {
                return new GDTBannerAdapter();
            }
        });

        // Native and draw_feed adapters produce a list of responses per load, unlike the
        // single-response types.
        registerAdapterFetcher("native", new AdapterFetcher<AdNativeExpressResponse.AdNativeExpressInteractionListener,
                List<AdNativeExpressResponse>>() {
            @Override
            public AdAdapter<AdNativeExpressResponse.AdNativeExpressInteractionListener, List<AdNativeExpressResponse>> get() {
                return new GDTNativeExpressAdapter();
            }
        });

        registerAdapterFetcher("draw_feed", new AdapterFetcher<AdDrawVideoResponse.AdDrawVideoInteractionListener,
                List<AdDrawVideoResponse>>() {
            @Override
            public AdAdapter<AdDrawVideoResponse.AdDrawVideoInteractionListener, List<AdDrawVideoResponse>> get() {
                return new GDTDrawVideoAdapter();
            }
        });

        registerAdapterFetcher("full_video",
                new AdapterFetcher<AdFullVideoResponse.AdFullVideoInteractionListener, AdFullVideoResponse>() {
                    @Override
                    public AdAdapter<AdFullVideoResponse.AdFullVideoInteractionListener, AdFullVideoResponse> get() {
                        return new GDTFullVideoAdapter();
                    }
                });

        registerAdapterFetcher("reward_video",
                new AdapterFetcher<AdRewarResponse.AdRewardInteractionListener, AdRewarResponse>() {
                    @Override
                    public AdAdapter<AdRewarResponse.AdRewardInteractionListener, AdRewarResponse> get() {
                        return new GDTRewardVideoAdapter();
                    }
                });
    }

    @Override
    public String platformName() {
        // The name "ylh" matches the package that holds the GDT adapters.
        return "ylh";
    }

    @Override
    public boolean hasAdActivity(String className) {
        // Any class name containing the GDT ads package prefix counts as one of this platform's ad
        // activities; the check is a substring match, not a prefix match.
        return className.contains("com.qq.e.ads");
    }
}
