/*
 * Asks the server whether a newer app version exists, saves the answer in Common and in the
 * "sugarBean" preferences, and decides whether to show an update notice. The notice's update
 * button installs an APK already saved in the app's external Downloads folder, or starts
 * NotificationService to fetch it. A single shared instance keeps the most recently passed Context
 * in a static field and uses it for preferences, dialogs and intents. checkAppUpdate must run
 * before checkVersion, since it sets the preferences and the isMainpage flag that the server
 * callback reads. isMainpage separates an automatic check, which stays quiet when nothing is new
 * and remembers a declined version, from a manual one.
 */
package com.quateno.upgrade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.Utils_Common;
import com.common.android.library_common.util_common.screen.Utils_Screen;
import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.dewu.cjldx.R;
import com.quateno.api.system.API_ServiceSystem;
import com.quateno.bean.system.BN_AppVersion;
import com.quateno.utils.Utils_Event;
import com.quateno.utils.Utils_Media;

import java.io.File;

/**
 * 软件版本更新
 *
 * @ClassName: UpdateManager
 */

public class UpdateManager {

    /**
     * Checked in checkVersion so a second notice is not stacked on one already showing.
     */
    public Dialog mNoticeDialog;
    private SharedPreferences mPreferences;
    /**
     * Overwritten on every getUpdateManager call; dialogs built from it need an activity context
     * to be shown.
     */
    private static Context context;

    /* 单例模式 */
    private static UpdateManager mUpdateManager;

    /* 单例对象 */
    public static UpdateManager getUpdateManager(Context context) {
        // Created on the first call; later calls reuse the instance but replace the static
        // context.
        if (mUpdateManager == null)
            mUpdateManager = new UpdateManager();
        UpdateManager.context = context;
        return mUpdateManager;
    }

    /**
     * Sets the state that checkVersion's callback relies on: the caller flag, and the preferences
     * used to store and compare versions.
     */
    public void checkAppUpdate(boolean isMainPage) {
        this.isMainpage = isMainPage;
        mPreferences = context.getSharedPreferences("sugarBean", Context.MODE_PRIVATE);
        checkVersion();
    }

    public void checkVersion() {
        // Sends the installed version name; the reply arrives in _onNext or _onError.
        API_ServiceSystem.sysVersion(context, Utils_Common.getVersionName(SApplication.getContext()), new ProgressSubscriber<BN_AppVersion>(context) {

            @Override
            protected void _onNext(BN_AppVersion result) {
                // An enabled result means a newer version is offered; it is stored in Common so
                // this class and TranslucentActivity read the same data.
                if (result != null && result.isEnabled()) {
                    // 需更新版本
                    isUpdate = true;
                    Common.setVersionInfo(result);

                    // 保存版本信息到本地
                    if (Common.myVersionInfo != null) {
                        // Saves the offered version's fields under keys ending in _v; commit
                        // writes synchronously before the dialog decision is made.
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putString("versionName_v", Common.myVersionInfo.getVersion());
                        editor.putString("updateLog_v", Common.myVersionInfo.getRemark());
                        editor.putString("downloadUrl_v", Common.myVersionInfo.getDownloadUrl());
                        editor.putBoolean("updateInstall_v", Common.myVersionInfo.isForcedUpgrade());
                        editor.putString("size_v", Common.myVersionInfo.getSize());
                        editor.commit();
                        // Shows the notice only when none is already on screen.
                        if (isUpdate && (mNoticeDialog == null || !mNoticeDialog.isShowing())) {
                            isShowNoticeDialog();
                        }
                    }
                } else {
                    // Only a manual check reports that there is nothing new; an automatic one
                    // stays silent.
                    if (!isMainpage) ToastUtil.toast(SApplication.getContext(), "暂无版本更新！");
                }
            }

            @Override
            protected void _onError(BN_Exception ex) {
                // Errors are shown in both modes.
                ToastUtil.toast(SApplication.getContext(), ex.getErrorDesc());
            }
        }, false, null);
    }

    private boolean isMainpage;

    // 判断 是否显示版本跟新闹置
    private void isShowNoticeDialog() {
        // The stored name is written only when the user declines an update after an automatic
        // check, and it reads as "" when nothing was declined.
        String storeVersionName = mPreferences.getString(context.getResources().getString(R.string.versionName), "");
        Log.i("", "当前获取的版本：" + Common.myVersionInfo.getVersion() + "保存的版本：" + storeVersionName);

        // 判断版本是否为update(强制更新) 则更新
        if (Common.myVersionInfo.isForcedUpgrade() || (!isMainpage && !storeVersionName.equals("") && storeVersionName.equals(Common.myVersionInfo.getVersion()))) {
            NoticeDialog();
        } else {
            if (storeVersionName.equals("")) {
                NoticeDialog();
                return;
            } else if (storeVersionName.equals(Common.myVersionInfo.getVersion())) {
                // 说明 此版本 已更新， 不执行更新提示 [返回]
            } else {
                NoticeDialog();
            }
        }
    }

