package com.qb.adsdk.util;

import android.animation.ValueAnimator;

import java.lang.reflect.Method;

public final class ValueAnimatorUtil {

    private ValueAnimatorUtil() {
    }

    /**
     * Sets the animators' global duration scale back to 1, so the ads' animations run even where
     * the developer options turned animations off. Where the platform refuses, nothing changes.
     */
    public static void resetDurationScale() {
        try {
            Method method = ValueAnimator.class.getMethod("setDurationScale", float.class);
            method.invoke(null, 1f);
        } catch (Throwable ignored) {
        }
    }
}
