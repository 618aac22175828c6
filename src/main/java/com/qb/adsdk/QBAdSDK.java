/*
 * Public entry points that each load one ad format: every call creates a throwaway AdController
 * subclass, gives it the caller's listener and AdParam, and calls load with the unit id. Each
 * subclass supplies two things: the format string returned by adType, and
 * createAdLoadWrapperListener. That method passes the caller's listener, vendor unit, start time
 * and controller to AdLoadWrapperListener.wrap together with a ResponseWrapper. The
 * ResponseWrapper turns the response it is given into the matching wrapper class, bound to the
 * same vendor unit and controller. No state is kept between calls.
 */
package com.qb.adsdk;

import android.content.Context;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdBannerResponse;
import com.qb.adsdk.callback.AdDrawVideoResponse;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.internal.AdBannerResponseWrapper;
import com.qb.adsdk.internal.AdController;
import com.qb.adsdk.internal.AdDrawVideoResponseWrapper;
import com.qb.adsdk.internal.AdFullVideoResponseWrapper;
import com.qb.adsdk.internal.AdInterstitialResponseWrapper;
import com.qb.adsdk.internal.AdLoadWrapperListener;
import com.qb.adsdk.internal.AdNativeExpressResponseWrapper;
import com.qb.adsdk.internal.AdRewardVideoResponseWrapper;
import com.qb.adsdk.internal.AdSplashResponseWrapper;
import com.qb.adsdk.internal.IAdController;
import com.qb.adsdk.internal.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

public class QBAdSDK {

    /**
     * Splash is the only format that takes a raw timeout instead of an AdParam: it builds one
     * holding just timeoutMs, so no other AdParam option can be set for splash through this
     * method.
     */
    public static void loadSplash(Context context, String unitId, int timeoutMs, AdLoadListener<AdSplashResponse> listener) {
        AdController<AdSplashResponse> ac = new AdController<AdSplashResponse>() {

            @Override
            public AdLoadListener<AdSplashResponse> createAdLoadWrapperListener(final AdLoadListener<AdSplashResponse> listener, final AdPolicyConfig.VendorUnitConfig vendorUnit, final long startLoadTime, final IAdController controller) {
                return AdLoadWrapperListener.wrap(listener, vendorUnit, startLoadTime, controller, new ResponseWrapper<AdSplashResponse>() {
                    @Override
                    public AdSplashResponse wrap(AdSplashResponse targetResponse) {
                        // The vendor unit and controller captured here are the ones passed to
                        // createAdLoadWrapperListener, so each wrapped response stays tied to the
                        // unit that produced it.
                        return new AdSplashResponseWrapper(targetResponse, vendorUnit, controller);
                    }
                });
            }

            @Override
            public String adType() {
                // Each method returns its own literal here, "splash", "banner", "interstitial",
                // "draw_feed", "native", "full_video" or "reward_video", and this string plus the
                // wrapper class are all that set one controller apart from another.
                return "splash";
            }
        };
        ac.setAdListener(listener);
        AdParam adParam = AdParam.create().setTimeout(timeoutMs).build();
        ac.setAdParam(adParam);
        ac.load(context, unitId);
    }

    /**
     * Banner, interstitial, full video and reward all take a caller-built AdParam and pass it on
     * unchanged, and each wraps a single response one to one.
     */
    public static void loadBanner(Context context, String unitId, AdParam adParam, AdLoadListener<AdBannerResponse> listener) {
        AdController<AdBannerResponse> ac = new AdController<AdBannerResponse>() {

            @Override
            public AdLoadListener<AdBannerResponse> createAdLoadWrapperListener(final AdLoadListener<AdBannerResponse> listener, final AdPolicyConfig.VendorUnitConfig vendorUnit, final long startLoadTime, final IAdController controller) {
                return AdLoadWrapperListener.wrap(listener, vendorUnit, startLoadTime, controller, new ResponseWrapper<AdBannerResponse>() {
                    @Override
                    public AdBannerResponse wrap(AdBannerResponse targetResponse) {
                        return new AdBannerResponseWrapper(targetResponse, vendorUnit, controller);
                    }
                });
            }

            @Override
            public String adType() {
                return "banner";
            }
        };
        ac.setAdListener(listener);
        ac.setAdParam(adParam);
        ac.load(context, unitId);
    }


    /**
     * Same shape as loadBanner, with AdInterstitialResponseWrapper as the wrapper and
     * "interstitial" as the type.
     */
    public static void loadInter(Context context, String unitId, AdParam adParam, AdLoadListener<AdInterstitialResponse> listener) {
        AdController<AdInterstitialResponse> ac = new AdController<AdInterstitialResponse>() {

            @Override
            public AdLoadListener<AdInterstitialResponse> createAdLoadWrapperListener(final AdLoadListener<AdInterstitialResponse> listener, final AdPolicyConfig.VendorUnitConfig vendorUnit, final long startLoadTime, final IAdController controller) {
                return AdLoadWrapperListener.wrap(listener, vendorUnit, startLoadTime, controller, new ResponseWrapper<AdInterstitialResponse>() {
                    @Override
                    public AdInterstitialResponse wrap(AdInterstitialResponse targetResponse) {
                        return new AdInterstitialResponseWrapper(targetResponse, vendorUnit, controller);
                    }
                });
            }

            @Override
            public String adType() {
                return "interstitial";
            }
        };
        ac.setAdListener(listener);
        ac.setAdParam(adParam);
        ac.load(context, unitId);
    }

