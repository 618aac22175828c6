package com.common.android.library_common.util_common.shape;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class Utils_Shape {
    public enum ShapeType {
        RECTANGLE
    }

    /**
     * A shape filled with fillColor and outlined with strokeColor; strokeWidth and cornerRadius are
     * in dp.
     */
    public static GradientDrawable getGradientDrawable(Context context, ShapeType type, int fillColor, int strokeColor,
                                                       float strokeWidth, float cornerRadius) {
        GradientDrawable drawable = getGradientDrawable(context, type, fillColor, strokeColor, strokeWidth, (float[]) null);
        drawable.setCornerRadius(cornerRadius * context.getResources().getDisplayMetrics().density);
        return drawable;
    }

    /**
     * As above, with the eight corner radii (x, y pairs from top-left, clockwise) given in px.
     */
    public static GradientDrawable getGradientDrawable(Context context, ShapeType type, int fillColor, int strokeColor,
                                                       float strokeWidth, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setStroke((int) (strokeWidth * context.getResources().getDisplayMetrics().density + 0.5f), strokeColor);
        if (radii != null) {
            drawable.setCornerRadii(radii);
        }
        return drawable;
    }
}
