package com.qb.adsdk.util;

import java.util.UUID;

public final class EncryptUtils {

    private EncryptUtils() {
    }

    /**
     * A new id, unique for each call: 32 hex digits.
     */
    public static String nextId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
