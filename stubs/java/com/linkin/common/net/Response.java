/*
 * Stand-in for com.linkin.common.net.Response (not served by any registry): an HTTP answer with
 * its body parsed into T.
 */
package com.linkin.common.net;

public class Response<T> {

    private final int code;
    private final T body;

    Response(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }
}
