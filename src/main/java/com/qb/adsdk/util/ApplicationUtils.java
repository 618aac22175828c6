package com.qb.adsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class ApplicationUtils {

    private ApplicationUtils() {
    }

    /**
     * The app's own package info, or null when the package manager can't give it.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
