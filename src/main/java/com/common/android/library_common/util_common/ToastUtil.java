/*
 * Shows short toasts from a text or a string resource. Toast.makeText needs a thread with a
 * Looper, normally the main thread.
 */
package com.common.android.library_common.util_common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
