package com.quateno.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.quateno.h5.utils.H5_PageForward;

/**
 * Where a push or banner link ("boot") leads.
 */
public class Utils_Push {

    /**
     * A web link opens in the app's web page under bootTitle; no link, nothing. The flag and the
     * last text come as false and "" from every caller and change nothing.
     */
    public static void bannerClickForward(Activity activity, String boot, boolean flag, String bootTitle, String extra) {
        if (!TextUtils.isEmpty(boot) && (boot.startsWith("http://") || boot.startsWith("https://"))) {
            H5_PageForward.h5ForwardToH5Page(activity, boot, bootTitle, 2023, true);
        }
    }
}
