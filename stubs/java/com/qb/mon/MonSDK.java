/*
 * Plain stand-in for com.qb.mon.MonSDK, an outside monitoring SDK (not served by any registry):
 * it logs what it is given.
 */
package com.qb.mon;

import android.util.Log;

public class MonSDK {

    private static final String TAG = "MonSDK";

    public static void setAppUsingReason(String reason) {
        Log.i(TAG, "setAppUsingReason " + reason);
    }

    public static void dismissLock() {
        Log.i(TAG, "dismissLock");
    }

    public static void setUserCreateTime(String createTime) {
        Log.i(TAG, "setUserCreateTime " + createTime);
    }
}