    /**
     * Builds the notice at full width from the same dialog_download layout as TranslucentActivity,
     * but with the button row shown and the progress area hidden.
     */
    @SuppressLint("SetTextI18n")
    private void NoticeDialog() {
        // 构造对话框
        if (mNoticeDialog != null && mNoticeDialog.isShowing()) {
            mNoticeDialog.dismiss();
        }

        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
        mNoticeDialog = new Dialog(context, R.style.TransparentDialog);
        mNoticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mNoticeDialog.setContentView(view);
        // This is the default for a non-forced update; the forced branch below overrides it.
        mNoticeDialog.setCanceledOnTouchOutside(true);

        Window dialogWindow = mNoticeDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        dialogWindow.setAttributes(lp);

        final View view_bottom = view.findViewById(R.id.view_bottom);
        int radii = (int) (8 * Utils_Screen.getDensityDpi(context));
        view_bottom.setBackgroundDrawable(Utils_Shape.getGradientDrawable(context, Utils_Shape.ShapeType.RECTANGLE, context.getResources().getColor(R.color.color_05), context.getResources().getColor(R.color.color_05), 0, new float[]{0, 0, 0, 0, radii, radii, radii, radii}));

        final LinearLayout ll_progress = view.findViewById(R.id.ll_progress);
        LinearLayout ll_bottom = view.findViewById(R.id.ll_bottom);
        final TextView tv_update_cancel = view.findViewById(R.id.tv_update_cancel);
        TextView tv_update = view.findViewById(R.id.tv_update);

        ll_bottom.setVisibility(View.VISIBLE);
        ll_progress.setVisibility(View.GONE);

        TextView tv_version = view.findViewById(R.id.tv_version);
        TextView tv_desc = view.findViewById(R.id.tv_desc);
        tv_version.setText("V" + Common.myVersionInfo.getVersion());
        // Newlines become <br> because HTML rendering collapses plain line breaks.
        tv_desc.setText(Html.fromHtml(Common.myVersionInfo.getRemark().replaceAll("\n", "<br>")));

        // A forced update hides cancel and blocks back and outside touches, leaving only the
        // update button.
        if (Common.myVersionInfo.isForcedUpgrade()) {
            tv_update_cancel.setVisibility(View.GONE);
            mNoticeDialog.setCanceledOnTouchOutside(false);
            mNoticeDialog.setCancelable(false);
        } else {
            mNoticeDialog.setCanceledOnTouchOutside(true);
        }

        tv_update_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Utils_Event.onEvent(SApplication.getContext(), "unforced_upgrade_button_not_to_upgrade");
                // 点击不更新 退出
                mNoticeDialog.dismiss();
                // Only an automatic check records the declined version, which isShowNoticeDialog
                // then uses to skip that version at later automatic checks.
                if (isMainpage) {
                    // 保存更新消息到 SharedPreferences
                    SharedPreferences.Editor upshared = mPreferences.edit();
                    // 保存
                    String versionName = Common.myVersionInfo.getVersion();
                    upshared.putString(context.getResources().getString(R.string.versionName), versionName);
                    upshared.commit();
                }
            }
        });

        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击确定 下载 apk
                mNoticeDialog.dismiss();
                if (Common.myVersionInfo.isForcedUpgrade()) {
                    Utils_Event.onEvent(SApplication.getContext(), "forced_to_upgrade_button_upgrade");
                } else {
                    Utils_Event.onEvent(SApplication.getContext(), "unforced_upgrade_button_upgrade");
                }
                String savePath = SApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
                // 最新下载路径
                File mSavafile = new File(savePath, Common.myVersionInfo.getVersion() + ".apk");

                // 获取安装包
                boolean isDownloadComplete = mPreferences.getBoolean(context.getResources().getString(R.string.download_complete_flag), false);
                Log.i("", "是否下载完整：" + isDownloadComplete + " 文件是否存在：" + mSavafile.exists());
                if (mSavafile.exists() && isDownloadComplete) {

                    // N is API 24, so API 25 and above use ACTION_INSTALL_PACKAGE while API 24 and
                    // below use ACTION_VIEW; both pass a FileProvider content URI.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        // 安装应用
                        installApk(mSavafile.getAbsolutePath());
                    } else {
                        installApkVersion_7(mSavafile.getAbsolutePath());
                    }

                    //退出程序
                    if (Common.myVersionInfo.isForcedUpgrade()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                            }
                        }, 500);
                    }
                } else {
                    // Without a complete local APK, the download is handed to NotificationService.
                    Intent startIntent = new Intent(context, NotificationService.class);
                    context.startService(startIntent);
                }
            }
        });
        // The recorded view event name differs between forced and non-forced notices.
        mNoticeDialog.show();
        if (Common.myVersionInfo.isForcedUpgrade()) {
            Utils_Event.onEvent(SApplication.getContext(), "forced_to_upgrade_view");
        } else {
            Utils_Event.onEvent(SApplication.getContext(), "unforced_upgrade_view");
        }
    }

    /**
     * Returns without action if the file is missing. NEW_TASK is needed because the stored context
     * may not be an activity, and since setFlags replaces all flags, the read-grant flag is added
     * after it. The authority packageName + ".fileprovider" must match a provider declared in the
     * manifest, or getUriForFile throws.
     */
    void installApk(String apk) {
        File apkfile = new File(apk);
        if (!apkfile.exists()) {
            return;
        }
        Utils_Media.monSdkSetting(true);
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkfile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    // 适配 7.0
    void installApkVersion_7(String apk) {
        File apkfile = new File(apk);
        if (!apkfile.exists()) {
            return;
        }
        Utils_Media.monSdkSetting(true);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkfile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Static, so it is shared by all callers; checkVersion sets it true when the server reports an
     * enabled version.
     */
    public static boolean isUpdate = false;
}
