package com.quateno.h5.utils;

import android.app.Activity;
import android.content.Intent;

import com.quateno.h5.AC_H5;

/**
 * Opens web pages (protocols, ring ordering, banner links) in the app.
 */
public class H5_PageForward {

    /**
     * Opens AC_H5 on url under title (for the result requestCode); showTitle shows the title bar.
     */
    public static void h5ForwardToH5Page(Activity activity, String url, String title, int requestCode, boolean showTitle) {
        Intent intent = new Intent(activity, AC_H5.class);
        intent.putExtra(AC_H5.URL, url);
        intent.putExtra(AC_H5.TITLE, title);
        intent.putExtra(AC_H5.SHOW_TITLE, showTitle);
        activity.startActivityForResult(intent, requestCode);
    }
}
