package com.common.android.library_common.util_common;

/**
 * Debug print to standard output.
 */
public class SoutUtils {
    public static void out(String msg) {
        System.out.println(msg);
    }
}
