/*
 * Controls phone calls and call audio for the app through a lazily created singleton. The
 * singleton records the ring volume when it is first built so it can restore it later. The static
 * `call` and `mCallService` fields are filled and cleared by PhoneCallService as calls come and
 * go. Answer and hang-up go through the tracked Call when there is one. Otherwise they fall
 * through chains of system-level attempts: TelecomManager, telecom media sessions, the hidden
 * telephony interface reached by reflection, dispatched headset-hook key events, and shell `input
 * keyevent` commands. Mute, hold and audio-route requests go to the stored service or Call and do
 * nothing while those are null. Static helpers list call-capable SIM accounts and place a call
 * through a chosen one.
 */
package com.quateno.service;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.common.android.library_common.application.SApplication;
import com.quateno.bean.ring.BN_PhoneCard;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PhoneCallManager implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Set by PhoneCallService.onCallAdded and cleared in onCallRemoved once no calls remain. While
     * it is null, the microphone and audio-route methods do nothing.
     */
    public static PhoneCallService mCallService;
    /**
     * The Call that answer, disconnect and setPhoneHold act on. When the tracked call is removed
     * and others remain, PhoneCallService replaces it with the first remaining call.
     */
    public static Call call;

    /**
     * destroy() nulls this field, so each volume method fetches the service again when it is null.
     * isOpenSpeaker and isOpenMicro instead return false while it is null.
     */
    private AudioManager audioManager = (AudioManager) SApplication.getContext()
            .getSystemService(Context.AUDIO_SERVICE);
    /**
     * The ring volume captured when the singleton is constructed, that is, at the first
     * getInstance call. setRingVol restores the ring stream to this value.
     */
    private int currVolume =  audioManager.getStreamVolume(AudioManager.STREAM_RING);
    private int currMaxVolume =  audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
    private int currMusicVol =  audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    private int ringerMode;

    /**
     * Synchronized so that concurrent first calls cannot build two instances. Since the volume
     * fields are read in the constructor, their values date from this first call.
     */
    public static synchronized PhoneCallManager getInstance() {
        if (null == singleton) {
            singleton = new PhoneCallManager();
        }
        return singleton;
    }

    /**
     * Used by PhoneCallService to silence an incoming ring. setRingVol undoes it when the call
     * disconnects. Any exception is only logged.
     */
    public void setRingSilent(){
        try {
            if (audioManager == null)
                audioManager = (AudioManager) SApplication.getContext().getSystemService(
                        Context.AUDIO_SERVICE);
            audioManager.setStreamMute(AudioManager.STREAM_RING,true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A music volume of zero is raised to half the maximum, using integer division: a maximum of
     * 15 gives 7. The volume is applied only when the ringer mode is not silent. FLAG_SHOW_UI
     * shows the system volume panel.
     */
    public void setMusicVol(){
        if (audioManager == null)
            audioManager = (AudioManager) SApplication.getContext().getSystemService(
                    Context.AUDIO_SERVICE);
        int currMusicVol =  audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int currMaxMusicVol =  audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (currMusicVol == 0) {
            currMusicVol = currMaxMusicVol / 2;
        }
        ringerMode=audioManager.getRingerMode();
        if (ringerMode!=AudioManager.RINGER_MODE_SILENT){
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    currMusicVol,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
        }
    }
    /**
     * Unmutes the ring stream and restores the snapshot volume. A snapshot of 0 is replaced by
     * half the maximum, so a maximum of 7 gives 3. PhoneCallService calls this when a call reaches
     * STATE_DISCONNECTED.
     */
    public void setRingVol(){
        try {
            if (audioManager == null)
                audioManager = (AudioManager) SApplication.getContext().getSystemService(
                        Context.AUDIO_SERVICE);
            audioManager.setStreamMute(AudioManager.STREAM_RING,false);
            if (currVolume == 0) {
                currVolume = currMaxVolume / 2;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_RING,
                    currVolume,
                    AudioManager.FLAG_ALLOW_RINGER_MODES);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private static PhoneCallManager singleton;

    private PhoneCallManager() {
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }


    /**
     * Prefers the Call handed over by the InCallService; answer(VideoProfile.STATE_AUDIO_ONLY) requests audio only. With no
     * tracked call, it falls back to answerPhone2's system-level attempts.
     */
    public void answer(){
        if(call != null){
            call.answer(VideoProfile.STATE_AUDIO_ONLY);
        }else {
            answerPhone2(SApplication.getContext());
        }

    }



    /**
     * With a tracked call, on API 28 and above an RTT request is sent before disconnecting.
     * Without a tracked call, endcall tries the system-level routes.
     */
    public void disconnect(){
        if(call != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                call.sendRttRequest();
            }
            call.disconnect();
        }else {
            endcall();
        }
    }
    /**
     * Up to API 28, the telephony binder is looked up through reflection on ServiceManager and
     * endCall is invoked on it. Above API 28, or when any step throws, it falls back to the shell
     * end-call key event.
     */
    public void endcall() {
        try {

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                Class<?> smClass = Class.forName("android.os.ServiceManager");
                Method smMethod = smClass.getDeclaredMethod("getService", String.class);

                Object binder = smMethod.invoke(null, new Object[] { Context.TELEPHONY_SERVICE });
                ITelephony iTelephony = ITelephony.Stub.asInterface((IBinder)binder);
                iTelephony.endCall();
            } else {
                disconnectCall();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            disconnectCall();
        }
    }


    /**
     * The headset-hook key is injected with a shell `input keyevent` command. Only an IOException
     * from starting the process triggers the media-key fallback; a command that starts but has no
     * effect does not.
     */
    public static void acceptCall_4_1(Context context) {
        String keyCommand = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
        try {
            //模拟物理按键操作，接听
            Runtime.getRuntime().exec(keyCommand);
        } catch (IOException e) {

            //失败则通过媒体按键模拟
            answerPhoneAidl(context);
        }
    }

    /**
     * 通过 ITelephony 接听来电
     */
    protected void answer(Context context) {
        // Reached from answerPhone2 only below API 19. It looks up the telephony binder by
        // reflection and calls answerRingingCall. Any failure falls back to the shell key command.
        try {
            Class<?> smClass = Class.forName("android.os.ServiceManager");
            Method smMethod = smClass.getDeclaredMethod("getService", String.class);

            Object binder = smMethod.invoke(null, new Object[] { Context.TELEPHONY_SERVICE });
           ITelephony iTelephony = ITelephony.Stub.asInterface((IBinder)binder);

           iTelephony.answerRingingCall();
        } catch (Exception e) {
            e.printStackTrace();
            acceptCall_4_1(context);
        }
    }
    /**
     * Returns true as soon as the shell process starts, whatever the command's outcome, and false
     * when starting it throws. Callers in this class ignore the result.
     */
    private static boolean disconnectCall() {
        String keyCommand = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_ENDCALL);
        try {
            Runtime.getRuntime().exec(keyCommand);
            return true;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    /**
     * A press is sent as an ACTION_DOWN followed by an ACTION_UP. Only the pair forms one
     * headset-button click.
     */
    public static void answerPhoneByAudio(Context context){
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        KeyEvent btnDwn = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        KeyEvent btnUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        mAudioManager.dispatchMediaKeyEvent(btnDwn);
        mAudioManager.dispatchMediaKeyEvent(btnUp);
    }

    /**
     * getITelephony is a private method of TelephonyManager, so setAccessible is needed before
     * invoking it. Any reflection failure propagates to the caller.
     */
    private static ITelephony getITelephony(TelephonyManager telMgr) throws Exception {
        Method m = telMgr.getClass().getDeclaredMethod("getITelephony"); // 获取声明的方法
        m.setAccessible(true); // 因为一开始是无法访问私有方法的，需要修改作用域
        ITelephony iTelephony = (ITelephony) m.invoke(telMgr);
        return iTelephony;
    }


    /**
     * The version checks are separate ifs, not else-ifs, so several attempts run one after
     * another. On API 26, acceptRingingCall runs first. Then answerPhone21 runs (twice if
     * acceptRingingCall threw), and then answerPhoneAidl. On API 19 or 20, only answerPhoneAidl
     * runs. Below API 19, only answer(Context) runs.
     */
    public void answerPhone2(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            TelecomManager telecomManager = (TelecomManager) context
                    .getSystemService(Context.TELECOM_SERVICE);
            try {
                telecomManager.acceptRingingCall();
            } catch (Exception e) {
                e.printStackTrace();
                answerPhone21(context);
            }

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            answerPhone21(context);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //if API level 19 and above answer call
            answerPhoneAidl(context);
        } else {
            answer(context);
        }
    }

    /**
     * getActiveSessions only works when NotificationListener is an enabled notification listener;
     * otherwise it throws the SecurityException caught below. A single press is sent to the first
     * session owned by the telecom server package. If there is no such session, nothing is sent.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void answerPhone21(Context context) {
        MediaSessionManager mediaSessionManager = null;
        try {
            mediaSessionManager = (MediaSessionManager) context.getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
            List<MediaController> mListMediaController = mediaSessionManager.getActiveSessions(new ComponentName(context.getApplicationContext(), NotificationListener.class));
            for (MediaController item : mListMediaController) {
                if ("com.android.server.telecom".equals(item.getPackageName())) {
                    item.dispatchMediaButtonEvent(
                            new KeyEvent(
                                    KeyEvent.ACTION_DOWN,
                                    KeyEvent.KEYCODE_HEADSETHOOK));
                    item.dispatchMediaButtonEvent(
                            new KeyEvent(
                                    KeyEvent.ACTION_UP,
                                    KeyEvent.KEYCODE_HEADSETHOOK));
                    break;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            answerPhoneAidl(context);
        }
    }


    /**
     * On API 19 and above, the press goes through AudioManager.dispatchMediaKeyEvent. Below that,
     * or on any exception, answerPhoneByMediaButton performs the same AudioManager dispatch.
     */
    public static void answerPhoneAidl(Context context) {
        try {
            KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                audio.dispatchMediaKeyEvent(keyDown);
                audio.dispatchMediaKeyEvent(keyUp);
            }else{
                answerPhoneByMediaButton(context);
            }

        } catch (Exception e) {
           answerPhoneByMediaButton(context);
        }
    }

    /**
     * 模拟耳机按键接听电话
     */

    private static void answerPhoneByMediaButton(Context context) {
       AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);

            mAudioManager.dispatchMediaKeyEvent(keyDown);
            mAudioManager.dispatchMediaKeyEvent(keyUp);

    }



    /**
     * First tries the hidden interface obtained from TelephonyManager. If that fails, it
     * broadcasts ordered media-button events, limited to receivers holding CALL_PRIVILEGED, in
     * this order: a press, a headset-plug event, a second press, and an unplug event.
     */
    private static void answerPhone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            ITelephony iTelephony = getITelephony(tm);
            iTelephony.answerRingingCall();
        } catch (Exception e) {
            e.printStackTrace();

            //广播模拟耳机按键接听电话
            try {
                Intent answer = new Intent(Intent.ACTION_MEDIA_BUTTON);
                KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                answer.putExtra("android.intent.extra.KEY_EVENT", keyDown);
                context.sendOrderedBroadcast(answer, "android.permission.CALL_PRIVILEGED");
                Intent answer2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
                KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                answer2.putExtra("android.intent.extra.KEY_EVENT", keyUp);
                context.sendOrderedBroadcast(answer2, "android.permission.CALL_PRIVILEGED");

                // State 1 reports a headset being plugged in.
                // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at
                // runtime.
                Intent headsetPlugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
                headsetPlugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                headsetPlugIntent.putExtra("state", 1);
                headsetPlugIntent.putExtra("microphone", 1);
                headsetPlugIntent.putExtra("name", "Headset");
                context.sendOrderedBroadcast(headsetPlugIntent, "android.permission.CALL_PRIVILEGED");

                Intent answer3 = new Intent(Intent.ACTION_MEDIA_BUTTON);
                KeyEvent keyDown2 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                answer3.putExtra("android.intent.extra.KEY_EVENT", keyDown2);
                context.sendOrderedBroadcast(answer3, "android.permission.CALL_PRIVILEGED");

                Intent answer4 = new Intent(Intent.ACTION_MEDIA_BUTTON);
                KeyEvent keyUp2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                answer4.putExtra("android.intent.extra.KEY_EVENT", keyUp2);
                context.sendOrderedBroadcast(answer4, "android.permission.CALL_PRIVILEGED");

                // Mirrors the plug intent with state 0, so receivers see the headset removed again
                // after the second press.
                Intent headsetUnplugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
                headsetUnplugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                headsetUnplugIntent.putExtra("state", 0);
                headsetUnplugIntent.putExtra("microphone", 1);
                headsetUnplugIntent.putExtra("name", "Headset");
                context.sendOrderedBroadcast(headsetUnplugIntent, "android.permission.CALL_PRIVILEGED");




            } catch (Exception e2) {
                e2.printStackTrace();
                // Used when any of the broadcasts above throws. It sends a lone key-up event with
                // no receiver permission.
                Intent answer = new Intent(Intent.ACTION_MEDIA_BUTTON);
                KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                answer.putExtra(Intent.EXTRA_KEY_EVENT, keyUp);
                context.sendOrderedBroadcast(answer, null);
            }
        }


    }

    /**
     * The flag goes straight to setMuted, so true mutes the microphone and false unmutes it.
     */
    public void setMicroPhone(boolean isOpen){
        if(mCallService != null){
            mCallService.setMuted(isOpen);
        }
    }

    /**
     * 保持或恢复当前通话
     * @param isCut true 保持  false 恢复
     */
    public void setPhoneHold(boolean isCut){
        // Does nothing while no call is tracked. Otherwise hold or unhold is requested on that
        // Call.
        if(call != null){
            if(isCut){
                call.hold();
            }else {
                call.unhold();
            }
        }

    }

    //免提

    /**
     * 扬声器
     */
    public void openSpeaker() {
        // Routes through the InCallService, which owns the in-call audio route, rather than
        // through AudioManager.
        if(mCallService != null) {
            mCallService.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
        }
    }

    /**
     * 耳机
     */
    public void closeSpeaker(boolean isBlueTooth) {
        // ROUTE_WIRED_OR_EARPIECE lets telecom pick a wired headset when one is present and the
        // earpiece otherwise.
        if(mCallService != null) {
            //bluetooth
            if(isBlueTooth){
                mCallService.setAudioRoute(CallAudioState.ROUTE_BLUETOOTH);
            }else {
                mCallService.setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
            }
        }
    }

    /**
     * Reads AudioManager's speakerphone flag, not the route set through the InCallService.
     */
    public boolean isOpenSpeaker() {
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    /**
     * Returns true when AudioManager reports the microphone as muted, and false after destroy().
     */
    public boolean isOpenMicro() {
        return audioManager != null && audioManager.isMicrophoneMute();
    }

    /**
     * Leaves mCallService in place. The volume methods re-fetch the AudioManager after this, but
     * the two status checks keep returning false.
     */
    public void destroy(){
        call = null;
        audioManager = null;
    }


    /**
     * One subscriber ID, from the default TelephonyManager, decides the carrier name. That name is
     * copied onto every card. An empty ID or an unmatched prefix leaves the name null.
     */
    public static List<BN_PhoneCard> multiSimNum(Context context) {
        List<BN_PhoneCard> phones = new ArrayList<>();
        String company = null;
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        //获取移动的卡商信息
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        if(!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                company = "中国移动";
            } else if (imsi.startsWith("46001")) {
                company = "中国联通";
            } else if (imsi.startsWith("46003")) {
                company = "中国电信";
            }
        }
        // One card is created for each call-capable account. Its number comes from getLine1Number
        // for that handle and may be null or empty.
        if(telecomManager != null) {
            List<PhoneAccountHandle> list = telecomManager.getCallCapablePhoneAccounts();
            for(PhoneAccountHandle handle : list){
                BN_PhoneCard info = new BN_PhoneCard();
                info.setId(info.getId());
                String mNumber = telecomManager.getLine1Number(handle);
                info.setPhoneNum(mNumber);
                info.setCompanyName(company);
                phones.add(info);
            }
        }
        return phones;
    }

    /**
     * i indexes the list returned by getCallCapablePhoneAccounts. An index outside that list
     * throws IndexOutOfBoundsException before any intent is sent.
     */
    public static void multiCall(Context context, int i,String no){
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if(telecomManager != null) {
            List<PhoneAccountHandle> list = telecomManager.getCallCapablePhoneAccounts();

            Intent intentCall = new Intent();
            intentCall.setAction("android.intent.action.CALL");
            intentCall.setData(Uri.parse("tel:" + no));

            PhoneAccountHandle simCard = list.get(i);
            // The PHONE_ACCOUNT_HANDLE extra tells the call intent which SIM account to dial
            // through.
            intentCall.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", simCard);
            intentCall.putExtra("multicard", true);
            context.startActivity(intentCall);
        }
    }
}
