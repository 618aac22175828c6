package com.quateno.service.daemon.utils;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import com.quateno.service.NotificationListener;

/**
 * Keeps the app's process reachable for calls: the keeper asks the system to bind the app's
 * notification listener again, which brings the process back.
 */
public class KeepAliveManager {
    private static KeepAliveManager sInstance;
    private final Context mContext;
    private ComponentName mKeeper;

    private KeepAliveManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized KeepAliveManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new KeepAliveManager(context);
        }
        return sInstance;
    }

    public void init() {
        mKeeper = new ComponentName(mContext, NotificationListener.class);
    }

    public void startKeeper() {
        if (mKeeper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(mKeeper);
        }
    }
}
