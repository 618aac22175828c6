package com.quateno.activity.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.provider.Settings;

import androidx.fragment.app.FragmentManager;

import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.dewu.cjldx.R;
import com.qb.adsdk.util.SPUtils;
import com.quateno.AppTestBase;
import com.quateno.activity.AC_Main;
import com.quateno.application.BtApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The reward gate's error branch: the reward video fails to load and the set runs at once. The ad SDK keeps
 * its policy in memory for the life of the process (under Robolectric, across a class's tests), so
 * this runs in a class of its own: the app starts over the policy that an earlier run stored, of the
 * server's current version but with rv701 switched off; the server answers that version with its
 * version and switch only, the SDK keeps the stored placements and refuses rv701 (-10014).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RewardGateAdErrorTest.LeftPolicyApplication.class)
public class RewardGateAdErrorTest extends AppTestBase {

    /** The app, started over the ad policy that an earlier run stored (version 1, as in the server's data). */
    public static class LeftPolicyApplication extends BtApplication {
        @Override
        public void onCreate() {
            SPUtils.setString(this, "AdPolicy-YOUR_AD_APP_ID-1.0.16(1)", "{\"latestVersion\":\"1\",\"isEnable\":true,"
                    + "\"vendors\":{\"csj\":{\"unionAppId\":\"local-csj\"},\"ylh\":{\"unionAppId\":\"local-ylh\"}},"
                    + "\"ads\":{\"rv701\":{\"type\":\"reward_video\",\"isEnable\":false}}}");
            super.onCreate();
        }
    }

    @Test
    public void job49_rewardGateRunsTheSetAtOnceWhenTheVideoFails() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RingJobsTest.writeSettings(AppOpsManager.MODE_ERRORED);
        ActivityController<AC_Main> main = RingJobsTest.mainScreen();
        FG_RingList_V2 pop = RingJobsTest.ringTab(main.get());
        FragmentManager fm = pop.getParentFragmentManager();
        RingJobsTest.row(pop, 0).findViewById(R.id.ll_set_phone_ring).performClick();
        idle();
        assertNull(shadowOf(main.get()).getNextStartedActivityForResult());
        waitFor(() -> fm.findFragmentByTag("AdCountDownDialogFragment") == null);
        // no video: the day is kept and the write-settings page opens without a pause and resume
        assertNull(adDialog());
        assertFalse(new Utils_SharedPreferences(RuntimeEnvironment.getApplication(), "AD_INFO").getString("AD_RING_TIME", "").isEmpty());
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main.get()).getNextStartedActivityForResult().intent.getAction());
    }
}
