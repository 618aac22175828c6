/*
 * Shows up to two splash ads in a row at startup and then opens the main screen, or on a hot
 * relaunch hands control back to it. onCreate fires startup requests (ad config, app config, video
 * backgrounds, silent login, launch logs), then loadSplashAd requests two ad slots whose results,
 * loaded or null, collect in adRes. showAd waits until both slots have reported, and loadAdLogic
 * advances from the first ad to the second and then to skipMainPage. Pause state holds that
 * advance back if an ad closes while the screen is in the background, and a long fallback timer
 * leaves the page if the two slots never both report.
 */
package com.quateno.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.SoutUtils;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.Utils_Common;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_ui.AC_Base;
import com.dewu.cjldx.R;
import com.google.gson.Gson;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.api.system.API_ServiceSystem;
import com.quateno.bean.ET_AC_Main_SpecialLogic;
import com.quateno.bean.ad.BN_AdConfig;
import com.quateno.bean.eventtypes.ET_LaunchLogic;
import com.quateno.bean.home.BN_VideoBg;
import com.quateno.bean.my.BN_Person;
import com.quateno.bean.my.hm.HM_Login;
import com.quateno.bean.my.hm.HM_ReportLog;
import com.quateno.utils.Utils_Event;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.QBAdSDK;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.mon.MonSDK;
import com.qb.report.Properties;
import com.qb.report.QBReporter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("CheckResult")
public class LaunchActivity extends AC_Base {

    /**
     * Boolean intent extra; true marks a hot relaunch, which uses the hot slot pair and, after the
     * ads, posts an event instead of starting AC_Main.
     */
    public static final String EXTRA_LAUNCH_FLAG = "extra_launch_flag";
    /**
     * Per-slot load timeout in milliseconds passed to QBAdSDK.loadSplash.
     */
    private static final int SPLASH_LOAD_TIMEOUT = 5000;
    /**
     * Main-thread handler carrying the page switch and the fallback timer; onDestroy clears all of
     * its callbacks.
     */
    private Handler mHandler = new Handler();
    private FrameLayout mAdContainer;
    private ImageView mIvBottomLogo;
    private ImageView mIvImage;

    private Utils_SharedPreferences userSp;
    private static final int PERMISSIONS_REQUEST_CODE = 1024;
    private boolean mIsAdAgain = false;

    /**
     * Set in onPause and cleared at the end of onResume, so an ad dismissed in the background does
     * not advance the flow.
     */
    private boolean mPaused;
    /**
     * Records a dismissal that happened while paused, so onResume can replay the missed
     * loadAdLogic call.
     */
    private boolean mDismissedWhilePaused;

