/*
 * ButterKnife binding that fills FG_Ring_Page's tab strip and pager fields from the layout root,
 * throwing if either id is missing or has another type. It nulls both fields on unbind.
 */
package com.quateno.activity.ring;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.android.library_common.util_common.view.tab.PagerSlidingTab;
import com.common.android.library_common.util_common.view.tab.ViewPagerWithinHorizontalScrollView;
import com.dewu.cjldx.R;

public class FG_Ring_Page_ViewBinding implements Unbinder {
  private FG_Ring_Page target;

  public FG_Ring_Page_ViewBinding(FG_Ring_Page target, View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.title_indicator, "field 'tabs'", PagerSlidingTab.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tab1ViewPager, "field 'mViewPager'", ViewPagerWithinHorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    FG_Ring_Page target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.mViewPager = null;
  }
}
