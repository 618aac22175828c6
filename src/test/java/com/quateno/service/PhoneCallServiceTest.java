/*
 * Drives PhoneCallService as telecom would. Each test builds the service and hands it a Call made
 * by call(). It then opens whatever activity the service or screen started, using open(), which
 * first checks that activity's class. The Call's adapter is a proxy that appends each requested
 * method's name to the telecom list, so tests can compare exact request order. setUp clears
 * PhoneCallManager's static singleton and call, so one test's call doesn't reach the next.
 * Contacts go into the real database through saveContact, and prepareVideo plays the media
 * framework's part for the call screen's video.
 */
package com.quateno.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallAdapter;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.Phone;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telecom.IInCallAdapter;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.dewu.cjldx.R;
import com.quateno.AppTestBase;
import com.quateno.activity.AC_Main;
import com.quateno.activity.PhoneCallActivity;
import com.quateno.activity.home.AC_TranslucentSimCard;
import com.quateno.bean.BN_Contact_Info;
import com.quateno.customview.VideoView_Mp4;
import com.quateno.db.QuatenoDatabase;
import com.quateno.db.impl.ContactInfoImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Telecom hands PhoneCallService a call, and the call screen shows and controls it.
 * The host's part is telecom (a Call whose adapter records what the app asks of it), the media
 * framework (preparing the video) and the SIM accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallServiceTest extends AppTestBase {
    /**
     * Two distinct URLs, so a test can tell the contact's video from the default one.
     */
    private static final String VIDEO = "https://media.example/show.mp4";
    private static final String DEFAULT_VIDEO = "https://media.example/default.mp4";

    private Application app;
    /**
     * The ring stream's mute state shows whether the video's sound has replaced the ring.
     */
    private AudioManager audio;
    /** What the app asked telecom to do with the call, in order. */
    private final List<String> telecom = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // the manager and the call it tracks outlive one test's application
        ReflectionHelpers.setStaticField(PhoneCallManager.class, "singleton", null);
        // The static call is cleared too, because job23 expects it to turn null only when the call
        // is removed.
        PhoneCallManager.call = null;
    }

    @Test
    public void job18_incomingCallPlaysTheContactsVideoWithPickUpAndHangUp() throws Exception {
        // The contact is stored without dashes, while the ringing call below carries them.
        saveContact("c18", "Ann", "13800001111", VIDEO);
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        // Adding a ringing call sets CALLING_STATUS in sugarBean before any screen opens.
        service.onCallAdded(call(Call.STATE_RINGING, "138-0000-1111"));
        assertTrue(new Utils_SharedPreferences(app, "sugarBean").getBoolean(FinalData.CALLING_STATUS, false));

        PhoneCallActivity screen = open(PhoneCallActivity.class);
        // The name arrives only after the database lookup, so the test waits for it.
        waitFor(() -> "Ann".equals(text(screen, R.id.tv_name)));
        assertEquals("138-0000-1111", text(screen, R.id.tv_phone_num));
        // the video's sound replaces the ring
        assertTrue(audio.isStreamMute(AudioManager.STREAM_RING));
        ShadowVideoView video = prepareVideo(screen);
        assertEquals(VIDEO, video.getVideoPath());
        // After prepareVideo the screen has started playing the contact's own video.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Pick-up switches to the connected layout and stamps CALLING_TIME in USER_INFO.
        screen.findViewById(R.id.tv_phone_pick_up).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_call_connected).getVisibility());
        assertTrue(app.getSharedPreferences("USER_INFO", 0).getLong(FinalData.CALLING_TIME, 0L) > 0);
        screen.findViewById(R.id.tv_phone_hang_up_2).performClick();
        // Pick-up sent answerCall and then sendRttRequest, and hang-up sent disconnectCall, in
        // that order.
        assertEquals("[answerCall, sendRttRequest, disconnectCall]", telecom.toString());
    }

    @Test
    public void incomingCallWithoutItsOwnVideoFallsBackToTheDefaultOne() throws Exception {
        // DEFAULT_VIDEO_URL in USER_INFO is the fallback video.
        new Utils_SharedPreferences(app, "USER_INFO").put(FinalData.DEFAULT_VIDEO_URL, DEFAULT_VIDEO);
        saveContact("c18b", "Bob", "13800001112", "");
        // a number not in the contacts, a contact with no video, no number at all
        for (String number : new String[]{"13900009999", "13800001112", null}) {
            // Each round builds a fresh service for its call.
            Robolectric.buildService(PhoneCallService.class).create().get().onCallAdded(call(Call.STATE_RINGING, number));
            PhoneCallActivity screen = open(PhoneCallActivity.class);
            assertEquals(DEFAULT_VIDEO, prepareVideo(screen).getVideoPath());
            assertTrue(audio.isStreamMute(AudioManager.STREAM_RING));
        }

        // with no default video either, nothing plays and the ring comes back
        new Utils_SharedPreferences(app, "USER_INFO").put(FinalData.DEFAULT_VIDEO_URL, "");
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        service.onCallAdded(call(Call.STATE_RINGING, "13800001112"));
        PhoneCallActivity silent = open(PhoneCallActivity.class);
        // The ring is unmuted once there is nothing to play; one more second of looper time lets
        // any late path appear before the check.
        waitFor(() -> !audio.isStreamMute(AudioManager.STREAM_RING));
        idleFor(1000);
        // No path was ever set on the video view.
        assertNull(shadowOf((VideoView_Mp4) silent.findViewById(R.id.videoview)).getVideoPath());

        // telecom dropped the call: pick-up closes the screen
        service.onCallRemoved(PhoneCallManager.call);
        // With the call already removed, pick-up has nothing to answer.
        silent.findViewById(R.id.tv_phone_pick_up).performClick();
        assertTrue(silent.isFinishing());
    }

    @Test
    public void aWithheldNumberAfterAnEarlierCallCarriesNoNumberOver() throws Exception {
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        // A first call with a number leaves state behind that the next call must not reuse.
        Call first = call(Call.STATE_RINGING, "13800001111");
        service.onCallAdded(first);
        open(PhoneCallActivity.class);
        service.onCallRemoved(first);

        // A null number becomes a call whose details carry no handle.
        service.onCallAdded(call(Call.STATE_RINGING, null));
        // The empty number field shows the earlier call's number was not carried over.
        assertEquals("", text(open(PhoneCallActivity.class), R.id.tv_phone_num));
        // the SIM picker would dial it
        service.onCallAdded(call(Call.STATE_SELECT_PHONE_ACCOUNT, null));
        // A call that needs an account starts the SIM picker, and its phoneNumber extra stays
        // null.
        assertNull(shadowOf(app).getNextStartedActivity().getStringExtra("phoneNumber"));
    }

    @Test
    public void job19_outgoingCallOpensTheConnectedLayout() throws Exception {
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        // A DIALING call is outgoing: it sets CALLING_STATUS just as a ringing call does.
        service.onCallAdded(call(Call.STATE_DIALING, "10086"));
        assertTrue(new Utils_SharedPreferences(app, "sugarBean").getBoolean(FinalData.CALLING_STATUS, false));

        PhoneCallActivity screen = open(PhoneCallActivity.class);
        // The screen opens straight on the connected layout, with the call tools shown and the
        // incoming controls and pick-up hidden.
        assertEquals("10086", text(screen, R.id.tv_phone_num));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_call_connected).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_call_tools).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_call_in).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_phone_pick_up).getVisibility());
    }

    @Test
    public void job20_inCallControlsActOnTheCallAndTheTimerCounts() throws Exception {
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        Call call = call(Call.STATE_DIALING, "10086");
        service.onCallAdded(call);
        PhoneCallActivity screen = open(PhoneCallActivity.class);

        // Going active starts the call timer, which is waited on until it shows two seconds.
        shadowOf(call).triggerStateChanged(Call.STATE_ACTIVE);
        waitFor(() -> "通话中：00:02".equals(text(screen, R.id.tv_phone_calling_time)));

        screen.findViewById(R.id.iv_speaker).performClick();
        assertEquals(CallAudioState.ROUTE_SPEAKER, service.getCallAudioState().getRoute());
        // A second tap on the speaker brings the route back to wired-or-earpiece.
        screen.findViewById(R.id.iv_speaker).performClick();
        assertEquals(CallAudioState.ROUTE_WIRED_OR_EARPIECE, service.getCallAudioState().getRoute());
        screen.findViewById(R.id.iv_slicen).performClick();
        assertTrue(service.getCallAudioState().isMuted());
        // Two taps on hold send holdCall and then unholdCall.
        screen.findViewById(R.id.iv_hold).performClick();
        screen.findViewById(R.id.iv_hold).performClick();
        screen.findViewById(R.id.iv_keyboard).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_keyboard).getVisibility());
        // Key five plays the DTMF 5 tone locally and asks telecom to play and then stop the tone.
        screen.findViewById(R.id.tv_keyboard_five).performClick();
        assertEquals(ToneGenerator.TONE_DTMF_5, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals("[holdCall, unholdCall, playDtmfTone, stopDtmfTone]", telecom.toString());
    }

    @Test
    public void audioRouteFollowsTheHeadsetAndBluetoothAndKeysNeedACall() throws Exception {
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        Call call = call(Call.STATE_DIALING, "10086");
        service.onCallAdded(call);
        PhoneCallActivity screen = open(PhoneCallActivity.class);

        // A state of 1 on ACTION_HEADSET_PLUG means plugged in, which moves the call to the wired
        // headset.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertEquals(CallAudioState.ROUTE_WIRED_HEADSET, service.getCallAudioState().getRoute());
        // Unplugging while a Bluetooth headset is connected moves the call to Bluetooth rather
        // than to the earpiece.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertEquals(CallAudioState.ROUTE_BLUETOOTH, service.getCallAudioState().getRoute());

        // while the headset is still connecting, the speaker button changes no route
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTING);
        screen.findViewById(R.id.iv_speaker).performClick();
        assertEquals(CallAudioState.ROUTE_BLUETOOTH, service.getCallAudioState().getRoute());

        // Once the call is removed, a keypad tap sends nothing to telecom.
        service.onCallRemoved(call);
        screen.findViewById(R.id.tv_keyboard_one).performClick();
        assertTrue(telecom.isEmpty());
    }

    @Test
    public void job21_dualSimCallGoesThroughTheChosenSim() throws Exception {
        // The phone permissions and overlay drawing are allowed, so the picker goes straight to
        // its dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.CALL_PHONE);
        ShadowSettings.setCanDrawOverlays(true);
        // sim2 is the handle the chosen card must dial through.
        PhoneAccountHandle sim2 = addSims();
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        // A call waiting for an account is disconnected at once, and the dial happens after the
        // user picks a card.
        service.onCallAdded(call(Call.STATE_SELECT_PHONE_ACCOUNT, "10010"));
        assertEquals("[disconnectCall]", telecom.toString());

        AC_TranslucentSimCard picker = open(AC_TranslucentSimCard.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView cards = dialog.findViewById(R.id.lv_cards);
        assertEquals(2, cards.getCount());
        // getView builds the row for index 1, so its label and the line number set for sim2 can be
        // checked.
        View second = cards.getAdapter().getView(1, null, cards);
        assertEquals("卡2 中国移动", ((TextView) second.findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals("13800000002", ((TextView) second.findViewById(R.id.tv_phone_num)).getText().toString());

        // Picking the second card starts ACTION_CALL for tel:10010 on sim2's handle and finishes
        // the picker.
        cards.performItemClick(second, 1, 1);
        idle();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:10010"), dial.getData());
        assertEquals(sim2, dial.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void simPickerNeedsThePhoneAndOverlayPermissions() throws Exception {
        addSims();
        Intent intent = new Intent(app, AC_TranslucentSimCard.class).putExtras(AC_TranslucentSimCard.createBundle("10010"));
        String[] phone = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.CALL_PHONE};
        // -1 is PackageManager.PERMISSION_DENIED, once for each of the three permissions.
        int[] denied = {-1, -1, -1};

        // denied once: the transparent screen stays, with no dialog
        AC_TranslucentSimCard picker = start(AC_TranslucentSimCard.class, intent).get();
        // While a rationale can still be shown, the denial is not final.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        picker.onRequestPermissionsResult(12849, phone, denied);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(picker.isFinishing());

        // denied for good: the settings prompt
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        AC_TranslucentSimCard denial = start(AC_TranslucentSimCard.class, intent).get();
        denial.onRequestPermissionsResult(12849, phone, denied);
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(denial).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // granted, but the overlay is still off on return from its settings page: no dialog
        shadowOf(app).grantPermissions(phone);
        // With the phone permissions granted and overlay drawing not allowed in this test, the
        // picker opens the overlay settings page first.
        AC_TranslucentSimCard overlay = start(AC_TranslucentSimCard.class, intent).get();
        Intent settings = shadowOf(overlay).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        shadowOf(overlay).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void job22_callEndShowsTheSummaryWithTheCapturedFrameAndAnAd() throws Exception {
        // A minimal ad config, so the end screen has an ad to load.
        new Utils_SharedPreferences(app, FinalData.AD_FILE_NAME).put(FinalData.AD_FILE_CONTENT, "{\"params\":{}}");
        saveContact("c22", "Bea", "13800002222", VIDEO);
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        Call call = call(Call.STATE_RINGING, "13800002222");
        service.onCallAdded(call);
        PhoneCallActivity screen = open(PhoneCallActivity.class);
        // A 1000 duration and a 4x4 frame at time 5000 give the frame capture something to return
        // for VIDEO.
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(VIDEO, 5000, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        prepareVideo(screen);
        Utils_SharedPreferences user = new Utils_SharedPreferences(app, "USER_INFO");
        // CALLING_BG is filled once the frame has been saved, and it holds the path later handed
        // to the end screen.
        waitFor(() -> !user.getString(FinalData.CALLING_BG, "").isEmpty());

        screen.findViewById(R.id.tv_phone_pick_up).performClick();
        shadowOf(call).triggerStateChanged(Call.STATE_ACTIVE);
        waitFor(() -> "通话中：00:01".equals(text(screen, R.id.tv_phone_calling_time)));
        // Disconnecting clears CALLING_STATUS and unmutes the ring.
        shadowOf(call).triggerStateChanged(Call.STATE_DISCONNECTED);
        assertFalse(new Utils_SharedPreferences(app, "sugarBean").getBoolean(FinalData.CALLING_STATUS, true));
        assertFalse(audio.isStreamMute(AudioManager.STREAM_RING));

        // The end screen is an AC_ContainFGBase whose ARGS bundle carries the saved frame's path
        // as mBitmapUrl.
        AC_ContainFGBase end = open(AC_ContainFGBase.class);
        Bundle args = end.getIntent().getBundleExtra("ARGS");
        assertEquals(user.getString(FinalData.CALLING_BG, ""), args.getString("mBitmapUrl"));
        assertTrue(new File(args.getString("mBitmapUrl")).length() > 0);
        assertEquals("Bea", text(end, R.id.tv_name));
        assertEquals("13800002222", text(end, R.id.tv_phone));
        // Only the prefix and the first digits are fixed, because the exact seconds depend on
        // timing.
        assertTrue(text(end, R.id.tv_phone_time).startsWith("通话结束：00:0"));
        ViewGroup ad = end.findViewById(R.id.rl_ad_container);
        waitFor(() -> ad.getChildCount() > 0);
    }

    @Test
    public void missedCallShowsTheMissedTimeOnTheDefaultBackground() throws Exception {
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        Call call = call(Call.STATE_RINGING, "13900001234");
        service.onCallAdded(call);
        open(PhoneCallActivity.class);
        // Disconnecting while still ringing ends the call as missed.
        shadowOf(call).triggerStateChanged(Call.STATE_DISCONNECTED);

        AC_ContainFGBase end = open(AC_ContainFGBase.class);
        // A missed call shows a two-digit, colon-separated time in three parts.
        assertTrue(text(end, R.id.tv_phone_time).matches("未接电话：\\d\\d:\\d\\d:\\d\\d"));
        // With no captured frame, the background is the default drawable.
        assertEquals(R.drawable.icon_default_call_bg,
                        shadowOf(((ImageView) end.findViewById(R.id.iv_call_bg)).getDrawable()).getCreatedFromResId());
        end.findViewById(R.id.tv_to_mainpage).performClick();
        assertEquals(AC_Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job23_ongoingCallNotificationUntilTheCallIsRemoved() throws Exception {
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        Call call = call(Call.STATE_RINGING, "13900005678");
        service.onCallAdded(call);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ongoing notification is posted with id 0 and uses the phone-call layout.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(R.layout.notification_phone_call, notification.contentView.getLayoutId());
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("update").getImportance());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // A tap reopens PhoneCallActivity with the number and the call type; the type travels in
        // EXTRA_MIME_TYPES.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PhoneCallActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("13900005678", tap.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        assertEquals(PhoneCallService.CallType.CALL_IN, tap.getSerializableExtra(Intent.EXTRA_MIME_TYPES));

        // Removing the call cancels the notification and clears PhoneCallManager.call.
        service.onCallRemoved(call);
        assertEquals(0, shadowOf(manager).size());
        assertNull(PhoneCallManager.call);

        // a dialled call's notification carries its own number at once
        Call dialled = call(Call.STATE_DIALING, "10086");
        service.onCallAdded(dialled);
        tap = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals("10086", tap.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        service.onCallRemoved(dialled);
    }

    /** Two SIM cards as telecom lists them; returns the second. */
    private PhoneAccountHandle addSims() {
        TelecomManager telecomManager = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        PhoneAccountHandle sim = null;
        // Registers sim1 and sim2, and the loop leaves sim pointing at the last one.
        for (int i = 1; i <= 2; i++) {
            sim = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "sim" + i);
            telecomManager.registerPhoneAccount(PhoneAccount.builder(sim, "SIM " + i)
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
            // The line numbers come from the prefix plus i: 13800000001 and 13800000002.
            shadowOf(telecomManager).setLine1Number(sim, "1380000000" + i);
        }
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        return sim;
    }

    /** The media framework prepares the video the screen asked for. */
    private ShadowVideoView prepareVideo(PhoneCallActivity screen) throws Exception {
        ShadowVideoView video = shadowOf((VideoView_Mp4) screen.findViewById(R.id.videoview));
        // Waits until the screen has set a path on the video view.
        waitFor(() -> video.getVideoPath() != null);
        // A 1000 ms duration is registered for that path so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideoPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getVideoPath());
        player.prepare();
        // A player prepared on the screen's source goes to the view's prepared listener, which is
        // where the screen reacts to playback being ready.
        video.getOnPreparedListener().onPrepared(player);
        return video;
    }

    private <T extends Activity> T open(Class<T> type) throws Exception {
        // It peeks first, so the wait doesn't consume the intent that is read next.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent).get();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void saveContact(String contactId, String name, String phone, String videoUrl) throws Exception {
        BN_Contact_Info info = new BN_Contact_Info();
        info.setContactId(contactId);
        info.setName(name);
        info.setPhone(phone);
        info.setVideoUrl(videoUrl);
        AtomicBoolean saved = new AtomicBoolean();
        ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(app)).insertOrUpdateContact(info, () -> saved.set(true));
        // Waits until the insert callback has run, so the contact is stored before the call
        // arrives.
        waitFor(saved::get);
    }

    /** A call as telecom hands it to the in-call service; its adapter records the app's requests. */
    private Call call(int state, String number) {
        // A dynamic proxy stands in as telecom's adapter: it records every method name in the
        // telecom list and returns null.
        IInCallAdapter adapter = (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        // Object methods are answered directly: equals is identity, hashCode is 0
                        // and toString is "adapter".
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "adapter";
                    }
                    telecom.add(method.getName());
                    return null;
                });
        // Call's constructor is reached by reflection with no Phone, the id call-1, an adapter
        // wrapping the proxy, this package, and 29 as the target SDK version.
        Call call = ReflectionHelpers.callConstructor(Call.class, from(Phone.class, null), from(String.class, "call-1"),
                from(InCallAdapter.class, new InCallAdapter(adapter)), from(String.class, app.getPackageName()), from(int.class, 29));
        // The state is set on the shadow and again in Details, so both readings agree.
        shadowOf(call).setState(state);
        // A null number becomes a null handle in Details, and the remaining Details fields are
        // zeros and nulls.
        shadowOf(call).setDetails(new Call.Details(state, "call-1", number == null ? null : Uri.fromParts("tel", number, null),
                0, null, 0, null, 0, 0, null, 0, null, 0, null, null, null, 0, null, 0, 0, null));
        return call;
    }
}
