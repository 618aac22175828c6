/*
 * Binds FG_Call_End's views in ButterKnife style. The constructor finds each required view in
 * source, casts it to the field's type, stores it on the target, and gives the two clickable views
 * debounced listeners that forward to target.onClick. unbind reverses all of this by clearing the
 * fields and listeners. A second call to unbind throws.
 */
package com.quateno.activity.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;

public class FG_Call_End_ViewBinding implements Unbinder {
  private FG_Call_End target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners.
   */
  private View ivCloseView;

  private View tvToMainpageView;

  public FG_Call_End_ViewBinding(final FG_Call_End target, View source) {
    this.target = target;

    target.mIvCallBg = Utils.findRequiredViewAsType(source, R.id.iv_call_bg, "field 'mIvCallBg'", ImageView.class);
    View view;
    // findRequiredView throws if the id is missing, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onClick'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    ivCloseView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, then calls
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_mainpage, "field 'mTvToMainpage' and method 'onClick'");
    target.mTvToMainpage = Utils.castView(view, R.id.tv_to_mainpage, "field 'mTvToMainpage'", TextView.class);
    tvToMainpageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mFlBgRoot = Utils.findRequiredViewAsType(source, R.id.fl_bg_root, "field 'mFlBgRoot'", FrameLayout.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.rl_ad_container, "field 'mAdContainer'", ViewGroup.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_phone_time = Utils.findRequiredViewAsType(source, R.id.tv_phone_time, "field 'tv_phone_time'", TextView.class);
  }

  @Override
  public void unbind() {
    FG_Call_End target = this.target;
    // Clearing target first is what makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCallBg = null;
    target.mIvClose = null;
    target.mTvToMainpage = null;
    target.mFlBgRoot = null;
    target.mAdContainer = null;
    target.tv_name = null;
    target.tv_phone = null;
    target.tv_phone_time = null;

    // Removing the listeners stops the views from holding on to the fragment after unbinding.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvToMainpageView.setOnClickListener(null);
    tvToMainpageView = null;
  }
}
