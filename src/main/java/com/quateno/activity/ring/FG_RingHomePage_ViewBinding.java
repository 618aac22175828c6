/*
 * Connects FG_RingHomePage's four view fields to views found under the source view, failing
 * through Utils when a required ID is missing or has the wrong type. The iv_more view also gets a
 * debouncing click listener that calls target.onClick.
 */
package com.quateno.activity.ring;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FG_RingHomePage_ViewBinding implements Unbinder {
  private FG_RingHomePage target;

  /**
   * Kept so that unbind can remove the click listener it attached.
   */
  private View view7f09018a;

  public FG_RingHomePage_ViewBinding(final FG_RingHomePage target, View source) {
    this.target = target;

    View view;
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore' and method 'onClick'");
    target.mIvMore = Utils.castView(view, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    view7f09018a = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens the filter dialog
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mVpRingPage = Utils.findRequiredViewAsType(source, R.id.vp_ring_page, "field 'mVpRingPage'", ViewPager.class);
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FG_RingHomePage target = this.target;
    // unbind can run only once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicIndicator = null;
    target.mIvMore = null;
    target.mVpRingPage = null;
    target.mLlContainer = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    view7f09018a.setOnClickListener(null);
    view7f09018a = null;
  }
}
