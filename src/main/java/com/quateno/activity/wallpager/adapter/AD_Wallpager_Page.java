/*
 * Feeds a ViewPager with one FG_Wallpager_List page per wallpaper category. Each page is built
 * from the category's value and titled with its name. setData replaces the list and notifies the
 * pager.
 */
package com.quateno.activity.wallpager.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quateno.activity.wallpager.FG_Wallpager_List;
import com.quateno.bean.wallpager.BN_Wallpager_Category;

import java.util.ArrayList;
import java.util.List;

public class AD_Wallpager_Page extends FragmentStatePagerAdapter {

    private Context mContext;
    private List<BN_Wallpager_Category> data;

    public AD_Wallpager_Page(FragmentActivity activity, FragmentManager fm) {
        super(fm);
        mContext = activity;
        data = new ArrayList<>();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged,
        // so pages built for old categories are not kept.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return FG_Wallpager_List.newInstance(data.get(position).getValue());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).getCategory();
    }

    public void setData(List<BN_Wallpager_Category> category) {
        // A null list is ignored and the current pages stay; an empty list removes all pages.
        if (category != null) {
            data.clear();
            data.addAll(category);
            notifyDataSetChanged();
        }
    }
}
