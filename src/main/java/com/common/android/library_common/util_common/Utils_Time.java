package com.common.android.library_common.util_common;

import java.util.Locale;

public class Utils_Time {
    /**
     * A call duration as mm:ss, or h:mm:ss from one hour on.
     */
    public static String getCallingTime(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
