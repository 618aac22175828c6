/*
 * Binds one ring category to a text cell. A selected category gets the selector_home_show_call_2
 * background. Any other category gets a new rounded rectangle filled with color_37. The text is
 * always the category name.
 */
package com.quateno.activity.ring.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import butterknife.BindView;

import com.common.android.library_common.fragment.adapter.BaseHolder;
import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.dewu.cjldx.R;
import com.quateno.bean.ring.BN_Ring_Cataorgy;

public class VH_RingCategory_List extends BaseHolder<BN_Ring_Cataorgy> {

    private Context mContext;

    public VH_RingCategory_List(Context context) {
        this.mContext = context;
    }

    @BindView(R.id.tv_category)
    TextView tv_category;

    @Override
    public void setData(int position, BN_Ring_Cataorgy t) {

        if (t.isSelected()) {
            // The selected flag is read from the item on each bind, so the background follows
            // whatever flag the list holds when it is redrawn.
            tv_category.setBackgroundResource(R.drawable.selector_home_show_call_2);
        } else {
            GradientDrawable gd = Utils_Shape.getGradientDrawable(mContext, Utils_Shape.ShapeType.RECTANGLE, mContext.getResources().getColor(R.color.color_37), mContext.getResources().getColor(R.color.color_37), 0, 18);
            tv_category.setBackgroundDrawable(gd);
        }
        tv_category.setText(t.getName());
    }
}
