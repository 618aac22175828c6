/*
 * Shows one category label in a selectable list, and chooses its background from the item's
 * selected flag.
 */
package com.quateno.activity.ring.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import butterknife.BindView;

import com.common.android.library_common.fragment.adapter.BaseHolder;
import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.dewu.cjldx.R;
import com.quateno.bean.TagValueItem;

public class VH_VideoCategory_List extends BaseHolder<TagValueItem> {
    @BindView(R.id.tv_category)
    TextView tv_category;

    private Context mContext;

    public VH_VideoCategory_List(Context context) {
        mContext = context;
    }

    @Override
    public void setData(int position, TagValueItem item) {

        // The background is set in both branches, so a reused row never keeps the previous item's
        // look.
        if (item.selected) {
            tv_category.setBackgroundResource(R.drawable.selector_home_show_call_2);
        } else {
            // Unselected items get a rectangle drawable with color_37 passed for both colour
            // arguments. A new drawable is built on every bind.
            GradientDrawable drawable = Utils_Shape.getGradientDrawable(mContext, Utils_Shape.ShapeType.RECTANGLE, mContext.getResources().getColor(R.color.color_37), mContext.getResources().getColor(R.color.color_37), 0, 18);
            tv_category.setBackgroundDrawable(drawable);

        }

        tv_category.setText(item.tag);
    }
}
