/*
 * Wallpaper home tab: a ViewPager of category pages with a scrollable title strip above it, plus a
 * button that opens the category filter dialog. onCreateView binds the layout, creates the pager
 * adapter and then requests the category list; when the list arrives it feeds both the title strip
 * and the page adapter. The page can change by swiping, which ViewPagerHelper keeps in sync with
 * the strip, by tapping a title, or through an ET_WallpagerSpecialLogic event posted by the filter
 * dialog. A title tap and that event both select the title and move the pager to the same index.
 * Showing the tab again posts a sound pause event.
 */
package com.quateno.activity.wallpager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.SoutUtils;
import com.common.android.library_common.util_common.ToastUtil;
import com.dewu.cjldx.R;
import com.quateno.activity.FG_Tab;
import com.quateno.activity.wallpager.adapter.AD_Wallpager_Page;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.bean.eventtypes.ET_RingSpecialLogic;
import com.quateno.bean.eventtypes.ET_WallpagerSpecialLogic;
import com.quateno.bean.wallpager.BN_Wallpager_Category;
import com.quateno.customview.ScaleTransitionPagerTitleView;
import com.quateno.customview.indicator.HXLinePagerIndicator;
import com.quateno.utils.Utils_Event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FG_WallpagerHomePage extends FG_Tab {


    @BindView(R.id.vp_ring_page)
    ViewPager mVpRingPage;
    @BindView(R.id.indicator)
    MagicIndicator mMagicIndicator;

    @BindView(R.id.iv_more)ImageView mIvMore;
    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;

    protected AD_Wallpager_Page mADWallpagerPage;

    /**
     * Null until the category response arrives; onClick checks it before looking up the current
     * page.
     */
    protected List<BN_Wallpager_Category> cataorgies;

    /**
     * Built in initIndicator, so it stays null until a non-empty category list has loaded. Both
     * the title click listener and the event handler drive it directly.
     */
    CommonNavigator commonNavigator;


    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabled in onCreate, before any view exists; the @Subscribe handler below relies on this
        // fragment being registered with EventBus.
        setNeedEventBus(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // bindView fills the ButterKnife fields that initView and initData use, so both run after
        // it. initView goes first because the response handler in initData calls
        // mADWallpagerPage.setData.
        View inflaterView = addChildView(bindView(R.layout.fg_ring_home_page, container), "");

        initView();
        initData();

        return inflaterView;
    }

    @Override
    public void onResume() {
        super.onResume();
        SoutUtils.out(getClass().getSimpleName() + " onResume");

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // A pause event is posted only when the tab becomes visible again, not when it is hidden.
        if (!hidden) {

            ET_RingSpecialLogic eventType = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_SOUND_PAUSE);
            EventBus.getDefault().post(eventType);

        }
        SoutUtils.out(getClass().getSimpleName() + " onHiddenChanged--->" + hidden);

    }

    @Override
    protected void setMonSdkUsingReason(boolean isMonSdkUsingReason) {

    }


    private void initData() {


        API_ServiceHome.wallpagerCategory(getActivity(), new ProgressSubscriber<List<BN_Wallpager_Category>>(getActivity()) {


            @Override
            protected void _onNext(List<BN_Wallpager_Category> bn_wallpager) {

                cataorgies = bn_wallpager;

                // With a null or empty list nothing is built: the title strip and the pager stay
                // empty, and the more button does nothing.
                if (cataorgies != null && cataorgies.size() > 0) {

                    // The titles are built before the pages are set. Both read the same list, so a
                    // title index and a page index refer to the same category.
                    initIndicator(cataorgies);

                    mADWallpagerPage.setData(cataorgies);


                }


            }

            @Override
            protected void _onError(BN_Exception e) {

                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
            }
        }, false, mLifeCycleEvents);





    }

    private void initView() {


        // The adapter is given the child fragment manager rather than the activity's.
        mADWallpagerPage = new AD_Wallpager_Page(getActivity(),getChildFragmentManager());

        mVpRingPage.setAdapter(mADWallpagerPage);




    }


    private void initIndicator(final  List<BN_Wallpager_Category> tabTitles) {

        // This guard repeats the caller's check, so a call with no titles leaves commonNavigator
        // as it was.
        if (tabTitles == null || tabTitles.isEmpty()) {
            return;
        }

         commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setLeftPadding(UIUtil.dip2px(getActivity(), 8));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(final  Context context, final int index) {
                final ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setMinScale(0.95f);
                titleView.setTextSize(18);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.color_aaffffff));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.white));

                // category is the visible label; value is the id sent with the analytics event.
                final  String category = tabTitles.get(index).getCategory();


                final String value = tabTitles.get(index).getValue();

                titleView.setText(category);


                int leftPadding = UIUtil.dip2px(context, 8);
                int topPadding = UIUtil.dip2px(context, 0);
                int rightPadding = UIUtil.dip2px(context, 8);
                int bottomPadding = UIUtil.dip2px(context, 0);

                // Titles get 8dp padding on each side and 5dp margins, and the first title's left
                // margin is raised to 8dp. For example, index 0 gets 8dp left and 5dp right, while
                // index 1 gets 5dp on both sides.
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = UIUtil.dip2px(context, 5);
                layoutParams.leftMargin = UIUtil.dip2px(context, 5);


                if (index == 0) {
                    layoutParams.leftMargin = UIUtil.dip2px(context, 8);

                }
                titleView.setLayoutParams(layoutParams);

                titleView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);


                // A title tap logs wallpaper_button_sort with the category value. It then selects
                // the navigator at this index and scrolls it there before moving the pager with a
                // smooth scroll.
                titleView.setOnClickListener(view -> {
                    Map<String, String> param = new HashMap<String, String>();

                    param.put("category_id", value);

                    Utils_Event.onEvent(getActivity(), "wallpaper_button_sort", param);

                    commonNavigator.onPageSelected(index);
                    commonNavigator.onPageScrolled(index, 0, 0);
                    mVpRingPage.setCurrentItem(index, true);



                });


                // The title is wrapped in a CommonPagerTitleView whose listener forwards select,
                // deselect, leave and enter calls, so the title's scale and colour transitions
                // still follow the pager.
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.rightMargin = UIUtil.dip2px(context, 5);
                // Copies the left margin computed above, so the first title also keeps its wider
                // 8dp gap inside the wrapper.
                layoutParams2.leftMargin = layoutParams.leftMargin;
                commonPagerTitleView.setContentView(titleView, layoutParams2);

                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleView.onSelected(index, totalCount);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleView.onDeselected(index, totalCount);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        titleView.onLeave(index, totalCount, leavePercent, leftToRight);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        titleView.onEnter(index, totalCount, enterPercent, leftToRight);
                    }
                });


                return commonPagerTitleView;

            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // MODE_EXACTLY with a fixed 24dp by 4dp line gives every title an underline of the
                // same width.
                HXLinePagerIndicator indicator = new HXLinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 24));
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setRoundRadius(2f);
                indicator.setColors(ContextCompat.getColor(context, R.color.color_29));
                return indicator;
            }
        });
        // The navigator is set before binding, because from then on ViewPagerHelper forwards the
        // pager's scroll and selection callbacks to the indicator.
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mVpRingPage);


    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_WallpagerSpecialLogic eventType) {

        // Only select events are handled. The filter dialog that posts them opens only from
        // onClick, after a non-empty list has loaded, so commonNavigator exists by then.
        if (eventType.taskId == ET_WallpagerSpecialLogic.TASKID_SELECT_TAG_ID) {

            int position = eventType.pos;

            commonNavigator.onPageSelected(position);
            commonNavigator.onPageScrolled(position, 0, 0);
            mVpRingPage.setCurrentItem(position, true);


        }

    }



    /**
     * Does nothing until categories have loaded; after that it logs wallpaper_button_more and
     * opens the filter dialog.
     */
    @OnClick(R.id.iv_more)
    public void onClick() {

        // an empty category list has no current page to look up
        if (cataorgies != null && !cataorgies.isEmpty()) {

            Utils_Event.onEvent(getActivity(), "wallpaper_button_more");

            // The pager's current index picks the category, which relies on the pages and
            // cataorgies sharing the same order.
            BN_Wallpager_Category wallpager_category = cataorgies.get(mVpRingPage.getCurrentItem());

            FG_WallpagerCategory_Filter fgCollegeCategoryFilter = new FG_WallpagerCategory_Filter();
            // The current category's value goes into the dialog's arguments; the dialog's initData
            // then marks the category whose value equals its tagId.
            fgCollegeCategoryFilter.setArguments(FG_WallpagerCategory_Filter.createBundle(wallpager_category.getValue()));
            fgCollegeCategoryFilter.show(getChildFragmentManager(), "FG_WallpagerCategory_Filter");
        }


    }
}
