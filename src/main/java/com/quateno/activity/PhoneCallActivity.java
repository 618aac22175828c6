/*
 * Runs the full-screen call screen for an incoming or outgoing call, shown over the lock screen.
 * Callers start it through actionStart; onCreate reads the number, the call type and the noDial
 * flag from the intent, then runs initManager, setToneVol, initView and initData in that order,
 * because initData writes to views that initView binds. For incoming calls a contact lookup picks
 * a ringtone video, plays it and saves one frame as a background image. EventBus events then
 * switch the screen to the connected state, which starts a one-second duration timer, or close it
 * and open the call-end screen. Button clicks go through onClick to the shared PhoneCallManager,
 * and keypad presses go to the static PhoneCallManager.call.
 */
package com.quateno.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.logutil.DebugLog;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_common.Utils_Time;
import com.common.android.library_common.util_common.tools.Utils_Bitmap;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_custom_dialog.NiftyDialogBuilder;
import com.dewu.cjldx.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quateno.activity.home.FG_Call_End;
import com.quateno.application.ForegroundCallbacks;
import com.quateno.bean.BN_Contact_Info;
import com.quateno.bean.eventtypes.ET_CallInSpecialLogic;
import com.quateno.customview.VideoView_Mp4;
import com.quateno.db.QuatenoDatabase;
import com.quateno.db.impl.ContactInfoImpl;
import com.quateno.db.impl.IContactImpl;
import com.quateno.service.CallListenerService;
import com.quateno.service.PhoneCallManager;
import com.quateno.service.PhoneCallService.CallType;
import com.quateno.utils.Utils_DateFormat;
import com.quateno.utils.Utils_Media;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 来电在所有环境下，在这个界面获取信息和来电数据
 * 不支持默认拨号的情况下走NoDial逻辑
 */
public class PhoneCallActivity extends AC_Base implements View.OnClickListener {

    private TextView tvCallingTime;
    private ImageView tvHangUp;
    private ImageView tvPickUp;
    private TextView tvCallNumber;
    protected NiftyDialogBuilder dialog;
    private ToneGenerator mToneGenerator;
    /**
     * Guards creation, use and release of mToneGenerator, so playTone on the UI thread never
     * starts a tone on a generator that onDestroy is releasing.
     */
    private Object mToneGeneratorLock = new Object();
    /**
     * Length in milliseconds of each local keypad beep, passed to startTone.
     */
    private static final int DTMF_DURATION_MS = 120;
    /**
     * Static, so every instance shares it; setToneVol sets it from the system dialing-tone
     * setting, and playTone returns at once while it is false.
     */
    private static boolean mDTMFToneEnabled;
    protected Utils_SharedPreferences userSp;
    /**
     * Frame grabbed from the ringtone video when it is prepared; a worker thread writes it to
     * storage.
     */
    protected Bitmap captureBitmap;
    /**
     * Path of the saved frame, written by a worker thread and read on the main thread when the
     * call-end screen is opened; volatile makes the latest write visible there.
     */
    protected volatile String captureUrl;
    /**
     * Taken from the "noDial" extra; when true, onCreate goes straight to the no-dial UI hook.
     */
    protected boolean noDial;
    /**
     * Set only by the connect event; decides whether the end screen says the call ended with a
     * duration or was missed.
     */
    protected boolean callConn;
    /**
     * Display name from the contact, taking the name over the note; passed to the end screen.
     */
    private String name;
    private RelativeLayout rl_call_connected;
    private View view_pick_up;
    private LinearLayout ll_call_in;
    private ImageView tv_phone_hang_up_2;
    private VideoView_Mp4 mVideoViewMp4;
    private ImageView iv_phone_bg;
    private LinearLayout ll_keyboard;
    private ImageView iv_speaker;
    private ImageView iv_hold;
    private ImageView iv_slicen;
    private TextView tv_keyboard_one;
    private TextView tv_keyboard_two;
    private TextView tv_keyboard_three;
    private TextView tv_keyboard_four;
    private TextView tv_keyboard_five;
    private TextView tv_keyboard_six;
    private TextView tv_keyboard_seven;
    private TextView tv_keyboard_eight;
    private TextView tv_keyboard_nine;
    private TextView tv_keyboard_xing;
    private TextView tv_keyboard_zero;
    private TextView tv_keyboard_jin;
    private ImageView iv_close;
    private String phoneNumber;
    private TextView tv_name;
    private ImageView iv_keyboard;
    private LinearLayout ll_call_tools;
    private ImageView iv_change_keyboard;
    /**
     * Created in initManager and replaced in initData, because a cancelled Timer cannot schedule
     * tasks again.
     */
    private Timer onGoingCallTimer;
    /**
     * Seconds of connected time, raised by one on each timer tick on the UI thread.
     */
    private int callingTime;
    private CallType callType;
    /**
     * Start offset passed to seekTo in every ringtone prepare callback.
     */
    private int playerPos;
    private PhoneCallManager phoneCallManager;
    /**
     * Microphone flag, seeded from the manager in initData and flipped by the iv_slicen button
     * before slicenStatus applies it.
     */
    protected boolean openMiro;
    /**
     * Hold flag; it starts false and the iv_hold button flips it before holdStatus applies it.
     */
    protected boolean openHold;
    /**
     * Speaker flag, seeded from the manager in initData and flipped on each iv_speaker click.
     */
    protected boolean openSpeaker;

