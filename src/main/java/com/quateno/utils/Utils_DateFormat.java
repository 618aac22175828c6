/*
 * Formats a date with the given pattern in the default locale, making a new SimpleDateFormat on
 * every call.
 */
package com.quateno.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text.
 */
public class Utils_DateFormat {
    public static final String hhmmss = "HH:mm:ss";

    public static String dateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
