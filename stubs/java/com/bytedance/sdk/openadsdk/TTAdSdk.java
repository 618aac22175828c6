/*
 * Plain stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk, not served by any
 * registry): initialising it only logs, and its ad manager's loads answer with the
 * placeholder of standin.AdStandIn.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init " + config.appId);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
