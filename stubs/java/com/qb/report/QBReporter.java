/*
 * Plain stand-in for com.qb.report.QBReporter, an outside reporting SDK (not served by any
 * registry): it logs what it is given.
 */
package com.qb.report;

import android.util.Log;

import java.util.Map;

public class QBReporter {

    private static final String TAG = "QBReporter";

    public static void onLogin(String uid, Map<String, String> properties) {
        Log.i(TAG, "onLogin " + uid + " " + properties);
    }

    public static void onTrace(String event) {
        Log.i(TAG, "onTrace " + event);
    }

    public static void onTrace(String event, Map<String, String> properties) {
        Log.i(TAG, "onTrace " + event + " " + properties);
    }
}