    /**
     * Callers here pass false, so the runnable is posted with zero delay; true would wait 500 ms.
     */
    private void skipMainPage(boolean delay) {
        int durationTime = 0;
        if (delay) {
            durationTime = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!mIsAdAgain) {
                        //第一次启动
                        mHandler.removeCallbacksAndMessages(null);
                        Intent intent = new Intent();
                        intent.setClass(LaunchActivity.this, AC_Main.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        //展示热启动广告
                        EventBus.getDefault().post(new ET_AC_Main_SpecialLogic(ET_AC_Main_SpecialLogic.TASKID_SHOW_HOT_LAUNCHER_AD));
                    }
                    // Both paths finish this page; if anything above throws, the exception is only
                    // printed and finish is not reached.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, durationTime);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before content is set, so the no-title and fullscreen
        // flags come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        super.onCreate(savedInstanceState);
        //若当前Activity创建了，但不是处于栈顶，finish当前早创建的Activity，不重复执行onCreate生命周期。
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.ac_launch);

        // Ad config and video background requests run before the ad flow; their results only land
        // in shared preferences.
        doGetChannelAdSwitch();

        // 获取配置文件
        fetchAppConfig();

        Utils_Event.onEventSelf("start_page");
        Utils_Event.onEventSelf("start_page_show");

        userSp = new Utils_SharedPreferences(this, "USER_INFO");
        // 如果没有登录，静默登录
        if (TextUtils.isEmpty(userSp.getString("S_USER_PASSPORTID", ""))) {
            loginApi();
        }

        //页面进入上报
        Map<String, String> event = new HashMap<>();
        event.put("value", "" + System.currentTimeMillis());
        Utils_Event.onEventSelf("launchPage", event);

        HM_ReportLog launchPageEvent = new HM_ReportLog();
        launchPageEvent.setKey("launchPage");
        launchPageEvent.setValue("" + System.currentTimeMillis());
        // Launch log sent to the server; both callbacks ignore the outcome.
        API_ServiceHome.reportLog(this, launchPageEvent, new ProgressSubscriber(this) {
            @Override
            protected void _onNext(Object result) {

            }

            @Override
            protected void _onError(BN_Exception e) {
            }
        }, false, mLifeCycleEventPublishSubject);

        // Start of the display time that onDestroy reports.
        startTime = System.currentTimeMillis();

        // Registered so ET_LaunchLogic events can close the page; unregistered in onDestroy.
        EventBus.getDefault().register(this);

        mAdContainer = findViewById(R.id.frame_ad_container);
        mIvBottomLogo = findViewById(R.id.iv_bottom_logo);
        mIvImage = findViewById(R.id.iv_image);
        mIsAdAgain = getIntent().getBooleanExtra(EXTRA_LAUNCH_FLAG, false);

        // On Android 9 and later, content may extend into the display cutout area and the
        // fullscreen layout flags are applied again.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        SoutUtils.out("mIsAdAgain = " + mIsAdAgain);

        // A hot relaunch hides the static image and goes straight to the hot slots; a cold start
        // picks its slots by privacy consent in initDate.
        if (mIsAdAgain) {
            mIvImage.setVisibility(View.GONE);
            loadSplashAd(false);
        } else {
            initDate();
        }

        // Fallback: 30000 + 35000 + 35000 + 50000 + 1000 = 151000 ms, so about 151 s after
        // creation the page leaves unless both slots have reported by then.
        mHandler.postDelayed(() -> {
            if (adRes.size() != 2) {
                skipMainPage(false);
            }
        }, 1000 * 30 + 35000 + 35000 + 50000 + 1000);
    }

    /**
     * Logs in with the device id, brand and model, and OS release, then stores the returned uid,
     * token and creation time under USER_INFO and passes uid and creation time to the analytics,
     * ad and reporting SDKs.
     */
    protected void loginApi() {
        HM_Login hm_login = new HM_Login();
        hm_login.guid = Utils_Common.getDeviceId(SApplication.getContext());
        hm_login.model = Build.BRAND + " " + Build.MODEL;
        hm_login.osVersion = Build.VERSION.RELEASE + "";
        API_ServiceHome.login(this, hm_login, new ProgressSubscriber<BN_Person>(this) {
            @Override
            protected void _onNext(BN_Person bean) {
                MobclickAgent.onProfileSignIn(bean.getUid());

                userSp.put("S_USER_PASSPORTID", bean.getUid());
                userSp.put("S_USER_TOKEN", bean.getToken());
                userSp.put("CREATE_USER_TIME", bean.getCreateTime());

                Properties.setProperty("$userId", bean.getUid());//设置通用user_id属性

                HashMap<String, String> map = new HashMap<>();
                map.put("userCreateTime", bean.getCreateTime());

                AdSdk.getInstance().setUserId(bean.getUid());
                AdSdk.getInstance().setMap(map);
                MonSDK.setUserCreateTime(bean.getCreateTime());

                HashMap<String, String> loginMap = new HashMap<>();
                // action_type is "1" when the server reports a new registration and "2" for an
                // existing user.
                loginMap.put("action_type", bean.isRegister() ? "1" : "2");
                loginMap.put("register_time", bean.getCreateTime());
                QBReporter.onLogin(bean.getUid(), loginMap);
            }

            @Override
            protected void _onError(BN_Exception e) {
                // On failure nothing is stored, so the passport id stays empty and the next launch
                // tries the silent login again.
                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
            }
        }, false, mLifeCycleEventPublishSubject);
    }

