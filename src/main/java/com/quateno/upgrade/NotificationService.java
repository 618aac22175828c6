/*
 * Runs one update download per service instance. onStartCommand opens the progress page and calls
 * download(). download() builds the DLFileInfo, registers mHandler with the shared DownloadManager
 * and queues the task. mHandler ignores messages for other files, turns progress into ET_Update
 * events, and on finish or error ends the service. onDestroy unregisters mHandler from the manager
 * singleton.
 */
package com.quateno.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.devDownload.DLFileInfo;
import com.common.android.library_common.devDownload.DL_Util;
import com.common.android.library_common.devDownload.DownloadHelper;
import com.common.android.library_common.devDownload.DownloadManager;
import com.common.android.library_common.devDownload.DownloadTask;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.dewu.cjldx.R;
import com.quateno.bean.eventtypes.ET_Update;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Downloads the new version (Common.myVersionInfo) to <external files>/Download/<version>.apk,
 * which is where UpdateManager looks for it. TranslucentActivity shows the progress from the
 * ET_Update events; when the file is complete the download_complete_flag is set in "sugarBean"
 * and the installer is opened.
 */
public class NotificationService extends Service {
    /**
     * Null until download() runs; once set it marks a download as started, and mHandler compares
     * messages against this exact object by reference.
     */
    private DLFileInfo mDLFileInfo;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Other pages' downloads go through the same manager.
            if (((DownloadTask) msg.obj).getDLFileInfo() != mDLFileInfo) {
                return;
            }
            if (msg.what == DownloadManager.MSG_PROGRESS) {
                postProgress(msg.arg1);
            } else if (msg.what == DownloadManager.MSG_FINISH) {
                new Utils_SharedPreferences(SApplication.getContext(), "sugarBean")
                        .put(getResources().getString(R.string.download_complete_flag), true);
                // Sends 100 explicitly, so the progress page ends full even if the last progress
                // message reported less.
                postProgress(100);
                // The same folder and name that download() set, so this is the file that was just
                // written.
                File apk = new File(mDLFileInfo.getFilePath(), mDLFileInfo.getFileName());
                UpdateManager updateManager = UpdateManager.getUpdateManager(NotificationService.this);
                // N is API 24, so devices on API 25 and above use installApk, while API 24 and
                // below go through installApkVersion_7.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    updateManager.installApk(apk.getAbsolutePath());
                } else {
                    updateManager.installApkVersion_7(apk.getAbsolutePath());
                }
                // Stopping leads to onDestroy, which takes mHandler out of the shared manager.
                stopSelf();
            } else if (msg.what == DownloadManager.MSG_ERROR) {
                ToastUtil.toast(SApplication.getContext(), "下载失败，请稍后重试");
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One download at a time; a second start while it runs changes nothing.
        if (Common.myVersionInfo != null && mDLFileInfo == null) {
            Intent progress = new Intent(this, TranslucentActivity.class);
            progress.putExtra("forceUpdate", Common.myVersionInfo.isForcedUpgrade());
            // Needed because the page is started from a service rather than from an activity.
            progress.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(progress);
            download();
        }
        return START_NOT_STICKY;
    }

    private void download() {
        // Cleared before each new download so a flag left by an earlier completed download does
        // not mark this one as done.
        new Utils_SharedPreferences(SApplication.getContext(), "sugarBean")
                .put(getResources().getString(R.string.download_complete_flag), false);
        DL_Util.InitPath(this);
        mDLFileInfo = new DLFileInfo();
        mDLFileInfo.setFilePath(DL_Util.FILE_PATH);
        mDLFileInfo.setFileUrl(Common.myVersionInfo.getDownloadUrl());
        mDLFileInfo.setFileType("apk");
        mDLFileInfo.setFileName(Common.myVersionInfo.getVersion() + ".apk");
        // Registered before the task is queued, so the handler is already listening when the
        // task's first messages arrive.
        DownloadManager.getInstance(this).addHandler(mHandler);
        // Each pre-download failure shows a toast and stops the service, which then unregisters
        // mHandler in onDestroy.
        DownloadHelper.addNewTask(this, mDLFileInfo, new DownloadHelper.PreDownloadStatusListener() {
            @Override
            public void sdCardCannotWriteOrRead(int status, String message) {
                ToastUtil.toast(SApplication.getContext(), "不能读写SD卡");
                stopSelf();
            }

            @Override
            public void notFoundSDCard(int status, String message) {
                ToastUtil.toast(SApplication.getContext(), "没有SD卡");
                stopSelf();
            }

            @Override
            public void moreTaskCount(int status, String message) {
                ToastUtil.toast(SApplication.getContext(), "任务列表已满");
                stopSelf();
            }
        });
    }

    private void postProgress(int progress) {
        // TranslucentActivity listens for these events and shows their progress value.
        ET_Update event = new ET_Update(ET_Update.TASKID_REFRESH);
        event.progress = progress;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDestroy() {
        // Undoes addHandler by removing from the manager's handler list directly; otherwise the
        // singleton would keep delivering messages to this destroyed service.
        DownloadManager.getInstance(this).mDLHandler.remove(mHandler);
        super.onDestroy();
    }
}
