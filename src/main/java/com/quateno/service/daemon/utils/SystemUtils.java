/*
 * Checks through the ActivityManager whether any running app process belongs to a package; a
 * missing service or a null process list counts as not alive.
 */
package com.quateno.service.daemon.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    /**
     * True when a running app process of the given package is known to the ActivityManager.
     */
    public static boolean isAPPALive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // A prefix match, so a process named like "pkg:remote" counts for "pkg", as does any
            // process whose name merely begins with the given string.
            if (info.processName != null && info.processName.startsWith(packageName)) {
                return true;
            }
        }
        return false;
    }
}
