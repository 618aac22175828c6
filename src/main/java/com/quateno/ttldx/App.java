package com.quateno.ttldx;

import android.content.Context;

import com.common.android.library_common.application.SApplication;

/**
 * The application context for the ttldx code.
 */
public class App {
    public static Context getContext() {
        return SApplication.getContext();
    }
}
