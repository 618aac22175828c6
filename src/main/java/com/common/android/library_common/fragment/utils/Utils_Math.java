package com.common.android.library_common.fragment.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils_Math {
    /**
     * The number rounded to at most one decimal, e.g. 2.53 gives "2.5" and 3.0 gives "3".
     */
    public static String prettyDoubleStr(double value) {
        return pretty(value, 1);
    }

    /**
     * The number rounded to at most two decimals, e.g. 2.534 gives "2.53" and 3.0 gives "3".
     */
    public static String prettyDoubleStr2(double value) {
        return pretty(value, 2);
    }

    private static String pretty(double value, int scale) {
        BigDecimal d = new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros();
        return d.toPlainString();
    }
}
