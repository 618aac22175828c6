package com.quateno.ttldx.service;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.logutil.DebugLog;
import com.common.android.library_common.util_common.SoutUtils;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.quateno.ttldx.event.OnFuncSetSuccessEvent;
import com.quateno.ttldx.receive.LdxWallpaperReceiver;
import com.quateno.utils.Utils_Event;
import com.quateno.utils.Utils_Media;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * Live wallpaper service that plays a video file muted and looping on the wallpaper surface. The
 * path comes from shared preferences or from an in-app broadcast. Results go back as
 * LdxWallpaperReceiver.INTENT_ACTION_RESPONSE_RESULT broadcasts.
 */
public class LdxWallpaperService extends WallpaperService {

    public static final String INTENT_ACTION_REQUEST_SET_VIDEO_WALLPAPER = "intent_action_request_set_video_wallpaper";
    public static final String INTENT_EXTRA_VIDEO_FILE_PATH = "intent_extra_video_file_path";
    public static final String ARG_RESPONSE_CODE = "arg_response_code";
    /**
     * Codes sent under ARG_RESPONSE_CODE. Only CODE_OK means success; CODE_ERROR is also positive,
     * so callers must compare exact values, not signs.
     */
    public static final int CODE_OK = 273;
    public static final int CODE_FILE_NOT_EXIST = -546;
    public static final int CODE_INIT_MEDIA_PLAYER_FAILED = -273;
    public static final int CODE_ERROR = 546;
    public static final String VIDEO_WP_ENGINE_PRE = "video_wp_engine";
    public static final String SP_EXPORT_FILE = FinalData.SP_EXPORT_FILE;
    public static final String SP_KEY_FIRST_SET_FILEPATH = FinalData.SP_KEY_FIRST_SET_FILEPATH;

    private LdxVideoEngine mLdxVideoEngine;

    private String mVideoPath;
    /**
     * Shared by every engine. The first preparation only starts playback; later ones also report
     * and record success.
     */
    private boolean mIsFirst = true;

    protected int taskId;

    /**
     * taskId is copied into OnFuncSetSuccessEvent once a later preparation confirms the wallpaper
     * belongs to this app.
     */
    public static void requestSetVideoWallpaper(Context context, int taskId) {
        Intent intent = new Intent(context, LdxWallpaperService.class);
        intent.putExtra("taskId", taskId);
        context.startService(intent);
    }

