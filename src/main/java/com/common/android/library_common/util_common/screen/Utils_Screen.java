/*
 * Reads screen metrics from the context's resources. Width and height come from the current
 * display metrics, so they follow the orientation.
 */
package com.common.android.library_common.util_common.screen;

import android.content.Context;
import android.content.res.Resources;

public class Utils_Screen {
    /**
     * The density scale factor (1.0 at 160 dpi), by which a dp size is multiplied to get pixels.
     */
    public static float getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no such resource exists, in which case the height is 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Rounds like Utils_Pix.px2dip: 75 px at density 2.0 gives 37.5 + 0.5 = 38.
     */
    public static int px2dip(Context context, float px) {
        return (int) (px / getDensityDpi(context) + 0.5f);
    }
}
