/*
 * Draws one dot per page, or a bar in line style, filling the dot at index current and leaving the
 * others in the page colour. Every size derives from radius: a dot is 2r wide (a bar 4r), and
 * neighbours are 2r apart. onMeasure and onDraw use the same formula, so the drawing fits the
 * measured width.
 */
package com.common.android.library_autoscrollview.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Page dots: one per page in the page colour, the current one in the fill colour. In line style the
 * dots are short bars.
 */
public class CircleIndicator extends View {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final boolean lineStyle;
    private int count;
    private int current;
    private boolean centered;

    public CircleIndicator(Context context, boolean lineStyle) {
        super(context);
        this.lineStyle = lineStyle;
        // For example, density 2 gives r = 6 px.
        radius = 3 * context.getResources().getDisplayMetrics().density;
        pagePaint.setColor(0x80FFFFFF);
        fillPaint.setColor(0xFFFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setCount(int count) {
        this.count = count;
        // The width depends on count, so a new count needs a new layout; setCurrent only redraws.
        requestLayout();
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    private float dotWidth() {
        return lineStyle ? radius * 4 : radius * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 3 circles at r = 6 give 3*12 + 2*12 = 60 px plus padding, and 3 bars give
        // 3*24 + 24 = 96 px.
        int width = (int) (count * dotWidth() + Math.max(0, count - 1) * radius * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = dotWidth() + radius * 2;
        float total = count * dotWidth() + Math.max(0, count - 1) * radius * 2;
        // Centred mode uses the view's whole width and ignores the left padding.
        float left = centered ? (getWidth() - total) / 2 : getPaddingLeft();
        float top = getPaddingTop();
        for (int i = 0; i < count; i++) {
            // A current outside 0..count-1 fills no dot.
            Paint paint = i == current ? fillPaint : pagePaint;
            float x = left + i * step;
            if (lineStyle) {
                // A bar is r thick and centred on the same line as the circles.
                canvas.drawRect(x, top + radius * 0.5f, x + dotWidth(), top + radius * 1.5f, paint);
            } else {
                canvas.drawCircle(x + radius, top + radius, radius, paint);
                // The outline is drawn only for circles, and only once setStrokeWidth has set a
                // positive width; its colour comes from setFillColor.
                if (strokePaint.getStrokeWidth() > 0) {
                    canvas.drawCircle(x + radius, top + radius, radius, strokePaint);
                }
            }
        }
    }
}
