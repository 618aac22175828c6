/*
 * Builds ad placement identifiers from the app's channel and decides, per scene type, whether to
 * show an interstitial or a full-screen video ad. loadAd reads the stored JSON ad config and a
 * persisted per-scene show counter, then passes the ratios and slot counts to calAdShow, which
 * picks showInterestAd or showFullVideoAd. Each of those raises the same counter in its onAdShow
 * callback, so the next loadAd call moves one step further through the interstitial/video cycle.
 * For types 1 and 2 the calling activity is finished whenever no ad is planned, loading fails or
 * the ad is closed. calAdShowDraw repeats the choice as a boolean without showing anything.
 */
package com.quateno.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.SoutUtils;
import com.common.android.library_common.util_common.Utils_Common;
import com.common.android.library_common.util_common.Utils_Pix;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.google.gson.Gson;
import com.quateno.bean.ad.BN_AdConfig;
import com.quateno.bean.eventtypes.ET_HomePageDataSpecailLogic;
import com.quateno.ttldx.App;
import com.quateno.ttldx.AppDataManager;
import com.quateno.ttldx.ad.SimpleInterstitialAdListener;
import com.qb.adsdk.AdSdk;

import java.util.HashMap;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static members and no instance state; the show counters live in SharedPreferences,
 * not in fields.
 */
public class LdAdUtils {

    private static final String CHANNEL_TOUTIAO_01 = "toutiao_01";
    private static final String CHANNEL_TOUTIAO_02 = "toutiao_02";
    private static final String CHANNEL_TOUTIAO_03 = "toutiao_03";

    private static final String CHANNEL_TOUTIAO_01_VALUE = "20";
    private static final String CHANNEL_TOUTIAO_02_VALUE = "30";
    private static final String CHANNEL_TOUTIAO_03_VALUE = "40";

    private static final String DEFAULT_CHANNEL_VALUE = "10";

    /**
     * Maps a channel name to the code placed in the middle of a unit id. Any channel not listed
     * falls back to DEFAULT_CHANNEL_VALUE.
     */
    private static final HashMap<String, String> sChannelMap = new HashMap<>();

    static {
        sChannelMap.put(CHANNEL_TOUTIAO_01, CHANNEL_TOUTIAO_01_VALUE);
        sChannelMap.put(CHANNEL_TOUTIAO_02, CHANNEL_TOUTIAO_02_VALUE);
        sChannelMap.put(CHANNEL_TOUTIAO_03, CHANNEL_TOUTIAO_03_VALUE);
    }

    /**
     * First part of a unit id, one per ad format, as noted beside each.
     */
    public static final String PREFIX_S = "s"; //开屏s
    public static final String PREFIX_I = "i"; //插屏i
    public static final String PREFIX_N = "n"; //原生模板n
    public static final String PREFIX_RV = "rv";//激励视频rv
    public static final String PREFIX_DV = "dv";//draw视频dv
    public static final String PREFIX_B = "b";//banner模板

    /**
     * Last part of a unit id, picking among several placements of the same format.
     */
    public static final String SYMBOL_1 = "1";
    public static final String SYMBOL_2 = "2";
    public static final String SYMBOL_3 = "3";
    public static final String SYMBOL_4 = "4";

    /**
     * 获取指定渠道下的广告位标识
     *
     * @param channel    渠道名称
     * @param adType     广告类型
     * @param adFlagType 广告类型标识
     */
    private static String getSpecificUnitIdByChannel(String channel, String adType, String adFlagType) {
        // The id is prefix + channel code + symbol. For example, channel "toutiao_02" with "rv"
        // and "3" gives "rv303", and an unlisted channel gives "rv103".
        String flag = adType + getChannelCode(channel) + adFlagType;
        SoutUtils.out("渠道名称 = " + channel + " 广告类型 = " + adType + " 广告类型标识 = " + flag);
        return flag;
    }

    private static String getChannelCode(String channel) {
        // A null channel is not a key in the map, so it also gets the default code rather than
        // failing.
        return sChannelMap.containsKey(channel) ? sChannelMap.get(channel) : DEFAULT_CHANNEL_VALUE;
    }

