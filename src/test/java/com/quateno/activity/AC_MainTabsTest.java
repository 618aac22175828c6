package com.quateno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dewu.cjldx.R;
import com.quateno.AppTestBase;
import com.quateno.activity.my.FG_My;
import com.quateno.activity.ring.FG_RingHomePage;
import com.quateno.activity.wallpager.FG_WallpagerHomePage;
import com.quateno.ttldx.ui.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Job 1 and job 5: the launcher starts LaunchActivity against the local server, the splash runs on
 * to AC_Main, and each bottom tab shows its own fragment, the others hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class AC_MainTabsTest extends AppTestBase {

    @Test
    public void theSplashOpensTheMainScreenAndEachTabShowsItsFragment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, LaunchActivity.class.getName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();

        // the splash ads are shown one after the other, then AC_Main is started
        waitFor(() -> launch.isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(AC_Main.class.getName(), main.getComponent().getClassName());

        AC_Main ac_main = Robolectric.buildActivity(AC_Main.class, main).setup().get();
        idle();
        assertShows(ac_main, MainFragment.class);

        int[] tabs = {R.id.ll_tab_2, R.id.ll_tab_3, R.id.ll_tab_4, R.id.ll_tab_5, R.id.ll_tab_1};
        Class<?>[] pages = {FG_WallpagerHomePage.class, FG_Tab.class, FG_RingHomePage.class, FG_My.class, MainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            ac_main.findViewById(tabs[i]).performClick();
            idle();
            assertShows(ac_main, pages[i]);
        }
    }

    /** The tab's fragment is added and shown with its view, every other tab's fragment hidden. */
    private static void assertShows(AC_Main ac_main, Class<?> page) {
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
        assertEquals(1, shown);
    }
}
