/*
 * Draws a progress ring: a full track circle in translucent white, with a round-capped arc over it
 * that starts at the top and grows clockwise. setProgress clamps the value and redraws, and onDraw
 * fits both strokes inside the padding.
 */
package com.quateno.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dewu.cjldx.R;

/**
 * A ring that fills clockwise from the top with the progress (0-100), e.g. of a playing ring.
 */
public class CircularProgressView extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 2 dp in pixels, e.g. 4 px at density 2.0. Both paints use it, so one inset in
        // onDraw fits both.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(getResources().getColor(R.color.white_transparent_80));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(getResources().getColor(R.color.color_05));
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, so 150 draws a full ring and -5 draws no arc.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on the oval's edge, so insetting by half its width keeps it inside
        // the view.
        float half = mTrackPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // The arc starts at -90 degrees, which is the top. The sweep is 360 * progress / 100 in
        // float, so 25 gives 90 degrees and 33 gives 118.8.
        canvas.drawArc(mOval, -90, 360 * mProgress / 100f, false, mProgressPaint);
    }
}
