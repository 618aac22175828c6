/*
 * Exercises the repair-tool page and the call listener under Robolectric, with the dialer role and
 * call state set on the shadow TelecomManager and TelephonyManager. Robolectric only records the
 * activities the app starts, so each test follows the app by taking its last started intent with
 * next and starting that activity itself through AppTestBase.start, which closes it after the
 * test. Call states are pushed only after listen has created and started CallListenerService, so
 * the listener is running before the phone rings. saveContact links a number to VIDEO, which the
 * call screen is expected to load.
 */
package com.quateno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.dewu.cjldx.R;
import com.quateno.AppTestBase;
import com.quateno.activity.my.AC_PermissionCheck;
import com.quateno.bean.BN_Contact_Info;
import com.quateno.customview.VideoView_Mp4;
import com.quateno.db.QuatenoDatabase;
import com.quateno.db.impl.ContactInfoImpl;
import com.quateno.service.CallListenerService;
import com.quateno.service.PhoneCallManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The repair tool (the default phone app and the call-show permissions) and the call screen while
 * the app is not the default phone app. The host's part: the dialer role, the
 * settings pages, the phone's call state.
 */
@RunWith(RobolectricTestRunner.class)
public class NotDefaultDialerTest extends AppTestBase {
    /**
     * Video address saved with the test contact; job24 waits until the call screen's VideoView_Mp4
     * holds exactly this path, which shows the screen matched the ringing number to the saved
     * contact.
     */
    private static final String VIDEO = "https://media.example/show.mp4";

