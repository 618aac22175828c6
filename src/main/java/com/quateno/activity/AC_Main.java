/*
 * Runs the app's main screen, with a bottom bar of up to five tabs. Each tab shows one of five
 * fragments, added once and then shown or hidden, and a separate home-data fragment fills its own
 * container. onCreate binds views, fetches any missing ad or app configuration into shared
 * preferences, applies the server's tab visibility flags, builds the fragment array and then
 * applies the launch intent's tab. Every tab change goes through tabImgStatus, which restyles the
 * bar and calls replaceFragment; selectedTabPosition records the current tab and drives the back
 * key and bottom bar visibility. EventBus messages switch tabs, toggle bar transparency, trigger
 * the privacy consent dialog and permission requests, and handle invalid or missing tokens.
 */
package com.quateno.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.http.bean.ET_TokenLogic;
import com.common.android.library_common.util_common.ActivityMgr;
import com.common.android.library_common.util_common.SoutUtils;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.Utils_Common;
import com.common.android.library_common.util_common.Utils_CustomDialog;
import com.common.android.library_common.util_common.Utils_CustomDialogConfig;
import com.common.android.library_common.util_common.Utils_Network;
import com.common.android.library_common.util_common.Utils_Pix;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_common.eventtype.EventType;
import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.common.android.library_custom_dialog.NiftyDialogBuilder;
import com.dewu.cjldx.R;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.quateno.activity.home.FG_Home_Data;
import com.quateno.activity.my.FG_My;
import com.quateno.activity.ring.FG_RingHomePage;
import com.quateno.activity.wallpager.FG_WallpagerHomePage;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.api.system.API_ServiceSystem;
import com.quateno.application.BtApplication;
import com.quateno.bean.ET_AC_Main_SpecialLogic;
import com.quateno.bean.ad.BN_AdConfig;
import com.quateno.bean.eventtypes.ET_HomePageDataSpecailLogic;
import com.quateno.bean.my.BN_Person;
import com.quateno.bean.my.hm.HM_Login;
import com.quateno.bean.my.hm.HM_ReportLog;
import com.quateno.bean.op.BN_OpVo;
import com.quateno.h5.utils.H5_PageForward;
import com.quateno.service.CallListenerService;
import com.quateno.ttldx.AppDataManager;
import com.quateno.ttldx.ad.SimpleNativeExpressAdListener;
import com.quateno.ttldx.ui.fragment.MainFragment;
import com.quateno.upgrade.UpdateManager;
import com.quateno.utils.LdAdUtils;
import com.quateno.utils.Utils_Event;
import com.quateno.utils.Utils_Logic;
import com.quateno.utils.Utils_Media;
import com.quateno.utils.Utils_Push;
import com.qb.adsdk.AdSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AC_Main extends AC_Main_Base {
    protected static final String TAG = "AC_Main";
    /**
     * Extra key set to true on the intent that restarts this activity when the token is missing,
     * alongside needLogin.
     */
    public static final String BACK_TO_HOME = "is_back_to_home";
    /**
     * Request code that requestLackedPermission passes to requestPermissions;
     * onRequestPermissionsResult logs results without comparing the code.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1024;
    Unbinder mUnbinder;
    @BindView(R.id.tv_tab_1)
    TextView tv_tab_1;
    @BindView(R.id.view_tab_line_1)
    View view_tab_line_1;
    @BindView(R.id.tv_tab_2)
    TextView tv_tab_2;
    @BindView(R.id.view_tab_line_2)
    View view_tab_line_2;
    @BindView(R.id.tv_tab_3)
    TextView tv_tab_3;
    @BindView(R.id.view_tab_line_3)
    View view_tab_line_3;
    @BindView(R.id.tv_tab_4)
    TextView tv_tab_4;
    @BindView(R.id.view_tab_line_4)
    View view_tab_line_4;
    @BindView(R.id.tv_tab_5)
    TextView tv_tab_5;
    @BindView(R.id.view_tab_line_5)
    View view_tab_line_5;
    @BindView(R.id.ll_tab_1)
    LinearLayout ll_tab_1;
    @BindView(R.id.fl_tab_2)
    FrameLayout fl_tab_2;
    @BindView(R.id.ll_tab_3)
    LinearLayout ll_tab_3;
    @BindView(R.id.ll_tab_4)
    LinearLayout ll_tab_4;
    @BindView(R.id.ll_tab_5)
    LinearLayout ll_tab_5;
    /**
     * Index 0 to 4 of the current tab, using the same numbering as fragments and fragmentTag. A
     * value of 0 makes the back key open the exit dialog and makes optBottomTabContainer(true)
     * hide the bar.
     */
    protected int selectedTabPosition;
    @BindView(R.id.fl_main)
    FrameLayout fl_main;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.iv_transparent_bottom)
    ImageView iv_transparent_bottom;
    @BindView(R.id.view_top_line)
    View view_top_line;
    @BindView(R.id.iv_middle)
    ImageView iv_middle;
    @BindView(R.id.tv_new_hint)
    TextView tv_new_hint;
    @BindView(R.id.frame_bottom_tab)
    ViewGroup mBottomTabContainer;
    private long firstTime;
    /**
     * Shared by the privacy and exit dialogs; the button listeners dismiss whichever dialog was
     * assigned here most recently.
     */
    NiftyDialogBuilder dialog;
    public final int MY_PERMISSIONS_REQUEST_VIDEO = 7;
    /**
     * Reassigned from getSupportFragmentManager in initData and replaceFragment, so it always
     * refers to this activity's support manager.
     */
    private FragmentManager mFragmentManager;
    /**
     * The five tab fragments in tab order, created in initData; replaceFragment adds
     * fragments[index] only when no fragment with that tag is in the manager yet.
     */
    private Fragment[] fragments;
    public final int MY_PERMISSIONS_REQUEST = 1;

    /**
     * Keeps the banner loaded for the exit dialog referenced after the load callback returns.
     */
    private AdSdk.NativeExpressAd mNativeExpressAd;

    //获取广告配置信息
    protected void refreshAdConfig() {
        // Each configuration is fetched only when its cached copy in shared preferences is empty,
        // so a value stored once is not fetched again by this method.
        String config = new Utils_SharedPreferences(SApplication.getContext(), FinalData.AD_FILE_NAME).getString(FinalData.AD_FILE_CONTENT, "");
        if (TextUtils.isEmpty(config)) {
            // On success, the ad config is serialized with Gson and cached under AD_FILE_CONTENT.
            // Errors are silently ignored, so the cache stays empty and the next call retries.
            API_ServiceSystem.adsdkCfg(this, Utils_Common.getMetaData(this, "UMENG_CHANNEL"), "1.0.0",
                    AdSdk.getInstance().getSdkVersion(),
                    Utils_Common.getDeviceId(SApplication.getContext()), "YOUR_AD_APP_KEY", new ProgressSubscriber<BN_AdConfig>(this) {

                        @Override
                        protected void _onNext(BN_AdConfig adConfig) {
                            Utils_SharedPreferences sp = new Utils_SharedPreferences(SApplication.getContext(), FinalData.AD_FILE_NAME);
                            String adConfigJson = new Gson().toJson(adConfig);
                            sp.put(FinalData.AD_FILE_CONTENT, adConfigJson);

                            // Posted after the cache write, so subscribers that react to
                            // TASKID_REFRESH_AD_CONFIG by reading preferences see the new value.
                            ET_AC_Main_SpecialLogic logic = new ET_AC_Main_SpecialLogic(ET_AC_Main_SpecialLogic.TASKID_REFRESH_AD_CONFIG);
                            EventBus.getDefault().post(logic);
                        }

                        @Override
                        protected void _onError(BN_Exception exception) {
                        }
                    }, false, null);
        }
        // The app config map is stored as Gson JSON under SP_APP_CONFIG_KEY. Unlike the ad
        // request, this request is tied to mLifeCycleEventPublishSubject and shows the error
        // description as a toast on failure.
        String appConfig = new Utils_SharedPreferences(SApplication.getContext(), "APP_CONFIG_INFO").getString("SP_APP_CONFIG_KEY", "");
        if (TextUtils.isEmpty(appConfig)) {
            API_ServiceHome.loadAppConfig(this, new ProgressSubscriber<Map<String, String>>(this) {

                        @Override
                        protected void _onNext(Map<String, String> stringStringMap) {
                            String picInfoData = new Gson().toJson(stringStringMap);
                            Utils_SharedPreferences sp = new Utils_SharedPreferences(SApplication.getContext(), "APP_CONFIG_INFO");
                            sp.put("SP_APP_CONFIG_KEY", picInfoData);
                        }

                        @Override
                        protected void _onError(BN_Exception exception) {
                            ToastUtil.toast(SApplication.getContext(), exception.getErrorDesc());
                        }
                    },
                    false, mLifeCycleEventPublishSubject);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so this activity receives events posted from here on, including the
        // ad-config refresh; onDestroy unregisters it.
        EventType.registerEventBus(this);
        setContentView(R.layout.ac_main);

        Utils_Event.onEventSelf("home_page");

        // Sets colors and icons on the shared custom dialog singleton that later builds the
        // privacy and exit dialogs.
        Utils_CustomDialogConfig customDialogConfig = new Utils_CustomDialogConfig.Builder(this).setDialogColorResId(android.R.color.white)
                .setDiviverColorResId(R.color.color_01).setIconAlertResId(android.R.drawable.ic_dialog_alert)
                .setIconInfoResId(android.R.drawable.ic_dialog_info).setMessageColorResId(R.color.color_02).setTitleColorResId(R.color.color_01).build();
        Utils_CustomDialog.getInstance(this).init(customDialogConfig);
        // Portrait is locked on every release except API 26 (O), where the requested orientation
        // is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ImmersionBar.with(mActivity).barColorInt(ContextCompat.getColor(mActivity, R.color.color_main_color)).fitsSystemWindows(true).init();
        // View fields are null until this bind, so every @BindView use must come after it, as
        // refreshAdConfig and the tab setup below do.
        mUnbinder = ButterKnife.bind(this);

        //更新广告配置信息
        refreshAdConfig();
        // follows the phone's calls for the call screen while the app is not the default phone app
        startService(new Intent(this, CallListenerService.class));

        // Rounded rectangle filled with color_22 behind the new-content badge, which tabImgStatus
        // hides when tab 1 is selected.
        GradientDrawable gradientDrawable = Utils_Shape.getGradientDrawable(this, Utils_Shape.ShapeType.RECTANGLE,
                getResources().getColor(R.color.color_22), getResources().getColor(R.color.color_22),
                0.0F, 4.0F);
        tv_new_hint.setBackgroundDrawable(gradientDrawable);

        try {
            // Tab flags come from app config, where "1" means show. The flags are applied only
            // when the home flag is non-empty. Tabs 1, 2, 4 and 5 are first hidden, then each is
            // shown again only if its flag is "1"; ll_tab_3 is not touched. Example: home "1",
            // wallPaper "0", ring "1", user "" leaves only tabs 1 and 4 visible. An empty home
            // flag keeps the layout's own visibility.
            String tabBar_home = Utils_Logic.appConfigStatus("tabBar", "home");
            String tabBar_wallPager = Utils_Logic.appConfigStatus("tabBar", "wallPaper");
            String tabBar_ring = Utils_Logic.appConfigStatus("tabBar", "ring");
            String tabBar_user = Utils_Logic.appConfigStatus("tabBar", "user");

            if (!TextUtils.isEmpty(tabBar_home)) {

                ll_tab_1.setVisibility(View.GONE);
                fl_tab_2.setVisibility(View.GONE);
                ll_tab_4.setVisibility(View.GONE);
                ll_tab_5.setVisibility(View.GONE);
                if ("1".equals(tabBar_home)) {
                    ll_tab_1.setVisibility(View.VISIBLE);
                } else {
                    ll_tab_1.setVisibility(View.GONE);
                }

                if ("1".equals(tabBar_wallPager)) {
                    fl_tab_2.setVisibility(View.VISIBLE);
                } else {
                    fl_tab_2.setVisibility(View.GONE);
                }

                if ("1".equals(tabBar_ring)) {
                    ll_tab_4.setVisibility(View.VISIBLE);
                } else {
                    ll_tab_4.setVisibility(View.GONE);
                }

                if ("1".equals(tabBar_user)) {
                    ll_tab_5.setVisibility(View.VISIBLE);
                } else {
                    ll_tab_5.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception here stops the flag pass partway, leaving whatever visibility had
            // already been set.
            e.printStackTrace();
        }

        // Must be loaded before initData, because initData calls tabImgStatus(0) and
        // replaceFragment indexes fragmentTag for every fragment; the array needs at least five
        // entries.
        fragmentTag = getResources().getStringArray(R.array.tab_fragment_tag);

        initData();

        IntentFilter screenSatusIF = new IntentFilter();
        screenSatusIF.addAction("android.intent.action.SCREEN_ON");
        screenSatusIF.addAction("android.intent.action.SCREEN_OFF");
        // 屏幕解锁广播
        screenSatusIF.addAction("android.intent.action.USER_PRESENT");
        // Applies the launch intent: either selects the "pos" tab and runs push forwarding, or
        // opens login and finishes when needLogin is set.
        handleNewIntent(getIntent());

        // Posting with a 100 ms delay on myHandler runs the update check in a later main-thread
        // message, after onCreate has returned.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateManager.getUpdateManager(AC_Main.this).checkAppUpdate(true);
            }
        }, 100);

        //首页数据
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The home-data fragment goes into ll_home_data, separate from the tab container
        // ll_fragment. commitAllowingStateLoss avoids the exception a plain commit throws after
        // state has been saved.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.ll_home_data, new FG_Home_Data());
        transaction.commitAllowingStateLoss();

        // Records the main-page visit time twice, once in the local event tracker and once on the
        // server through reportLog; the server's reply is ignored.
        Map<String, String> mapValue = new HashMap<>();
        mapValue.put("value", System.currentTimeMillis() + "");
        Utils_Event.onEventSelf("mainPage", mapValue);
        HM_ReportLog reportLog = new HM_ReportLog();
        reportLog.setKey("mainPage");
        reportLog.setValue(System.currentTimeMillis() + "");
        API_ServiceHome.reportLog(this, reportLog, new ProgressSubscriber<Object>(this){

            @Override
            protected void _onError(BN_Exception exception) {

            }

            @Override
            protected void _onNext(Object o) {

            }
        }, false, mLifeCycleEventPublishSubject);
    }

    //显示隐私弹框
    private void showPrivateDialog() {
        String isShow = Utils_Logic.appConfigStatus("copy", "privacy");

        String cfg1 = "";

        Utils_Event.onEvent(this, "privacy_policy_view");

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_private_hint, null);
        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tv_sure = dialogView.findViewById(R.id.tv_sure);
        TextView tv_private_content = dialogView.findViewById(R.id.tv_private_content);

        String content = cfg1;
        // An empty content string falls back to the private_hint_3 string resource.
        if (TextUtils.isEmpty(content)) {
            content = getResources().getString(R.string.private_hint_3);
        }

        // Both links sit at fixed offsets from the first "用户协议". The user agreement covers
        // [fromIndex, fromIndex+4) and the privacy link covers [fromIndex+5, fromIndex+10). For
        // example, fromIndex 10 gives spans [10,14) and [15,20), so the text must place the
        // five-character privacy title one character after the agreement title.
        int fromIndex = content.indexOf("用户协议");
        SpannableStringBuilder style = new SpannableStringBuilder(content);

        ForegroundColorSpan userSpan = new ForegroundColorSpan(getResources().getColor(R.color.protocl_color));
        style.setSpan(userSpan, fromIndex, fromIndex + 4, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan privacySpan = new ForegroundColorSpan(getResources().getColor(R.color.protocl_color));
        style.setSpan(privacySpan, fromIndex + 5, fromIndex + 10, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan
        // onClick methods.
        tv_private_content.setMovementMethod(LinkMovementMethod.getInstance());
        // Covers the same range as the color span; updateDrawState repaints it in protocl_color
        // without the default underline.
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Utils_Logic.appConfigStatus("doc", "userProtocalValue");
                // Opens the user agreement H5 page, using a title from the doc config and a fixed
                // URL, then logs two click events.
                String protocolName = Utils_Logic.appConfigStatus("doc", "userProtocalName");
                String protocolValue = "https://h5.app.example/h5/protocol/user";
                if (!TextUtils.isEmpty(protocolValue))
                    H5_PageForward.h5ForwardToH5Page(AC_Main.this, protocolValue, protocolName, 2023, true);

                Utils_Event.onEvent(SApplication.getContext(), "button_user_agreement");
                Utils_Event.onEventSelf("user_agreement_click");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(AC_Main.this.getResources().getColor(R.color.protocl_color));
                ds.setUnderlineText(false);
            }
        };
        style.setSpan(userAgreementSpan, fromIndex, fromIndex + 4, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privateSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Utils_Logic.appConfigStatus("doc", "privacyProtocalValue");
                // Same flow as the agreement link, but with the privacy title and page and the
                // privacy click events.
                String protocolName = Utils_Logic.appConfigStatus("doc", "privacyProtocalName");
                String protocolValue = "https://h5.app.example/h5/protocol/privacy";
                if (!TextUtils.isEmpty(protocolValue))
                    H5_PageForward.h5ForwardToH5Page(AC_Main.this, protocolValue, protocolName, 2023, true);

                Utils_Event.onEvent(SApplication.getContext(), "button_privacy_policy");
                Utils_Event.onEventSelf("private_policy_click");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(AC_Main.this.getResources().getColor(R.color.protocl_color));
                ds.setUnderlineText(false);
            }
        };
        style.setSpan(privateSpan, fromIndex + 5, fromIndex + 10, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_private_content.setText(style);
        // A transparent highlight stops a tapped link from flashing the default highlight color.
        tv_private_content.setHighlightColor(getResources().getColor(R.color.transparent));

        try {
            // Neither back nor an outside touch cancels this dialog, so among its own buttons only
            // agree closes it; if creation throws, the stack trace is printed and the listeners
            // below are still attached.
            dialog = Utils_CustomDialog.getInstance(this).createDialog(null, null, null,
                    null, null, dialogView, null, null,
                    false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            Utils_Event.onEventSelf("private_policy_popup");
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining posts agreePrivacy "0" as a server statistic and shows a toast. The
                // dialog stays open and no flag is stored, so a later consent check shows it
                // again.
                ET_HomePageDataSpecailLogic logic_homePageDataSpecailLogic =
                        new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_SERVER_STATICS);
                logic_homePageDataSpecailLogic.key = "agreePrivacy";
                logic_homePageDataSpecailLogic.value = "0";
                EventBus.getDefault().post(logic_homePageDataSpecailLogic);

                Utils_Event.onEvent(AC_Main.this, "startpage_button_disagree");
                ToastUtil.toast(SApplication.getContext(), "点击“同意并继续”后，方可继续使用超级来电秀提供的服务！");
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing posts agreePrivacy "1" and stores AGREE_PRIVATE_FLAG in sugarBean, so
                // later TASKID_CHECK_PRIVATE_DIALOG events skip the dialog; it then requests only
                // the storage permission.
                ET_HomePageDataSpecailLogic logic_homePageDataSpecailLogic =
                        new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_SERVER_STATICS);
                logic_homePageDataSpecailLogic.key = "agreePrivacy";
                logic_homePageDataSpecailLogic.value = "1";
                EventBus.getDefault().post(logic_homePageDataSpecailLogic);

                Utils_Event.onEvent(AC_Main.this, "startpage_button_agree");
                Utils_Event.onEventSelf("private_policy_argee_click");
                Utils_SharedPreferences sp = new Utils_SharedPreferences(AC_Main.this, "sugarBean");
                sp.put("AGREE_PRIVATE_FLAG", true);

                requestLackedPermission(true);
                // Dismisses through the shared dialog field, meaning the dialog this class created
                // most recently.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only logs allow or deny analytics for storage and contacts, matching each permission to
        // the grant result at the same index. It neither re-requests nor changes behavior, and
        // results from any request code are logged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 遍历权限申请结果
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];

            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Utils_Event.onEvent(this, "storagepermissions_button_allow");
                } else {
                    Utils_Event.onEvent(this, "storagepermissions_button_prohibit");
                }
            }

            if (permission.equals(Manifest.permission.READ_CONTACTS)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Utils_Event.onEvent(this, "contactpermissions_button_allow");
                } else {
                    Utils_Event.onEvent(this, "contactpermissions_button_prohibit");
                }
            }
        }
    }

    /**
     * 申请缺失权限
     *
     * @param onlyExtStoragePermission 只有sdcard权限
     * @return 权限是否已全部授予
     */
    private boolean requestLackedPermission(boolean onlyExtStoragePermission) {
        // Runtime permissions do not exist below API 23 (M), so the method reports everything as
        // granted.
        int api = Build.VERSION.SDK_INT;
        if (api < Build.VERSION_CODES.M) {
            return true;
        }

        List<String> lackedPermission = new ArrayList<String>();
        // Storage is always checked, and contacts only when onlyExtStoragePermission is false.
        // Example: false with both missing requests both and returns false; true with storage
        // already granted requests nothing and returns true.
        if (PackageManager.PERMISSION_GRANTED != this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!onlyExtStoragePermission && PackageManager.PERMISSION_GRANTED != this.checkSelfPermission(Manifest.permission.READ_CONTACTS)) {
            lackedPermission.add(Manifest.permission.READ_CONTACTS);
        }

        if (!lackedPermission.isEmpty()) {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            String[] permissions = requestPermissions;
            // Returning false means a request is pending, not that it was denied; the outcome
            // arrives in onRequestPermissionsResult. Callers in this class ignore the return
            // value.
            ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST_CODE);
            return false;
        }

        return true;
    }

    private void loadInterstitialAd() {
        LdAdUtils.loadAd(this, 0);
    }

    private void initData() {
        mFragmentManager = this.getSupportFragmentManager();

        // On the first call fragments is null and nothing is removed; on later calls the old
        // instances are removed in one transaction before new ones replace them.
        if (fragments != null && fragments.length > 0) {
            mFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (Fragment it : fragments) {
                transaction.remove(it);
            }
            transaction.commitAllowingStateLoss();
        }

        // Order must match tab indices and fragmentTag: 0 MainFragment, 1 wallpaper, 2 FG_Tab, 3
        // ring, 4 FG_My. The home tab click casts fragments[0] to MainFragment.
        fragments = new Fragment[]{MainFragment.newInstance(), new FG_WallpagerHomePage(), new FG_Tab(), new FG_RingHomePage(), new FG_My()};

        // Selecting tab 0 adds MainFragment to ll_fragment, or shows an existing fragment with
        // that tag.
        tabImgStatus(0);
    }


    @Override
    protected void onDestroy() {
        // Unregisters from EventBus before super.onDestroy, and unbinds ButterKnife afterwards,
        // which resets the bound view fields.
        EventType.unRegisterEventBus(this);
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);//must store the new intent otherwise getIntent() will return the old one
        // Reads the intent through getIntent() after setIntent, so later getIntent calls see the
        // same intent.
        handleNewIntent(getIntent());
    }

    private void handleNewIntent(Intent intent) {
        if (intent != null) {
            // needLogin, set by the TASKID_TOKEN_LESS handler, opens login and finishes this
            // activity, skipping tab and push handling.
            if (intent.getBooleanExtra("needLogin", false)) {
                Utils_Logic.toLogin(this);
                finish();
            } else {
                // "pos" defaults to 0. A value outside 0 to 4 matches no branch in tabImgStatus,
                // so the bar and fragment stay as they were while selectedTabPosition keeps that
                // value.
                selectedTabPosition = intent.getIntExtra("pos", 0);
                tabImgStatus(selectedTabPosition);

                //消息跳转
                Utils_Push.bannerClickForward(this, intent.getStringExtra("boot"), false,
                        intent.getStringExtra("bootTitle"), "");
                String bootContent = intent.getStringExtra("bootContent");
                if (!TextUtils.isEmpty(bootContent)) {

                    // bootContent must be JSON matching BN_OpVo, because Gson throws on malformed
                    // input and nothing here catches it.
                    BN_OpVo opVo = new Gson().fromJson(bootContent, BN_OpVo.class);
                    Utils_Logic.forwardHomeTemplate(this, opVo);
                }
            }
        }
    }

    /**
     * Tab fragment tags loaded from the tab_fragment_tag array in onCreate, indexed like
     * fragments.
     */
    private String[] fragmentTag = null;

    protected void replaceFragment(int index) {
        mFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        //解决a和b 不能重叠在一起 使用show和hide
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = mFragmentManager.findFragmentByTag(fragmentTag[i]);
            if (f != null) {
                transaction.hide(f);
            }
        }
        // 再拿目标fragment
        Fragment toHide = mFragmentManager.findFragmentByTag(fragmentTag[index]);
        if (toHide == null) {
            transaction.add(R.id.ll_fragment, fragments[index], fragmentTag[index]);
        } else {
            transaction.show(toHide);
        }
        transaction.commitAllowingStateLoss();
        // Executing the pending transaction at once lets findFragmentByTag and isHomeTabPosition
        // see the new state immediately after this call.
        mFragmentManager.executePendingTransactions();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // A back key press is fully handled by tabSelected, which returns true, so the default
        // finish does not run: off home it returns to tab 0, and on home it opens the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return tabSelected();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void optBottomTabContainer(boolean isShow) {
        // With isShow true the bar is hidden only on tab 0, so tab 2 with true leaves it visible;
        // with false it is set visible on every tab, and the calls in this class all pass false.
        if (isShow) {
            if (selectedTabPosition == 0) {
                mBottomTabContainer.setVisibility(View.GONE);
            } else {
                mBottomTabContainer.setVisibility(View.VISIBLE);
            }
        } else {
            mBottomTabContainer.setVisibility(View.VISIBLE);
        }
    }

    public boolean isHomeTabPosition() {
        // True only when the home fragment has been added and is not hidden, so it is false before
        // the first replaceFragment(0).
        Fragment home = getSupportFragmentManager().findFragmentByTag(fragmentTag[0]);
        if (home != null) {
            return !home.isHidden();
        }
        return false;
    }

    //登录过期刷新，网络超时
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_TokenLogic taskLogic) {
        // For an invalid token, clears USER_INFO and logs in again using the device id, brand plus
        // model, and OS release. The new uid and token are written back through the same
        // preferences object.
        if (taskLogic.taskId == ET_TokenLogic.TASKID_TOKEN_INVALIDE) {
            Utils_SharedPreferences spSystem = new Utils_SharedPreferences(AC_Main.this, "USER_INFO");
            spSystem.clear();

            HM_Login hmLogin = new HM_Login();
            hmLogin.guid = Utils_Common.getDeviceId(SApplication.getContext());
            hmLogin.model = Build.BRAND + " " + Build.MODEL;
            hmLogin.osVersion = Build.VERSION.RELEASE;
            API_ServiceHome.login(this, hmLogin, new ProgressSubscriber<BN_Person>(AC_Main.this) {

                        @Override
                        protected void _onNext(BN_Person person) {
                            spSystem.put("S_USER_PASSPORTID", person.getUid());
                            spSystem.put("S_USER_TOKEN", person.getToken());
                        }

                        @Override
                        protected void _onError(BN_Exception exception) {
                            ToastUtil.toast(SApplication.getContext(), exception.getErrorDesc());
                        }
                    },
                    false, mLifeCycleEventPublishSubject);
        } else if (taskLogic.taskId == ET_TokenLogic.TASKID_NETWORK_INVALIDE) {
            // With connectivity, the toast appends the server's error description; without it,
            // only the generic server_error text is shown.
            if (Utils_Network.isNetworkAvaiable(this)) {
                ToastUtil.toast(SApplication.getContext(), SApplication.getContext().getResources().getString(R.string.server_error) + taskLogic.getErrorDesc());
            } else {
                ToastUtil.toast(SApplication.getContext(), SApplication.getContext().getResources().getString(R.string.server_error));
            }
        } else if (taskLogic.taskId == ET_TokenLogic.TASKID_TOKEN_LESS) {
            // For a missing token, resets the app's login-create flag when the user was not logged
            // in, then clears user info.
            boolean isLogined = new Utils_SharedPreferences(AC_Main.this, "USER_INFO").getBoolean("isLogin", false);
            if (!isLogined) {
                BtApplication.getInstance().setLoginCreate(false);
            }
            new Utils_SharedPreferences(AC_Main.this, "USER_INFO").clear();

            Intent intent = new Intent(this, AC_Main.class);
            // With CLEAR_TOP and SINGLE_TOP, a running instance at the top of the task gets this
            // intent in onNewIntent, where needLogin opens login and finishes it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(BACK_TO_HOME, true);
            intent.putExtra("needLogin", true);
            startActivity(intent);
        }
    }


    protected void bottomShow(boolean isSHow) {
        // Posted rather than applied directly, so this class's TASKID_SHOW_BOTTOM_TRANSPARENT
        // branch and any other subscriber both react.
        ET_AC_Main_SpecialLogic specialLogic = new ET_AC_Main_SpecialLogic(ET_AC_Main_SpecialLogic.TASKID_SHOW_BOTTOM_TRANSPARENT);
        specialLogic.bottomShow = isSHow;
        EventBus.getDefault().post(specialLogic);
    }


    /**
     * Each tab click sets selectedTabPosition before calling tabImgStatus, so the back key and
     * bottom bar logic see the new tab.
     */
    @OnClick({R.id.ll_tab_1, R.id.ll_tab_2, R.id.ll_tab_3, R.id.ll_tab_4, R.id.ll_tab_5,
            R.id.iv_middle})
    void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_middle:

                break;
            case R.id.ll_tab_1://首页
                Utils_Event.onEventSelf("home_tab_click");
                LdAdUtils.loadAd(this, 3);

                selectedTabPosition = 0;
                tabImgStatus(0);
                // On home, the bar turns transparent only while MainFragment's pager is on page 0;
                // any other page gets the opaque style, and both paths keep the bar visible.
                if (((MainFragment) fragments[0]).fetchViewPagerPos() == 0) {
                    optBottomTabContainer(false);
                    bottomShow(true);
                } else {
                    optBottomTabContainer(false);
                    bottomShow(false);
                }

                break;
            case R.id.ll_tab_2:
                Utils_Event.onEventSelf("image_tab_click");
                LdAdUtils.loadAd(this, 3);

                selectedTabPosition = 1;
                tabImgStatus(1);
                optBottomTabContainer(false);
                bottomShow(false);
                break;
            case R.id.ll_tab_3:
                LdAdUtils.loadAd(this, 3);

                // Tab 2 does not call optBottomTabContainer or bottomShow, so bar visibility and
                // style stay as previously set; tab 4 likewise.
                selectedTabPosition = 2;
                tabImgStatus(2);
                break;
            case R.id.ll_tab_4:
                Utils_Event.onEventSelf("bell_tab_click");
                LdAdUtils.loadAd(this, 3);

                selectedTabPosition = 3;
                tabImgStatus(3);
                optBottomTabContainer(false);
                bottomShow(false);
                break;
            case R.id.ll_tab_5:
                Utils_Event.onEventSelf("my_tab_click");
                LdAdUtils.loadAd(this, 3);

                selectedTabPosition = 4;
                tabImgStatus(4);
                break;
        }
    }

    /**
     * 底部tab切换
     *
     * @param position 选中的tab位置
     */
    protected void tabImgStatus(int position) {

        // Each branch makes one underline visible, sets the text colors and calls replaceFragment;
        // a position outside 0 to 4 changes nothing after this call. tv_tab_3 gets no color in any
        // branch.
        Utils_Media.monSdkSetting(false);
        //首页
        if (position == 0) {
            Utils_Event.onEvent(this, "home0_button_tab");
            view_tab_line_1.setVisibility(View.VISIBLE);
            view_tab_line_2.setVisibility(View.INVISIBLE);
            view_tab_line_3.setVisibility(View.INVISIBLE);
            view_tab_line_4.setVisibility(View.INVISIBLE);
            view_tab_line_5.setVisibility(View.INVISIBLE);

            tv_tab_1.setTextColor(getResources().getColor(R.color.color_05));
            tv_tab_2.setTextColor(getResources().getColor(R.color.white_transparent_75));
            tv_tab_4.setTextColor(getResources().getColor(R.color.white_transparent_75));
            tv_tab_5.setTextColor(getResources().getColor(R.color.white_transparent_75));

            replaceFragment(0);
        }
        else if (position == 1) {
            // The badge is hidden only here, when tab 1 is selected, and nothing in this class
            // shows it again.
            tv_new_hint.setVisibility(View.GONE);
            Utils_Event.onEvent(this, "ring_button_tab");
            view_tab_line_1.setVisibility(View.INVISIBLE);
            view_tab_line_2.setVisibility(View.VISIBLE);
            view_tab_line_3.setVisibility(View.INVISIBLE);
            view_tab_line_4.setVisibility(View.INVISIBLE);
            view_tab_line_5.setVisibility(View.INVISIBLE);
            // Unlike the other branches, which use white_transparent_75 for unselected tabs, this
            // branch uses color_04.
            tv_tab_1.setTextColor(getResources().getColor(R.color.color_04));
            tv_tab_2.setTextColor(getResources().getColor(R.color.color_05));
            tv_tab_4.setTextColor(getResources().getColor(R.color.color_04));
            tv_tab_5.setTextColor(getResources().getColor(R.color.color_04));
            replaceFragment(1);
        } else if (position == 2) {
            view_tab_line_1.setVisibility(View.INVISIBLE);
            view_tab_line_2.setVisibility(View.INVISIBLE);
            view_tab_line_3.setVisibility(View.VISIBLE);
            view_tab_line_4.setVisibility(View.INVISIBLE);
            view_tab_line_5.setVisibility(View.INVISIBLE);
            tv_tab_1.setTextColor(getResources().getColor(R.color.white_transparent_75));
            tv_tab_2.setTextColor(getResources().getColor(R.color.white_transparent_75));
            tv_tab_4.setTextColor(getResources().getColor(R.color.white_transparent_75));
            tv_tab_5.setTextColor(getResources().getColor(R.color.white_transparent_75));
            replaceFragment(2);
        } else if (position == 3) {
            Utils_Event.onEvent(this, "wallpaper_button_tab");
            view_tab_line_1.setVisibility(View.INVISIBLE);
            view_tab_line_2.setVisibility(View.INVISIBLE);
            view_tab_line_3.setVisibility(View.INVISIBLE);
            view_tab_line_4.setVisibility(View.VISIBLE);
            view_tab_line_5.setVisibility(View.INVISIBLE);
            tv_tab_1.setTextColor(getResources().getColor(R.color.white_transparent_75));
            tv_tab_2.setTextColor(getResources().getColor(R.color.white_transparent_75));
            tv_tab_4.setTextColor(getResources().getColor(R.color.color_05));
            tv_tab_5.setTextColor(getResources().getColor(R.color.white_transparent_75));
            replaceFragment(3);
        } else if (position == 4) {
            Utils_Event.onEvent(this, "ring_button_tab");
            view_tab_line_1.setVisibility(View.INVISIBLE);
            view_tab_line_2.setVisibility(View.INVISIBLE);
            view_tab_line_3.setVisibility(View.INVISIBLE);
            view_tab_line_4.setVisibility(View.INVISIBLE);
            view_tab_line_5.setVisibility(View.VISIBLE);
            tv_tab_1.setTextColor(getResources().getColor(R.color.white_transparent_75));
            tv_tab_2.setTextColor(getResources().getColor(R.color.white_transparent_75));
            tv_tab_4.setTextColor(getResources().getColor(R.color.white_transparent_75));
            tv_tab_5.setTextColor(getResources().getColor(R.color.color_05));
            replaceFragment(4);
        }
    }

    private boolean tabSelected() {
        //如果是首页,直接退出APP
        if (this.selectedTabPosition == 0) {
            exitAPP();
            return true;
        }
        // From any other tab, back returns to home instead of leaving the app.
        selectedTabPosition = 0;
        tabImgStatus(selectedTabPosition);
        return true;
    }

    private void exitAPP() {
        // Any exception while building or showing the exit dialog is printed, and the back press
        // still counts as handled.
        try {
            showExitDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_AC_Main_SpecialLogic specialLogic) {
        if (specialLogic.taskId == ET_AC_Main_SpecialLogic.TASKID_CHANGE_TAB) {
            // Switches to the tab in pagePos through the same path as a tap, but without the click
            // analytics or ad loading.
            int pagePos = specialLogic.pagePos;
            int childPos = specialLogic.childPos;
            selectedTabPosition = pagePos;
            tabImgStatus(selectedTabPosition);
        } else if (specialLogic.taskId == ET_AC_Main_SpecialLogic.TASKID_SHOW_BOTTOM_TRANSPARENT) {
            // Transparent mode shows the overlay image, clears the bar background and colors the
            // top line; opaque mode reverses all three.
            if (specialLogic.bottomShow) {
                iv_transparent_bottom.setVisibility(View.VISIBLE);
                ll_bottom.setBackgroundColor(getResources().getColor(R.color.transparent));
                view_top_line.setBackgroundColor(getResources().getColor(R.color.ac_main_top_line_color));
            } else {
                ll_bottom.setBackgroundColor(getResources().getColor(R.color.color_06));
                view_top_line.setBackgroundColor(getResources().getColor(R.color.transparent_2));
                iv_transparent_bottom.setVisibility(View.GONE);
            }
        } else if (specialLogic.taskId == ET_AC_Main_SpecialLogic.TASKID_CHECK_PRIVATE_DIALOG) {
            //检查是否已同意隐私政策
            Utils_SharedPreferences sp = new Utils_SharedPreferences(SApplication.getContext(), "sugarBean");
            // Consent defaults to false when it was never stored.
            boolean agreePrivateFlag = sp.getBoolean("AGREE_PRIVATE_FLAG", false);
            //是否显示隐私申明
            String isShow = Utils_Logic.appConfigStatus("common", "showPrivacy");
            // A non-empty showPrivacy flag other than "1" turns the dialog off and records consent
            // as given. For example, "0" stores true and skips the dialog, while an empty flag
            // keeps the stored value.
            if (!TextUtils.isEmpty(isShow) && !"1".equals(isShow)) {
                sp.put("AGREE_PRIVATE_FLAG", true);
                agreePrivateFlag = true;
            }

            if (!agreePrivateFlag) {
                showPrivateDialog();
            } else {
                // With consent, both storage and contacts are requested; the interstitial loads
                // only if GUIDE_TRANSPARENT_1 is true in USER_INFO.
                requestLackedPermission(false);
                if (new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO").getBoolean(FinalData.GUIDE_TRANSPARENT_1, false)) {
                    loadInterstitialAd();
                }
            }
        } else if (specialLogic.taskId == ET_AC_Main_SpecialLogic.TASKID_CHECK_HOME_PERMISSION) {
            //检测权限
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLackedPermission(true);
                }
            }, 1000);
        } else if (specialLogic.taskId == ET_AC_Main_SpecialLogic.TASKID_SHOW_HOT_LAUNCHER_AD) {
            //热启动启动
            SoutUtils.out("展示热启动【插屏or全屏】");
            LdAdUtils.loadAd(this, 273);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the result; no request code is acted on here.
        SoutUtils.out(getClass().getSimpleName() + " requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
    }

    //显示退出弹框
    private void showExitDialog() {
        // Confirm dismisses the dialog, cancels every notification this app has posted and exits
        // through ActivityMgr; cancel only dismisses.
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_exit_hint, null);
        RelativeLayout rl_ad = dialogView.findViewById(R.id.rl_ad);
        TextView tv_sure = dialogView.findViewById(R.id.tv_sure);
        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);

        try {
            dialog = Utils_CustomDialog.getInstance(this).createDialog(null, null,
                    null, null, null,
                    dialogView, null, null);
            // Neither back nor an outside touch closes it, so only the two buttons do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置回调
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils_Event.onEvent(SApplication.getContext(), "quit_app");

                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.cancelAll();
                ActivityMgr.getInstance().AppExit(true);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        // The banner is requested after the dialog is shown and fills rl_ad asynchronously once
        // the SDK calls back.
        loadBannerAd(rl_ad);

    }


    //加载横幅广告
    private void loadBannerAd(RelativeLayout rl_ad) {
        // Nothing loads when AppDataManager reports ads as off, leaving rl_ad empty.
        if (AppDataManager.getInstance().isAdOpen()) {
            // Ad width is the screen width minus a 63 dp margin on each side, converted to dp.
            // Example: a 1080 px screen at density 3 gives 189 px per margin, so 1080 - 378 = 702
            // px, or 234 dp.
            int adWidth = UIUtil.getScreenWidth(AC_Main.this);
            float itemWidth = (adWidth - Utils_Pix.dip2px(AC_Main.this, 63f) * 2.0F);
            float dipWidth = Utils_Pix.px2dip(AC_Main.this, itemWidth);
            try {
                AdSdk.getInstance().loadNativeExpressAd(AC_Main.this, FinalData.l1001, dipWidth, 1, new SimpleNativeExpressAdListener() {
                    @Override
                    public void onAdLoad(List<AdSdk.NativeExpressAd> ad) {
                        // Keeps the first returned ad in mNativeExpressAd and renders it into the
                        // dialog's rl_ad container.
                        mNativeExpressAd = ad.get(0);
                        mNativeExpressAd.render(rl_ad);
                    }
                });
            } catch (Exception e) {
                // Any exception from the load call is printed, and the dialog stays open without a
                // banner.
                e.printStackTrace();
            }
        }

    }


}
