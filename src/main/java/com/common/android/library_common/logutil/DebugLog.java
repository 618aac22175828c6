/*
 * Static shorthands over android.util.Log. String.valueOf turns a null message into the text
 * "null". Only e has a variant that takes the caller's own tag.
 */
package com.common.android.library_common.logutil;

import android.util.Log;

/**
 * Log wrapper; messages without a tag go under "DebugLog".
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
