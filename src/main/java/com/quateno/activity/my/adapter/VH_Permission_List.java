/*
 * Renders one permission row in one of three states: granted, request in progress, or not yet
 * opened. setData reads the status and progressing flags of BN_Permission to choose which of the
 * status check, the spinning progress image and the "not open" label is visible. It also picks
 * either the highlighted or the plain icon by id. The bound view fields are filled by
 * VH_Permission_List_ViewBinding before setData can use them.
 */
package com.quateno.activity.my.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.common.android.library_common.fragment.adapter.BaseHolder;
import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.dewu.cjldx.R;
import com.quateno.bean.my.BN_Permission;

//权限管理列表
public class VH_Permission_List extends BaseHolder<BN_Permission> {
    @BindView(R.id.iv_icon)
    ImageView iv_icon;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.iv_status)
    ImageView iv_status;
    @BindView(R.id.iv_progress)
    ImageView iv_progress;
    @BindView(R.id.tv_no_open)
    TextView tv_no_open;
    private Context mContext;

    public VH_Permission_List(Context con) {
        mContext = con;
    }

    @Override
    public void setData(int position, BN_Permission item) {

        // 设置按钮
        GradientDrawable shapeForOpen = Utils_Shape.getGradientDrawable(mContext, Utils_Shape.ShapeType.RECTANGLE,
                mContext.getResources().getColor(R.color.transparent),
                mContext.getResources().getColor(R.color.color_15), 1, 15);
        tv_no_open.setBackgroundDrawable(shapeForOpen);
        tv_name.setText(item.getName());

        // Granted branch. It hides the progress image and clears its animation, because a recycled
        // row may still be spinning from an earlier in-progress state.
        if (item.isStatus()) {
            tv_no_open.setVisibility(View.GONE);
            iv_status.setVisibility(View.VISIBLE);
            iv_progress.setVisibility(View.GONE);
            iv_progress.clearAnimation();
            iv_status.setImageResource(R.drawable.icon_permission_select);
            tv_name.setTextColor(mContext.getResources().getColor(R.color.color_05));
            // Ids 0 to 4 map to icons 1 to 5. Any other id sets no image, so the icon left from
            // the row's previous use stays.
            if (item.getId() == 0) {
                iv_icon.setImageResource(R.drawable.icon_permission_left_1_select);
            } else if (item.getId() == 1) {
                iv_icon.setImageResource(R.drawable.icon_permission_left_2_select);
            } else if (item.getId() == 2) {
                iv_icon.setImageResource(R.drawable.icon_permission_left_3_select);
            } else if (item.getId() == 3) {
                iv_icon.setImageResource(R.drawable.icon_permission_left_4_select);
            } else if (item.getId() == 4) {
                iv_icon.setImageResource(R.drawable.icon_permission_left_5_select);
            }
        } else {
            iv_status.setVisibility(View.GONE);
            if (item.isProgressing()) {
                tv_no_open.setVisibility(View.GONE);
                iv_progress.setVisibility(View.VISIBLE);
                // The rotation turns 0 to 360 degrees about the image centre, one turn every 1000
                // ms, repeating without end. The linear interpolator keeps the speed constant, so
                // the restart at each turn is seamless.
                RotateAnimation animRotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animRotate.setFillAfter(true);
                animRotate.setRepeatCount(Animation.INFINITE);
                animRotate.setDuration(1000);
                LinearInterpolator lin = new LinearInterpolator();
                animRotate.setInterpolator(lin);
                iv_progress.setAnimation(animRotate);
                animRotate.start();
            } else {
                // Neither granted nor in progress, so the label shows and any spinner from reuse
                // is stopped.
                tv_no_open.setVisibility(View.VISIBLE);
                iv_progress.setVisibility(View.GONE);
                iv_progress.clearAnimation();
            }
            tv_name.setTextColor(mContext.getResources().getColor(R.color.color_03));
            if (item.getId() == 0) {
                iv_icon.setImageResource(R.drawable.icon_permission_left_1);
            } else if (item.getId() == 1) {
                iv_icon.setImageResource(R.drawable.icon_permission_left_2);
            } else if (item.getId() == 2) {
                iv_icon.setImageResource(R.drawable.icon_permission_left_3);
            } else if (item.getId() == 3) {
                iv_icon.setImageResource(R.drawable.icon_permission_left_4);
            } else if (item.getId() == 4) {
                iv_icon.setImageResource(R.drawable.icon_permission_left_5);
            }
        }
    }
}
