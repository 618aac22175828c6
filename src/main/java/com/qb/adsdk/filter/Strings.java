package com.qb.adsdk.filter;

public final class Strings {

    private Strings() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Puts the arguments in place of the "{}" marks in order, e.g. format("{} of {}", 1, 2) gives
     * "1 of 2". Marks beyond the arguments stay; arguments beyond the marks are dropped.
     */
    public static String format(String format, Object... args) {
        if (format == null || isEmpty(args)) {
            return format;
        }
        StringBuilder sb = new StringBuilder(format.length() + 16 * args.length);
        int start = 0;
        int argIndex = 0;
        int mark;
        while (argIndex < args.length && (mark = format.indexOf("{}", start)) >= 0) {
            sb.append(format, start, mark).append(args[argIndex++]);
            start = mark + 2;
        }
        sb.append(format, start, format.length());
        return sb.toString();
    }
}