    /**
     * Looks up the path in three places, in order: the exported preference file through a package
     * context, the engine's private copy, then the exported file through Utils_SharedPreferences.
     * A value found first is copied into the private file, so it survives if the first lookup
     * later fails. Returns null or empty when none has a value.
     */
    public String getSPPath() {

        String spPath = null;
        try {
            DebugLog.e("spPath = " + getPackageName());
            Context context = getApplicationContext().createPackageContext(getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharedPreferences = context.getSharedPreferences(SP_EXPORT_FILE, Context.MODE_MULTI_PROCESS);
            spPath = sharedPreferences.getString(SP_KEY_FIRST_SET_FILEPATH, null);
            if (spPath != null) {
                SharedPreferences pre = getApplicationContext().getSharedPreferences(VIDEO_WP_ENGINE_PRE, Context.MODE_PRIVATE);
                pre.edit().putString(LdxWallpaperService.SP_KEY_FIRST_SET_FILEPATH, spPath).commit();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        
        // Reached when the exported file had no value or could not be opened.
        if(spPath == null){
            SharedPreferences pre = getApplicationContext().getSharedPreferences(VIDEO_WP_ENGINE_PRE, Context.MODE_PRIVATE);
            spPath = pre.getString(LdxWallpaperService.SP_KEY_FIRST_SET_FILEPATH, null);
        }
        
        // Unlike the null checks above, this also treats a stored empty string as missing.
        if(TextUtils.isEmpty(spPath)){
            Utils_SharedPreferences preferences = new Utils_SharedPreferences(SApplication.getContext(), FinalData.SP_EXPORT_FILE);
            spPath = preferences.getString(FinalData.SP_KEY_FIRST_SET_FILEPATH, null);
        }
        
        return spPath;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null intent keeps the previous taskId; a missing extra sets it to 0.
            taskId = intent.getIntExtra("taskId", 0);
        }
        //已开启
        if (mLdxVideoEngine != null && mLdxVideoEngine.mHolder != null) {
            // A surface already exists, so the path is sent to the running engine by broadcast
            // instead of reopening the system chooser.
            String path = getSPPath();
            if (!TextUtils.isEmpty(path)) {
                // An empty lookup keeps the previous mVideoPath, which may be null. The engine
                // answers that with CODE_FILE_NOT_EXIST.
                mVideoPath = path;
            }
            Utils_Media.monSdkSetting(true);
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(INTENT_ACTION_REQUEST_SET_VIDEO_WALLPAPER);
            // setPackage keeps the broadcast inside this app, matching the engine receiver
            // registered as not exported.
            serviceIntent.setPackage(getPackageName());
            serviceIntent.putExtra(INTENT_EXTRA_VIDEO_FILE_PATH, mVideoPath);
            sendBroadcast(serviceIntent);
        } else {
            //未开启
            startSetWallpaper();
        }

        SoutUtils.out("LdxWallpaperService  onStartCommand ");
        return super.onStartCommand(intent, flags, startId);
    }

    private void startSetWallpaper() {
        // Clears the current wallpaper, then opens the system live-wallpaper screen for this
        // service. Failures are only logged.
        clearDefaultWallpaper();
        try {
            Utils_Media.monSdkSetting(true);
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LdxWallpaperService.class));
            // NEW_TASK is required because the activity is started from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearDefaultWallpaper() {
        try {
            WallpaperManager.getInstance(this).clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Engine onCreateEngine() {

        // The stored path is read before the engine exists, so onSurfaceCreated can start playback
        // without waiting for a broadcast.
        String path = getSPPath();
        if (!TextUtils.isEmpty(path)) {
            mVideoPath = path;
        }

        SoutUtils.out("LdxWallpaperService  onCreateEngine ");
        // Each call replaces the field, so onStartCommand and onDestroy only see the most recently
        // created engine.
        mLdxVideoEngine = new LdxVideoEngine();
        return mLdxVideoEngine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Tearing down the service releases the latest engine's player.
        if (mLdxVideoEngine != null) {
            mLdxVideoEngine.destroy();
        }
        SoutUtils.out("LdxWallpaperService  onDestroy ");
        mLdxVideoEngine = null;
    }

    /**
     * One engine per surface. It owns the MediaPlayer and the in-app receiver that delivers new
     * paths.
     */
    public class LdxVideoEngine extends Engine {

        private SurfaceHolder mHolder;
        private MediaPlayer mPlayer;
        private GestureDetector mGestureDetector;
        /**
         * Every handled gesture calls restartKeeper first; return values stay those of
         * SimpleOnGestureListener.
         */
        private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                Utils_Media.restartKeeper();
                SoutUtils.out("onLongPress " + e.toString());
                super.onLongPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Utils_Media.restartKeeper();
                SoutUtils.out("onSingleTapUp " + e.toString());
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Utils_Media.restartKeeper();
                SoutUtils.out("onDoubleTap " + e.toString());
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Utils_Media.restartKeeper();
                SoutUtils.out("onScroll distanceX = " + distanceX + " distanceY = " + distanceY);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        };

        private BroadcastReceiver mVideoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String act = intent.getAction();
                    SoutUtils.out("接收到的action = " + act);
                    if (TextUtils.equals(act, LdxWallpaperService.INTENT_ACTION_REQUEST_SET_VIDEO_WALLPAPER)) {
                        // Stored on the service, not the engine, so sendResp and later engines see
                        // the same path.
                        mVideoPath = intent.getStringExtra(LdxWallpaperService.INTENT_EXTRA_VIDEO_FILE_PATH);
                        SoutUtils.out("接收到的视频文件路径 = " + mVideoPath);

                        // An empty path and a missing file both answer CODE_FILE_NOT_EXIST; only
                        // an existing file reaches startVideo.
                        if (!TextUtils.isEmpty(mVideoPath)) {
                            File video = new File(mVideoPath);
                            if (video.exists()) {
                                startVideo(new File(mVideoPath));
                            } else {
                                SoutUtils.out("视频文件不存在");
                                sendResp(CODE_FILE_NOT_EXIST);
                            }

                        } else {
                            SoutUtils.out("视频文件不存在");
                            sendResp(CODE_FILE_NOT_EXIST);
                        }

                    }
                } else {
                    SoutUtils.out("intent为空,不合理,请检查代码");
                }
            }
        };

