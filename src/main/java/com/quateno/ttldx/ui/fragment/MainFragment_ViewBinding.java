/*
 * Fills MainFragment's three view fields from the inflated layout, throwing if an id is missing or
 * its view has the wrong type, and nulls them again on unbind. unbind can run only once, because
 * it clears target first and a second call throws IllegalStateException.
 */
package com.quateno.ttldx.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.fl_indicator = Utils.findRequiredViewAsType(source, R.id.fl_indicator, "field 'fl_indicator'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // Guards against a second unbind after target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mMagicIndicator = null;
    target.fl_indicator = null;
  }
}
