// Stand-in for the Umeng analytics agent (not the real SDK): it sends nothing and logs what it is
// given.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "onEvent " + eventId + " " + map);
    }

    public static void onProfileSignIn(String uid) {
        Log.i(TAG, "onProfileSignIn " + uid);
    }
}
