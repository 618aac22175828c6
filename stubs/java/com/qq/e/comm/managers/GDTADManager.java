/*
 * Plain stand-in for the Tencent ad SDK (com.qq.e, not served by any registry): initialising it only
 * logs, and ads answer with the placeholder of standin.AdStandIn.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        Log.i("GDTADManager", "initWith " + appId);
        return true;
    }
}