    /**
     * Opens the call screen as a new task. The CallType travels as a Serializable under
     * EXTRA_MIME_TYPES and the number under EXTRA_PHONE_NUMBER, the same keys onCreate reads. With
     * no "noDial" extra, onCreate falls back to false.
     */
    public static void actionStart(Context context, String number, CallType callType) {
        Intent intent = new Intent(context, PhoneCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, callType);
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument form, but also stores the "noDial" flag that onCreate reads to
     * pick the no-dial UI path.
     */
    public static void actionStart(Context context, String number, CallType callType, boolean noDial) {
        Intent intent = new Intent(context, PhoneCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, callType);
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        intent.putExtra("noDial", noDial);
        context.startActivity(intent);
    }


    /**
     * The order matters: extras are read first, the manager is created before initData reads its
     * speaker and microphone state, and initView binds the views before initData fills them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //来电界面为了保证在屏幕锁 关闭的情况下显示当前activity。
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //锁屏时显示
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.activity_phone_call);
        // Registered before any call event can be delivered; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // If the CallType extra is missing, callType stays null. initView then leaves both layouts
        // at their XML state, and initData takes its non-incoming branch, which shows the call
        // tools.
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            callType = (CallType) getIntent().getSerializableExtra(Intent.EXTRA_MIME_TYPES);
            noDial = getIntent().getBooleanExtra("noDial", false);
            DebugLog.e("initManager", phoneNumber + "" + callType);
        }
        iv_close = ((ImageView) findViewById(R.id.iv_close));
        iv_close.setOnClickListener(this);
        // setNoDialUI runs in three cases: the noDial extra is true; the device has no activity
        // for the change-default-dialer action; or it has one but Utils_Media.permissionTools() is
        // false, which also launches PhoneCallWithNoDialActivity as an incoming call with noDial
        // true. Only when the action exists and permissionTools() is true is the hook skipped.
        if (!noDial) {
            //设备支持DefIaction
            if (Utils_Media.intentExist(this, TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)) {
                //未获取权限
                if (!Utils_Media.permissionTools()) {
                    //用户没有设置则跳转
                    PhoneCallWithNoDialActivity.actionStart(this, phoneNumber, CallType.CALL_IN, true);
                    setNoDialUI();
                }
            } else {
                setNoDialUI();
            }
        } else {
            setNoDialUI();
        }
        Utils_Media.monSdkSetting(true);
        // Must come before initData, which reads phoneCallManager and cancels and replaces the
        // timer created here.
        initManager();
        //提示音
        setToneVol();
        initView();
        // Runs after initView because it sets text on tvCallNumber and tv_name and changes
        // ll_call_tools.
        initData();
    }

    /**
     * Reads the system "DTMF tone when dialing" setting, treating a missing value as 1, which
     * means enabled. It creates the generator only once, at volume 80 on the DTMF stream, and ties
     * the hardware volume keys to that stream.
     */
    private void setToneVol() {
        // if the mToneGenerator creation fails, just continue without it.  It is
        // a local audio signal, and is not as important as the dtmf tone itself.
        try {
            mDTMFToneEnabled = Settings.System.getInt(PhoneCallActivity.this.getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
            synchronized (mToneGeneratorLock) {
                // The null check keeps a second call from replacing, and leaking, a generator that
                // already exists.
                if (mDTMFToneEnabled && (mToneGenerator == null)) {
                    //第一个参数是音频流  第二个参数是音量
                    mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
                    //通过这个方法 音量可以独立控制
                    PhoneCallActivity.this.setVolumeControlStream(AudioManager.STREAM_DTMF);
                }
            }
        } catch (Exception re) {
            // Any failure turns local tones off entirely, so playTone exits at its first check and
            // key presses still send DTMF through sendDtmf.
            DebugLog.d(re.getMessage());
            mDTMFToneEnabled = false;
            mToneGenerator = null;
        }
    }

    /**
     * Plays the local beep for a keypad press. It exits early when tones are disabled, when the
     * ringer is silent or on vibrate, or when no generator exists. Otherwise it plays the tone for
     * 120 ms, cutting off any tone still sounding. The tone sent into the call comes separately
     * from sendDtmf.
     */
    private void playTone(int toneType) {
        if (!mDTMFToneEnabled) {
            return;
        }

        // 设备是静音or振动就没有提示音
        AudioManager audioManager =
            (AudioManager) getSystemService(AUDIO_SERVICE);
        // Example: with the phone on vibrate, getRingerMode returns RINGER_MODE_VIBRATE and no
        // beep plays, but sendDtmf still runs in onClick.
        int ringerMode = audioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
            || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        // Same lock as setToneVol and onDestroy, so the null check and startTone cannot interleave
        // with release.
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                DebugLog.w("playTone: mToneGenerator == null, tone: "
                    + toneType);
                return;
            }

            // Start the new tone (will stop any playing tone)
            mToneGenerator.startTone(toneType, DTMF_DURATION_MS);
        }
    }



