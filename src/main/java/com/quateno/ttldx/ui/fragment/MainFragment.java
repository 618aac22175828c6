/*
 * Hosts a two-page pager, with the recommend feed at index 0 and the category page at index 1,
 * under a MagicIndicator tab strip, and keeps the tab strip and the host activity's bottom tab
 * container in step with other screens through EventBus. onActivityCreated builds both child
 * fragments, the pager adapter, the indicator navigator and a page-change listener, and registers
 * this fragment on the bus; onDestroy unregisters it. Page selection, hide/show changes and
 * OnShowCallPreviewEvent messages share mIsPreview and mMainActivity to choose the indicator
 * alpha, the bottom tab state and which events to post.
 */
package com.quateno.ttldx.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.SoutUtils;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_common.eventtype.EventType;
import com.dewu.cjldx.R;
import com.quateno.activity.AC_Main;
import com.quateno.activity.FG_Tab;
import com.quateno.bean.ET_AC_Main_SpecialLogic;
import com.quateno.bean.eventtypes.ET_RecommendSpecialLogic;
import com.quateno.customview.ScaleTransitionPagerTitleView;
import com.quateno.customview.indicator.HXLinePagerIndicator;
import com.quateno.ttldx.event.OnDisplayAdEvent;
import com.quateno.ttldx.event.OnHomeTabSwitchEvent;
import com.quateno.ttldx.event.OnShowCallPreviewEvent;
import com.quateno.utils.Utils_Event;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends FG_Tab {

    /**
     * Index order matches the fragments list built in onActivityCreated, and its length is the
     * page count for both the pager adapter and the navigator adapter.
     */
    private static final String[] TAB_TITLES = new String[]{"推荐", "分类"};

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.indicator)
    MagicIndicator mMagicIndicator;

    @BindView(R.id.fl_indicator)
    FrameLayout fl_indicator;

    /**
     * Set only by onShowCallPrepareEvent; while true, selecting a page also fades the tab strip
     * and drives the bottom tab container.
     */
    private boolean mIsPreview;

    /**
     * Stays null unless the host activity is an AC_Main; assigned in onActivityCreated.
     */
    private AC_Main mMainActivity;

    private float mainBottomAlpha = -1;

    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SoutUtils.out("MainFragment onHiddenChanged isHidden = " + hidden);

        if (mViewPager != null) {
            // 是否真正显示于首页
            boolean realHidden = hidden || mViewPager.getCurrentItem() != 0 || !mMainActivity.isHomeTabPosition();
            OnHomeTabSwitchEvent event = new OnHomeTabSwitchEvent(realHidden);
            event.hidden = hidden;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SoutUtils.out(this.getClass().getSimpleName() + " onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        SoutUtils.out(this.getClass().getSimpleName() + " onPause");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills the three @BindView fields through MainFragment_ViewBinding,
        // which throws if any id is missing from this layout.
        View view = inflater.inflate(R.layout.fragment_main, null);
        ButterKnife.bind(this, view);
        // The flag is set on the whole activity window, not just this fragment's view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // 保持亮屏
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && getActivity() instanceof AC_Main) {
            mMainActivity = (AC_Main) getActivity();
        }
        // Paired with unRegisterEventBus in onDestroy; the subscriber here is
        // onShowCallPrepareEvent.
        EventType.registerEventBus(this);
        // Both page fragments are created once and held here, so getItem returns these same
        // instances for positions 0 and 1.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(RecommendFragment.newInstance());
        fragments.add(CategoryFragment.newInstance());

        // With this behavior only the current page reaches RESUMED; the other page is held at
        // STARTED.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }
        };
        mViewPager.setAdapter(adapter);
        // With two fragments the limit is 1, so both pages stay attached while switching.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);

        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setTextSize(20);
                titleView.setMinScale(1.0f);
                titleView.setBoldTextWhenSelected(true);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.white_transparent_80));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.white));
                titleView.setText(TAB_TITLES[position]);
                titleView.setPadding(UIUtil.dip2px(context, 16), UIUtil.dip2px(context, 0),
                        UIUtil.dip2px(context, 16), UIUtil.dip2px(context, 0));
                // Jumps to the tapped page without smooth scrolling, then logs an analytics event
                // chosen by position.
                titleView.setOnClickListener(view -> {
                    mViewPager.setCurrentItem(position, false);
                    if (position == 0) {
                        // 推荐点击事件统计
                        Utils_Event.onEventSelf("recommand_tab_click");
                    } else {
                        // 分类点击事件统计
                        Utils_Event.onEventSelf("video_category_tab_click");
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                HXLinePagerIndicator indicator = new HXLinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 24dp width below rather than the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 24));
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setRoundRadius(2.0f);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(navigator);
        // Forwards the pager's scroll and selection callbacks to the indicator so the line and
        // title scaling follow swipes.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // True for any page other than 0, the recommend page.
                boolean showTabTransparent = false;
                if (position != 0) {
                    showTabTransparent = true;
                }
                // Only in preview: page 1 fades the strip to alpha 1 and passes false to
                // optBottomTabContainer; page 0 fades it to 0 and passes true.
                if (mIsPreview) {
                    if (showTabTransparent) {
                        // 显示 tab 透明度
                        fl_indicator.animate().alpha(1f).start();
                    } else {
                        fl_indicator.animate().alpha(0f).start();
                    }
                    if (mMainActivity != null) {
                        mMainActivity.optBottomTabContainer(!showTabTransparent);
                    }
                }
                // Any visit to a page other than 0 stores GUIDE_TRANSPARENT_5 as true in the
                // USER_INFO preferences.
                if (position != 0) {
                    new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO")
                            .put(FinalData.GUIDE_TRANSPARENT_5, true);
                }
                // Posted on every page selection, whichever page it is.
                EventBus.getDefault().post(new ET_RecommendSpecialLogic(ET_RecommendSpecialLogic.TASKID_CLOSE_FINGER_ANIM));

                // Outside preview as well, a page other than 0 passes false to
                // optBottomTabContainer; page 0 leaves it unchanged here.
                if (getActivity() instanceof AC_Main) {
                    if (position != 0) {
                        ((AC_Main) getActivity()).optBottomTabContainer(false);
                    }
                }
                ET_AC_Main_SpecialLogic eventType = new ET_AC_Main_SpecialLogic(ET_AC_Main_SpecialLogic.TASKID_SHOW_BOTTOM_TRANSPARENT);
                // bottomShow is true only on page 0.
                eventType.bottomShow = !showTabTransparent;
                EventBus.getDefault().post(eventType);

                // 首次进入视频分类页面的时候展示广告
                if (position == 1 && !mIsAdDisplayed) {
                    mIsAdDisplayed = true;
                    EventBus.getDefault().post(new OnDisplayAdEvent());
                }
            }
        });
        Utils_SharedPreferences mSharedPreferences = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");
        boolean guideTransparent = mSharedPreferences.getBoolean(FinalData.GUIDE_TRANSPARENT_1, false);
        // This runs after the listener is added, so moving from page 0 to 1 fires
        // onPageSelected(1): it stores GUIDE_TRANSPARENT_5, hides the bottom tab container and
        // posts the ad event.
        if (guideTransparent) {
            mViewPager.setCurrentItem(1, true);
        }
    }

    /**
     * Delivered on the main thread, so the view animation and activity call are made from the UI
     * thread; the current page is not checked here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCallPrepareEvent(OnShowCallPreviewEvent event) {
        mIsPreview = event.isPreview();
        if (mIsPreview) {
            fl_indicator.animate().alpha(0f).start();
        } else {
            fl_indicator.animate().alpha(1f).start();
        }
        if (mMainActivity != null) {
            mMainActivity.optBottomTabContainer(mIsPreview);
        }
    }

    /**
     * Returns 0, the recommend page, when the view has not been bound yet.
     */
    public int fetchViewPagerPos() {
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        } else {
            return 0;
        }
    }

    private boolean mIsAdDisplayed;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventType.unRegisterEventBus(this);
    }

    @Override
    protected void setMonSdkUsingReason(boolean status) {
    }
}
