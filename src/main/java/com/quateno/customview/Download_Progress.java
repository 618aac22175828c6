/*
 * A SeekBar whose touch handling can be switched off with setTouch; it starts out touchable.
 */
package com.quateno.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The download progress bar; with setTouch(false) the user can't drag it.
 */
public class Download_Progress extends SeekBar {
    private boolean touch = true;

    public Download_Progress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is false, the check short-circuits and returns false before the SeekBar sees
        // the event, so dragging cannot move the thumb.
        return touch && super.onTouchEvent(event);
    }
}
