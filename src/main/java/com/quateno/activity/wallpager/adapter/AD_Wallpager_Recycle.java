/*
 * Binds full-size wallpaper rows, each of which is either an ad or a wallpaper. Ad items render
 * into the ad container, and an express ad wins over a draw-video ad. Wallpaper items load the
 * middle-size image. Tapping set-wallpaper posts an ET_WallpagerSpecialLogic event with the item's
 * index on the default EventBus rather than calling a listener.
 */
package com.quateno.activity.wallpager.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_imageloader.ImageLoaderFactory;
import com.dewu.cjldx.R;
import com.quateno.bean.eventtypes.ET_WallpagerSpecialLogic;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.ttldx.base.BaseTAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AD_Wallpager_Recycle extends BaseTAdapter<BN_Wallpager> {

    public AD_Wallpager_Recycle(AC_Base activity, List<BN_Wallpager> data) {
        super(activity, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BN_Wallpager item) {
        RelativeLayout rl_content = helper.getView(R.id.rl_content);
        ViewGroup frame_ad_container = helper.getView(R.id.frame_ad_container);
        // Removes ad views left from the item this recycled row showed before.
        frame_ad_container.removeAllViews();

        if (item.mExpressAd != null || item.mDrawVideoAd != null) {
            // INVISIBLE rather than GONE keeps the hidden content occupying its space, so the row
            // keeps its size.
            rl_content.setVisibility(View.INVISIBLE);
            frame_ad_container.setVisibility(View.VISIBLE);
            if (item.mExpressAd != null) {
                item.mExpressAd.render(frame_ad_container);
            } else {
                item.mDrawVideoAd.render(frame_ad_container);
            }
        } else {
            rl_content.setVisibility(View.VISIBLE);
            frame_ad_container.setVisibility(View.INVISIBLE);
            // The index is taken once, when the row is bound. The click posts this value even if
            // the list has changed since then.
            final int currentPosition = getData().indexOf(item);
            ImageView iv_wallpager = helper.getView(R.id.iv_wallpager);
            TextView tv_set_wallpaper = helper.getView(R.id.tv_set_wallpaper);
            RelativeLayout rl_root = helper.getView(R.id.rl_root);

            ImageLoaderFactory.getInstance().obtainImageLoader()
            .loadImage(iv_wallpager.getContext(), item.getMiddleUrl(), iv_wallpager, R.drawable.icon_wallpager_default);

            tv_set_wallpaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subscribers tell this event apart by TASKID_WALL_ITEM_CLICK and read the
                    // wallpaper's place in the list from pos.
                    ET_WallpagerSpecialLogic et_wallpagerSpecialLogic = new ET_WallpagerSpecialLogic(ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_CLICK);
                    et_wallpagerSpecialLogic.pos = currentPosition;
                    EventBus.getDefault().post(et_wallpagerSpecialLogic);
                }
            });

        }

    }

    @Override
    public int getListResId() {
        return R.layout.item_wallpager;
    }

}
