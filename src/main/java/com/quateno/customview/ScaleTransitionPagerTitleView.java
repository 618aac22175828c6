/*
 * Tab title for MagicIndicator that blends colour and scale with the pager's scroll. onEnter moves
 * from the normal colour and mMinScale toward the selected colour and full size, and onLeave does
 * the reverse. onSelected and onDeselected only switch the typeface, and only when bold-on-select
 * is on.
 */
package com.quateno.customview;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * A tab title that grows from minScale to full size and turns from the normal to the selected
 * colour as its page comes in, and back as it goes; bold while selected if asked.
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    /**
     * One evaluator is shared by every title; it interpolates each ARGB channel between the two
     * colours.
     */
    private static final ArgbEvaluator ARGB = new ArgbEvaluator();

    private float mMinScale = 0.75f;
    private boolean mBoldTextWhenSelected;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    public void setBoldTextWhenSelected(boolean boldTextWhenSelected) {
        mBoldTextWhenSelected = boldTextWhenSelected;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        if (mBoldTextWhenSelected) {
            setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        if (mBoldTextWhenSelected) {
            setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) ARGB.evaluate(enterPercent, mNormalColor, mSelectedColor));
        // Scale rises linearly from mMinScale at 0 to 1 at full entry, e.g. 0.75 + 0.25 * 0.5 =
        // 0.875 halfway.
        scale(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) ARGB.evaluate(leavePercent, mSelectedColor, mNormalColor));
        // This mirrors onEnter: the scale falls from 1 to mMinScale as leavePercent goes from 0 to
        // 1, e.g. 1 - 0.25 * 0.4 = 0.9 at 40%.
        scale(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    private void scale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
