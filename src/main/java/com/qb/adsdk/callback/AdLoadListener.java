package com.qb.adsdk.callback;

/**
 * Result of one ad load: the response (a list for native and draw ads) or an error code.
 */
public interface AdLoadListener<T> {

    void onLoaded(T response);

    void onError(String unitId, int code, String message);
}
