/*
 * Connects the fragment's annotated fields to views found under the given root view, and routes
 * the four clickable views to the fragment's onClick. The constructor must run before the fragment
 * touches any bound field. unbind reverses the constructor's work: it clears the fragment
 * reference, nulls every bound field and removes the four click listeners. A second unbind call
 * throws IllegalStateException, because the fragment reference is already null.
 */
package com.quateno.activity.my.show;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;
import com.hb.views.PinnedSectionListView;
import com.hb.views.SideBar;

public class FG_Current_PhoneShow_ViewBinding implements Unbinder {
  private FG_Current_PhoneShow target;

  /**
   * The four clickable views are kept here only so unbind can detach their listeners.
   */
  private View view7f0904ad;

  private View view7f0901d1;

  private View view7f090492;

  private View view7f0901d0;

  public FG_Current_PhoneShow_ViewBinding(final FG_Current_PhoneShow target, View source) {
    this.target = target;

    View view;
    // Lookup fails with an exception naming the field and method when the layout lacks this id, so
    // a renamed view breaks binding immediately.
    view = Utils.findRequiredView(source, R.id.tv_video_change, "field 'mTvVideoChange' and method 'onClick'");
    target.mTvVideoChange = Utils.castView(view, R.id.tv_video_change, "field 'mTvVideoChange'", TextView.class);
    view7f0904ad = view;
    // ButterKnife's debouncing listener collapses rapid repeated taps into one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Non-clickable views are looked up and cast in one step, with no listener kept.
    target.mTvDefaultVideoName = Utils.findRequiredViewAsType(source, R.id.tv_default_video_name, "field 'mTvDefaultVideoName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_change_default_video, "field 'mLlChangeDefaultVideo' and method 'onClick'");
    target.mLlChangeDefaultVideo = Utils.castView(view, R.id.ll_change_default_video, "field 'mLlChangeDefaultVideo'", LinearLayout.class);
    view7f0901d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sound_change, "field 'mTvSoundChange' and method 'onClick'");
    target.mTvSoundChange = Utils.castView(view, R.id.tv_sound_change, "field 'mTvSoundChange'", TextView.class);
    view7f090492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvDefaultSoundName = Utils.findRequiredViewAsType(source, R.id.tv_default_sound_name, "field 'mTvDefaultSoundName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_change_default_sound, "field 'mLlChangeDefaultSound' and method 'onClick'");
    target.mLlChangeDefaultSound = Utils.castView(view, R.id.ll_change_default_sound, "field 'mLlChangeDefaultSound'", LinearLayout.class);
    view7f0901d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mPinnedSectionListView = Utils.findRequiredViewAsType(source, R.id.pinnedSectionListView, "field 'mPinnedSectionListView'", PinnedSectionListView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'mSideBar'", SideBar.class);
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
    target.iv_no_data = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'iv_no_data'", ImageView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
  }

  @Override
  public void unbind() {
    FG_Current_PhoneShow target = this.target;
    // Guards against unbinding twice; the reference is cleared before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVideoChange = null;
    target.mTvDefaultVideoName = null;
    target.mLlChangeDefaultVideo = null;
    target.mTvSoundChange = null;
    target.mTvDefaultSoundName = null;
    target.mLlChangeDefaultSound = null;
    target.mPinnedSectionListView = null;
    target.mSideBar = null;
    target.ll_no_data = null;
    target.iv_no_data = null;
    target.tv_no_data = null;

    // Removing the listeners drops each view's reference to the fragment through the listener's
    // captured target.
    view7f0904ad.setOnClickListener(null);
    view7f0904ad = null;
    view7f0901d1.setOnClickListener(null);
    view7f0901d1 = null;
    view7f090492.setOnClickListener(null);
    view7f090492 = null;
    view7f0901d0.setOnClickListener(null);
    view7f0901d0 = null;
  }
}
