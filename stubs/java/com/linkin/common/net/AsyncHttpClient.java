/*
 * Stand-in for com.linkin.common.net.AsyncHttpClient (not served by any registry): sends real
 * requests with OkHttp off the calling thread, with the headers added to this client, and hands
 * each reply to a BeanHttpResponseHandler.
 */
package com.linkin.common.net;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AsyncHttpClient {

    private static final String TAG = "AsyncHttpClient";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private boolean loggingEnabled = true;

    /**
     * Sent with every later request; a name added again takes the new value, null is sent as "".
     */
    public void addHeader(String name, String value) {
        synchronized (headers) {
            headers.put(name, value == null ? "" : value);
        }
    }

    public void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static String getUrlWithQueryString(boolean encode, String url, RequestParams params) {
        if (params == null || params.getParamsList() == null || params.getParamsList().isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
        List<Pair<String, String>> list = params.getParamsList();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            String value = list.get(i).second == null ? "" : list.get(i).second;
            sb.append(encode ? encode(list.get(i).first) : list.get(i).first).append('=')
                    .append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    public RequestHandle get(String url, RequestParams params, BeanHttpResponseHandler<?> handler) {
        return send(new Request.Builder().url(getUrlWithQueryString(true, url, params)).get(), handler);
    }

    /**
     * Posts the body as JSON (made with Gson).
     */
    public RequestHandle post(String url, Object body, BeanHttpResponseHandler<?> handler) {
        String json = new com.google.gson.Gson().toJson(body);
        return send(new Request.Builder().url(url).post(RequestBody.create(JSON, json)), handler);
    }

    /**
     * Posts raw bytes of the given content type to the url with the params as query, adding the
     * given headers to this client's.
     */
    public RequestHandle post(Context context, String url, Map<String, String> extraHeaders, RequestParams params,
                              byte[] body, String contentType, BeanHttpResponseHandler<?> handler) {
        Request.Builder builder = new Request.Builder().url(getUrlWithQueryString(true, url, params))
                .post(RequestBody.create(MediaType.parse(contentType), body));
        if (extraHeaders != null) {
            for (Map.Entry<String, String> e : extraHeaders.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return send(builder, handler);
    }

    private RequestHandle send(Request.Builder builder, final BeanHttpResponseHandler<?> handler) {
        Headers.Builder hb = new Headers.Builder();
        synchronized (headers) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                hb.addUnsafeNonAscii(e.getKey(), e.getValue());
            }
        }
        Request request = builder.build();
        request = request.newBuilder().headers(hb.addAll(request.headers()).build()).build();
        if (loggingEnabled) {
            Log.d(TAG, request.method() + " " + request.url());
        }
        Call call = client.newCall(request);
        final RequestHandle handle = new RequestHandle(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendFailure(handle, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body;
                try {
                    body = response.body() == null ? null : response.body().string();
                } finally {
                    response.close();
                }
                handler.sendResponse(handle, response.code(), body);
            }
        });
        return handle;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