    private Application app;
    private TelecomManager telecomManager;
    private TelephonyManager telephonyManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        telecomManager = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // PhoneCallManager.call is static and outlives a test; clearing it gives each test a
        // screen with no telecom call left over, the case in which job24 expects the answer to go
        // out as a headset-hook key.
        PhoneCallManager.call = null;
    }

    @Test
    public void job17_repairToolAsksForTheDialerRoleAndRechecksEachPermission() throws Exception {
        AC_Main main = start(AC_Main.class, new Intent(app, AC_Main.class)).get();
        main.findViewById(R.id.ll_tab_5).performClick();
        idle();
        main.findViewById(R.id.ll_fixed_tool).performClick();
        // The click only records the intent; next waits for it, checks that it targets
        // AC_PermissionCheck and hands it over to be started.
        ActivityController<AC_PermissionCheck> controller = start(AC_PermissionCheck.class, next(AC_PermissionCheck.class));
        AC_PermissionCheck page = controller.get();

        // On creation the page asks for the dialer role for a result, naming this package in the
        // extra.
        Intent dialer = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, dialer.getAction());
        assertEquals(app.getPackageName(), dialer.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));
        // From here on the app is the default dialer, as if the user had accepted the request.
        shadowOf(telecomManager).setDefaultDialerPackage(app.getPackageName());

        ListView rows = page.findViewById(R.id.lv_permission);
        // Five permission rows; row 0 is identified as the overlay row by its name text.
        assertEquals(5, rows.getCount());
        assertEquals("悬浮窗", ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString());
        rows.performItemClick(row(rows, 0), 0, 0);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        // While the overlay settings page is out, row 0 shows its progress indicator.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.iv_progress).getVisibility());

        // the user allows the overlay and comes back
        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and resuming makes the page recheck the permissions: with overlays now allowed
        // row 0 shows its status icon, while row 2 shows its not-open text.
        controller.pause().resume();
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.iv_status).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.tv_no_open).getVisibility());
    }

    @Test
    public void job24_withoutTheDialerRoleTheListenerShowsTheCallAndAnswersThroughTheFallbacks() throws Exception {
        // The saved number is plain digits while the ringing number has dashes; the name "Cai"
        // appearing on the call screen shows the match still succeeds.
        saveContact("c24", "Cai", "13800003333");
        start(AC_Main.class, new Intent(app, AC_Main.class));
        // AC_Main starts the listener service on creation; listen checks that the next started
        // service is that one and runs it.
        listen(shadowOf(app).getNextStartedService());

        // Ringing without the dialer role: the listener opens PhoneCallWithNoDialActivity itself.
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING, "138-0000-3333");
        PhoneCallWithNoDialActivity screen = start(PhoneCallWithNoDialActivity.class, next(PhoneCallWithNoDialActivity.class)).get();
        waitFor(() -> "Cai".equals(text(screen, R.id.tv_name)));
        VideoView_Mp4 video = screen.findViewById(R.id.videoview);
        waitFor(() -> VIDEO.equals(shadowOf(video).getVideoPath()));

        // no call from telecom: answered by a headset-hook click
        screen.findViewById(R.id.tv_phone_pick_up).performClick();
        // With no telecom call, pick-up dispatches a headset-hook key through AudioManager: the
        // first event is the HEADSETHOOK key and the second is its release.
        List<KeyEvent> keys = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getDispatchedMediaKeyEvents();
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
        // Offhook followed by idle is an answered call that ended, so the end page in
        // AC_ContainFGBase shows the contact's name and the ended-call prefix on its time text.
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        Activity end = start(AC_ContainFGBase.class, next(AC_ContainFGBase.class)).get();
        assertEquals("Cai", text(end, R.id.tv_name));
        assertTrue(text(end, R.id.tv_phone_time).startsWith("通话结束："));
    }

    @Test
    public void listenerLeavesTheCallToTelecomOnceTheAppIsTheDialerAndHangUpEndsThroughTheFallback() throws Exception {
        // AC_Main is not started in this test, so the listener is started with a plain intent to
        // the service.
        listen(new Intent(app, CallListenerService.class));
        shadowOf(telecomManager).setDefaultDialerPackage(app.getPackageName());
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        idle();
        // With the app as default dialer the ringing call is left to telecom: after idling, no
        // activity has been started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Another package takes the role back, so the next ring is handled by the listener again.
        shadowOf(telecomManager).setDefaultDialerPackage("com.android.dialer");
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        PhoneCallWithNoDialActivity screen = start(PhoneCallWithNoDialActivity.class, next(PhoneCallWithNoDialActivity.class)).get();
        screen.findViewById(R.id.tv_phone_hang_up).performClick();
        // Hang-up with no telecom call finishes the call screen at once, before the phone state
        // changes.
        assertTrue(screen.isFinishing());
        // Ringing straight to idle, never offhook, gives the missed-call prefix on the end page.
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        Activity end = start(AC_ContainFGBase.class, next(AC_ContainFGBase.class)).get();
        assertTrue(text(end, R.id.tv_phone_time).startsWith("未接电话："));
    }

    private void listen(Intent intent) {
        assertEquals(CallListenerService.class.getName(), intent.getComponent().getClassName());
        // Creates the service and delivers one start command (flags 0, start id 1), so its
        // phone-state listening is in place before the test changes the call state.
        Robolectric.buildService(CallListenerService.class, intent).create().startCommand(0, 1);
    }

    private static View row(ListView rows, int position) {
        // Builds a fresh view for the position from the adapter, so it reflects the adapter's
        // current state; a view built earlier is not updated, which is why the test calls row
        // again after each change.
        return rows.getAdapter().getView(position, null, rows);
    }

    private Intent next(Class<? extends Activity> type) throws Exception {
        // Waits up to a minute of looper time for an activity start; getNextStartedActivity then
        // removes it from the queue, so each call consumes exactly one started intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void saveContact(String contactId, String name, String phone) throws Exception {
        BN_Contact_Info info = new BN_Contact_Info();
        info.setContactId(contactId);
        info.setName(name);
        info.setPhone(phone);
        info.setVideoUrl(VIDEO);
        AtomicBoolean saved = new AtomicBoolean();
        // The write goes through ContactInfoImpl and the test waits for its completion callback,
        // so the contact exists before the phone rings.
        ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(app)).insertOrUpdateContact(info, () -> saved.set(true));
        waitFor(saved::get);
    }
}


