package com.qb.adsdk.internal;

/**
 * Decorates a vendor's response before it reaches the caller.
 */
public interface ResponseWrapper<T> {

    T wrap(T target);
}
