package com.common.android.library_common.util_common.tools;

import android.graphics.Bitmap;
import android.os.Environment;

import com.common.android.library_common.application.SApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils_Bitmap {
    /**
     * Saves the bitmap as name.jpg in the app's pictures folder and returns its path, or null when
     * it can't be written.
     */
    public static String saveImage(Bitmap bitmap, String name) {
        File dir = SApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (bitmap == null || dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