    /**
     * Advances the ad sequence: the first call selects slot 1 and shows it, any later call leaves
     * for the main screen. For example, slot 0 dismissed sets secondShow and shows adRes[1];
     * dismissing that one calls skipMainPage.
     */
    protected void loadAdLogic() {
        if (!secondShow) {
            secondShow = true;
            showAd();
        } else {
            skipMainPage(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从后台返回后继续广告流程
        if (mPaused && startCheckAd && mDismissedWhilePaused) {
            mDismissedWhilePaused = false;
            loadAdLogic();
        }
        mPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
    }

    /**
     * Reports the cold-start ad impression both to the event tracker and to the server log
     * endpoint, ignoring the server result.
     */
    protected void serverLog() {
        Map<String, String> splashEvent = new HashMap<>();
        splashEvent.put("value", "" + System.currentTimeMillis());
        Utils_Event.onEventSelf("cold_start_show_o1", splashEvent);

        HM_ReportLog splashEventReport = new HM_ReportLog();
        splashEventReport.setKey("cold_start_show_o1");
        splashEventReport.setValue("" + System.currentTimeMillis());
        API_ServiceHome.reportLog(this, splashEventReport, new ProgressSubscriber(this) {
            @Override
            protected void _onNext(Object result) {

            }

            @Override
            protected void _onError(BN_Exception e) {
            }
        }, false, mLifeCycleEventPublishSubject);
    }

    /**
     * Requests two splash slots in parallel: with first set (no privacy consent yet) the new-user
     * cold pair, otherwise the hot pair on a relaunch or the regular cold pair. Each result,
     * success or failure, is appended to adRes and then showAd is called.
     */
    private void loadSplashAd(boolean first) {
        List<String> strings = new ArrayList<>();

        if (first) {
            strings.add(FinalData.AD_kEY_LAUNCH_PIC_COOL_NEW);
            strings.add(FinalData.AD_kEY_LAUNCH_PIC_COOL_NEW_2);

        } else {
            if (mIsAdAgain) {
                strings.add(FinalData.AD_kEY_LAUNCH_PIC_HOT);
                strings.add(FinalData.AD_kEY_LAUNCH_PIC_HOT_2);

            } else {
                strings.add(FinalData.AD_kEY_LAUNCH_PIC_COOL);
                strings.add(FinalData.AD_kEY_LAUNCH_PIC_COOL_2);

            }
        }
        for (String s : strings) {
            QBAdSDK.loadSplash(this, s, SPLASH_LOAD_TIMEOUT, new AdLoadListener<AdSplashResponse>() {
                @Override
                public void onLoaded(AdSplashResponse adSplashResponse) {
                    startCheckAd = true;
                    // adRes fills in completion order, not request order, so index 0 is whichever
                    // slot answered first.
                    adRes.add(adSplashResponse);
                    showAd();
                }

                @Override
                public void onError(String s, int i, String s1) {
                    // A null placeholder still brings the count to 2, so showAd proceeds even when
                    // a slot fails.
                    adRes.add(null);
                    showAd();
                }
            });
        }
    }

    /**
     * Does nothing until both slots have reported. It then shows slot 0, or slot 1 once secondShow
     * is set; a null slot goes straight to loadAdLogic.
     */
    protected void showAd() {
        if (adRes.size() == 2) {
            AdSplashResponse res = adRes.get(secondShow ? 1 : 0);
            if (res != null) {
                res.show(mAdContainer, new AdSplashResponse.AdSplashInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        // In the background the advance waits for onResume.
                        if (!mPaused) {
                            loadAdLogic();
                        } else {
                            mDismissedWhilePaused = true;
                        }
                        // new_open_end and new_open_view are only sent while the
                        // AGREE_PRIVATE_FLAG preference is false or absent.
                        boolean agreePrivateFlag = new Utils_SharedPreferences(LaunchActivity.this, "sugarBean").getBoolean("AGREE_PRIVATE_FLAG", false);
                        if (!agreePrivateFlag) {
                            Utils_Event.onEvent("new_open_end");
                        }
                    }

                    @Override
                    public void onAdShowError(int i, String s) {
                        // A show failure advances like a dismissal, so the sequence does not stall
                        // on one slot.
                        loadAdLogic();
                    }

                    @Override
                    public void onAdShow() {
                        boolean agreePrivateFlag = new Utils_SharedPreferences(LaunchActivity.this, "sugarBean").getBoolean("AGREE_PRIVATE_FLAG", false);
                        if (!agreePrivateFlag) {
                            serverLog();
                            Utils_Event.onEvent("new_open_view");
                        }
                        // Fades the ad container and bottom logo in only while the logo is not
                        // fully opaque, so a later show skips the fade.
                        if (mIvBottomLogo.getAlpha() != 1) {
                            mAdContainer.animate().alpha(1).start();
                            mIvBottomLogo.animate().alpha(1).start();
                        }
                    }

                    @Override
                    public void onAdClick() {

                    }
                });
            } else {
                loadAdLogic();
            }
        }
    }

