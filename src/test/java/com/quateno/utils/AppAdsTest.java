package com.quateno.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.dewu.cjldx.R;
import com.quateno.AppTestBase;
import com.quateno.activity.AC_Main;
import com.quateno.activity.LaunchActivity;
import com.quateno.bean.ET_AC_Main_SpecialLogic;
import com.qb.adsdk.AdPolicyManager;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdDrawVideoResponse;
import com.qb.adsdk.internal.ylh.GDTDrawVideoAdapter;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad SDK as the app uses it, through the ad platforms' stand-ins: the policy that
 * the application's init loads, splash, native-express, draw-video, interstitial and full-video
 * ads on their screens, and no ad while the app's ad switch is off.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAdsTest extends AppTestBase {

    @Test
    public void job44_theApplicationsInitLoadsThePolicyFromTheLocalServer() throws Exception {
        waitFor(() -> AdSdk.getInstance().isAdEnable());
        AdPolicyManager policy = AdSdk.getInstance().getAdPolicyManager();
        assertEquals("splash", policy.getUnit(FinalData.AD_kEY_LAUNCH_PIC_COOL).getType());
        assertEquals("interstitial", policy.getUnit(FinalData.t201).getType());
        assertEquals("full_video", policy.getUnit(FinalData.fv201).getType());
        assertEquals("native", policy.getUnit(FinalData.l1001).getType());
        assertEquals("draw_feed", policy.getUnit(FinalData.dv601).getType());
    }

    @Test
    public void job45_withConsentTheColdStartShowsTheReturningUsersSplashUnits() throws Exception {
        new Utils_SharedPreferences(RuntimeEnvironment.getApplication(), "sugarBean").put("AGREE_PRIVATE_FLAG", true);
        LaunchActivity launch = startFromLauncher();
        waitFor(() -> launch.isFinishing());
        assertEquals("[o101, o103]", adUnits(3).toString());
        // the ad container and the logo fade in with the first ad
        assertEquals(1f, launch.findViewById(R.id.frame_ad_container).getAlpha(), 0f);
        assertEquals(1f, launch.findViewById(R.id.iv_bottom_logo).getAlpha(), 0f);
    }

    @Test
    public void job46_nativeExpressAdsRenderInTheVideoGridAndOnMy() throws Exception {
        AC_Main main = mainScreen();
        ArrayList<View> category = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(category, "分类", View.FIND_VIEWS_WITH_TEXT);
        category.get(0).performClick();
        waitFor(() -> adUnits(3).contains(FinalData.l504));

        main.findViewById(R.id.ll_tab_5).performClick();
        waitFor(() -> adUnits(3).contains(FinalData.l901));
        assertTrue(((ViewGroup) main.findViewById(R.id.rl_ad_container)).getChildCount() > 0);
    }

    @Test
    public void job47_theWallpaperPagerPlacesADrawVideoAdThatShowsWhenReached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an ad config whose F7 ratio puts the draw video first (the local server's ties it, which gives native)
        new Utils_SharedPreferences(app, FinalData.AD_FILE_NAME).put(FinalData.AD_FILE_CONTENT,
                "{\"params\":{\"f7\":{\"n_2\":\"4\",\"drawl_2\":\"1\",\"native_2\":\"2\",\"native_show_2\":\"1\"},"
                        + "\"f9\":{\"plaque_3\":\"1\",\"full_screen_3\":\"2\",\"plaque_show_3\":\"1\",\"full_screen_show_3\":\"1\"}}}");
        AC_Main main = start(AC_Main.class, null).get();
        main.findViewById(R.id.ll_tab_2).performClick();
        waitFor(() -> wallpaperGrid(main) != null && wallpaperGrid(main).getChildCount() > 2);
        // the grid's first wallpaper (after its two header rows) opens the pager; ClickUtil lets a
        // tap through 500 ms of real time after the one before
        Thread.sleep(500);
        wallpaperGrid(main).getChildAt(2).performClick();
        AC_ContainFGBase pager = start(AC_ContainFGBase.class, shadowOf(app).getNextStartedActivity()).get();
        RecyclerView pages = pager.findViewById(R.id.recyclerview);
        waitFor(() -> adUnits(1).contains(FinalData.dv602));
        idle();
        // the first ad slot is the fourth page
        pages.scrollToPosition(3);
        waitFor(() -> adUnits(3).contains(FinalData.dv602));

        // leaving the pager: its interstitial (F9), and the pager closes with it
        Thread.sleep(500);
        pager.findViewById(R.id.ll_back).performClick();
        waitFor(() -> adUnits(3).contains(FinalData.t601));
        assertFalse(pager.isFinishing());
        adDialog().dismiss();
        idle();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void aDrawAdThatIsNoVideoStillReportsItsShow() {
        NativeADEventListener[] events = new NativeADEventListener[1];
        // a picture ad (pattern type 1) from the platform
        NativeUnifiedADData picture = (NativeUnifiedADData) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{NativeUnifiedADData.class}, (ad, method, args) -> {
            if (method.getName().equals("setNativeAdEventListener")) {
                events[0] = (NativeADEventListener) args[0];
            }
            return method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null;
        });
        List<String> calls = new ArrayList<>();
        AdDrawVideoResponse.AdDrawVideoInteractionListener listener = (AdDrawVideoResponse.AdDrawVideoInteractionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdDrawVideoResponse.AdDrawVideoInteractionListener.class}, (l, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        new GDTDrawVideoAdapter.Response(picture, null).show(new FrameLayout(RuntimeEnvironment.getApplication()), listener);
        events[0].onADExposed();
        assertEquals("[onAdShow]", calls.toString());
    }

    @Test
    public void job48_homeInterstitialAndFullVideoTakeTurnsByTheConfigsCounts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new Utils_SharedPreferences(app, "sugarBean").put("AGREE_PRIVATE_FLAG", true);
        new Utils_SharedPreferences(app, "USER_INFO").put(FinalData.GUIDE_TRANSPARENT_1, true);
        AC_Main main = mainScreen();
        // consent given, guide seen: the home feed's privacy check asks for storage and contacts and shows the home ad (F2)
        waitFor(() -> adUnits(3).contains(FinalData.t201));
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        adDialog().dismiss();
        Utils_SharedPreferences adSp = new Utils_SharedPreferences(app, FinalData.AD_FILE_NAME);
        assertEquals(1, adSp.getInt(FinalData.current_home_show_1, 0));

        EventBus.getDefault().post(new ET_AC_Main_SpecialLogic(ET_AC_Main_SpecialLogic.TASKID_CHECK_PRIVATE_DIALOG));
        waitFor(() -> adUnits(3).contains(FinalData.fv201));
        assertEquals(2, adSp.getInt(FinalData.current_home_show_1, 0));
        // the home ad's statistics reach the server
        waitFor(() -> localServer().kept("report").toString().contains("home_show_fv"));
        assertTrue(localServer().kept("report").toString().contains("home_quit_t"));
    }

    @Test
    public void job48_withAdsOffTheAppRequestsNoAdAndTheLeavingScreenClosesAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the ad config server's answer carries no ad settings
        new Utils_SharedPreferences(app, FinalData.AD_FILE_NAME).put(FinalData.AD_FILE_CONTENT, "{}");
        new Utils_SharedPreferences(app, "sugarBean").put("AGREE_PRIVATE_FLAG", true);
        new Utils_SharedPreferences(app, "USER_INFO").put(FinalData.GUIDE_TRANSPARENT_1, true);
        AC_Main main = start(AC_Main.class, null).get();
        main.findViewById(R.id.ll_tab_5).performClick();
        idle();
        main.findViewById(R.id.ll_tab_1).performClick();
        idle();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // leaving the wallpaper pager plans no ad: it closes at once
        Activity leaving = start(Activity.class, null).get();
        LdAdUtils.loadAd(leaving, 2);
        assertTrue(leaving.isFinishing());
        // time for the feeds to load and for any request's report to reach the server
        waitFor(() -> dialogWith(R.id.rl_ad) != null);
        Thread.sleep(1000);
        idle();
        assertEquals("[]", adUnits(1).toString());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.rl_ad_container)).getChildCount());
    }

    @Test
    public void aVideoFirstRatioStartsTheTurnWithTheFullVideoAndZeroCountsShowNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new Utils_SharedPreferences(app, FinalData.AD_FILE_NAME).put(FinalData.AD_FILE_CONTENT,
                "{\"params\":{\"f2\":{\"plaque_1\":\"2\",\"full_screen_1\":\"1\",\"plaque_show_1\":\"2\",\"full_screen_show_1\":\"1\"},"
                        + "\"f8\":{\"plaque_2\":\"1\",\"full_screen_2\":\"2\",\"plaque_show_2\":\"0\",\"full_screen_show_2\":\"0\"},"
                        + "\"f9\":{\"plaque_3\":\"0\",\"full_screen_3\":\"0\",\"plaque_show_3\":\"1\",\"full_screen_show_3\":\"1\"}}}");
        Activity home = start(Activity.class, null).get();
        for (int i = 0; i < 3; i++) {
            LdAdUtils.loadAd(home, 0);
            int shown = i + 1;
            waitFor(() -> adUnits(3).size() == shown);
            adDialog().dismiss();
        }
        assertEquals("[fv201, t201, t201]", adUnits(3).toString());

        // no ad planned for leaving the player: it closes at once
        Activity player = start(Activity.class, null).get();
        LdAdUtils.loadAd(player, 1);
        assertTrue(player.isFinishing());
        // both ratios zero: no ad, and the wallpaper pager still closes
        Activity pager = start(Activity.class, null).get();
        LdAdUtils.loadAd(pager, 2);
        assertTrue(pager.isFinishing());
    }

    /** The cold start: the splash runs on to AC_Main. */
    private AC_Main mainScreen() throws Exception {
        LaunchActivity launch = startFromLauncher();
        waitFor(() -> launch.isFinishing());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return start(AC_Main.class, main).get();
    }

    /** The wallpaper tab's grid on screen. */
    private static RecyclerView wallpaperGrid(AC_Main main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page.isVisible() && page.getView() != null && page.getClass().getSimpleName().equals("FG_Wallpager_List")) {
                    return page.getView().findViewById(R.id.recyclerview);
                }
            }
        }
        return null;
    }
}
