/*
 * Fills the five @BindView fields of a VH_Permission_List from a root view and clears them again
 * on unbind. Each lookup is a required find by id and type, so the layout must contain all five
 * views.
 */
package com.quateno.activity.my.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;

public class VH_Permission_List_ViewBinding implements Unbinder {
  private VH_Permission_List target;

  public VH_Permission_List_ViewBinding(VH_Permission_List target, View source) {
    this.target = target;

    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_status = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'iv_status'", ImageView.class);
    target.iv_progress = Utils.findRequiredViewAsType(source, R.id.iv_progress, "field 'iv_progress'", ImageView.class);
    target.tv_no_open = Utils.findRequiredViewAsType(source, R.id.tv_no_open, "field 'tv_no_open'", TextView.class);
  }

  @Override
  public void unbind() {
    VH_Permission_List target = this.target;
    // A second unbind finds target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_icon = null;
    target.tv_name = null;
    target.iv_status = null;
    target.iv_progress = null;
    target.tv_no_open = null;
  }
}
