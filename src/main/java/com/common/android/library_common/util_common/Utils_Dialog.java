package com.common.android.library_common.util_common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog on screen: showing a new one closes the one before.
 */
public class Utils_Dialog {
    private static ProgressDialog sDialog;

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, null);
    }

    public static void showProgressDialog(Context context, String msg) {
        dismessProgressDialog();
        sDialog = new ProgressDialog(context);
        sDialog.setMessage(msg);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();
    }

    public static void dismessProgressDialog() {
        if (sDialog != null) {
            try {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // its window has already gone with its activity
            }
            sDialog = null;
        }
    }
}