    /**
     * Takes the PhoneCallManager singleton shared with the services and makes the first duration
     * timer.
     */
    private void initManager() {
        phoneCallManager = PhoneCallManager.getInstance();
        onGoingCallTimer = new Timer();
    }

    /**
     * The caller flips openSpeaker first; this method only makes the icon and the audio route
     * match it. force is passed only to closeSpeaker.
     */
    protected void speakerStatus(boolean force) {
        if (openSpeaker) {
            iv_speaker.setImageResource(R.drawable.icon_speaker_opened);
            phoneCallManager.openSpeaker();
        } else {
            iv_speaker.setImageResource(R.drawable.icon_speaker);
            phoneCallManager.closeSpeaker(force);
        }
    }

    /**
     * Makes the hold icon and the manager's hold state match openHold, which onClick flips first.
     */
    protected void holdStatus() {
        if (openHold) {
            iv_hold.setImageResource(R.drawable.icon_hold_opened);
            phoneCallManager.setPhoneHold(true);
        } else {
            iv_hold.setImageResource(R.drawable.icon_hold);
            phoneCallManager.setPhoneHold(false);
        }
    }

    /**
     * When openMiro is true it shows the opened icon and calls setMicroPhone(true); when false it
     * shows the plain icon and calls setMicroPhone(false).
     */
    protected void slicenStatus() {
        if (!openMiro) {
            iv_slicen.setImageResource(R.drawable.icon_slicen);
            phoneCallManager.setMicroPhone(false);
        } else {
            iv_slicen.setImageResource(R.drawable.icon_slicen_opened);
            phoneCallManager.setMicroPhone(true);
        }
    }

