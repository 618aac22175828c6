/*
 * Grid adapter for TagValueItem categories, used by FG_VideoCategory_Filter. Each cell is a
 * VH_VideoCategory_List inflated from item_video_category_list. mCategoryList only keeps the
 * holder created most recently.
 */
package com.quateno.activity.ring.adapter;

import android.content.Context;

import com.common.android.library_common.fragment.adapter.BaseHolder;
import com.common.android.library_common.fragment.adapter.ButterKnifeBaseAdapter;
import com.dewu.cjldx.R;
import com.quateno.bean.TagValueItem;

public class AD_VideoCategory_Filter extends ButterKnifeBaseAdapter<TagValueItem>
{
  VH_VideoCategory_List    mCategoryList;

  public AD_VideoCategory_Filter(Context context)
  {
    super(context);
  }

  @Override protected BaseHolder getHolder(Context context)
  {
    mCategoryList = new VH_VideoCategory_List(context);
    return mCategoryList;
  }

  @Override protected int getView()
  {
    return R.layout.item_video_category_list;
  }

}