        /**
         * Releases only the player. The receiver stays registered until the engine's own
         * onDestroy.
         */
        public void destroy() {

            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.reset();
                mPlayer.release();
                mPlayer = null;
            }
        }

        public LdxVideoEngine() {
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Null before onCreate and after onDestroy, so touches then are ignored.
            if (mGestureDetector != null) {
                mGestureDetector.onTouchEvent(event);
            }
        }

        /**
         * The reply carries the code and the service's current mVideoPath, which is not
         * necessarily the file passed to startVideo.
         */
        private void sendResp(int result) {
            Intent intent = new Intent();
            intent.setAction(LdxWallpaperReceiver.INTENT_ACTION_RESPONSE_RESULT);
            intent.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            bundle.putInt(ARG_RESPONSE_CODE, result);
            bundle.putString(LdxWallpaperService.INTENT_EXTRA_VIDEO_FILE_PATH, mVideoPath);
            intent.putExtras(bundle);
            sendBroadcast(intent);
            SoutUtils.out("发送设置壁纸响应code = " + result);
        }

        public void startVideo(File videoPath) {
            // Without a surface nothing can play, so the caller gets CODE_INIT_MEDIA_PLAYER_FAILED
            // and a toast.
            if (mHolder != null) {
                try {
                    if (mPlayer != null) {
                        // The old player is released before it is replaced, so only one player
                        // draws to the surface.
                        mPlayer.release();
                    }
                    mPlayer = new MediaPlayer();
                    mPlayer.setSurface(mHolder.getSurface());
                    mPlayer.reset();
                    mPlayer.setOnPreparedListener((player) -> {
                        if (mIsFirst) {
                            Utils_Media.monSdkSetting(true);
                            mIsFirst = false;
                        } else {
                            sendResp(CODE_OK);
                            //监测壁纸类型
                            WallpaperInfo info = WallpaperManager.getInstance(LdxWallpaperService.this).getWallpaperInfo();
                            SoutUtils.out("wallpaperInfo = " + info);
                            if (info != null) {
                                String packageName = info.getPackageName();
                                SoutUtils.out("wallpaperInfo.packageName = " + packageName);
                                // Success is recorded only when the active system wallpaper
                                // belongs to this package. A preview that is not applied still
                                // sends CODE_OK but no success event.
                                if (SApplication.getContext().getPackageName().equals(packageName)) {
                                    //明确下壁纸换成我设置的了
                                    Utils_Event.onEvent(getApplicationContext(), "home0_button_set_wallpaper_completed");
                                    SoutUtils.out("壁纸设置成功 文件路径 = " + videoPath.getAbsolutePath());
                                    Utils_SharedPreferences sp = new Utils_SharedPreferences(LdxWallpaperService.this, "sugarBean");
                                    sp.put("WALLPAPER_VIDEO_PATH", videoPath.getAbsolutePath());

                                    OnFuncSetSuccessEvent event = new OnFuncSetSuccessEvent();
                                    // Holds the value from the latest onStartCommand.
                                    event.taskId = taskId;
                                    EventBus.getDefault().post(event);
                                }
                            }
                        }


                        // Runs on every preparation, including the first.
                        player.start();

                    });
                    mPlayer.setOnErrorListener((mp, what, extra) -> {
                        sendResp(CODE_ERROR);
                        return true;
                    });
                    DebugLog.e("dj", videoPath.getAbsolutePath());
                    mPlayer.setDataSource(videoPath.getAbsolutePath());
                    mPlayer.setVolume(0.0f, 0.0f);
                    mPlayer.setLooping(true);
                    // Returns at once; playback begins in the prepared listener above.
                    mPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    sendResp(CODE_ERROR);
                    Toast.makeText(LdxWallpaperService.this, "无法播放该文件", Toast.LENGTH_SHORT).show();
                }
            } else {
                sendResp(CODE_INIT_MEDIA_PLAYER_FAILED);
                Toast.makeText(LdxWallpaperService.this, "初始化失败", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);


            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LdxWallpaperService.INTENT_ACTION_REQUEST_SET_VIDEO_WALLPAPER);
            // From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED accepts only
            // broadcasts from this app. Below it, the receiver is exported, so senders must hold
            // this app's signature permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mVideoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mVideoReceiver, intentFilter, getPackageName() + ".permission.SET_VIDEO_WALLPAPER", null);
            }
            // onTouchEvent receives events only after this call.
            setTouchEventsEnabled(true);
            mGestureDetector = new GestureDetector(getApplicationContext(), mGestureListener);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // The stored holder tells startVideo and onStartCommand that a live surface exists.
            mHolder = holder;

            SoutUtils.out("ldxWallpaperService onSurfaceCreated = " + mVideoPath);
            // Starts only when a stored path points to an existing file; otherwise playback waits
            // for a broadcast.
            if (!TextUtils.isEmpty(mVideoPath)) {
                File video = new File(mVideoPath);
                if (video.exists()) {
                    startVideo(new File(mVideoPath));
                }
            }

        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);


            // Playback pauses while hidden and resumes when shown. The null check covers the time
            // after the surface is destroyed, when mPlayer has been released.
            if (visible) {
                SoutUtils.out("ldxWallpaperService onVisibilityChanged.visible = " + visible + " mPlayer = " + mPlayer);
                if (mPlayer != null) {
                    mPlayer.start();
                }

            } else {
                SoutUtils.out("ldxWallpaperService onVisibilityChanged.visible = " + visible + " mPlayer = " + mPlayer);
                if (mPlayer != null) {
                    mPlayer.pause();
                }
            }

        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing mHolder makes onStartCommand treat the wallpaper as not running and open
            // the chooser again.
            mHolder = null;
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mGestureDetector = null;
            // Pairs with the registration in onCreate; each engine removes its own receiver.
            unregisterReceiver(mVideoReceiver);
        }
    }
}
