/*
 * Pager adapter whose page count and titles come from the array given to setTitles; getItem
 * returns null, so subclasses supply the fragments.
 */
package com.common.android.library_common.fragment.tab;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class AD_Tab_Base extends FragmentPagerAdapter {
    public  Context context;
    protected String[] fragmentTitles;
    public AD_Tab_Base( Context context,FragmentManager fragmentManager) {
        super(fragmentManager);
       this.context = context;
       // Empty by default, so getCount is 0 until setTitles runs.
       fragmentTitles = new String[0];
    }
    public void setTitles(String[] titles){
        // A null array is ignored, keeping the old titles and skipping the refresh.
        if(titles!=null){
            fragmentTitles = titles;
            notifyDataSetChanged();
        }
    }
    @Override
    public Fragment getItem(int position) {
     return null;
    }
    @Override
    public int getCount() {
        return fragmentTitles.length;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps positions, e.g. position 5 with 3 titles reads index 2.
        return (CharSequence)this.fragmentTitles[position % this.fragmentTitles.length];
    }
}
