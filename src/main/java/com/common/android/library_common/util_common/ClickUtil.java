package com.common.android.library_common.util_common;

/**
 * Debounce for taps: a tap within MIN_CLICK_INTERVAL ms of the last accepted one is refused.
 */
public class ClickUtil {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean canClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
