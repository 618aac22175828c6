/*
 * Stand-in for com.linkin.common.util.Logger (not served by any registry): writes to
 * android.util.Log the messages at or above the level set.
 */
package com.linkin.common.util;

import android.util.Log;

public class Logger {

    private static int sLevel = Log.DEBUG;

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void d(String tag, String msg) {
        if (sLevel <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sLevel <= Log.WARN) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
