/*
 * Binds wallpaper grid rows, where each BN_Wallpager is either an express ad or a wallpaper cover.
 * convert first sizes the row from the screen width. It then either renders the ad into the ad
 * container, or loads the cover, toggles the dynamic badge and wires a tap that reports the item's
 * list index to the WallpagerItemClick passed to the constructor.
 */
package com.quateno.activity.wallpager.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.screen.Utils_Screen;
import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_imageloader.ImageLoaderFactory;
import com.dewu.cjldx.R;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.ttldx.base.BaseTAdapter;

import java.util.List;

public class AD_Wallpager_List extends BaseTAdapter<BN_Wallpager> {
    private int mClickPosition = -1;

    private AC_Base mActivity;

    protected WallpagerItemClick mItemClick;

    public interface WallpagerItemClick {
        void wallPagerClick(int pos);
    }

    public AD_Wallpager_List(AC_Base activity, List<BN_Wallpager> data, WallpagerItemClick itemClick) {
        super(activity, data);
        mActivity = activity;
        mItemClick = itemClick;
    }

    @Override
    protected void convert(BaseViewHolder helper, BN_Wallpager item) {
        RelativeLayout root = helper.getView(R.id.rl_root);
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        // The cast requires the row root's parent to be a FrameLayout; any other parent type
        // throws ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lp;
        // Holds the screen width. The row is half of what remains after subtracting 40 times
        // getDensityDpi, and its height is that half divided by 0.57. For example, a width of 1080
        // and a value of 3 give (1080 - 120) / 2 = 480, and 480 / 0.57 ≈ 842 px.
        int heightScreen = Utils_Screen.getScreenWidth(mActivity);
        int width = (int) (heightScreen - Utils_Screen.getDensityDpi(mActivity) * 40);
        int padding = width / 2;
        int height = (int) (padding / 0.57);
        layoutParams.height = height;
        root.setLayoutParams(layoutParams);
        RelativeLayout rl_content = helper.getView(R.id.rl_content);
        ViewGroup frame_ad_container = helper.getView(R.id.frame_ad_container);
        // Rows are recycled, so ad views rendered for a previous item must be removed before
        // binding this one.
        frame_ad_container.removeAllViews();

        if (item.mExpressAd != null) {
            rl_content.setVisibility(View.GONE);
            frame_ad_container.setVisibility(View.VISIBLE);
            item.mExpressAd.render(frame_ad_container);
            // Clears any listener a recycled wallpaper row still carries, so tapping an ad reports
            // nothing.
            helper.itemView.setOnClickListener(null);
        } else {
            rl_content.setVisibility(View.VISIBLE);
            frame_ad_container.setVisibility(View.GONE);
            // The index is found with indexOf when the row is bound and is captured by the lambda.
            // If equal items exist, the first match is used.
            int pos = getData().indexOf(item);
            ImageView imageView = helper.getView(R.id.iv_cover);
            TextView tv_dyamaic = helper.getView(R.id.tv_dyamaic);
            TextView tv_recommend = helper.getView(R.id.tv_recommend);
            tv_recommend.setVisibility(View.GONE);
            ImageLoaderFactory.getInstance().obtainImageLoader()
            .loadImage(mContext, item.getSmallUrl(), imageView, R.drawable.icon_wallpager_default);
            if (item.isDynamic()) {
                tv_dyamaic.setBackgroundDrawable(Utils_Shape.getGradientDrawable(mActivity, Utils_Shape.ShapeType.RECTANGLE, mActivity.getResources().getColor(R.color.color_20), mActivity.getResources()
                                                                                 .getColor(R.color.color_20), 0, 8));
                tv_dyamaic.setVisibility(View.VISIBLE);
            } else {
                tv_dyamaic.setVisibility(View.GONE);
            }
            helper.itemView.setOnClickListener(v -> {
                // A tap goes through only when ClickUtil.canClick() allows it and a callback was
                // supplied.
                if (ClickUtil.canClick()) {
                    if (mItemClick != null) {
                        mItemClick.wallPagerClick(pos);
                    }
                }
            });
        }

    }

    @Override
    public int getListResId() {
        return R.layout.item_wallpager_category;
    }

}
