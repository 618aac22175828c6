/*
 * Shows the ringtone home tab, where a row of category tabs sits above a ViewPager of category
 * pages. initView attaches the AD_Ring_Page adapter to the pager first. initData then requests the
 * category list, passing 1 and 100. When the response has entries, it builds the MagicIndicator
 * tabs and gives the same list to the adapter, so tab i and page i share category i. Page
 * selection and visibility changes go out on EventBus as ET_RingSpecialLogic events. An incoming
 * TASKID_SELECT_TAG_ID event moves both tabs and pager, and the more button opens a filter dialog
 * for the current page's category.
 */
package com.quateno.activity.ring;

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
import com.quateno.activity.ring.adapter.AD_Ring_Page;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.bean.eventtypes.ET_RingSpecialLogic;
import com.quateno.bean.ring.BN_RingCataorgyBody;
import com.quateno.bean.ring.BN_Ring_Cataorgy;
import com.quateno.customview.ScaleTransitionPagerTitleView;
import com.quateno.customview.indicator.HXLinePagerIndicator;
import com.quateno.utils.Utils_Event;

import java.util.List;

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

public class FG_RingHomePage extends FG_Tab {
    /**
     * Created only in initIndicator, so it stays null until the first category response that has
     * at least one entry.
     */
    CommonNavigator commonNavigator;
    @BindView(R.id.indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.iv_more)
    ImageView mIvMore;
    @BindView(R.id.vp_ring_page)
    ViewPager mVpRingPage;
    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;

    /**
     * Categories from the last successful response, in the same order as the tabs and pager pages;
     * onClick indexes it with the pager's current item.
     */
    protected List<BN_Ring_Cataorgy> cataorgies;
    protected AD_Ring_Page mADRingPage;

