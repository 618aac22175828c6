/*
 * Connects FG_PermissionCheck_Huawei to its layout. It fills seven view fields, including a list,
 * a scroll root and auto-start hint views, and sends clicks on the auto-start text to the
 * fragment's onClick. unbind clears those fields and removes the listener; a missing id or wrong
 * view type makes construction throw.
 */
package com.quateno.activity.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.android.library_common.util_common.view.MyListView;
import com.dewu.cjldx.R;

public class FG_PermissionCheck_Huawei_ViewBinding implements Unbinder {
  private FG_PermissionCheck_Huawei target;

  /**
   * The only clickable view, kept so unbind can remove its listener.
   */
  private View view7f090424;

  public FG_PermissionCheck_Huawei_ViewBinding(final FG_PermissionCheck_Huawei target, View source) {
    this.target = target;

    View view;
    target.mLvPermission = Utils.findRequiredViewAsType(source, R.id.lv_permission, "field 'mLvPermission'", MyListView.class);
    // Found and cast in two steps because the same view is stored in the field and also gets the
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_auto_start, "field 'mTvAutoStart' and method 'onClick'");
    target.mTvAutoStart = Utils.castView(view, R.id.tv_auto_start, "field 'mTvAutoStart'", TextView.class);
    view7f090424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title_1 = Utils.findRequiredViewAsType(source, R.id.tv_title_1, "field 'tv_title_1'", TextView.class);
    target.tv_title_2 = Utils.findRequiredViewAsType(source, R.id.tv_title_2, "field 'tv_title_2'", TextView.class);
    target.iv_auto_check_hint = Utils.findRequiredViewAsType(source, R.id.iv_auto_check_hint, "field 'iv_auto_check_hint'", ImageView.class);
    target.ll_auto_check_hint = Utils.findRequiredViewAsType(source, R.id.ll_auto_check_hint, "field 'll_auto_check_hint'", LinearLayout.class);
    target.sv_root = Utils.findRequiredViewAsType(source, R.id.sv_root, "field 'sv_root'", ScrollView.class);
  }

  @Override
  public void unbind() {
    FG_PermissionCheck_Huawei target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvPermission = null;
    target.mTvAutoStart = null;
    target.tv_title_1 = null;
    target.tv_title_2 = null;
    target.iv_auto_check_hint = null;
    target.ll_auto_check_hint = null;
    target.sv_root = null;

    // Clears the listener so the view no longer holds the fragment through it.
    view7f090424.setOnClickListener(null);
    view7f090424 = null;
  }
}
