/*
 * Generated ButterKnife binding for VH_VideoCategory_List. The constructor assigns tv_category
 * from the item view, and unbind nulls it. A second unbind throws IllegalStateException because
 * target has already been cleared.
 */
package com.quateno.activity.ring.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;

public class VH_VideoCategory_List_ViewBinding implements Unbinder {
  private VH_VideoCategory_List target;

  public VH_VideoCategory_List_ViewBinding(VH_VideoCategory_List target, View source) {
    this.target = target;

    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
  }

  @Override
  public void unbind() {
    VH_VideoCategory_List target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_category = null;
  }
}
