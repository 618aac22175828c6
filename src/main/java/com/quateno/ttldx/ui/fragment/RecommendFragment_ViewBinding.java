/*
 * Looks up eleven views in RecommendFragment's layout and assigns them to its fields, throwing if
 * an id is missing or has the wrong type. Three of them, the set-ring hint, the hint image and the
 * category hint, get click listeners that all call target.onClick with the clicked view. Those
 * three views are also kept in this binding's own fields so unbind can remove their listeners
 * after nulling the target's fields.
 */
package com.quateno.ttldx.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.aspsine.irecyclerview.IRecyclerView;
import com.dewu.cjldx.R;

public class RecommendFragment_ViewBinding implements Unbinder {
  private RecommendFragment target;

  /**
   * Held here rather than read back from target, because unbind nulls target.rl_set_ring_hint
   * before detaching the listener.
   */
  private View viewSetRingHint;

  private View viewHint;

  private View viewCategoryHint;

  public RecommendFragment_ViewBinding(final RecommendFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", IRecyclerView.class);
    // This id is read from keepalive.R, unlike the other ids, which come from the app's R class.
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, keepalive.R.id.lottie_layer_name, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.rlNextVideo = Utils.findRequiredViewAsType(source, R.id.rl_next_video, "field 'rlNextVideo'", RelativeLayout.class);
    target.ivImageFinger = Utils.findRequiredViewAsType(source, R.id.iv_image_finger, "field 'ivImageFinger'", ImageView.class);
    // findRequiredView followed by castView keeps the untyped View for the listener, and the
    // message names both the field and the onClick method.
    view = Utils.findRequiredView(source, R.id.rl_set_ring_hint, "field 'rl_set_ring_hint' and method 'onClick'");
    target.rl_set_ring_hint = Utils.castView(view, R.id.rl_set_ring_hint, "field 'rl_set_ring_hint'", RelativeLayout.class);
    viewSetRingHint = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before clicks are
    // re-enabled on the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_guide_content = Utils.findRequiredViewAsType(source, R.id.ll_guide_content, "field 'll_guide_content'", LinearLayout.class);
    target.iv_hint_1 = Utils.findRequiredViewAsType(source, R.id.iv_hint_1, "field 'iv_hint_1'", ImageView.class);
    target.iv_hint_2 = Utils.findRequiredViewAsType(source, R.id.iv_hint_2, "field 'iv_hint_2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_hint, "field 'iv_hint' and method 'onClick'");
    target.iv_hint = Utils.castView(view, R.id.iv_hint, "field 'iv_hint'", ImageView.class);
    viewHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_category_hint, "field 'rl_category_hint' and method 'onClick'");
    target.rl_category_hint = Utils.castView(view, R.id.rl_category_hint, "field 'rl_category_hint'", RelativeLayout.class);
    viewCategoryHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.iv_image_finger_right = Utils.findRequiredViewAsType(source, R.id.iv_image_finger_right, "field 'iv_image_finger_right'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecommendFragment target = this.target;
    // A second unbind throws here since target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.lottieAnimationView = null;
    target.rlNextVideo = null;
    target.ivImageFinger = null;
    target.rl_set_ring_hint = null;
    target.ll_guide_content = null;
    target.iv_hint_1 = null;
    target.iv_hint_2 = null;
    target.iv_hint = null;
    target.rl_category_hint = null;
    target.iv_image_finger_right = null;

    // Detaching the listeners drops their references to the fragment through target.onClick; the
    // local view fields are then cleared too.
    viewSetRingHint.setOnClickListener(null);
    viewSetRingHint = null;
    viewHint.setOnClickListener(null);
    viewHint = null;
    viewCategoryHint.setOnClickListener(null);
    viewCategoryHint = null;
  }
}