    /**
     * Seeds the toggle flags from the manager, resets the timer and resolves the caller's name
     * from the cached contact list. For incoming calls it then starts the ringtone-video lookup;
     * for other call types it shows the in-call tools.
     */
    private void initData() {
        openSpeaker = phoneCallManager.isOpenSpeaker();
        openMiro = phoneCallManager.isOpenMicro();
        userSp = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");
        // Cancels the timer from initManager and makes a new one, so onEventMainThread always
        // schedules on a Timer that has not been cancelled.
        stopTimer();
        onGoingCallTimer = new Timer();
        //设置号码
        tvCallNumber.setText(phoneNumber);
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.contains("-")) {
            phoneNumber = phoneNumber.replaceAll("-", "");
        }
        // Contacts are cached as a JSON list in the "sugarBean" preferences. The first entry whose
        // phone equals the number wins, and the loop stops there even when that entry has neither
        // a name nor a note, leaving tv_name unchanged.
        Gson gson = new Gson();
        Utils_SharedPreferences sp = new Utils_SharedPreferences(this, "sugarBean");
        String contactsJson = sp.getString(FinalData.CONTACTS_JSON, "");
        if (!TextUtils.isEmpty(contactsJson)) {
            Type type = new TypeToken<List<BN_Contact_Info>>() {
            }.getType();
            List<BN_Contact_Info> beanEntityList = gson.fromJson(contactsJson, type);
            for (BN_Contact_Info person : beanEntityList) {
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.equals(person.getPhone())) {
                    if (!TextUtils.isEmpty(person.getName()) || !TextUtils.isEmpty(person.getNote())) {
                        name = TextUtils.isEmpty(person.getName()) ? person.getNote() : person.getName();
                        tv_name.setText(name);
                    }
                    break;
                }
            }
        }
        // An incoming call with a number does an asynchronous database lookup and passes its
        // result to showRingShow. One with no number goes straight to showRingShow(null), which
        // uses the default video.
        if (callType == CallType.CALL_IN) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(SApplication.getContext()))
                        .getContactByPhone(phoneNumber, new IContactImpl.GetOneCallback() {
                            @Override
                            public void onShowLoaded(BN_Contact_Info contact_info) {
                                showRingShow(contact_info);
                            }
                        });
            } else {
                showRingShow(null);
            }
        } else {
            ll_call_tools.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks and plays the ringtone video. A contact's own video comes first, then the default
     * video; with neither, only the ring volume is set. Playback is posted 500 ms later on
     * myHandler. In each prepare callback the static background is hidden, the video starts, one
     * frame is grabbed and saved on a worker thread, and its path goes to captureUrl and the
     * CALLING_BG preference.
     */
    protected void showRingShow(BN_Contact_Info contact_info) {
        //有视频需要播放
        //1、需要看是否有视频 有则播放   
        userSp = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");
        // When true, the video is muted and the ring stream sounds instead; when false, the
        // video's own sound plays through the music stream.
        boolean defaultSoundPlay = userSp.getBoolean(FinalData.DEFAULT_SOUND_PLAY, false);
        String defaultVideoUrl = userSp.getString(FinalData.DEFAULT_VIDEO_URL, "");
        String defaultSoundUrl = userSp.getString(FinalData.DEFAULT_SOUND_URL, "");
        if (contact_info != null) {
            if (!TextUtils.isEmpty(contact_info.getName()) || !TextUtils.isEmpty(contact_info.getNote())) {
                name = TextUtils.isEmpty(contact_info.getName()) ? contact_info.getNote() : contact_info.getName();
                tv_name.setText(name);
            }
            //联系人有视频需要播放
            String showRing = contact_info.getVideoUrl();
            if (TextUtils.isEmpty(showRing)) {
                showRing = defaultVideoUrl;
            }
            if (!TextUtils.isEmpty(showRing)) {
                // The URL is copied to a local variable so the anonymous Runnable and the prepare
                // listener can capture it.
                String playUrl = showRing;
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoViewMp4.setVideoPath(playUrl);
                        // Either the global default-sound setting or the contact's own
                        // displaySound flag makes the video silent and sets the ring volume.
                        if (defaultSoundPlay || contact_info.isDisplaySound()) {
                            mVideoViewMp4.closeVolume();
                            mVideoViewMp4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    iv_phone_bg.setVisibility(View.GONE);
                                    //非联系人或者联系人的默认音频
                                    mVideoViewMp4.seekTo(playerPos);
                                    mVideoViewMp4.start();
                                    phoneCallManager.setRingVol();
                                    captureBitmap = Utils_Media.getVideoFrame(playUrl, mp, 5);
                                    // The frame is written on its own thread so file output stays
                                    // off the main thread; captureUrl is volatile for the
                                    // main-thread read in onEventMainThread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            captureUrl = Utils_Bitmap.saveImage(captureBitmap, UUID.randomUUID().toString
                                                    ());
                                            userSp.put(FinalData.CALLING_BG, captureUrl);
                                        }
                                    }).start();
                                }
                            });
                        } else {
                            // Without the ringtone sound, the video's own audio plays at half
                            // volume, set again in onPrepared once the player exists.
                            mVideoViewMp4.setVolume(0.5f);
                            mVideoViewMp4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    iv_phone_bg.setVisibility(View.GONE);
                                    mVideoViewMp4.seekTo(playerPos);
                                    mVideoViewMp4.setVolume(0.5f);
                                    mVideoViewMp4.start();
                                    phoneCallManager.setMusicVol();
                                    captureBitmap = Utils_Media.getVideoFrame(playUrl, mp, 5);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            captureUrl = Utils_Bitmap.saveImage(captureBitmap, UUID.randomUUID().toString
                                                    ());
                                            userSp.put(FinalData.CALLING_BG, captureUrl);
                                        }
                                    }).start();
                                }
                            });
                        }
                    }
                }, 500);

            } else {
                // The contact has no video and there is no default video, so only the ring volume
                // is set and the static background stays.
                phoneCallManager.setRingVol();
            }
        }
        //非联系人，使用默认视频
        else {
            // No contact was found, so only the default video can be used, and only
            // defaultSoundPlay decides between the muted video with ring volume and the video with
            // music volume.
            if (!TextUtils.isEmpty(defaultVideoUrl)) {
                String showRing = defaultVideoUrl;
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoViewMp4.setVideoPath(showRing);
                        mVideoViewMp4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                iv_phone_bg.setVisibility(View.GONE);
                                mVideoViewMp4.seekTo(playerPos);
                                mVideoViewMp4.start();
                                if (defaultSoundPlay) {
                                    //非联系人或者联系人的默认音频
                                    mVideoViewMp4.closeVolume();
                                    phoneCallManager.setRingVol();
                                } else {
                                    phoneCallManager.setMusicVol();
                                }
                                captureBitmap = Utils_Media.getVideoFrame(showRing, mp, 5);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        captureUrl = Utils_Bitmap.saveImage(captureBitmap, UUID.randomUUID().toString
                                                ());
                                        userSp.put(FinalData.CALLING_BG, captureUrl);
                                    }
                                }).start();
                            }
                        });
                    }
                }, 500);
            } else {
                phoneCallManager.setRingVol();
            }
        }
    }

    /**
     * Binds the three call-tool buttons and the twelve keypad keys, all routed to onClick. It runs
     * inside initView before initData uses ll_call_tools.
     */
    private void initKeyBoard() {
        ll_call_tools = findViewById(R.id.ll_call_tools);
        iv_slicen = findViewById(R.id.iv_slicen);
        iv_hold = findViewById(R.id.iv_hold);
        iv_speaker = findViewById(R.id.iv_speaker);
        iv_slicen.setOnClickListener(this);
        iv_hold.setOnClickListener(this);
        iv_speaker.setOnClickListener(this);
        //拨号盘
        ll_keyboard = ((LinearLayout) findViewById(R.id.ll_keyboard));
        tv_keyboard_one = ((TextView) findViewById(R.id.tv_keyboard_one));
        tv_keyboard_two = ((TextView) findViewById(R.id.tv_keyboard_two));
        tv_keyboard_three = ((TextView) findViewById(R.id.tv_keyboard_three));
        tv_keyboard_four = ((TextView) findViewById(R.id.tv_keyboard_four));
        tv_keyboard_five = ((TextView) findViewById(R.id.tv_keyboard_five));
        tv_keyboard_six = ((TextView) findViewById(R.id.tv_keyboard_six));
        tv_keyboard_seven = ((TextView) findViewById(R.id.tv_keyboard_seven));
        tv_keyboard_eight = ((TextView) findViewById(R.id.tv_keyboard_eight));
        tv_keyboard_nine = ((TextView) findViewById(R.id.tv_keyboard_nine));
        tv_keyboard_xing = ((TextView) findViewById(R.id.tv_keyboard_xing));
        tv_keyboard_zero = ((TextView) findViewById(R.id.tv_keyboard_zero));
        tv_keyboard_jin = ((TextView) findViewById(R.id.tv_keyboard_jin));
        //############数字键值#############
        tv_keyboard_one.setOnClickListener(this);
        tv_keyboard_two.setOnClickListener(this);
        tv_keyboard_three.setOnClickListener(this);
        tv_keyboard_four.setOnClickListener(this);
        tv_keyboard_five.setOnClickListener(this);
        tv_keyboard_six.setOnClickListener(this);
        tv_keyboard_seven.setOnClickListener(this);
        tv_keyboard_eight.setOnClickListener(this);
        tv_keyboard_nine.setOnClickListener(this);
        tv_keyboard_xing.setOnClickListener(this);
        tv_keyboard_zero.setOnClickListener(this);
        tv_keyboard_jin.setOnClickListener(this);
    }

    /**
     * Hides the navigation bar in sticky immersive mode, binds the views, and picks the starting
     * layout from callType. It also registers the listener that starts the call-listener service
     * when the app goes to the background.
     */
    private void initView() {
        //隐藏导航栏，沉浸式
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);

        rl_call_connected = findViewById(R.id.rl_call_connected);
        ll_call_in = findViewById(R.id.ll_call_in);
        tv_phone_hang_up_2 = findViewById(R.id.tv_phone_hang_up_2);
        iv_change_keyboard = findViewById(R.id.iv_change_keyboard);
        iv_keyboard = findViewById(R.id.iv_keyboard);

        mVideoViewMp4 = findViewById(R.id.videoview);
        iv_phone_bg = findViewById(R.id.iv_phone_bg);

        tvCallNumber = (TextView) findViewById(R.id.tv_phone_num);
        //应答按钮
        tvPickUp = (ImageView) findViewById(R.id.tv_phone_pick_up);
        //时间
        tvCallingTime = (TextView) findViewById(R.id.tv_phone_calling_time);
        //挂断按钮
        tvHangUp = (ImageView) findViewById(R.id.tv_phone_hang_up);
        //名字
        tv_name = (TextView) findViewById(R.id.tv_name);
        view_pick_up = findViewById(R.id.view_pick_up);
        initKeyBoard();
        // This formatted number is replaced by the raw number when initData runs.
        tvCallNumber.setText(CallListenerService.formatPhoneNumber(phoneNumber));
        tvPickUp.setOnClickListener(this);
        tvHangUp.setOnClickListener(this);
        iv_keyboard.setOnClickListener(this);
        tv_phone_hang_up_2.setOnClickListener(this);
        iv_change_keyboard.setOnClickListener(this);

        // CALL_IN shows the answer controls and hides the connected layout; CALL_OUT goes straight
        // to the connected layout. Any other value, including null, leaves both layouts as the XML
        // defines them.
        if (callType == CallType.CALL_IN) {
            tvPickUp.setVisibility(View.VISIBLE);
            rl_call_connected.setVisibility(View.GONE);
            ll_call_in.setVisibility(View.VISIBLE);
        } else if (callType == CallType.CALL_OUT) {
            tvPickUp.setVisibility(View.GONE);
            view_pick_up.setVisibility(View.GONE);
            rl_call_connected.setVisibility(View.VISIBLE);
            ll_call_in.setVisibility(View.GONE);
        }

        showOnLockScreen();
        //切到后台时启动来电监听服务
        ForegroundCallbacks.init(getApplication());
        ForegroundCallbacks.get().addListener(mListener);
    }

    /**
     * When the app goes to the background, it starts CallListenerService and passes it whether the
     * call is incoming and the current number, with dashes already stripped if initData has run.
     */
    ForegroundCallbacks.Listener mListener = new ForegroundCallbacks.Listener() {
        @Override
        public void onBecameForeground() {
        }

        @Override
        public void onBecameBackground() {
            Intent intent = new Intent(PhoneCallActivity.this, CallListenerService.class);
            intent.putExtra("callIn", callType == CallType.CALL_IN);
            intent.putExtra("callNum", phoneNumber);
            startService(intent);
        }
    };

    /**
     * Forwards the result to EasyPermissions so its callbacks on this activity fire.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Using the same value as flags and mask turns on all four flags, adding full-screen to those
     * set in onCreate.
     */
    public void showOnLockScreen() {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Dispatches on the clicked view's id. Each keypad key plays the local tone, then sends the
     * matching DTMF character into the call; '*' uses TONE_DTMF_S and '#' uses TONE_DTMF_P.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_keyboard_one) {
            playTone(ToneGenerator.TONE_DTMF_1);
            sendDtmf('1');
        } else if (v.getId() == R.id.tv_keyboard_two) {
            playTone(ToneGenerator.TONE_DTMF_2);
            sendDtmf('2');
        } else if (v.getId() == R.id.tv_keyboard_three) {
            playTone(ToneGenerator.TONE_DTMF_3);
            sendDtmf('3');
        } else if (v.getId() == R.id.tv_keyboard_four) {
            playTone(ToneGenerator.TONE_DTMF_4);
            sendDtmf('4');
        } else if (v.getId() == R.id.tv_keyboard_five) {
            playTone(ToneGenerator.TONE_DTMF_5);
            sendDtmf('5');
        } else if (v.getId() == R.id.tv_keyboard_six) {
            playTone(ToneGenerator.TONE_DTMF_6);
            sendDtmf('6');
        } else if (v.getId() == R.id.tv_keyboard_seven) {
            playTone(ToneGenerator.TONE_DTMF_7);
            sendDtmf('7');
        } else if (v.getId() == R.id.tv_keyboard_eight) {
            playTone(ToneGenerator.TONE_DTMF_8);
            sendDtmf('8');
        } else if (v.getId() == R.id.tv_keyboard_nine) {
            playTone(ToneGenerator.TONE_DTMF_9);
            sendDtmf('9');
        } else if (v.getId() == R.id.tv_keyboard_xing) {
            playTone(ToneGenerator.TONE_DTMF_S);
            sendDtmf('*');
        } else if (v.getId() == R.id.tv_keyboard_zero) {
            playTone(ToneGenerator.TONE_DTMF_0);
            sendDtmf('0');
        } else if (v.getId() == R.id.tv_keyboard_jin) {
            playTone(ToneGenerator.TONE_DTMF_P);
            sendDtmf('#');
        } else if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.iv_keyboard) {
            //拨号盘展示
            showKeyBoard(true);
        } else if (v.getId() == R.id.iv_change_keyboard) {
            // 拨号盘收起
            showKeyBoard(false);
        } else if (v.getId() == R.id.tv_phone_pick_up) {
            //用户点击接听   开始记录时间
            try {
                // Silences the ringtone video, then stores the answer time in milliseconds under
                // CALLING_TIME before asking the manager to answer.
                mVideoViewMp4.closeVolume();
                userSp.put(FinalData.CALLING_TIME, System.currentTimeMillis());
                phoneCallManager.answer();
                // Without an active call object the screen finishes. The layout switch below still
                // runs on the closing activity.
                if (PhoneCallManager.call == null) {
                    finish();
                }
                rl_call_connected.setVisibility(View.VISIBLE);
                ll_call_in.setVisibility(View.GONE);
                tvPickUp.setVisibility(View.GONE);
                view_pick_up.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.tv_phone_hang_up || v.getId() == R.id.tv_phone_hang_up_2) {
            try {
                // With no call object the manager's endcall path is used and the screen closes at
                // once. Otherwise the call is disconnected and the timer stopped, and closing is
                // left to the disconnect event in onEventMainThread.
                if (mVideoViewMp4 != null) {
                    mVideoViewMp4.pause();
                }
                if (PhoneCallManager.call == null) {
                    phoneCallManager.endcall();
                    finish();
                } else {
                    phoneCallManager.disconnect();
                    stopTimer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_speaker) {
            try {
                // The flag flips first. Only a headset connection state of connected or
                // disconnected applies it, with force true for a connected headset. With no
                // Bluetooth adapter the state counts as disconnected.
                openSpeaker = !openSpeaker;
                BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    int a2dp = blueadapter != null ? blueadapter.getProfileConnectionState(BluetoothHeadset.HEADSET) : BluetoothProfile.STATE_DISCONNECTED;
                    if (BluetoothProfile.STATE_CONNECTED == a2dp) {
                        speakerStatus(true);
                    }
                    if (a2dp == BluetoothProfile.STATE_DISCONNECTED) {
                        speakerStatus(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_hold) {
            // Flips the hold flag, then lets holdStatus update the icon and the manager.
            openHold = !openHold;
            holdStatus();
        } else if (v.getId() == R.id.iv_slicen) {
            // Flips the microphone flag, then lets slicenStatus update the icon and the manager.
            openMiro = !openMiro;
            slicenStatus();
        }
    }

    /**
     * Cancelling is final for a java.util.Timer, which is why initData makes a new one after
     * calling this.
     */
    private void stopTimer() {
        if (onGoingCallTimer != null) {
            onGoingCallTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        DebugLog.e("call onDestroy call " + (PhoneCallManager.call != null));
        // The listener and EventBus subscription are removed so no event reaches a destroyed
        // screen. The call timer is cancelled and the tone generator and video view are released
        // just before super.
        ForegroundCallbacks.get().removeListener(mListener);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopTimer();
        // Same lock as playTone, so a tone cannot start on a generator that is being released.
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
        if (mVideoViewMp4 != null) {
            mVideoViewMp4.release();
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. On disconnect it builds the end tip: the formatted duration if
     * the call connected, otherwise the current time as a missed call. It then opens FG_Call_End
     * with the captured frame path, which is null if no save has finished, and finishes. On
     * connect it stops and hides the video and shows the in-call controls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_CallInSpecialLogic object) {
        if (object.taskId == ET_CallInSpecialLogic.TASKID_CALL_DISCONN) {
            String tips;
            if (callConn) {
                tips = "通话结束：" + Utils_Time.getCallingTime(callingTime);
            } else {
                tips = "未接电话：" + Utils_DateFormat.dateFormat(new Date(), Utils_DateFormat
                        .hhmmss);
            }
            Intent intent = AC_ContainFGBase.createIntent(this, FG_Call_End.class.getName(), "",
                    FG_Call_End.createBundle(captureUrl, name, phoneNumber, tips));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (object.taskId == ET_CallInSpecialLogic.TASKID_CALL_CONN) {
            callConn = true;
            mVideoViewMp4.closeVolume();
            mVideoViewMp4.pause();
            mVideoViewMp4.setVisibility(View.GONE);
            iv_phone_bg.setVisibility(View.VISIBLE);
            ll_call_tools.setVisibility(View.VISIBLE);
            tvCallingTime.setVisibility(View.VISIBLE);
            tvPickUp.setVisibility(View.GONE);
            view_pick_up.setVisibility(View.GONE);
            // The first tick runs at once and then every 1000 ms. Each tick hops to the UI thread,
            // so callingTime and the label change only there. Example: right after connect the
            // label shows 1 second, and after 60 ticks callingTime is 60.
            onGoingCallTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callingTime++;
                            tvCallingTime.setText("通话中：" + Utils_Time.getCallingTime(callingTime));
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    /**
     * Reads both panels' measured heights before changing visibility. Showing hides the tools and
     * slides the keypad up from its own height to 0 over 100 ms, showing the collapse button as
     * the slide starts. Hiding swaps the panels back at animation start and slides the tools up
     * from their height.
     */
    protected void showKeyBoard(boolean show) {
        int keyBoardHeight = ll_keyboard.getMeasuredHeight();
        int showToolsHeight = ll_call_tools.getMeasuredHeight();
        if (show) {
            ll_call_tools.setVisibility(View.GONE);
            ll_keyboard.setVisibility(View.VISIBLE);
            //向上平移
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_keyboard, "translationY", keyBoardHeight, 0);
            objectAnimator.setDuration(100);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    iv_change_keyboard.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            objectAnimator.start();
        } else {
            //向下回弹
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_call_tools, "translationY", showToolsHeight, 0);
            objectAnimator.setDuration(100);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ll_keyboard.setVisibility(View.GONE);
                    ll_call_tools.setVisibility(View.VISIBLE);
                    iv_change_keyboard.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            objectAnimator.start();
        }
    }

    /**
     * Does nothing when there is no active call; otherwise, for each key press, it asks the call
     * to start the tone for the character and then to stop it right away.
     */
    protected void sendDtmf(char c) {
        if (PhoneCallManager.call != null) {
            PhoneCallManager.call.playDtmfTone(c);
            PhoneCallManager.call.stopDtmfTone();
        }
    }

    /**
     * Empty here and protected. onCreate calls it in each no-dial case, so a subclass can override
     * it to change the layout.
     */
    protected void setNoDialUI() {
    }

}