    @Override
    protected void setMonSdkUsingReason(boolean monSdkUsingReason) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before any view exists, so that onEventMainThread can receive the
        // ET_RingSpecialLogic events posted by other screens.
        setNeedEventBus(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Binding the layout first fills the @BindView fields that initView and initIndicator use;
        // the fragment returns the wrapper built by addChildView, not embedView.
        View embedView = bindView(R.layout.fg_ring_home_page, container);
        View view = addChildView(embedView, "");
        // initView must come before initData, because the network callback calls
        // mADRingPage.setData and mADRingPage is only created in initView.
        initView();
        initData();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        SoutUtils.out(getClass().getSimpleName() + " onPause");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SoutUtils.out(getClass().getSimpleName() + " hidden-->" + hidden);
        // Every show or hide posts TASKID_RING_HOME_PAGE_PAUSE carrying the hidden flag; on a
        // hide, a TASKID_SOUND_PAUSE event is posted as well.
        ET_RingSpecialLogic ringSpecialLogic = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_RING_HOME_PAGE_PAUSE);
        ringSpecialLogic.hidden = hidden;
        EventBus.getDefault().post(ringSpecialLogic);
        if (hidden) {
            EventBus.getDefault().post(new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_SOUND_PAUSE));
        }
    }

    private void initData() {
        API_ServiceHome.listRbtCategories(getActivity(), 1, 100, new ProgressSubscriber<BN_RingCataorgyBody>(getActivity()) {
            @Override
            protected void _onNext(BN_RingCataorgyBody o) {
                // The field is assigned even when the list is null or empty, and onClick checks
                // for both cases; in those cases no tabs are built and the adapter gets no data.
                cataorgies = o.getList();
                if (cataorgies != null && cataorgies.size() > 0) {
                    initIndicator(cataorgies);
                    mADRingPage.setData(cataorgies);
                }
            }

            @Override
            protected void _onError(BN_Exception e) {
                // On failure the error text is only shown as a toast, and the pager stays empty
                // with no retry.
                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
            }
        }, false, mLifeCycleEvents);
    }

    private void initView() {
        // The adapter gets the child fragment manager, so anything it manages belongs to this
        // fragment rather than to the activity.
        mADRingPage = new AD_Ring_Page(getActivity(), getChildFragmentManager());
        mVpRingPage.setAdapter(mADRingPage);
        mVpRingPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, swiping to the third page posts TASKID_RING_LIST_PAGE_SELECT with
                // pagePos 2, which other subscribers can use to react to the visible page.
                ET_RingSpecialLogic ringSpecialLogic = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_RING_LIST_PAGE_SELECT);
                ringSpecialLogic.pagePos = position;
                EventBus.getDefault().post(ringSpecialLogic);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化铃声分类指示器
     */
    private void initIndicator(List<BN_Ring_Cataorgy> tabTitles) {
        // An empty list would give a navigator with no titles, so the method returns without
        // touching the indicator.
        if (tabTitles == null || tabTitles.isEmpty()) return;
        commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setLeftPadding(UIUtil.dip2px(getActivity(), 8));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Each title scales between 0.95 and full size and fades between the
                // semi-transparent normal colour and white as its page gets or loses selection.
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setMinScale(0.95f);
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.color_aaffffff));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.white));
                simplePagerTitleView.setText(tabTitles.get(index).getName());
                int padding = UIUtil.dip2px(context, 8);
                int paddingV = UIUtil.dip2px(context, 0);
                int paddingBottom = UIUtil.dip2px(context, 8);
                int paddingTop = UIUtil.dip2px(context, 0);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Titles get 5dp margins on both sides, except the first, whose left margin is
                // 8dp; together with the navigator's 8dp left padding, the first title starts 16dp
                // from the edge.
                marginLayoutParams.rightMargin = UIUtil.dip2px(context, 5);
                marginLayoutParams.leftMargin = UIUtil.dip2px(context, 5);
                if (index == 0) {
                    marginLayoutParams.leftMargin = UIUtil.dip2px(context, 8);
                }
                simplePagerTitleView.setLayoutParams(marginLayoutParams);
                // setPadding takes left, top, right, bottom, so these arguments give 8dp on the
                // left, 0 on top, 8dp on the right and 0 at the bottom.
                simplePagerTitleView.setPadding(padding, paddingV, paddingBottom, paddingTop);

                // The navigator is moved directly so the highlight and indicator jump at once, and
                // then the pager scrolls smoothly; onEventMainThread uses the same three steps.
                simplePagerTitleView.setOnClickListener((v) -> {
                    commonNavigator.onPageSelected(index);
                    commonNavigator.onPageScrolled(index, 0, 0);
                    mVpRingPage.setCurrentItem(index, true);
                });

                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = UIUtil.dip2px(context, 5);
                // The wrapper's params copy the left margin chosen above, so the first title keeps
                // its 8dp left margin inside the CommonPagerTitleView.
                layoutParams.leftMargin = marginLayoutParams.leftMargin;
                commonPagerTitleView.setContentView(simplePagerTitleView, layoutParams);
                // The navigator only drives the returned CommonPagerTitleView, so each callback is
                // forwarded to keep the inner title's scale and colour in step with pager
                // scrolling.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        simplePagerTitleView.onSelected(index,totalCount);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        simplePagerTitleView.onDeselected(index,totalCount);

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        simplePagerTitleView.onLeave(index,totalCount,leavePercent,leftToRight);

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        simplePagerTitleView.onEnter(index,totalCount,enterPercent,leftToRight);

                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                HXLinePagerIndicator bx_linePagerIndicator = new HXLinePagerIndicator(context);
                // In MODE_EXACTLY the line is a fixed 24dp wide and 4dp high whatever the title
                // width, and its corner radius of 2 is raw pixels, not converted from dp.
                bx_linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                bx_linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 24));
                bx_linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 4));
                bx_linePagerIndicator.setRoundRadius(2);
                bx_linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.color_29));
                return bx_linePagerIndicator;
            }
        });
        // Binding after the navigator is set lets pager scroll and selection callbacks drive both
        // the titles and the indicator line.
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mVpRingPage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_RingSpecialLogic eventAnnotation) {
        // Other task IDs are ignored, including the page-select and pause events that this
        // fragment posts itself.
        if (eventAnnotation.taskId == ET_RingSpecialLogic.TASKID_SELECT_TAG_ID) {
            int pos = eventAnnotation.pos;
            commonNavigator.onPageSelected(pos);
            commonNavigator.onPageScrolled(pos, 0, 0);
            mVpRingPage.setCurrentItem(pos, true);
        }
    }

    @OnClick(R.id.iv_more)
    public void onClick() {
        // Clicks before the categories have loaded do nothing.
        if (cataorgies != null && !cataorgies.isEmpty()) {
            Utils_Event.onEvent(getActivity(), "ring_button_more");
            int currentItem = mVpRingPage.getCurrentItem();
            // The pager position is used as an index into cataorgies; this holds because the
            // adapter and the tabs were given the same list.
            BN_Ring_Cataorgy cataorgy = cataorgies.get(currentItem);
            FG_RingCategory_Filter filter = new FG_RingCategory_Filter();
            // The current page's category ID goes into the dialog's arguments, and the dialog is
            // shown on the child fragment manager under a fixed tag.
            filter.setArguments(FG_RingCategory_Filter.createBundle(cataorgy.getCateId()));
            filter.show(getChildFragmentManager(),"FG_RingCategory_Filter");
        }
    }
}
