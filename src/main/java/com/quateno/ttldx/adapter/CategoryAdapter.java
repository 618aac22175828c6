/*
 * Binds the cells of a video category grid, where each BaseVideoItem is either a playable video or
 * a slot holding an express ad. convert sizes each cell from the screen width. It then either
 * renders the ad or loads the cover, title, author and like count, flags the video whose id
 * matches the stored default, and sets a click that saves the whole list to preferences and opens
 * VideoPlayListActivity at the item's index. Background entries read from the sugarBean
 * preferences at construction supply filler text for ad cells. toNextAction repeats the launch for
 * mClickPosition, and an optional ItemPos hears each bound index.
 */
package com.quateno.ttldx.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.fragment.utils.Utils_Math;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.SoutUtils;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_common.screen.Utils_Screen;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_imageloader.ImageLoaderFactory;
import com.dewu.cjldx.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quateno.bean.BaseVideoItem;
import com.quateno.bean.home.BN_VideoBg;
import com.quateno.ttldx.AppDataManager;
import com.quateno.ttldx.base.BaseTAdapter;
import com.quateno.ttldx.event.OnAdCountDownFinishEvent;
import com.quateno.ttldx.ui.activity.VideoPlayListActivity;
import com.quateno.ttldx.ui.fragment.dialog.AdCountDownDialogFragment;
import com.quateno.utils.GsonUtils;
import com.quateno.utils.Utils_Event;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CategoryAdapter extends BaseTAdapter<BaseVideoItem> {

    /**
     * Prefix for the author line; its three characters are exactly the range tinted by the span in
     * convert.
     */
    private static final String TEXT_FROM = "来自 ";
    /**
     * Parsed from the SP_VIDEO_BG JSON; it stays null when the stored value is empty, and convert
     * then leaves the text of ad cells as it was.
     */
    protected List<BN_VideoBg> mBN_videoBgs;
    /**
     * Index into getData() that toNextAction launches; -1 means no position is recorded and makes
     * toNextAction do nothing.
     */
    private int mClickPosition = -1;
    private AC_Base mActivity;
    protected ItemPos mItemPos;
    /**
     * When true, clicks open the collection player with nextId instead of the tag-based player.
     */
    private boolean collection;
    /**
     * Handed to actionVideoPlayCollection on click; null until setNextId is called.
     */
    private String nextId;

    /**
     * Non-collection adapter: collection stays false, so clicks go through actionVideoPlay with
     * the item's tags.
     */
    public CategoryAdapter(AC_Base tActivity, List<BaseVideoItem> data) {
        super(tActivity, data);
        this.mActivity = tActivity;
        initBgData();
    }

    public CategoryAdapter(AC_Base tActivity, List<BaseVideoItem> data, boolean collection) {
        super(tActivity, data);
        this.collection = collection;
        this.mActivity = tActivity;
        initBgData();
    }

    /**
     * Read once per adapter, so a later change to the preference is only seen by a newly built
     * adapter.
     */
    protected void initBgData() {
        Utils_SharedPreferences sp = new Utils_SharedPreferences(SApplication.getContext(), "sugarBean");
        String videoBgContent = sp.getString("SP_VIDEO_BG", "");
        if (!TextUtils.isEmpty(videoBgContent)) {
            mBN_videoBgs = new Gson().fromJson(videoBgContent, new TypeToken<List<BN_VideoBg>>() {
            }.getType());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final BaseVideoItem item) {
        RelativeLayout rl_root = helper.getView(R.id.rl_root);
        ViewGroup.LayoutParams layoutParams = rl_root.getLayoutParams();
        // The cast requires the root's parent to be a FrameLayout; any other parent type throws
        // ClassCastException.
        FrameLayout.LayoutParams frameLp = (FrameLayout.LayoutParams) layoutParams;
        // Subtract 40 times the density value from the screen width, truncate, halve with integer
        // division, then divide by 0.57. Example: width 1080 and density 3 give (1080 - 120) / 2 =
        // 480, and 480 / 0.57 = 842.1 truncates to 842.
        int imageHeight = (int) ((int) (Utils_Screen.getScreenWidth(mActivity) - 40 * Utils_Screen.getDensityDpi(mActivity)) / 2 / 0.57);
        frameLp.height = imageHeight;
        rl_root.setLayoutParams(frameLp);
        RelativeLayout rl_content = helper.getView(R.id.rl_content);
        ViewGroup frame_ad_container = helper.getView(R.id.frame_ad_container);
        // Ad slot: hide the video content, render the ad into its container and drop any click
        // listener left over from a recycled video cell.
        if (item.mExpressAd != null) {
            rl_content.setVisibility(View.GONE);
            frame_ad_container.setVisibility(View.VISIBLE);
            frame_ad_container.setTag(item.mExpressAd);
            item.mExpressAd.render(frame_ad_container);
            helper.itemView.setOnClickListener(null);
            // With background data, the text views behind the ad are filled from one random entry;
            // the title is set but stays INVISIBLE.
            if (mBN_videoBgs != null && mBN_videoBgs.size() > 0) {
                Random random = new Random();
                int rand = random.nextInt(mBN_videoBgs.size());
                // rand is in [0, size) and is the index, so a single-entry list always yields 0.
                BN_VideoBg bgVideoItem = mBN_videoBgs.get(rand);
                helper.getView(R.id.tv_title).setVisibility(View.INVISIBLE);
                helper.setText(R.id.tv_title, bgVideoItem.getTitle());
                TextView tv_from = helper.getView(R.id.tv_from);
                SpannableStringBuilder spannableString = new SpannableStringBuilder(TEXT_FROM + bgVideoItem.getAuthor());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan((0xAAFFFFFF));
                // Tints only the TEXT_FROM prefix with white at alpha 0xAA, about two thirds
                // opacity.
                spannableString.setSpan(foregroundColorSpan, 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tv_from.setText(spannableString);
                // Same scaling as the video branch: 25000 becomes 2.5 before prettyDoubleStr2 and
                // the w suffix, and exactly 10000 stays 10000. A failed parse here leaves tv_like
                // with whatever a previous bind set.
                try {
                    int likeCount = Integer.parseInt(bgVideoItem.getNumber());
                    if (likeCount > 10000) {
                        float like = likeCount / 10000f;
                        String prettyStr = Utils_Math.prettyDoubleStr2(like) + "w";
                        helper.setText(R.id.tv_like, prettyStr);
                    } else {
                        helper.setText(R.id.tv_like, likeCount + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Video cell: restore the content view and the title that an ad bind may have hidden.
            rl_content.setVisibility(View.VISIBLE);
            frame_ad_container.setVisibility(View.GONE);
            ImageView ivCover = helper.getView(R.id.iv_cover);
            ImageLoaderFactory.getInstance().obtainImageLoader().loadImage(mContext, item.getCoverUrl(), ivCover, null);
            helper.getView(R.id.tv_title).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_title, item.getTitle());
            TextView tv_from = helper.getView(R.id.tv_from);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(TEXT_FROM + item.author);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan((0xAAFFFFFF));
            spannableString.setSpan(foregroundColorSpan, 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_from.setText(spannableString);
            // A non-numeric or null count makes parseInt throw, and tv_like is then cleared.
            // Example: 123456 becomes 12.3456 before prettyDoubleStr2 and the w suffix.
            try {
                int likeCount = Integer.parseInt(item.likeCount);
                if (likeCount > 10000) {
                    float like = likeCount / 10000f;
                    String prettyStr = Utils_Math.prettyDoubleStr2(like) + "w";
                    helper.setText(R.id.tv_like, prettyStr);
                } else {
                    helper.setText(R.id.tv_like, item.likeCount + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                helper.setText(R.id.tv_like, "");
            }
            // indexOf scans the list and returns the first equal item, so equal items share one
            // index. This index is what the click hands to the player.
            final int index = getData().indexOf(item);
            ViewGroup ll_theme_flag = helper.getView(R.id.ll_theme_flag);
            // The same USER_INFO preferences object is captured by the click lambda to store the
            // list preview.
            Utils_SharedPreferences sp = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");
            String defaultVideoId = sp.getString(FinalData.DEFAULT_VIDEO_ID, "");
            // The theme flag shows only on the item whose id equals the stored default video id.
            if (item.getId().equals(defaultVideoId)) {
                ll_theme_flag.setVisibility(View.VISIBLE);
            } else {
                ll_theme_flag.setVisibility(View.GONE);
            }
            ImageView iv_like = helper.getView(R.id.iv_like);
            iv_like.setImageResource(item.collected ? R.drawable.icon_collected : R.drawable.icon_collect);
            helper.itemView.setOnClickListener(v -> {
                // ClickUtil.canClick gates repeated taps. Both branches save the full current list
                // as JSON under VIDEO_LIST_DATA_PREVIEW before starting the player at index.
                if (ClickUtil.canClick()) {
                    // Collection lists pass nextId; other lists also log category_video_click and
                    // pass the item's tags.
                    if (collection) {
                        sp.put(FinalData.VIDEO_LIST_DATA_PREVIEW, GsonUtils.toJson(getData()));
                        Map<String, String> videoParam = new HashMap<>();
                        videoParam.put("video_id", item.getId());
                        Utils_Event.onEvent(mContext, "home2_click_video", videoParam);
                        VideoPlayListActivity.actionVideoPlayCollection(mContext, index, true, nextId);
                    } else {
                        sp.put(FinalData.VIDEO_LIST_DATA_PREVIEW, GsonUtils.toJson(getData()));
                        Map<String, String> videoParam = new HashMap<>();
                        videoParam.put("video_id", item.getId());
                        Utils_Event.onEvent(mContext, "home2_click_video", videoParam);
                        Utils_Event.onEventSelf("category_video_click", videoParam);
                        VideoPlayListActivity.actionVideoPlay(mContext, index, true, item.tags);
                    }
                }
            });
        }
        // Reports every bound index, ad or video, to ItemPos when one is set; the value is -1 if
        // the item is no longer in getData().
        int indexData = getData().indexOf(item);
        if (mItemPos != null) {
            mItemPos.fetchPos(indexData);
        }
    }

    public void setItemPos(ItemPos mItemPos) {
        this.mItemPos = mItemPos;
    }

    /**
     * True when ads are off. Otherwise it is true only if AD_CATEGORY_TIME equals today's
     * yyyy-MM-dd date in the device's default time zone, so an unlock lasts until local midnight.
     */
    private boolean isAdUnlocked() {
        if (!AppDataManager.getInstance().isAdOpen()) {
            return true;
        }
        //是否激活视频广告
        Utils_SharedPreferences adUtilSp = new Utils_SharedPreferences(SApplication.getContext(), "AD_INFO");
        String dataTimeStr = adUtilSp.getString("AD_CATEGORY_TIME", "");
        String todayTimeStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SoutUtils.out("dataTimeStr = " + dataTimeStr + " todayTimeStr = " + todayTimeStr);
        return todayTimeStr.equals(dataTimeStr);
    }

    /**
     * With ads off, the dialog is skipped and toNextAction runs at once. Otherwise the count-down
     * dialog for the category position is shown, unless the fragment manager already holds one
     * under that tag.
     */
    private void showAdCountDownDialog() {
        if (!AppDataManager.getInstance().isAdOpen()) {
            toNextAction();
            return;
        }
        if (mActivity.getSupportFragmentManager().findFragmentByTag("AdCountDownDialogFragment") == null) {
            AdCountDownDialogFragment.newInstance(OnAdCountDownFinishEvent.AD_POSITION_CATEGORY, 1).show(mActivity.getSupportFragmentManager(), "AdCountDownDialogFragment");
        }
    }

    /**
     * Repeats the non-collection click path for mClickPosition, without the category_video_click
     * event. getData().get throws if the position is past the end of the list.
     */
    public void toNextAction() {
        if (mClickPosition > -1) {
            BaseVideoItem item = getData().get(mClickPosition);
            Utils_SharedPreferences sp = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");
            sp.put(FinalData.VIDEO_LIST_DATA_PREVIEW, GsonUtils.toJson(getData()));
            Map<String, String> videoParam = new HashMap<>();
            videoParam.put("video_id", item.getId());
            Utils_Event.onEvent(mContext, "home2_click_video", videoParam);
            VideoPlayListActivity.actionVideoPlay(mContext, mClickPosition, true, item.tags);
        }
    }

    public void setNextId(String nextId) {
        this.nextId = nextId;
    }

    /**
     * Layout inflated for each cell; it must contain every id that convert looks up.
     */
    @Override
    public int getListResId() {
        return R.layout.item_home_category;
    }

    /**
     * Receives the data index of each cell as convert binds it.
     */
    public interface ItemPos {
        void fetchPos(int pos);
    }
}
