package com.common.android.library_common.devDownload;

import android.content.Context;
import android.os.Environment;

import com.common.android.library_common.application.SApplication;

import java.io.File;

/**
 * FILE_PATH: the download folder, the app's external Download folder ("" while there is no
 * external storage).
 */
public class DL_Util {
    public static String FILE_PATH = downloadPath(SApplication.getContext());

    public static void InitPath(Context context) {
        FILE_PATH = downloadPath(context);
    }

    private static String downloadPath(Context context) {
        File dir = context == null ? null : context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
