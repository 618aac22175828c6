/*
 * Drives the settings screen's update flow from start to finish. It taps the settings update
 * button and waits for UpdateManager's notice dialog, then taps that dialog's update button. It
 * runs the NotificationService the app started while a Progress subscriber on the default EventBus
 * records download progress. It then checks the prompt screen, the completion flag in the
 * "sugarBean" preferences, the saved file's size against a fresh fetch of the same URL, the final
 * progress value and the install intent's content URI.
 */
package com.quateno.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.dewu.cjldx.R;
import com.quateno.AppTestBase;
import com.quateno.activity.my.FG_Setting;
import com.quateno.bean.eventtypes.ET_Update;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings' update check finds a newer version on the local server; "update" downloads it
 * with progress into Download/<version>.apk, marks it complete and opens the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest extends AppTestBase {
    @Test
    public void anUpdateIsDownloadedWithProgressThenOfferedForInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AC_ContainFGBase page = Robolectric.buildActivity(AC_ContainFGBase.class,
                AC_ContainFGBase.createIntent(app, FG_Setting.class.getName(), "")).setup().get();
        page.findViewById(R.id.tv_update).performClick();
        UpdateManager manager = UpdateManager.getUpdateManager(page);
        // The dialog appears asynchronously after the version check, so waitFor polls until it
        // exists and is showing.
        waitFor(() -> manager.mNoticeDialog != null && manager.mNoticeDialog.isShowing());

        manager.mNoticeDialog.findViewById(R.id.tv_update).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
        Progress progress = new Progress();
        // Registration happens before the service is built and started so that no progress event
        // is missed.
        EventBus.getDefault().register(progress);
        Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);

        // getNextStartedActivity returns started activities in order, so TranslucentActivity must
        // come before the install intent checked later.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(TranslucentActivity.class.getName(), shown.getComponent().getClassName());
        // The default here is true, so this passes only if the extra was explicitly set to false.
        assertFalse(shown.getBooleanExtra("forceUpdate", true));
        Utils_SharedPreferences sugarBean = new Utils_SharedPreferences(app, "sugarBean");
        String completeFlag = app.getString(R.string.download_complete_flag);
        // Download completion is detected by polling this preference flag.
        waitFor(() -> sugarBean.getBoolean(completeFlag, false));

        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Common.myVersionInfo.getVersion() + ".apk");
        byte[] served = readAll(new URL(Common.myVersionInfo.getDownloadUrl()));
        assertEquals(served.length, apk.length());
        // Only the last recorded value is checked, so any number of intermediate updates is
        // accepted.
        assertEquals(Integer.valueOf(100), progress.values.get(progress.values.size() - 1));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content://com.dewu.cjldx.fileprovider/download/" + apk.getName(), install.getData().toString());
    }

    /**
     * EventBus needs the subscriber method to be public; onEvent records each event's progress in
     * arrival order.
     */
    public static class Progress {
        final List<Integer> values = new ArrayList<>();

        @Subscribe
        public void onEvent(ET_Update event) {
            assertEquals(ET_Update.TASKID_REFRESH, event.taskId);
            values.add(event.progress);
        }
    }

    /**
     * Reads the stream to end of file in 8192-byte chunks, and try-with-resources closes it even
     * on failure.
     */
    private static byte[] readAll(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
