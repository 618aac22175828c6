/*
 * Binds FG_SelectContact's view fields by id from the inflated layout and routes taps on the
 * confirm button to its onClick through a debouncing listener. unbind reverses this by clearing
 * the fields and the listener, and it throws if called a second time.
 */
package com.quateno.activity.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;
import com.hb.views.PinnedSectionListView;
import com.hb.views.SideBar;

public class FG_SelectContact_ViewBinding implements Unbinder {
  private FG_SelectContact target;

  /**
   * Kept so unbind can remove the click listener from the confirm button.
   */
  private View view7f09049b;

  public FG_SelectContact_ViewBinding(final FG_SelectContact target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a view of the wrong type fails at bind time, naming
    // the quoted field.
    target.mPinnedSectionListView = Utils.findRequiredViewAsType(source, R.id.pinnedSectionListView, "field 'mPinnedSectionListView'", PinnedSectionListView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'mSideBar'", SideBar.class);
    target.mIvNoData = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'mIvNoData'", ImageView.class);
    target.mTvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'mTvNoData'", TextView.class);
    target.mLlNoData = Utils.findRequiredView(source, R.id.ll_no_data, "field 'mLlNoData'");
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'mTvSure' and method 'onClick'");
    target.mTvSure = Utils.castView(view, R.id.tv_sure, "field 'mTvSure'", TextView.class);
    view7f09049b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    FG_SelectContact target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target right after the check makes a repeated unbind hit the exception above.
    this.target = null;

    target.mPinnedSectionListView = null;
    target.mSideBar = null;
    target.mIvNoData = null;
    target.mTvNoData = null;
    target.mLlNoData = null;
    target.mTvSure = null;

    view7f09049b.setOnClickListener(null);
    view7f09049b = null;
  }
}
