/*
 * True only when there is a ConnectivityManager, an active network, and that network is connected.
 * getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
 */
package com.common.android.library_common.util_common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils_Network {
    public static boolean isNetworkAvaiable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
