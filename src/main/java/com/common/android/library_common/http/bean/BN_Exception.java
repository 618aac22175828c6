package com.common.android.library_common.http.bean;

/**
 * A failed request: the server's error code and message, or NETWORK_ERROR / DATA_ERROR when no
 * usable answer came.
 */
public class BN_Exception extends Exception {
    public static final int NETWORK_ERROR = -1;
    public static final int DATA_ERROR = -2;

    private final int errorCode;
    private final String errorDesc;

    public BN_Exception(int errorCode, String errorDesc) {
        super(errorDesc);
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
