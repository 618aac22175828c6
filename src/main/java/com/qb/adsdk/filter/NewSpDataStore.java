/*
 * Stores filter data in the "qb_pref_ad_filter" preferences through SPUtils, saving each value as
 * its String.valueOf text and reading it back with the given default.
 */
package com.qb.adsdk.filter;

import android.content.Context;

import com.qb.adsdk.util.SPUtils;

public class NewSpDataStore implements FilterMgr.DataStore {

    private Context context;

    public NewSpDataStore(Context context) {
        this.context = context;
    }

    @Override
    public void set(String key, Object value) {
        SPUtils.setString("qb_pref_ad_filter", context, key, String.valueOf(value));
    }

    @Override
    public <T> T get(String key, T defVal) {
        return (T) SPUtils.get("qb_pref_ad_filter", context, key, defVal);
    }

}
