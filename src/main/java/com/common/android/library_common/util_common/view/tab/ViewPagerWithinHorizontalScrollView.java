/*
 * On touch down it stops the parent from intercepting, so a horizontal drag reaches the pager.
 * Once a move has gone further vertically than horizontally from the down point, it lets the
 * parent intercept again so that the parent can scroll vertically.
 */
package com.common.android.library_common.util_common.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that keeps its horizontal drags from the scrolling views around it.
 */
public class ViewPagerWithinHorizontalScrollView extends ViewPager {
    public ViewPagerWithinHorizontalScrollView(Context context) {
        super(context);
    }

    public ViewPagerWithinHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The down point of the current gesture, which each move is compared against.
     */
    private float mDownX;
    private float mDownY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                    && Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
