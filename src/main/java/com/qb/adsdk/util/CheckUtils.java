package com.qb.adsdk.util;

public final class CheckUtils {

    private CheckUtils() {
    }

    /**
     * Returns the value, or throws NullPointerException naming it when it is null.
     */
    public static <T> T notNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }

    /**
     * Throws IllegalStateException with the message when the condition is false.
     */
    public static void asserts(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