    //开屏广告s1
    public static final String getSplashUnitId() {
        // The channel is read from the "UMENG_CHANNEL" metadata on every call and is not cached.
        // An unlisted channel yields "s101".
        return getSpecificUnitIdByChannel(Utils_Common.getMetaData(SApplication.getContext(), "UMENG_CHANNEL"), PREFIX_S, SYMBOL_1);
    }

    //插屏广告i1
    public static final String getInterstitialUnitId() {
        return getSpecificUnitIdByChannel(Utils_Common.getMetaData(SApplication.getContext(), "UMENG_CHANNEL"), PREFIX_I, SYMBOL_1);
    }

    //native广告n1
    public static final String getNativeExpressUnitId() {
        return getSpecificUnitIdByChannel(Utils_Common.getMetaData(SApplication.getContext(), "UMENG_CHANNEL"), PREFIX_N, SYMBOL_1);
    }

    //native广告n2
    public static final String getNativeExpressUnitId2() {
        return getSpecificUnitIdByChannel(Utils_Common.getMetaData(SApplication.getContext(), "UMENG_CHANNEL"), PREFIX_N, SYMBOL_2);
    }

    //激励视频rv1
    public static final String getRewardVideoUnitId() {
        return getSpecificUnitIdByChannel(Utils_Common.getMetaData(SApplication.getContext(), "UMENG_CHANNEL"), PREFIX_RV, SYMBOL_1);
    }

    //激励视频rv2
    public static final String getRewardVideoUnitId2() {
        return getSpecificUnitIdByChannel(Utils_Common.getMetaData(SApplication.getContext(), "UMENG_CHANNEL"), PREFIX_RV, SYMBOL_2);
    }

    //激励视频rv3
    public static final String getRewardVideoUnitId3() {
        return getSpecificUnitIdByChannel(Utils_Common.getMetaData(SApplication.getContext(), "UMENG_CHANNEL"), PREFIX_RV, SYMBOL_3);
    }

    //激励视频rv4
    public static final String getRewardVideoUnitId4() {
        return getSpecificUnitIdByChannel(Utils_Common.getMetaData(SApplication.getContext(), "UMENG_CHANNEL"), PREFIX_RV, SYMBOL_4);
    }

    //draw dv1
    public static final String getDrawVideoUnitId() {
        return getSpecificUnitIdByChannel(Utils_Common.getMetaData(SApplication.getContext(), "UMENG_CHANNEL"), PREFIX_DV, SYMBOL_1);
    }

    //banner b1
    public static final String getBannerUnitId() {
        return getSpecificUnitIdByChannel(Utils_Common.getMetaData(SApplication.getContext(), "UMENG_CHANNEL"), PREFIX_B, SYMBOL_1);
    }

    //banner b2
    public static final String getBannerUnitId2() {
        return getSpecificUnitIdByChannel(Utils_Common.getMetaData(SApplication.getContext(), "UMENG_CHANNEL"), PREFIX_B, SYMBOL_2);
    }

