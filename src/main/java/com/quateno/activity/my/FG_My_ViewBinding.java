/*
 * Connects FG_My to its inflated layout. The constructor finds each view by id, stores it in the
 * fragment's fields and routes clicks on five views to FG_My.onClick; unbind reverses all of it.
 * Each clickable view is also kept in a private field, so unbind can detach its listener after the
 * fragment's fields are cleared. A lookup throws when an id is missing or has the wrong type, so
 * the layout must contain every id used here.
 */
package com.quateno.activity.my;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;

public class FG_My_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses the null state to detect a second call.
   */
  private FG_My target;

  private View view7f090456;

  private View view7f0901d4;

  private View view7f0901dc;

  private View view7f0901c7;

  private View view7f0901db;

  /**
   * source must be the root of the fragment layout; target is final so the anonymous click
   * listeners can call back into it.
   */
  public FG_My_ViewBinding(final FG_My target, View source) {
    this.target = target;

    View view;
    target.mTvSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'mTvSchoolName'", TextView.class);
    target.mTvShowTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_show_title_1, "field 'mTvShowTitle1'", TextView.class);
    target.mTvShowTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_show_title_2, "field 'mTvShowTitle2'", TextView.class);
    // Looked up first and cast separately, because the same view also receives a click listener
    // below.
    view = Utils.findRequiredView(source, R.id.tv_look, "field 'mTvLook' and method 'onClick'");
    target.mTvLook = Utils.castView(view, R.id.tv_look, "field 'mTvLook'", TextView.class);
    view7f090456 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap opens the screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvCollectCount = Utils.findRequiredViewAsType(source, R.id.tv_collect_count, "field 'mTvCollectCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_collect, "field 'mLlCollect' and method 'onClick'");
    target.mLlCollect = Utils.castView(view, R.id.ll_collect, "field 'mLlCollect'", LinearLayout.class);
    view7f0901d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fixed_tool, "field 'mLlFixedTool' and method 'onClick'");
    target.mLlFixedTool = Utils.castView(view, R.id.ll_fixed_tool, "field 'mLlFixedTool'", LinearLayout.class);
    view7f0901dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_aboutus, "field 'mLlAboutus' and method 'onClick'");
    target.mLlAboutus = Utils.castView(view, R.id.ll_aboutus, "field 'mLlAboutus'", LinearLayout.class);
    view7f0901c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.rl_ad_container, "field 'mAdContainer'", ViewGroup.class);
    // Feedback is bound only to the click handler, with no fragment field, so this private field
    // is its only reference.
    view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onClick'");
    view7f0901db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FG_My target = this.target;
    // A second unbind throws, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSchoolName = null;
    target.mTvShowTitle1 = null;
    target.mTvShowTitle2 = null;
    target.mTvLook = null;
    target.mTvCollectCount = null;
    target.mLlCollect = null;
    target.mLlFixedTool = null;
    target.mTvVersion = null;
    target.mLlAboutus = null;
    target.mAdContainer = null;

    // Detaching the listeners stops the views from keeping the fragment reachable through the
    // anonymous listeners.
    view7f090456.setOnClickListener(null);
    view7f090456 = null;
    view7f0901d4.setOnClickListener(null);
    view7f0901d4 = null;
    view7f0901dc.setOnClickListener(null);
    view7f0901dc = null;
    view7f0901c7.setOnClickListener(null);
    view7f0901c7 = null;
    view7f0901db.setOnClickListener(null);
    view7f0901db = null;
  }
}
