package com.common.android.library_common.util_common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.icu.text.Transliterator;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

public class Utils_Common {
    private static final String DEVICE_ID = "DEVICE_ID";

    /**
     * The device's ANDROID_ID, or else a random id made once and kept in "sugarBean".
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        Utils_SharedPreferences sp = new Utils_SharedPreferences(context, "sugarBean");
        id = sp.getString(DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.put(DEVICE_ID, id);
        }
        return id;
    }

    /**
     * A meta-data value of the application in the manifest, or "" when it is absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The index letter of a name: its first letter in upper case, for a Chinese character the first
     * letter of its pinyin, and "#" for anything else.
     */
    public static String getLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String first = name.trim().isEmpty() ? "#" : name.trim().substring(0, 1);
        if (!first.matches("[A-Za-z]")) {
            try {
                first = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(first);
            } catch (RuntimeException e) {
                return "#";
            }
        }
        String letter = first.isEmpty() ? "#" : first.substring(0, 1).toUpperCase(Locale.US);
        return letter.matches("[A-Z]") ? letter : "#";
    }

    /**
     * Unread messages for the message entry; the app keeps no message store, so there are none.
     */
    public static int queryTotalUnreadCount(Context context) {
        return 0;
    }
}
