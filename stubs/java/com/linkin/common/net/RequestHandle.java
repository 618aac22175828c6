/*
 * Stand-in for com.linkin.common.net.RequestHandle (not served by any registry): one request sent
 * by AsyncHttpClient.
 */
package com.linkin.common.net;

import okhttp3.Call;

public class RequestHandle {

    private final Call call;

    RequestHandle(Call call) {
        this.call = call;
    }

    public boolean isCancelled() {
        return call.isCanceled();
    }
}
