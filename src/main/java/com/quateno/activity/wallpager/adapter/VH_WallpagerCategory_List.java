/*
 * Binds one category chip: the text shows the category name and the background follows the item's
 * selected flag. A selected item gets the selector_home_show_call_2 drawable, and any other item
 * gets a color_37 rectangle from Utils_Shape. tv_category is filled in by the matching binding
 * class.
 */
package com.quateno.activity.wallpager.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import butterknife.BindView;

import com.common.android.library_common.fragment.adapter.BaseHolder;
import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.dewu.cjldx.R;
import com.quateno.bean.wallpager.BN_Wallpager_Category;

/**
 * 壁纸分类列表 ViewHolder
 */
public class VH_WallpagerCategory_List extends BaseHolder<BN_Wallpager_Category> {
    @BindView(R.id.tv_category)
    TextView tv_category;
    private Context mContext;

    public VH_WallpagerCategory_List(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public void setData(int position, BN_Wallpager_Category value) {
        // Both branches set the background every time, so a recycled chip never keeps the previous
        // item's look.
        if (value.isSelected()) {
            tv_category.setBackgroundResource(R.drawable.selector_home_show_call_2);
        } else {
            GradientDrawable drawable = Utils_Shape.getGradientDrawable(mContext, Utils_Shape.ShapeType.RECTANGLE, mContext.getResources().getColor(R.color.color_37),
                                                                        mContext.getResources().getColor(R.color.color_37), 0, 18);
            tv_category.setBackgroundDrawable(drawable);
        }
        tv_category.setText(value.getCategory());
    }
}
