package com.qb.adsdk;

/**
 * A placement the policy can't serve: the code tells why (-10011 no such placement, -10012 type
 * mismatch, -10013 no vendor unit, -10014 placement disabled) and reaches the caller's onError.
 */
public class AdException extends Exception {

    private int code;

    public AdException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
