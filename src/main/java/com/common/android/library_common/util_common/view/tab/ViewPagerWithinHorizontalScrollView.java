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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
