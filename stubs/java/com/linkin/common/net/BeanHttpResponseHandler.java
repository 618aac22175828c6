/*
 * Stand-in for com.linkin.common.net.BeanHttpResponseHandler (not served by any registry): parses
 * a reply's JSON body with Gson into the type argument of the subclass and hands it on, on the
 * given Looper or on the request's own thread.
 */
package com.linkin.common.net;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BeanHttpResponseHandler<T> {

    private final Handler handler;

    /**
     * Callbacks run on the looper's thread.
     */
    public BeanHttpResponseHandler(Looper looper) {
        this.handler = new Handler(looper);
    }

    /**
     * @param useRequestThread true: callbacks run on the thread that made the request; false: on
     *                         the main thread
     */
    public BeanHttpResponseHandler(boolean useRequestThread) {
        this.handler = useRequestThread ? null : new Handler(Looper.getMainLooper());
    }

    public abstract void onResponse(RequestHandle handle, Response<T> response);

    public abstract void onFailure(RequestHandle handle, Throwable error);

    /**
     * Parses the body (empty gives a null body); a body that doesn't parse is a failure.
     */
    void sendResponse(final RequestHandle handle, int code, String body) {
        final Response<T> response;
        try {
            T bean = body == null || body.isEmpty() ? null
                    : new com.google.gson.Gson().<T>fromJson(body, beanType());
            response = new Response<>(code, bean);
        } catch (RuntimeException e) {
            sendFailure(handle, e);
            return;
        }
        run(new Runnable() {
            @Override
            public void run() {
                onResponse(handle, response);
            }
        });
    }

    void sendFailure(final RequestHandle handle, final Throwable error) {
        run(new Runnable() {
            @Override
            public void run() {
                onFailure(handle, error);
            }
        });
    }

    private void run(Runnable r) {
        if (handler == null) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /**
     * The T of the anonymous subclass, e.g. ApiResponse&lt;AdPolicyConfig&gt;.
     */
    private Type beanType() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
