package com.qb.adsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * When the app was first installed, as "yyyy-MM-dd HH:mm:ss" local time; "" when unknown.
     */
    public static String getFirstInstallDate(Context context) {
        PackageInfo info = ApplicationUtils.getPackageInfo(context);
        if (info == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(info.firstInstallTime));
    }

    /**
     * The app's label, or "" when it has none.
     */
    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
