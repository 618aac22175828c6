/*
 * Supplies the adapter for the category filter list. Each row inflates item_video_category_list
 * and is bound by a VH_WallpagerCategory_List holder created here.
 */
package com.quateno.activity.wallpager.adapter;

import android.content.Context;

import com.common.android.library_common.fragment.adapter.BaseHolder;
import com.common.android.library_common.fragment.adapter.ButterKnifeBaseAdapter;
import com.dewu.cjldx.R;
import com.quateno.bean.wallpager.BN_Wallpager_Category;

public class AD_WallpagerCategory_Filter extends ButterKnifeBaseAdapter<BN_Wallpager_Category> {
    
    VH_WallpagerCategory_List mCategoryList;
    
    public AD_WallpagerCategory_Filter(Context context) {
        super(context);
    }
    
    
    @Override
    protected int getView() {
        return R.layout.item_video_category_list;
    }
    
    @Override
    protected BaseHolder getHolder(Context context) {
        // The field keeps only the most recently created holder, because every getHolder call
        // replaces it.
        mCategoryList = new VH_WallpagerCategory_List(context);
        return mCategoryList;
    }
}
