/*
 * Binds RecommendFragment_Scroll_Ad's recycler view field by id and clears it on unbind; a second
 * unbind throws because target is already null.
 */
package com.quateno.ttldx.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.dewu.cjldx.R;

public class RecommendFragment_Scroll_Ad_ViewBinding implements Unbinder {
  private RecommendFragment_Scroll_Ad target;

  public RecommendFragment_Scroll_Ad_ViewBinding(RecommendFragment_Scroll_Ad target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", IRecyclerView.class);
  }

  @Override
  public void unbind() {
    RecommendFragment_Scroll_Ad target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
