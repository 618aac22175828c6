package com.qb.adsdk.util;

import android.util.Base64;

import java.nio.charset.Charset;

public final class DataEncryptor {

    private DataEncryptor() {
    }

    /**
     * Encodes a report's text for the reward server: its UTF-8 bytes in Base64, on one line.
     */
    public static String encrypt(String data) {
        return Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
