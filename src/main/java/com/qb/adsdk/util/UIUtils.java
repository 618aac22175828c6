/*
 * Turns the screen's pixel size from the resources' display metrics into dp by dividing by the
 * density.
 */
package com.qb.adsdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class UIUtils {

    private UIUtils() {
    }

    /**
     * The screen's width in dp.
     */
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, 1080 px wide at density 3.0 gives 360 dp.
        return dm.widthPixels / dm.density;
    }

    /**
     * The screen's height in dp.
     */
    public static float getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