    //按配置的比例和次数在插屏与全屏视频之间选择展示
    public static void loadAd(Activity mActivity, final int type) {
        // All values start at zero, so an ad switch that is off, empty JSON, a missing bean or an
        // unknown type leaves total_ad_Num at 0 and no ad is shown.
        int i2 = 0;
        int fv2 = 0;
        int n2 = 0;
        int n1 = 0;
        int current_count = 0;
        int total_ad_Num = 0;
        if (AppDataManager.getInstance().isAdOpen()) {
            try {
                Utils_SharedPreferences adSp = new Utils_SharedPreferences(SApplication.getContext(), FinalData.AD_FILE_NAME);
                Gson gson = new Gson();
                String json = adSp.getString(FinalData.AD_FILE_CONTENT, "");
                // With no saved config, nothing is parsed and the zero defaults stand.
                if (!TextUtils.isEmpty(json)) {
                    BN_AdConfig config = gson.fromJson(json, BN_AdConfig.class);
                    BN_AdConfig.ParamsBean bean = config.getParams();
                    if (bean != null) {
                        // Each recognised type reads its own config bean and its own persisted
                        // counter key. Types 0, 0x111, 3, 1 and 2 are the only ones handled.
                        if (type == 0) {
                            BN_AdConfig.ParamsBean.F2Bean f2Bean = bean.getF2();
                            if (f2Bean != null) {
                                // parseInt throws on a non-numeric or null field. The catch below
                                // then skips the sum, so total_ad_Num stays 0 even if some ratios
                                // were already set.
                                i2 = Integer.parseInt(f2Bean.getPlaque_1());//插屏比例
                                fv2 = Integer.parseInt(f2Bean.getFull_screen_1());//全屏视频比例
                                n2 = Integer.parseInt(f2Bean.getPlaque_show_1());//插屏广告N,0为不显示
                                n1 = Integer.parseInt(f2Bean.getFull_screen_show_1());//全屏视频广告n,0为不显示
                                // The counter read here is the one that onAdShow in both show
                                // methods raises by one.
                                current_count = adSp.getInt(FinalData.current_home_show_1, 0);
                            }
                        } else if (type == 0x111) {
                            // Type 0x111 reads the F11 entry into the same bean class used for
                            // type 0, so the same getters apply.
                            BN_AdConfig.ParamsBean.F2Bean f11Bean = bean.getF11();
                            if (f11Bean != null) {
                                i2 = Integer.parseInt(f11Bean.getPlaque_1());//插屏比例
                                fv2 = Integer.parseInt(f11Bean.getFull_screen_1());//全屏视频比例
                                n2 = Integer.parseInt(f11Bean.getPlaque_show_1());//插屏广告N,0为不显示
                                n1 = Integer.parseInt(f11Bean.getFull_screen_show_1());//全屏视频广告n,0为不显示
                                current_count = adSp.getInt(FinalData.current_home_show_hot_ad_1, 0);
                            }
                        } else if (type == 3) {
                            BN_AdConfig.ParamsBean.F10Bean f10Bean = bean.getF10();
                            if (f10Bean != null) {
                                i2 = Integer.parseInt(f10Bean.getPlaque_4());//插屏比例
                                fv2 = Integer.parseInt(f10Bean.getFull_screen_4());//全屏视频比例
                                n2 = Integer.parseInt(f10Bean.getPlaque_show_4());//插屏广告N,0为不显示
                                n1 = Integer.parseInt(f10Bean.getFull_screen_show_4());//全屏视频广告n,0为不显示
                                current_count = adSp.getInt(FinalData.current_tab_show_1, 0);
                            }
                        } else if (type == 1) {
                            BN_AdConfig.ParamsBean.F8Bean video_ad = bean.getF8();
                            if (video_ad != null) {
                                i2 = Integer.parseInt(video_ad.getPlaque_2());//插屏比例
                                fv2 = Integer.parseInt(video_ad.getFull_screen_2());//全屏视频比例
                                n2 = Integer.parseInt(video_ad.getPlaque_show_2());//插屏广告N,0为不显示
                                n1 = Integer.parseInt(video_ad.getFull_screen_show_2());//全屏视频广告n,0为不显示
                                current_count = adSp.getInt(FinalData.current_video_show_1, 0);
                            }
                        } else if (type == 2) {
                            BN_AdConfig.ParamsBean.F9Bean wallpager_ad = bean.getF9();
                            if (wallpager_ad != null) {
                                i2 = Integer.parseInt(wallpager_ad.getPlaque_3());//插屏比例
                                fv2 = Integer.parseInt(wallpager_ad.getFull_screen_3());//全屏视频比例
                                n2 = Integer.parseInt(wallpager_ad.getPlaque_show_3());//插屏广告N,0为不显示
                                n1 = Integer.parseInt(wallpager_ad.getFull_screen_show_3());//全屏视频广告n,0为不显示
                                current_count = adSp.getInt(FinalData.current_wallpager_show_1, 0);
                            }
                        }
                    }
                }
                // The cycle length is the number of interstitial slots plus video slots. For
                // example, n2 = 2 and n1 = 1 gives a cycle of 3 shows.
                total_ad_Num = n2 + n1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // calAdShow relies on this check, because it takes the counter modulo total_ad_Num.
            if (total_ad_Num > 0) {
                calAdShow(mActivity, total_ad_Num, current_count, i2, fv2, n2, n1, type);
            } else {
                // Only types 1 and 2 close their activity when no ad is due; other types leave the
                // screen as it is.
                if (type == 1 || type == 2) {
                    if (null != mActivity) {
                        mActivity.finish();
                    }
                }
            }
        } else {
            // With ads switched off, types 1 and 2 still finish, so the same exit path is kept
            // without an ad.
            if (type == 1 || type == 2) {
                if (null != mActivity) {
                    mActivity.finish();
                }
            }
        }
    }

    /**
     * Chooses the ad for this step of the cycle from the counter. The larger ratio decides which
     * format fills the start of each cycle, and n2/n1 give how many slots each format gets.
     * total_ad_Num must be positive whenever a modulo branch is reached.
     */
    protected static void calAdShow(Activity mActivity, int total_ad_Num, int adCount, int i2, int fv2, int n2, int n1, int type) {
        // A ratio of zero on both sides means neither ad is shown. Types 1 and 2 then finish the
        // activity here, the same as loadAd does when no ad is planned.
        if (i2 == 0 && fv2 == 0) {
            if (type == 1 || type == 2) {
                if (null != mActivity) {
                    mActivity.finish();
                }
            }
            return;
        }
        // A tie goes to interstitial-first. Example: n2 = 2, n1 = 1, total 3. Counts 0 and 1 give
        // 0 and 1 ≤ 1, so an interstitial is shown; count 2 gives 2 > 1, so a video is shown;
        // count 3 wraps to 0.
        if (i2 <= fv2) {//前面应该是插屏
            if (n2 > 0) {//有插屏广告
                if (adCount % total_ad_Num <= n2 - 1) {
                    showInterestAd(mActivity, type);
                } else {
                    showFullVideoAd(mActivity, type);
                }
            } else {
                // With no interstitial slots, every call shows a video. If n2 > 0 but n1 is 0,
                // total equals n2, so the modulo is always ≤ n2 - 1 and an interstitial is always
                // chosen.
                if (n1 > 0) {
                    showFullVideoAd(mActivity, type);
                }
            }

        } else {//前面应该是视频广告
            // Video-first: example n1 = 1, n2 = 2, total 3. Count 0 shows a video, and counts 1
            // and 2 show interstitials.
            if (n1 > 0) {
                if (adCount % total_ad_Num <= n1 - 1) {
                    showFullVideoAd(mActivity, type);
                } else {
                    showInterestAd(mActivity, type);
                }
            } else {//没有全屏视频
                if (n2 > 0) {
                    showInterestAd(mActivity, type);
                }
            }
        }
    }

    /**
     * Returns true where the cycle lands on an interstitial slot and false for a video slot or
     * when nothing is due. Unlike calAdShow, equal ratios take the video-first branch here because
     * the test is strictly less-than.
     */
    public static boolean calAdShowDraw(int total_ad_Num, int adCount, int i2, int fv2, int n2, int n1) {
        if (i2 != 0 || fv2 != 0) {
            if (i2 < fv2) {//前面应该是插屏
                if (n2 > 0) {//有插屏广告
                    if (adCount % total_ad_Num <= n2 - 1) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (n1 > 0) {
                    return false;
                }
            } else {//前面应该是视频广告
                if (n1 > 0) {
                    if (adCount % total_ad_Num <= n1 - 1) {
                        return false;
                    } else {
                        return true;
                    }
                } else {//没有全屏视频
                    if (n2 > 0) {
                        return true;
                    }
                }
            }
        }
        // Also reached when both ratios are zero, so nothing is due.
        return false;
    }

    protected static void showInterestAd(Activity mActivity, final int type) {
        // Width in dp is the screen width minus two 40 dp margins. For example, a 1080 px screen
        // at density 3 gives 1080 - 240 = 840 px, which is 280 dp.
        float insert_width = Utils_Pix.px2dip(mActivity, UIUtil.getScreenWidth(mActivity) - Utils_Pix.dip2px(mActivity, 40.0F) * 2.0F);
        String adUnitId = "";
        // Two separate if-chains pick the placement: the first for types 0 and 0x111, the second
        // for 1, 2 and 3. An unrecognised type keeps the empty id.
        if (type == 0) {
            adUnitId = FinalData.t201;
        } else if (type == 0x111) {
            adUnitId = "t203";
        }
        if (type == 1) {
            adUnitId = FinalData.t501;
        } else if (type == 2) {
            adUnitId = FinalData.t601;
        } else if (type == 3) {
            adUnitId = FinalData.t202;
        }
        // Loading and showing are asynchronous, so this method returns at once; all follow-up
        // work, including finishing the activity, happens in the listener below.
        AdSdk.getInstance().loadInterstitialAd(mActivity, adUnitId, insert_width, new SimpleInterstitialAdListener() {
            @Override
            public void onError(final String adId, final int errorCode, final String errorMsg) {
                super.onError(adId, errorCode, errorMsg);

                if (type == 1 || type == 2) {
                    if (null != mActivity) {
                        mActivity.finish();
                    }
                }
            }

            @Override
            public void onAdClose(final String adId) {
                super.onAdClose(adId);
                if (type == 0) {
                    ET_HomePageDataSpecailLogic es = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_SERVER_STATICS);
                    es.key = "home_quit_t";
                    EventBus.getDefault().post(es);
                }

                if (type == 1) {
                    Utils_Event.onEvent(SApplication.getContext(), "fullscreen_video_back_quit_t");
                } else if (type == 2) {
                    Utils_Event.onEvent(SApplication.getContext(), "wallpaper_back_quit_t");
                }

                if (type == 1 || type == 2) {
                    if (null != mActivity) {
                        mActivity.finish();
                    }
                }
            }

            @Override
            public void onAdShow(final String adId) {
                super.onAdShow(adId);
                if (type == 0) {
                    ET_HomePageDataSpecailLogic es = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_SERVER_STATICS);
                    es.key = "home_show_t";
                    EventBus.getDefault().post(es);
                }

                // Opens the same preference file that loadAd reads, through the App context
                // instead of the SApplication context.
                Utils_SharedPreferences adSp = new Utils_SharedPreferences(App.getContext(), FinalData.AD_FILE_NAME);
                // Each type raises the key that loadAd read for it, which moves the cycle forward
                // by one.
                if (type == 0) {
                    int current = adSp.getInt(FinalData.current_home_show_1, 0);
                    adSp.put(FinalData.current_home_show_1, current + 1);
                } else if (type == 0x111) {
                    int current = adSp.getInt(FinalData.current_home_show_hot_ad_1, 0);
                    adSp.put(FinalData.current_home_show_hot_ad_1, current + 1);
                } else if (type == 3) {
                    int current = adSp.getInt(FinalData.current_tab_show_1, 0);
                    adSp.put(FinalData.current_tab_show_1, current + 1);
                } else if (type == 1) {
                    int current = adSp.getInt(FinalData.current_video_show_1, 0);
                    adSp.put(FinalData.current_video_show_1, current + 1);

                    Utils_Event.onEvent(SApplication.getContext(), "fullscreen_video_back_show_t");
                } else if (type == 2) {
                    int current = adSp.getInt(FinalData.current_wallpager_show_1, 0);
                    adSp.put(FinalData.current_wallpager_show_1, current + 1);

                    Utils_Event.onEvent(SApplication.getContext(), "wallpaper_back_show_t");
                }
            }


        });
    }

