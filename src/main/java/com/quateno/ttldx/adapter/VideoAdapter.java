/*
 * Binds rows of a vertical video feed in which each BaseVideoItem is either a video or a slot
 * holding a video ad or an express ad. convert first empties the ad container. It then either
 * renders the ad and hides the cover and text block, or loads the cover, author, like count and
 * collected icon and starts a looping hand animation.
 */
package com.quateno.ttldx.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.android.library_common.fragment.utils.Utils_Math;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_imageloader.ImageLoaderFactory;
import com.dewu.cjldx.R;
import com.quateno.activity.AC_Main;
import com.quateno.bean.BaseVideoItem;
import com.quateno.ttldx.base.BaseTAdapter;

import java.util.List;

public class VideoAdapter extends BaseTAdapter<BaseVideoItem> {

    /**
     * Author prefix; the span in convert tints exactly this one character.
     */
    private static final String TEXT_FROM = "@";
    protected boolean fullscreen;

    public VideoAdapter(AC_Base tActivity, List<BaseVideoItem> data, boolean fullscreen) {
        super(tActivity, data);
        this.fullscreen = fullscreen;
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseVideoItem item) {
        final ImageView ivCover = helper.getView(R.id.iv_cover);
        RelativeLayout rl_container = helper.getView(R.id.rl_container);
        ViewGroup frame_ad_container = helper.getView(R.id.frame_ad_container);
        ViewGroup frame_ad_container_root = helper.getView(R.id.frame_ad_container_root);
        // Emptied on every bind so a recycled row keeps no views from an earlier ad, whether it
        // next shows a new ad or a video.
        frame_ad_container.removeAllViews();
        // A row counts as a video only when both ad fields are null.
        if (item.mVideoAd == null && item.mExpressAd == null) {
            rl_container.setVisibility(View.VISIBLE);
            // INVISIBLE is left only by an ad row; playback hides the cover with GONE, and a rebind
            // of the playing row keeps that.
            if (ivCover.getVisibility() == View.INVISIBLE) {
                ivCover.setVisibility(View.VISIBLE);
            }
            frame_ad_container.setVisibility(View.GONE);
            frame_ad_container_root.setVisibility(View.GONE);
            ImageLoaderFactory.getInstance().obtainImageLoader().loadImage(ivCover.getContext(), item.getCoverUrl(), ivCover, null);
            helper.setText(R.id.tv_title, item.getTitle());
            TextView tv_from = helper.getView(R.id.tv_from);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(TEXT_FROM + item.author);
            // White at alpha 0xAA, about 67% opacity, applied only to the @.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan((0xAAFFFFFF));
            spannableString.setSpan(foregroundColorSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_from.setText(spannableString);
            TextView tv_like = helper.getView(R.id.tv_like);
            try {
                // Counts over 10000 are shown in units of 10000 with a "w" suffix. Example: 15000
                // becomes 1.5 before formatting. A parse failure is caught and shows the raw
                // string in tv_like.
                int likeCount = Integer.parseInt(item.likeCount);
                if (likeCount > 10000) {
                    float like = likeCount / 10000f;
                    // Uses prettyDoubleStr, while the category grid uses prettyDoubleStr2, so the
                    // two lists can format the same count differently.
                    String prettyStr = Utils_Math.prettyDoubleStr(like) + "w";
                    tv_like.setText(prettyStr);
                } else {
                    // Counts up to 10000 show the original string, so "0050" parses to 50 but
                    // still displays with its leading zeros.
                    tv_like.setText(item.likeCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
                tv_like.setText(item.likeCount);
            }
            ImageView iv_like = helper.getView(R.id.iv_like);
            int likeImageRes = item.collected ? R.drawable.icon_like_recommend_check : R.drawable.icon_like_recommend_uncheck;
            iv_like.setImageResource(likeImageRes);
            // Loads set_call_hand.json with bitmaps from the images assets folder, and restarts it
            // looping on every bind of a video row.
            LottieAnimationView animView = helper.getView(R.id.iv_set_show_finger);
            animView.loop(true);
            animView.setImageAssetsFolder("images");
            animView.setAnimation("set_call_hand.json");
            animView.playAnimation();
        } else {
            rl_container.setVisibility(View.GONE);
            frame_ad_container.setVisibility(View.VISIBLE);
            frame_ad_container_root.setVisibility(View.VISIBLE);
            // When both ad objects exist, the video ad is rendered and the express ad is ignored.
            if (item.mVideoAd != null)
                item.mVideoAd.render(frame_ad_container);
            else
                item.mExpressAd.render(frame_ad_container);
            // INVISIBLE hides the cover behind the ad while keeping its layout space.
            ivCover.setVisibility(View.INVISIBLE);
            // Inside AC_Main the container keeps its layout padding; any other host activity gets
            // zero padding.
            if (!(mActivity instanceof AC_Main)) {
                frame_ad_container.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Row layout; it must contain iv_cover, rl_container, both ad containers, the text views,
     * iv_like and iv_set_show_finger.
     */
    @Override
    public int getListResId() {
        return R.layout.item_video;
    }
}
