/*
 * Checks BtApplication's start-up work under Robolectric, which builds the manifest's application
 * before each test. The ad SDK must carry the app's device id and have two platforms available by
 * key. An activity that returns from stop must make the app start LaunchActivity with a hot-start
 * flag and NEW_TASK.
 */
package com.quateno.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.common.android.library_common.util_common.Utils_Common;
import com.qb.adsdk.AdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start (BtApplication, the manifest's application): the ad SDK is initialised, and the
 * splash ad is shown again when the app comes back from the background.
 */
@RunWith(RobolectricTestRunner.class)
public class BtApplicationTest {

    @Test
    public void launchInitialisesTheAdSdk() {
        // The cast holds because the manifest names BtApplication as the application class.
        BtApplication app = (BtApplication) RuntimeEnvironment.getApplication();

        assertEquals(Utils_Common.getDeviceId(app), AdSdk.getInstance().getDeviceId());
        assertNotNull(AdSdk.getInstance().getAdPlatform("csj"));
        assertNotNull(AdSdk.getInstance().getAdPlatform("ylh"));
    }

    @Test
    public void comingBackFromTheBackgroundOpensTheSplashWithTheHotStartFlag() {
        // A plain Activity is used, since the test drives only its lifecycle.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // the first start is no hot start
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Pause and stop, then restart, start and resume, is the trip to the background and back.
        controller.pause().stop();
        controller.restart().start().resume();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.quateno.activity.LaunchActivity", intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("extra_launch_flag", false));
        // The bit test checks NEW_TASK among whatever other flags the intent carries.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
