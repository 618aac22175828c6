/*
 * ButterKnife binding that fills FG_Show_Collect's grid, empty-state image, text and container
 * fields from the layout root when constructed. It nulls all four fields on unbind.
 */
package com.quateno.activity.ring;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.dewu.cjldx.R;

public class FG_Show_Collect_ViewBinding implements Unbinder {
  private FG_Show_Collect target;

  public FG_Show_Collect_ViewBinding(FG_Show_Collect target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type. The quoted text only
    // names the field in that error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", IRecyclerView.class);
    target.mIvNoDataRecommend = Utils.findRequiredViewAsType(source, R.id.iv_no_data_recommend, "field 'mIvNoDataRecommend'", ImageView.class);
    target.mTvNoCommentData = Utils.findRequiredViewAsType(source, R.id.tv_no_comment_data, "field 'mTvNoCommentData'", TextView.class);
    target.mLlNoDataRecommend = Utils.findRequiredViewAsType(source, R.id.ll_no_data_recommend, "field 'mLlNoDataRecommend'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FG_Show_Collect target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mIvNoDataRecommend = null;
    target.mTvNoCommentData = null;
    target.mLlNoDataRecommend = null;
  }
}
