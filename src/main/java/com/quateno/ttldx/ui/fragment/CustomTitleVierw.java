/*
 * A pager title view for a MagicIndicator navigator that changes both the text color and the
 * background drawable when its tab is selected or deselected.
 */
package com.quateno.ttldx.ui.fragment;

import android.content.Context;

import com.dewu.cjldx.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class CustomTitleVierw extends SimplePagerTitleView {

    public CustomTitleVierw(Context context) {
        super(context);
    }

    /**
     * Index and totalCount are ignored; each selected tab gets the same look.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
        setBackgroundResource(R.drawable.selector_home_category_tag_select_2);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
        setBackgroundResource(R.drawable.selector_home_category_tag);
    }

}
