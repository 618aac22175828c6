package com.common.android.library_common.fragment.utils;

import java.io.File;

public class Utils_File {
    /**
     * The folder subDir under basePath, made if missing; "" when it can't be made.
     */
    public static String fetchSaveDirectPath(String basePath, String subDir) {
        File dir = new File(basePath, subDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static void deleteFile(File file) {
        deleteFileChilds(file);
        file.delete();
    }

    /**
     * Deletes all that a folder holds and keeps the folder; a plain file has nothing to delete.
     */
    public static void deleteFileChilds(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /**
     * The size in bytes of a file, or of all the files in a folder.
     */
    public static long getFolderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }
}
