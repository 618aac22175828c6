package com.quateno.activity.ring.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.quateno.activity.ring.FG_RingList_No_Indicator;
import com.quateno.bean.ring.BN_Ring_Cataorgy;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies one FG_RingList_No_Indicator page per ring category, with the category name as the tab
 * title. getItemPosition returns POSITION_NONE, so notifyDataSetChanged after setData discards
 * every page and rebuilds them from the new list.
 */
public class AD_Ring_Page extends FragmentStatePagerAdapter {

    private Context mContext;
    private List<BN_Ring_Cataorgy> data;
    /**
     * This flag is true only for the first getItem call in the adapter's lifetime. Pages rebuilt
     * after a later setData are all created with false.
     */
    private boolean firstPlay = true;

    public AD_Ring_Page(FragmentActivity activity, FragmentManager fm) {
        super(fm);
        this.mContext = activity;
        data = new ArrayList<>();
    }
    @Override
    public Fragment getItem(int position) {
        FG_RingList_No_Indicator fragment = FG_RingList_No_Indicator.newInstance(data.get(position).getCateId(), position,firstPlay);
        // only the first page created starts playing
        firstPlay = false;
        return fragment;
    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).getName();
    }

    /**
     * A null list is ignored. Otherwise the entries are copied into the adapter's own list, so the
     * caller's list is not kept.
     */
    public void setData(List<BN_Ring_Cataorgy> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object)
    {
        return PagerAdapter.POSITION_NONE;
    }
}
