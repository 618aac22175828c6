package com.qb.adsdk.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceUtil {

    private static final String KEY_DEVICE_ID = "qb_device_id";

    private DeviceUtil() {
    }

    /**
     * The device's ANDROID_ID. Where the device gives none, an id made once and kept in the
     * preferences stands for it.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = SPUtils.getString(context, KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SPUtils.setString(context, KEY_DEVICE_ID, id);
        }
        return id;
    }
}
