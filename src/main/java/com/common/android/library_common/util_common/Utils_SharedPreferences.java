/*
 * Wraps one private SharedPreferences file opened by name. Reads return the given default when a
 * key is absent. Writes go through apply, which updates memory at once, writes to disk in the
 * background and reports no failure.
 */
package com.common.android.library_common.util_common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file (e.g. "USER_INFO" for the login, "sugarBean" for app data).
 */
public class Utils_SharedPreferences {
    private final SharedPreferences sp;

    public Utils_SharedPreferences(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    /**
     * Reading a key with a getter of another type than it was stored with throws
     * ClassCastException, e.g. a value from put(String, long) read with getInt.
     */
    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /**
     * Removes every key, but only in this file.
     */
    public void clear() {
        sp.edit().clear().apply();
    }
}
