/*
 * Builds a two-tab collection screen. onCreateView inflates the layout, adds a titled child view
 * and then calls initView. initView puts a saved-show fragment and a saved-ringtone fragment into
 * a ViewPager and builds a MagicIndicator tab strip for it. TAB_TITLES sets the page count and
 * titles for both the pager adapter and the navigator, so it and the fragments list must keep the
 * same order and length. Tapping a title switches the page, and ViewPagerHelper keeps the
 * indicator in step with swipes.
 */
package com.quateno.activity.ring;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.dewu.cjldx.R;
import com.quateno.activity.FG_BtBase;
import com.quateno.customview.ScaleTransitionPagerTitleView;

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

public class FG_CollectRingOrShow extends FG_BtBase {
    /**
     * Labels for the two tabs, in the same order as the fragments added in initView.
     */
    private static final String[] TAB_TITLES = new String[]{"来电秀", "铃声"};
    @BindView(R.id.indicator)
    MagicIndicator    mMagicIndicator;
    @BindView(R.id.viewepager)
    ViewPager         mViewPager;
    @BindView(R.id.ll_root)
    LinearLayout      mLlRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View bindView = bindView(R.layout.fg_collect_ring_or_show, container);
        // The view returned by addChildView becomes the fragment's root, replacing the one from
        // bindView.
        bindView = addChildView(bindView, getResources().getString(R.string.my_hint_3));
        // initView dereferences mViewPager and mMagicIndicator, so it has to run after bindView
        // has produced the layout.
        initView();
        return bindView;
    }

    private void initView() {

        // Both fragments are created once here, and getItem hands back these same instances
        // instead of building a new one per request.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(FG_Show_Collect.newInstance());
        fragments.add(FG_RingList_Collect.newInstance());
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed and the
        // other is held at most at started; the child fragment manager ties both pages to this
        // fragment's lifecycle.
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
        // After the adapter is set, the offscreen limit becomes fragments.size() - 1, which is 1
        // here, so with two pages the page not shown stays created.
        mViewPager.setAdapter(adapter);
        //设置加载多少个fragment，-1是固定fragment加载个数
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        // CommonNavigator asks this adapter for one title view per TAB_TITLES entry and for a
        // single indicator.
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title uses 17sp text that is scaled to 0.88 when not selected; it turns
                // white and bold when selected and is grey otherwise, with 16dp padding on each
                // side.
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setTextSize(17);
                //缩放值
                titleView.setMinScale(0.88f);
                titleView.setBoldTextWhenSelected(true);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.grey));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.white));
                titleView.setText(TAB_TITLES[index]);
                //设置间距
                titleView.setPadding(UIUtil.dip2px(context, 16), UIUtil.dip2px(context, 0), UIUtil.dip2px(context, 16), UIUtil.dip2px(context, 0));
                // Tapping a title jumps straight to its page without the smooth-scroll animation;
                // each listener captures its own index.
                titleView.setOnClickListener(v -> {
                    mViewPager.setCurrentItem(index, false);
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the line at the set 24dp width, with a 2dp height, whatever
                // the width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 24));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(ContextCompat.getColor(context, R.color.white));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and page-selection callbacks to the indicator, so swipes
        // move the line and the title styling.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }
}
