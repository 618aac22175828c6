/*
 * Shows sliders as pages of a ViewPager, with a CircleIndicator at the bottom centre. The pager's
 * adapter keeps no copy of its own and reads the sliders list on every call, so addSlider and
 * setInfinite only tell it to refresh. On each page change the indicator is told which slider is
 * showing. Infinite mode repeats the sliders LOOPS times and starts in the middle repeat, which
 * leaves pages on both sides. Auto scroll is a Runnable that posts itself again on a main-looper
 * Handler; touches, stopAutoScroll and detaching remove it.
 */
package com.common.android.library_autoscrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.android.library_autoscrollview.indicator.CircleIndicator;
import com.common.android.library_autoscrollview.slideview.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: pages of sliders with a page indicator, turning by themselves every few seconds once
 * startAutoScroll is called, and looping round when infinite.
 */
public class InfiniteIndicatorLayout extends RelativeLayout {
    public enum IndicatorType {
        Default, CircleNew, AnimLine
    }

    public enum IndicatorPosition {
        Center_Bottom
    }

    /** Pages of an infinite banner: its sliders repeated this many times. */
    private static final int LOOPS = 200;

    private final ViewPager pager;
    private final CircleIndicator indicator;
    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean infinite;
    private boolean autoScroll;
    private boolean stopScrollWhenTouch = true;
    private long interval;

    /**
     * Turns one page, then posts itself again, so a single post keeps the pages turning every
     * interval. Past the last page it wraps to 0; for example, with 3 infinite sliders, page 599
     * turns to page 0.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            int next = pager.getCurrentItem() + 1;
            pager.setCurrentItem(next < pager.getAdapter().getCount() ? next : 0);
            handler.postDelayed(this, interval);
        }
    };

    public InfiniteIndicatorLayout(Context context) {
        this(IndicatorType.Default, context);
    }

    public InfiniteIndicatorLayout(IndicatorType type, Context context) {
        super(context);
        pager = new ViewPager(context);
        // Every call reads sliders and infinite as they are at that moment, so each change to them
        // must be followed by notifyDataSetChanged.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Infinite takes effect only with two or more sliders: 3 sliders give 600 pages,
                // while 1 slider gives 1 page.
                return infinite && sliders.size() > 1 ? sliders.size() * LOOPS : sliders.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Maps the page to a slider by remainder; for example, page 301 of 3 sliders is
                // slider 1. The view is also returned as the page's key, which isViewFromObject
                // and destroyItem rely on.
                View view = sliders.get(position % sliders.size()).getView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // AnimLine draws bars; Default and CircleNew both draw circles.
        indicator = new CircleIndicator(context, type == IndicatorType.AnimLine);
        addView(indicator);
        setIndicatorPosition(IndicatorPosition.Center_Bottom);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The indicator counts sliders, not pages, so the page is reduced the same way as
                // in instantiateItem.
                indicator.setCurrent(position % sliders.size());
            }
        });
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        // 8dp in pixels, for example 16 px at density 2.
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        indicator.setLayoutParams(lp);
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        pager.getAdapter().notifyDataSetChanged();
        indicator.setCount(sliders.size());
    }

    public View getPagerIndicator() {
        return indicator;
    }

    /** Whether a touch holds the automatic turning until the finger is lifted. */
    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /** Turns to the next page every intervalMs. */
    public void startAutoScroll(long intervalMs) {
        interval = intervalMs;
        autoScroll = true;
        // Removing the task first stops a repeated call from running two chains of turns at once.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    /** Infinite: the pages loop round, starting in the middle of the repeats. */
    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
        pager.getAdapter().notifyDataSetChanged();
        if (infinite && sliders.size() > 1) {
            // Jumps to the middle repeat without animation. With 3 sliders this is page 300, and
            // 300 % 3 = 0, so the first slider shows. The sliders must already be added for the
            // jump to happen.
            pager.setCurrentItem(sliders.size() * LOOPS / 2, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the pager sees the event. A down cancels the pending turn, and an up or
        // cancel posts it again with a full interval, so the page does not turn under the finger.
        if (stopScrollWhenTouch && autoScroll) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollTask);
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                handler.postDelayed(scrollTask, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The main-looper Handler would otherwise keep turning a detached pager. autoScroll stays
        // set, so only startAutoScroll or a touch release posts the task again.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
