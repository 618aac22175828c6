// Stand-in for the Umeng device info helper (not the real SDK): the device id is this device's
// ANDROID_ID; the MAC is empty, as Android no longer lets apps read it.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {

    public static String getDeviceIdForGeneral(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        return "";
    }
}
