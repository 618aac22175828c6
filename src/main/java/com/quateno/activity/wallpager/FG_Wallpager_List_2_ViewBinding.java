/*
 * Binds FG_Wallpager_List_2's four view fields to views found by id in the inflated layout, and
 * sets them back to null on unbind.
 */
package com.quateno.activity.wallpager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.dewu.cjldx.R;

public class FG_Wallpager_List_2_ViewBinding implements Unbinder {
  private FG_Wallpager_List_2 target;

  public FG_Wallpager_List_2_ViewBinding(FG_Wallpager_List_2 target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if no view has this id or if the view has a different type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", IRecyclerView.class);
    target.mIvNoDataRecommend = Utils.findRequiredViewAsType(source, R.id.iv_no_data_recommend, "field 'mIvNoDataRecommend'", ImageView.class);
    target.mTvNoCommentData = Utils.findRequiredViewAsType(source, R.id.tv_no_comment_data, "field 'mTvNoCommentData'", TextView.class);
    target.mLlNoDataRecommend = Utils.findRequiredViewAsType(source, R.id.ll_no_data_recommend, "field 'mLlNoDataRecommend'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FG_Wallpager_List_2 target = this.target;
    // unbind may run only once: after the first call target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mIvNoDataRecommend = null;
    target.mTvNoCommentData = null;
    target.mLlNoDataRecommend = null;
  }
}
