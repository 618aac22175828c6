/*
 * Keeps a row of TextViews in step with a ViewPager. setViewPager builds the row from the adapter
 * and listens for page changes. Every styling setter reapplies the style to all existing tabs
 * through updateTabs, and onDraw paints the underline beneath the child at currentPosition.
 * currentPosition is the state shared by the page listener, the text colouring and the drawing.
 * The styling setters work before or after setViewPager, since updateTabs runs over whatever tabs
 * exist.
 */
package com.common.android.library_common.util_common.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrolling row of tabs, one per page title of a ViewPager, with a line under the selected one.
 * A tap selects the page; the selected tab shows in the selected text colour. The tab height comes
 * from an adapter that is a TabHeightProvider.
 */
public class PagerSlidingTab extends HorizontalScrollView {
    /**
     * Implemented by the pager's adapter to give each tab's height, which is used directly as the
     * LayoutParams height, so a LayoutParams constant also works.
     */
    public interface TabHeightProvider {
        int setTabHeight();
    }

    /**
     * The only child of this scroll view; it holds one TextView per page in page order, so a
     * child's index equals its page position.
     */
    private final LinearLayout tabsContainer;
    /**
     * Starts in the selected text colour and changes only through setIndicatorColorResource, so a
     * later change of the selected text colour leaves the underline as it was.
     */
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int currentPosition;
    /**
     * True gives every tab an equal share of the width (width 0, weight 1); false lets each tab
     * wrap its title.
     */
    private boolean shouldExpand;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF000000;
    private int textSize;
    private Typeface typeface;
    private int typefaceStyle = Typeface.NORMAL;
    private int tabBackgroundResId;

    public PagerSlidingTab(Context context) {
        this(context, null);
    }

    public PagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the row to the full width when the titles are narrower, which the equal-weight
        // layout needs.
        setFillViewport(true);
        // A HorizontalScrollView skips onDraw by default; without this the underline would never
        // be drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The default is 14sp converted to px, because updateTabs applies textSize with
        // COMPLEX_UNIT_PX.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        indicatorPaint.setColor(selectedTextColor);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Keeps the selection in step whether the page changes by a swipe or by a tab tap.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabs();
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Centres the tab in the strip, e.g. tab left 500, tab width 100, strip width
                    // 400 gives 500 - (400 - 100) / 2 = 350; HorizontalScrollView clamps targets
                    // outside its range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
        // Builds the tabs now, so the adapter must already be set on the pager, otherwise the row
        // stays empty.
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Clears the old tabs first, so a rebuild such as the one from setShouldExpand does not
        // duplicate them.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return;
        }
        // Without a TabHeightProvider adapter, every tab fills the strip's height.
        int height = adapter instanceof TabHeightProvider ? ((TabHeightProvider) adapter).setTabHeight() : LayoutParams.MATCH_PARENT;
        // 12dp of horizontal padding on each side, converted to px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, height, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        }
        // Takes the pager's current page rather than 0, so a rebuild keeps the selection.
        currentPosition = pager.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTypeface(typeface, typefaceStyle);
            tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
            // 0 means no background was set, and the tabs then keep their default one.
            if (tabBackgroundResId != 0) {
                tab.setBackgroundResource(tabBackgroundResId);
            }
        }
        // Redraws so that the underline moves under the tab at the new currentPosition.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            float lineHeight = 2 * getResources().getDisplayMetrics().density;
            // Draws a 2dp bar along the strip's bottom edge, from the selected tab's left to its
            // right. Child coordinates fit here because the canvas that onDraw receives is already
            // offset by the scroll position.
            canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Before setViewPager there are no tabs to rebuild; the flag is then used when the tabs
        // are first built.
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setTabSelectedTextColorResource(int resId) {
        // Only the text colour changes; the underline keeps its own colour.
        selectedTextColor = getResources().getColor(resId);
        updateTabs();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabs();
    }

    /** The text size in px. */
    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabs();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabs();
    }

    public void setTextColorResource(int resId) {
        setTextColor(getResources().getColor(resId));
    }

    public void setTabBackground(int resId) {
        tabBackgroundResId = resId;
        updateTabs();
    }
}
