/*
 * Thin access to the app's private SharedPreferences files: the forms without a file name use
 * qb_pref_ad, the others take the file. Writes go through apply, so the new value is readable at
 * once while the disk write finishes later.
 */
package com.qb.adsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {

    private static final String DEFAULT_FILE = "qb_pref_ad";

    private SPUtils() {
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(DEFAULT_FILE, context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        setString(DEFAULT_FILE, context, key, value);
    }

    public static void setString(String file, Context context, String key, String value) {
        prefs(file, context).edit().putString(key, value).apply();
    }

    /**
     * Reads a value of defValue's type (String, Integer, Long, Float or Boolean); any other type
     * reads as a String.
     */
    public static Object get(String file, Context context, String key, Object defValue) {
        SharedPreferences sp = prefs(file, context);
        if (defValue instanceof Integer) {
            // A key stored under another type makes SharedPreferences throw ClassCastException
            // here, so a key must always be read with the type it was written with.
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        // A defValue of an unlisted type becomes its text: a Double 3.5 is looked up as a String
        // with default "3.5", and a null defValue gives null when the key is absent.
        return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
    }

    private static SharedPreferences prefs(String file, Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
