/*
 * List adapter for BN_Ring rows on the shared base adapter, using VH_Ring_List holders and the
 * item_ring_list layout. mRingList only refers to the holder created last.
 */
package com.quateno.activity.ring.adapter;

import android.content.Context;

import com.common.android.library_common.fragment.adapter.BaseHolder;
import com.common.android.library_common.fragment.adapter.ButterKnifeBaseAdapter;
import com.dewu.cjldx.R;
import com.quateno.bean.ring.BN_Ring;

public class AD_Ring_List extends ButterKnifeBaseAdapter<BN_Ring>
{
  VH_Ring_List                           mRingList;

  public AD_Ring_List(Context context)
  {
    super(context);
  }

  @Override protected BaseHolder getHolder(Context context)
  {
    mRingList = new VH_Ring_List(context);
    return mRingList;
  }

  @Override protected int getView()
  {
    return R.layout.item_ring_list;
  }

}
