/*
 * Generated ButterKnife binding for VH_RingCategory_List. The constructor looks up tv_category in
 * the given item view and stores it on the holder, and unbind nulls it again. A second unbind
 * throws IllegalStateException because target has already been cleared.
 */
package com.quateno.activity.ring.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;

public class VH_RingCategory_List_ViewBinding implements Unbinder {
  private VH_RingCategory_List target;

  public VH_RingCategory_List_ViewBinding(VH_RingCategory_List target, View source) {
    this.target = target;

    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
  }

  @Override
  public void unbind() {
    VH_RingCategory_List target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_category = null;
  }
}
