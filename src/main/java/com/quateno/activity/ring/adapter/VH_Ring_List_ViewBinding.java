/*
 * Generated ButterKnife binding for VH_Ring_List. The constructor copies twelve views from the row
 * layout onto the holder's package-private fields, and unbind clears those same fields so the
 * holder stops referencing the views. A binding object can be unbound only once; a second unbind
 * throws IllegalStateException.
 */
package com.quateno.activity.ring.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;
import com.quateno.customview.CircularProgressView;

public class VH_Ring_List_ViewBinding implements Unbinder {
  private VH_Ring_List target;

  public VH_Ring_List_ViewBinding(VH_Ring_List target, View source) {
    this.target = target;

    // Each lookup is required: if an id is missing from the layout or its view has another class,
    // findRequiredViewAsType throws and names the field given in the description string.
    target.ll_ring_content = Utils.findRequiredViewAsType(source, R.id.ll_ring_content, "field 'll_ring_content'", LinearLayout.class);
    target.progressview = Utils.findRequiredViewAsType(source, R.id.progressview, "field 'progressview'", CircularProgressView.class);
    target.iv_ring = Utils.findRequiredViewAsType(source, R.id.iv_ring, "field 'iv_ring'", ImageView.class);
    target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.tv_zan_count = Utils.findRequiredViewAsType(source, R.id.tv_zan_count, "field 'tv_zan_count'", TextView.class);
    target.ll_content_bottom = Utils.findRequiredViewAsType(source, R.id.ll_content_bottom, "field 'll_content_bottom'", LinearLayout.class);
    target.ll_set_phone_ring = Utils.findRequiredViewAsType(source, R.id.ll_set_phone_ring, "field 'll_set_phone_ring'", LinearLayout.class);
    target.ll_set_ring = Utils.findRequiredViewAsType(source, R.id.ll_set_ring, "field 'll_set_ring'", LinearLayout.class);
    target.ll_set_naozhong = Utils.findRequiredViewAsType(source, R.id.ll_set_naozhong, "field 'll_set_naozhong'", LinearLayout.class);
    target.ll_set_collect = Utils.findRequiredViewAsType(source, R.id.ll_set_collect, "field 'll_set_collect'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VH_Ring_List target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the view fields are nulled, so this field, not the holder's views,
    // marks the binding as already unbound.
    this.target = null;

    // Nulls exactly the fields set in the constructor; a field added to one list must be added to
    // the other.
    target.ll_ring_content = null;
    target.progressview = null;
    target.iv_ring = null;
    target.iv_play = null;
    target.tv_title = null;
    target.tv_desc = null;
    target.tv_zan_count = null;
    target.ll_content_bottom = null;
    target.ll_set_phone_ring = null;
    target.ll_set_ring = null;
    target.ll_set_naozhong = null;
    target.ll_set_collect = null;
  }
}
