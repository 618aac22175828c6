/*
 * Grid adapter for ring categories, built on the shared ButterKnife base adapter. Each cell is a
 * VH_RingCategory_List inflated from item_video_category_list. mCategoryList keeps only the most
 * recently created holder.
 */
package com.quateno.activity.ring.adapter;

import android.content.Context;

import com.common.android.library_common.fragment.adapter.BaseHolder;
import com.common.android.library_common.fragment.adapter.ButterKnifeBaseAdapter;
import com.dewu.cjldx.R;
import com.quateno.bean.ring.BN_Ring_Cataorgy;

public class AD_RingCategory_Filter extends ButterKnifeBaseAdapter<BN_Ring_Cataorgy>
{
  VH_RingCategory_List    mCategoryList;

  public AD_RingCategory_Filter(Context context)
  {
    super(context);
  }

  @Override protected BaseHolder getHolder(Context context)
  {
    // A new holder is created on every call, so this field is overwritten each time.
    mCategoryList = new VH_RingCategory_List(context);
    return mCategoryList;
  }

  @Override protected int getView()
  {
    return R.layout.item_video_category_list;
  }

}
