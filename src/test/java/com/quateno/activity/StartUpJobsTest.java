/*
 * Follows the app's cold and hot start and its main screen against the local server from
 * AppTestBase, checking what each step stores in shared preferences, reports to the server and
 * shows as dialogs, toasts and fragments. Screens are started by the test from the intents the app
 * records. Ad units requested or shown are read back from the "adEvent" reports kept by the local
 * server, counted from this test's start only; screenAds narrows them to full-screen units.
 * assertShows checks that exactly one tab fragment is visible, and back sends the back key and
 * drains the main looper.
 */
package com.quateno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.http.bean.ET_TokenLogic;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.dewu.cjldx.R;
import com.quateno.AppTestBase;
import com.quateno.activity.my.FG_My;
import com.quateno.activity.my.FG_Setting;
import com.quateno.activity.ring.FG_RingHomePage;
import com.quateno.activity.wallpager.FG_WallpagerHomePage;
import com.quateno.h5.AC_H5;
import com.quateno.ttldx.AppDataManager;
import com.quateno.ttldx.ui.fragment.MainFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The start (splash ads, then AC_Main), the silent login, the hot start, the privacy
 * dialog, the bottom tabs, leaving the app, a push and the update check, on the local server and
 * the ad stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpJobsTest extends AppTestBase {

    @Test
    public void job01_coldStartShowsTwoSplashAdsThenTheMainScreenOnTab0() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Number of "report" requests kept before this start, so the first one this start sends is
        // read at that index.
        int reports = localServer().kept("report").size();
        LaunchActivity launch = startFromLauncher();
        ViewGroup container = launch.findViewById(R.id.frame_ad_container);
        // the back key is swallowed while the ads run
        assertTrue(launch.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        waitFor(() -> launch.isFinishing());

        // no consent yet: the two "new user" units, one after the other, in the container
        assertEquals("[o105, o106]", screenAds().toString());
        // The ad view put into the splash container shows the text "AD".
        assertEquals("AD", ((TextView) container.getChildAt(0)).getText().toString());
        // The start also stored the ad configuration, the video background and the app config with
        // its tab bar, all fetched from the server.
        assertTrue(new Utils_SharedPreferences(app, FinalData.AD_FILE_NAME).getString(FinalData.AD_FILE_CONTENT, "").contains("params"));
        assertTrue(new Utils_SharedPreferences(app, "sugarBean").getString("SP_VIDEO_BG", "").contains("title"));
        assertTrue(new Utils_SharedPreferences(app, "APP_CONFIG_INFO").getString("SP_APP_CONFIG_KEY", "").contains("tabBar"));
        assertEquals("launchPage", localServer().kept("report").get(reports).get("key").getAsString());

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(AC_Main.class.getName(), main.getComponent().getClassName());
        // getFlags is compared whole, so the splash hands over with FLAG_ACTIVITY_CLEAR_TOP and no
        // other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        AC_Main ac_main = start(AC_Main.class, main).get();
        // idle lets the fragment transaction run before checking that tab 0's MainFragment is
        // shown.
        idle();
        assertShows(ac_main, MainFragment.class);
    }

    @Test
    public void job01_withTheServerDownTheConfigErrorIsToastedThenTheMainScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a user logged in before: no login on this start
        new Utils_SharedPreferences(app, "USER_INFO").put("S_USER_PASSPORTID", "10001");
        // Points the app at a loopback port with nothing listening, so the config request fails.
        System.setProperty(FinalData.SERVER_ADDRESS, "http://127.0.0.1:1");
        try {
            LaunchActivity launch = startFromLauncher();
            waitFor(() -> ShadowToast.shownToastCount() > 0);
            assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
            waitFor(() -> launch.isFinishing());
        } finally {
            // Restored in finally even when a wait fails, so later tests in the class reach the
            // local server again.
            System.setProperty(FinalData.SERVER_ADDRESS, server);
        }
        // Exactly one toast for the whole failed start.
        assertEquals(1, ShadowToast.shownToastCount());
        // Nothing was stored as app config, and the splash still goes on to AC_Main.
        assertEquals("", new Utils_SharedPreferences(app, "APP_CONFIG_INFO").getString("SP_APP_CONFIG_KEY", ""));
        assertEquals(AC_Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job02_silentLoginStoresTheUserAndAnInvalidTokenLogsInAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils_SharedPreferences user = new Utils_SharedPreferences(app, "USER_INFO");
        LaunchActivity launch = startFromLauncher();
        waitFor(() -> launch.isFinishing());
        // With no stored user the start logs in silently, storing the passport id, the token and
        // the creation time.
        String uid = user.getString("S_USER_PASSPORTID", "");
        assertFalse(uid.isEmpty());
        assertFalse(user.getString("S_USER_TOKEN", "").isEmpty());
        assertFalse(user.getString("CREATE_USER_TIME", "").isEmpty());
        // the ad SDK got the uid: its reports carry it
        waitFor(() -> localServer().kept("adEvent").toString().contains("\"uId\":\"" + uid + "\""));

        // the server no longer knows the stored token: its 10001 clears USER_INFO and logs in again
        user.put("S_USER_TOKEN", "expired");
        ActivityController<AC_Main> main = start(AC_Main.class, null);
        AC_Main ac_main = main.get();
        // Waits for a token that is neither the planted "expired" nor empty, that is, a new login;
        // the passport id stays the same, so the same user is logged in again.
        waitFor(() -> !user.getString("S_USER_TOKEN", "expired").equals("expired") && !user.getString("S_USER_TOKEN", "").isEmpty());
        assertEquals(uid, user.getString("S_USER_PASSPORTID", ""));

        // a request that failed on the way: the server-error toast with the failure's text
        EventBus.getDefault().post(new ET_TokenLogic(ET_TokenLogic.TASKID_NETWORK_INVALIDE, "网络连接失败"));
        // AC_Main turns a TASKID_NETWORK_INVALIDE event into a toast of the server_error string
        // followed by the event's text.
        assertEquals(ac_main.getString(R.string.server_error) + "网络连接失败", ShadowToast.getTextOfLatestToast());

        // once destroyed, AC_Main answers no later event
        main.pause().stop().destroy();
        // The toast count is taken after destroy and must not change when the same event is posted
        // again.
        int toasts = ShadowToast.shownToastCount();
        EventBus.getDefault().post(new ET_TokenLogic(ET_TokenLogic.TASKID_NETWORK_INVALIDE, "网络连接失败"));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void job03_hotStartShowsTheHotSplashAdsThenAC_MainItsHotStartAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AC_Main> main = start(AC_Main.class, null);
        // Waits until AppDataManager reports ads open, so the hot start below has ads to show.
        waitFor(() -> AppDataManager.getInstance().isAdOpen());
        // Drops the intents AC_Main started on creation, so the next one read is the hot splash.
        shadowOf(app).clearNextStartedActivities();

        // to the background and back: the application opens the splash with the hot-start flag
        main.pause().stop();
        // Coming back to the foreground makes the application record a LaunchActivity intent with
        // EXTRA_LAUNCH_FLAG set to true.
        main.restart().start().resume();
        Intent hot = shadowOf(app).getNextStartedActivity();
        assertTrue(hot.getBooleanExtra(LaunchActivity.EXTRA_LAUNCH_FLAG, false));
        LaunchActivity launch = start(LaunchActivity.class, hot).get();
        waitFor(() -> launch.isFinishing());

        // The hot splash finishes without starting another activity; the existing AC_Main stays
        // underneath.
        assertNull(shadowOf(app).getNextStartedActivity());
        // the hot units, then AC_Main's hot-start ad (config F11: the interstitial comes first)
        waitFor(() -> adUnits(3).contains("t203"));
        assertEquals("[o102, o104, t203]", screenAds().toString());
        // The counter of hot-start ads shown on the home screen is now 1.
        assertEquals(1, new Utils_SharedPreferences(app, FinalData.AD_FILE_NAME).getInt(FinalData.current_home_show_hot_ad_1, 0));
    }

    @Test
    public void job04_privacyDialogDisagreeKeepsItOpenAgreeStoresTheFlagAndAsksForStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AC_Main ac_main = start(AC_Main.class, null).get();
        // the home feed's first guide asks AC_Main for the privacy check
        waitFor(() -> dialogWith(R.id.tv_private_content) != null);
        Dialog dialog = dialogWith(R.id.tv_private_content);
        TextView content = dialog.findViewById(R.id.tv_private_content);
        // The privacy text carries exactly two clickable spans; the second opens AC_H5 with the
        // privacy page address and its title.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(AC_H5.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://h5.app.example/h5/protocol/privacy", privacy.getStringExtra(AC_H5.URL));
        assertEquals("隐私政策", privacy.getStringExtra(AC_H5.TITLE));

        // Disagree only toasts a hint and leaves the dialog open.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("点击“同意并继续”后，方可继续使用"));
        assertTrue(dialog.isShowing());

        // Agree closes the dialog, stores AGREE_PRIVATE_FLAG in "sugarBean" and requests
        // WRITE_EXTERNAL_STORAGE alone; the agreePrivacy report reaches the server later, so it is
        // waited for.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new Utils_SharedPreferences(app, "sugarBean").getBoolean("AGREE_PRIVATE_FLAG", false));
        assertEquals("[" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]",
                Arrays.toString(shadowOf(ac_main).getLastRequestedPermission().requestedPermissions));
        waitFor(() -> localServer().kept("report").toString().contains("\"key\":\"agreePrivacy\",\"value\":\"1\""));
    }

    @Test
    public void job05_eachTabShowsItsFragmentColoursItsIndicatorAndRunsTheTabAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AC_Main ac_main = start(AC_Main.class, null).get();
        waitFor(() -> AppDataManager.getInstance().isAdOpen());
        assertShows(ac_main, MainFragment.class);

        // The three arrays run in step: clicking tabs[i] must show pages[i] and leave lines[i] as
        // the only visible indicator; tab 1 comes last, so the loop ends on the home tab.
        int[] tabs = {R.id.ll_tab_2, R.id.ll_tab_3, R.id.ll_tab_4, R.id.ll_tab_5, R.id.ll_tab_1};
        int[] lines = {R.id.view_tab_line_2, R.id.view_tab_line_3, R.id.view_tab_line_4, R.id.view_tab_line_5, R.id.view_tab_line_1};
        Class<?>[] pages = {FG_WallpagerHomePage.class, FG_Tab.class, FG_RingHomePage.class, FG_My.class, MainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            ac_main.findViewById(tabs[i]).performClick();
            idle();
            assertShows(ac_main, pages[i]);
            for (int line : lines) {
                // Comparing booleans requires lines[i] to be VISIBLE and every other indicator not
                // to be.
                assertEquals(line == lines[i], ac_main.findViewById(line).getVisibility() == View.VISIBLE);
            }
        }
        // Back on the home tab, its label uses color_05.
        assertEquals(app.getColor(R.color.color_05), ((TextView) ac_main.findViewById(R.id.tv_tab_1)).getCurrentTextColor());
        // config F10: one interstitial, then one full video, in turn
        waitFor(() -> screenAds().size() >= 2);
        // The first two screen ads shown in this test are the interstitial t202, then the full
        // video fv202.
        assertEquals("[t202, fv202]", screenAds().subList(0, 2).toString());
    }

    @Test
    public void job06_backGoesToTab0ThenTheExitDialogWithItsAdCancelAndSure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AC_Main ac_main = start(AC_Main.class, null).get();
        waitFor(() -> AppDataManager.getInstance().isAdOpen());
        ac_main.findViewById(R.id.ll_tab_4).performClick();
        // Back on a tab other than 0 returns to MainFragment instead of leaving.
        back(ac_main);
        assertShows(ac_main, MainFragment.class);

        back(ac_main);
        // A second back, now on tab 0, shows the exit dialog; its rl_ad container gets the ad view
        // and l1001 is reported as shown.
        Dialog exit = dialogWith(R.id.rl_ad);
        ViewGroup ad = exit.findViewById(R.id.rl_ad);
        waitFor(() -> ad.getChildCount() > 0);
        waitFor(() -> adUnits(3).contains("l1001"));
        // Cancel closes the dialog and AC_Main keeps running.
        exit.findViewById(R.id.tv_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(ac_main.isFinishing());

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // A notification is posted before the final back; after sure finishes AC_Main, the
        // notification manager holds none.
        notifications.notify(1, new NotificationCompat.Builder(app, "update").setSmallIcon(R.drawable.app_icon).build());
        back(ac_main);
        dialogWith(R.id.rl_ad).findViewById(R.id.tv_sure).performClick();
        assertTrue(ac_main.isFinishing());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void job07_aPushOpensItsTabAndForwardsItsContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The page lies on the local server, so its address is built from server.
        String page = server + "/h5/protocol/user";
        // pos 3 selects the fourth tab, FG_RingHomePage, and bootContent is a JSON object with the
        // page to open and its title.
        Intent push = new Intent(app, AC_Main.class).putExtra("pos", 3)
                .putExtra("bootContent", "{\"boot\":\"" + page + "\",\"bootTitle\":\"用户协议\"}");
        AC_Main ac_main = start(AC_Main.class, push).get();
        idle();
        assertShows(ac_main, FG_RingHomePage.class);
        // AC_Main forwards bootContent by starting AC_H5 with boot as its URL and bootTitle as its
        // title.
        Intent h5 = shadowOf(app).getNextStartedActivity();
        assertEquals(AC_H5.class.getName(), h5.getComponent().getClassName());
        assertEquals(page, h5.getStringExtra(AC_H5.URL));
        assertEquals("用户协议", h5.getStringExtra(AC_H5.TITLE));
    }

    @Test
    public void job08_theUpdateDialogShowsTheOfferedVersionAndAManualCheckWhenCurrentSaysNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AC_Main ac_main = start(AC_Main.class, null).get();
        waitFor(() -> dialogWith(R.id.tv_version) != null);
        // AC_Main's update check on start offers V1.0.1; cancel then dismisses the dialog.
        assertEquals("V1.0.1", ((TextView) dialogWith(R.id.tv_version).findViewById(R.id.tv_version)).getText().toString());
        dialogWith(R.id.tv_version).findViewById(R.id.tv_update_cancel).performClick();

        // the installed app is the offered version: Settings' check says there is none
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.1";
        // Opens the settings page as a fragment hosted in AC_ContainFGBase.
        AC_ContainFGBase settings = start(AC_ContainFGBase.class,
                AC_ContainFGBase.createIntent(app, FG_Setting.class.getName(), "")).get();
        settings.findViewById(R.id.tv_update).performClick();
        // With the installed version equal to the offered one, the manual check toasts that there
        // is no update and shows no update dialog.
        waitFor(() -> "暂无版本更新！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialogWith(R.id.tv_version));
    }

    /** The splash and full-screen ads shown in this test, without the feeds' own. */
    private List<String> screenAds() {
        // Drops unit ids starting with "l" or "dv", which also drops the exit dialog's l1001; the
        // rest keep the order of the reports.
        return adUnits(3).stream().filter(unit -> !unit.startsWith("l") && !unit.startsWith("dv")).collect(Collectors.toList());
    }

    private static void back(AC_Main ac_main) {
        // Sends only the key-down straight to onKeyDown, then drains the main looper so the
        // dialogs and fragment changes it posts have run.
        ac_main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** The tab's fragment is added and shown with its view, every other tab's fragment hidden. */
    private static void assertShows(AC_Main ac_main, Class<?> page) {
        // Each tab's fragment is looked up by its tag from tab_fragment_tag; a tab whose fragment
        // does not exist yet gives null and counts as hidden.
        String[] tags = ac_main.getResources().getStringArray(R.array.tab_fragment_tag);
        int shown = 0;
        for (String tag : tags) {
            Fragment fragment = ac_main.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && !fragment.isHidden()) {
                shown++;
                assertEquals(page, fragment.getClass());
                assertTrue(fragment.isAdded());
            }
        }
        // Exactly one fragment may be visible, and the loop has already checked its class and that
        // it is added.
        assertEquals(1, shown);
    }
}