    /**
     * Draw video results come as a list, so the listener is typed on List<AdDrawVideoResponse> and
     * the wrapper maps the list element by element.
     */
    public static void loadDrawVideo(final Context context, final String unitId,
                                     final AdParam adParam, final AdLoadListener<List<AdDrawVideoResponse>> listener) {
        AdController<List<AdDrawVideoResponse>> ac = new AdController<List<AdDrawVideoResponse>>() {
            @Override
            public AdLoadListener<List<AdDrawVideoResponse>> createAdLoadWrapperListener(final AdLoadListener<List<AdDrawVideoResponse>> listener, final AdPolicyConfig.VendorUnitConfig vendorUnit, final long startLoadTime, final IAdController controller) {
                return AdLoadWrapperListener.wrap(listener, vendorUnit, startLoadTime, controller, new ResponseWrapper<List<AdDrawVideoResponse>>() {
                    @Override
                    public List<AdDrawVideoResponse> wrap(final List<AdDrawVideoResponse> targetResponse) {
                        // Builds a new list sized to the input and wraps each element in order:
                        // for three responses the result holds three wrappers in the same
                        // positions, and the input list is not changed.
                        List<AdDrawVideoResponse> list = new ArrayList<>(targetResponse.size());
                        for (AdDrawVideoResponse item :
                                targetResponse) {
                            list.add(new AdDrawVideoResponseWrapper(item, vendorUnit, controller));
                        }
                        return list;
                    }
                });
            }

            @Override
            public String adType() {
                return "draw_feed";
            }
        };
        ac.setAdListener(listener);
        ac.setAdParam(adParam);
        ac.load(context, unitId);
    }

    /**
     * Follows the draw video pattern: a list comes in and a list of AdNativeExpressResponseWrapper
     * goes out, with type "native".
     */
    public static void loadNativeExpress(final Context context, final String unitId,
                                         final AdParam adParam, final AdLoadListener<List<AdNativeExpressResponse>> listener) {
        AdController<List<AdNativeExpressResponse>> ac = new AdController<List<AdNativeExpressResponse>>() {

            @Override
            public AdLoadListener<List<AdNativeExpressResponse>> createAdLoadWrapperListener(final AdLoadListener<List<AdNativeExpressResponse>> listener, final AdPolicyConfig.VendorUnitConfig vendorUnit, final long startLoadTime, final IAdController controller) {
                return AdLoadWrapperListener.wrap(listener, vendorUnit, startLoadTime, controller, new ResponseWrapper<List<AdNativeExpressResponse>>() {

                    @Override
                    public List<AdNativeExpressResponse> wrap(final List<AdNativeExpressResponse> targetResponse) {
                        List<AdNativeExpressResponse> list = new ArrayList<>(targetResponse.size());
                        for (AdNativeExpressResponse t : targetResponse) {
                            list.add(new AdNativeExpressResponseWrapper(t, vendorUnit, controller));
                        }
                        return list;
                    }

                });
            }


            @Override
            public String adType() {
                return "native";
            }
        };
        ac.setAdListener(listener);
        ac.setAdParam(adParam);
        ac.load(context, unitId);
    }

    /**
     * A single full-screen video response, wrapped by AdFullVideoResponseWrapper, with type
     * "full_video".
     */
    public static void loadFullVideo(final Context context, String unitId, AdParam adParam, AdLoadListener<AdFullVideoResponse> listener) {
        AdController<AdFullVideoResponse> ac = new AdController<AdFullVideoResponse>() {
            @Override
            public AdLoadListener<AdFullVideoResponse> createAdLoadWrapperListener(final AdLoadListener<AdFullVideoResponse> listener, final AdPolicyConfig.VendorUnitConfig vendorUnit, final long startLoadTime, final IAdController controller) {
                return AdLoadWrapperListener.wrap(listener, vendorUnit, startLoadTime, controller, new ResponseWrapper<AdFullVideoResponse>() {
                    @Override
                    public AdFullVideoResponse wrap(final AdFullVideoResponse targetResponse) {
                        return new AdFullVideoResponseWrapper(targetResponse, vendorUnit, controller);
                    }
                });
            }

            @Override
            public String adType() {
                return "full_video";
            }
        };

        ac.setAdListener(listener);
        ac.setAdParam(adParam);
        ac.load(context, unitId);
    }

    /**
     * The listener type is AdRewarResponse as spelled, while the wrapper class is
     * AdRewardVideoResponseWrapper and the type string is "reward_video".
     */
    public static void loadReward(final Context context, String unitId, AdParam adParam, AdLoadListener<AdRewarResponse> listener) {
        AdController<AdRewarResponse> ac = new AdController<AdRewarResponse>() {
            @Override
            public AdLoadListener<AdRewarResponse> createAdLoadWrapperListener(final AdLoadListener<AdRewarResponse> listener, final AdPolicyConfig.VendorUnitConfig vendorUnit, final long startLoadTime, final IAdController controller) {
                return AdLoadWrapperListener.wrap(listener, vendorUnit, startLoadTime, controller, new ResponseWrapper<AdRewarResponse>() {
                    @Override
                    public AdRewarResponse wrap(final AdRewarResponse targetResponse) {
                        return new AdRewardVideoResponseWrapper(targetResponse, vendorUnit, controller);
                    }
                });
            }

            @Override
            public String adType() {
                return "reward_video";
            }
        };
        ac.setAdListener(listener);
        ac.setAdParam(adParam);
        ac.load(context, unitId);
    }
}
