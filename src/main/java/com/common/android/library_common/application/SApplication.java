package com.common.android.library_common.application;

import android.app.Application;
import android.content.Context;

/**
 * The library's application: it keeps the application Context for code that has no Context of its
 * own. The app's Application extends it.
 */
public class SApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