    /**
     * Mirrors showInterestAd for full-screen video. It uses the same per-type choice of placement
     * and the same counters, so both formats share one cycle position per scene.
     */
    protected static void showFullVideoAd(Activity mActivity, final int type) {

        // As with interstitials, an unrecognised type keeps the empty placement id.
        String adUnitId = "";
        if (type == 0) {
            adUnitId = FinalData.fv201;
        } else if (type == 0x111) {
            adUnitId = "fv203";
        }

        if (type == 1) {
            adUnitId = FinalData.fv501;
        } else if (type == 2) {
            adUnitId = FinalData.fv601;
        } else if (type == 3) {
            adUnitId = FinalData.fv202;
        }
        AdSdk.getInstance().loadFullVideoAd(mActivity, adUnitId, true, new AdSdk.FullVideoAdListener() {
            @Override
            public void onAdLoad(final String adId) {

            }

            @Override
            public void onAdShow(final String adId) {
                if (type == 0) {
                    ET_HomePageDataSpecailLogic es = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_SERVER_STATICS);
                    es.key = "home_show_fv";
                    EventBus.getDefault().post(es);
                }

                // Raising the counter here, under the same keys as the interstitial path, keeps
                // the modulo in calAdShow counting shows of either format.
                Utils_SharedPreferences adSp = new Utils_SharedPreferences(App.getContext(), FinalData.AD_FILE_NAME);
                if (type == 0) {
                    int current = adSp.getInt(FinalData.current_home_show_1, 0);
                    adSp.put(FinalData.current_home_show_1, current + 1);
                } else if (type == 0x111) {
                    int current = adSp.getInt(FinalData.current_home_show_hot_ad_1, 0);
                    adSp.put(FinalData.current_home_show_hot_ad_1, current + 1);
                } else if (type == 3) {
                    int current = adSp.getInt(FinalData.current_tab_show_1, 0);
                    adSp.put(FinalData.current_tab_show_1, current + 1);
                } else if (type == 1) {
                    int current = adSp.getInt(FinalData.current_video_show_1, 0);
                    adSp.put(FinalData.current_video_show_1, current + 1);

                    Utils_Event.onEvent(SApplication.getContext(), "fullscreen_video_back_show_fv");
                } else if (type == 2) {
                    int current = adSp.getInt(FinalData.current_wallpager_show_1, 0);
                    adSp.put(FinalData.current_wallpager_show_1, current + 1);

                    Utils_Event.onEvent(SApplication.getContext(), "wallpaper_back_show_fv");
                }
            }

            @Override
            public void onAdClick(final String adId) {

            }

            @Override
            public void onAdClose(final String adId) {
                // Type 0 reports the close through EventBus, while types 1 and 2 send analytics
                // events.
                if (type == 0) {
                    ET_HomePageDataSpecailLogic es = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_SERVER_STATICS);
                    es.key = "home_quit_fv";
                    EventBus.getDefault().post(es);
                }

                if (type == 1) {
                    Utils_Event.onEvent(SApplication.getContext(), "fullscreen_video_back_quit_fv");
                } else if (type == 2) {
                    Utils_Event.onEvent(SApplication.getContext(), "wallpaper_back_quit_fv");
                }

                // Types 1 and 2 finish only after the video is closed, so the ad is shown over the
                // activity before it exits.
                if (type == 1 || type == 2) {
                    if (null != mActivity) {
                        mActivity.finish();
                    }
                }
            }

            @Override
            public void onVideoCached(final String adId) {

            }

            @Override
            public void onVideoComplete(final String adId) {
                if (type == 1) {
                    Utils_Event.onEvent(SApplication.getContext(), "fullscreen_video_back_skip_fv");
                } else if (type == 2) {
                    Utils_Event.onEvent(SApplication.getContext(), "wallpaper_back_skip_fv");
                }
            }

            @Override
            public void onReward(final String adId) {

                if (type == 0) {
                    ET_HomePageDataSpecailLogic es = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_SERVER_STATICS);
                    es.key = "home_skip_fv";
                    EventBus.getDefault().post(es);
                }
            }

            @Override
            public void onError(final String adId, final int errorCode, final String errorMsg) {
                if (type == 1 || type == 2) {
                    if (null != mActivity) {
                        mActivity.finish();
                    }
                }
            }
        });
    }

    /**
     * Returns true only for a positive count; zero or a negative count gives false.
     */
    public static boolean handleAd(int adCount) {
        boolean show;
        if (adCount > 0) {
            show = true;
        } else {
            show = false;
        }
        return show;
    }

}
