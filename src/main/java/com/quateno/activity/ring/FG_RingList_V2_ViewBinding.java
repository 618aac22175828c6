/*
 * ButterKnife binding that fills FG_RingList_V2's five view fields from the layout root when it is
 * constructed, and sets them back to null on unbind. Each instance serves one bind and one unbind.
 */
package com.quateno.activity.ring;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.dewu.cjldx.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FG_RingList_V2_ViewBinding implements Unbinder {
  private FG_RingList_V2 target;

  public FG_RingList_V2_ViewBinding(FG_RingList_V2 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type. The quoted
    // field text is used only in that error message.
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", IRecyclerView.class);
    target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
    target.ll_no_data_recommend = Utils.findRequiredViewAsType(source, R.id.ll_no_data_recommend, "field 'll_no_data_recommend'", LinearLayout.class);
    target.tv_no_comment_data = Utils.findRequiredViewAsType(source, R.id.tv_no_comment_data, "field 'tv_no_comment_data'", TextView.class);
  }

  @Override
  public void unbind() {
    FG_RingList_V2 target = this.target;
    // Nulling target before the fields are cleared makes a second unbind throw instead of silently
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicIndicator = null;
    target.recyclerview = null;
    target.ll_root = null;
    target.ll_no_data_recommend = null;
    target.tv_no_comment_data = null;
  }
}