    /**
     * False while slot 0 is current; the first loadAdLogic call sets it to select slot 1.
     */
    protected boolean secondShow;
    /**
     * True once any slot has loaded; gates the onResume replay.
     */
    private boolean startCheckAd;
    /**
     * Holds the two load results, null for a failed slot; showAd acts only at size 2.
     */
    protected List<AdSplashResponse> adRes = new ArrayList<>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so pressing back does not leave the splash page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long startTime;

    @Override
    protected void onDestroy() {
        try {
            boolean agreePrivateFlag = new Utils_SharedPreferences(this, "sugarBean").getBoolean("AGREE_PRIVATE_FLAG", false);
            // Seconds on screen; for example 2500 ms gives 2.5 and a time value of "2.5,BRAND
            // MODEL".
            float showTimeSec = (System.currentTimeMillis() - startTime) / 1000f;
            Map<String, String> map = new HashMap<>();
            StringBuilder desc = new StringBuilder();
            desc.append(showTimeSec);
            desc.append(",");
            desc.append(android.os.Build.BRAND + " " + android.os.Build.MODEL);
            map.put("time", desc.toString());
            if (!agreePrivateFlag) {
                Utils_Event.onEvent(SApplication.getContext(), "start_page_time", map);
            }

            // The same map gains show_time first, so the internal event carries both time and
            // show_time.
            map.put("show_time", String.valueOf(showTimeSec));
            Utils_Event.onEventSelf("start_page_end_show", map);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Drops the pending page switch and fallback timer so neither runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Fetches the app config map and caches it as JSON under APP_CONFIG_INFO; a failure only shows
     * a toast.
     */
    protected void fetchAppConfig() {
        API_ServiceHome.loadAppConfig(this, new ProgressSubscriber<Map<String, String>>(this) {
            @Override
            protected void _onNext(Map<String, String> result) {
                String json = new Gson().toJson(result);
                Utils_SharedPreferences sp = new Utils_SharedPreferences(SApplication.getContext(), "APP_CONFIG_INFO");
                sp.put("SP_APP_CONFIG_KEY", json);
            }

            @Override
            protected void _onError(BN_Exception e) {
                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
            }
        }, false, mLifeCycleEventPublishSubject);
    }

    /**
     * Chooses the cold-start slot pair: without stored privacy consent the new-user pair,
     * otherwise the regular cold pair.
     */
    protected void initDate() {
        boolean agreePrivateFlag = new Utils_SharedPreferences(this, "sugarBean").getBoolean("AGREE_PRIVATE_FLAG", false);
        if (!agreePrivateFlag) {
            loadSplashAd(true);
        } else {
            loadSplashAd(false);
        }
    }

    /**
     * Requests the ad SDK config for this channel, SDK version and device, and the home video
     * background list, caching each response as JSON in shared preferences; failures of either are
     * ignored.
     */
    private void doGetChannelAdSwitch() {
        String deviceId = Utils_Common.getDeviceId(SApplication.getContext());
        API_ServiceSystem.adsdkCfg(this, Utils_Common.getMetaData(this, "UMENG_CHANNEL"), "1.0.0"
                , AdSdk.getInstance().getSdkVersion(), deviceId, "YOUR_AD_APP_ID", new ProgressSubscriber<BN_AdConfig>(this) {
                    @Override
                    protected void _onNext(BN_AdConfig result) {
                        Utils_SharedPreferences sp = new Utils_SharedPreferences(SApplication.getContext(), FinalData.AD_FILE_NAME);
                        String json = new Gson().toJson(result);
                        sp.put(FinalData.AD_FILE_CONTENT, json);
                    }

                    @Override
                    protected void _onError(BN_Exception e) {

                    }
                }, false, null);

        //获取主页视频推流背景
        API_ServiceHome.getLimitVideoInfo(this, new ProgressSubscriber<List<BN_VideoBg>>(this) {
            @Override
            protected void _onNext(List<BN_VideoBg> result) {
                String json = new Gson().toJson(result);
                Utils_SharedPreferences sp = new Utils_SharedPreferences(SApplication.getContext(), "sugarBean");
                sp.put("SP_VIDEO_BG", json);
            }

            @Override
            protected void _onError(BN_Exception e) {

            }
        }, false, mLifeCycleEventPublishSubject);
    }

    /**
     * Runs on the main thread; TASKID_FINISH_PAGE closes the page and other task ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_LaunchLogic event) {
        switch (event.taskId) {
            case ET_LaunchLogic.TASKID_FINISH_PAGE: {
                finish();
            }
            break;
        }
    }
}
