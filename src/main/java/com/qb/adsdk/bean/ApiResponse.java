package com.qb.adsdk.bean;

/**
 * The envelope of every answer from the ad server: errCode 0 means the call succeeded and data
 * holds its result.
 */
public class ApiResponse<T> {
    private int errCode;
    private String errMsg;
    private T data;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public T getData() {
        return data;
    }
}
