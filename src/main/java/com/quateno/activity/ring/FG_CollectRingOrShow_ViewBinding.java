/*
 * Fills the three view fields of FG_CollectRingOrShow from the inflated source by id, throwing an
 * exception that names the field if a view is missing or has the wrong type. unbind may run only
 * once and sets those fields back to null.
 */
package com.quateno.activity.ring;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FG_CollectRingOrShow_ViewBinding implements Unbinder {
  private FG_CollectRingOrShow target;

  public FG_CollectRingOrShow_ViewBinding(FG_CollectRingOrShow target, View source) {
    this.target = target;

    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewepager, "field 'mViewPager'", ViewPager.class);
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FG_CollectRingOrShow target = this.target;
    // A second call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicIndicator = null;
    target.mViewPager = null;
    target.mLlRoot = null;
  }
}
