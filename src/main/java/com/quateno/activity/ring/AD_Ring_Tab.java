/*
 * Pages through ring categories. Each page is a new FG_RingList built with the category id at that
 * position, and each tab title is that category's name. The page count follows the list passed to
 * setTitles, which also refreshes the pager.
 */
package com.quateno.activity.ring;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.common.android.library_common.util_common.screen.Utils_Screen;
import com.common.android.library_common.util_common.view.tab.PagerSlidingTab;
import com.quateno.bean.ring.BN_Ring_Cataorgy;

import java.util.ArrayList;
import java.util.List;

public class AD_Ring_Tab extends FragmentPagerAdapter implements PagerSlidingTab.TabHeightProvider {
	protected Context mContext;
	protected List<BN_Ring_Cataorgy> mCataorgies;
	public AD_Ring_Tab(Context context, FragmentManager fm) {
		super(fm);
		mCataorgies = new ArrayList<BN_Ring_Cataorgy>();
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		FG_RingList fragment = new FG_RingList();
		fragment.setArguments(FG_RingList.createBundle(mCataorgies.get(position).getCateId()));
		return fragment;
	}

	/**
	 * A null list is ignored; any other list is stored as given, and notifyDataSetChanged rebuilds
	 * the tabs.
	 */
	public void setTitles(List<BN_Ring_Cataorgy> ts) {
		if(ts != null) {
			mCataorgies = ts;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mCataorgies.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mCataorgies.get(position).getName();
	}

	@Override
	public int setTabHeight() {
		// The tab height is 24 times the value getDensityDpi returns, truncated to an int; a value
		// of 3.0 gives 72.
		return (int) (24 * Utils_Screen.getDensityDpi(mContext));
	}
}
