/*
 * Runs three checks in order and stops at the first that fails, reporting it through one listener
 * method with the matching STATUS constant. When all three pass, it queues the task and the
 * listener hears nothing.
 */
package com.common.android.library_common.devDownload;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Checks that a download can start, then queues it on DownloadManager.
 */
public class DownloadHelper {
    public static final int STATUS_NO_SDCARD = 1;
    public static final int STATUS_SDCARD_NOT_WRITABLE = 2;
    public static final int STATUS_MORE_TASK = 3;

    public interface PreDownloadStatusListener {
        void sdCardCannotWriteOrRead(int status, String msg);

        void notFoundSDCard(int status, String msg);

        void moreTaskCount(int status, String msg);
    }

    public static void addNewTask(Context context, DLFileInfo info, PreDownloadStatusListener listener) {
        // An empty FILE_PATH means DL_Util found no external storage.
        if (TextUtils.isEmpty(DL_Util.FILE_PATH) || TextUtils.isEmpty(info.getFilePath())) {
            listener.notFoundSDCard(STATUS_NO_SDCARD, "no external storage");
            return;
        }
        File dir = new File(info.getFilePath());
        // mkdirs also creates missing parent folders. A folder that exists but cannot be written
        // fails the same way.
        if ((!dir.exists() && !dir.mkdirs()) || !dir.canWrite()) {
            listener.sdCardCannotWriteOrRead(STATUS_SDCARD_NOT_WRITABLE, "cannot write " + dir);
            return;
        }
        DownloadManager manager = DownloadManager.getInstance(context);
        // The count includes queued tasks, because addTask raises it before the executor runs
        // them.
        if (manager.getRunningCount() >= DownloadManager.MAX_TASK_COUNT) {
            listener.moreTaskCount(STATUS_MORE_TASK, "too many downloads");
            return;
        }
        manager.addTask(info);
    }
}
