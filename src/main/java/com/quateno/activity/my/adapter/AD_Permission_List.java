/*
 * Connects permission rows to the item_permission_list layout, and each holder that getHolder
 * creates through VH_Permission_List fills one BN_Permission row.
 */
package com.quateno.activity.my.adapter;

import android.content.Context;

import com.common.android.library_common.fragment.adapter.BaseHolder;
import com.common.android.library_common.fragment.adapter.ButterKnifeBaseAdapter;
import com.dewu.cjldx.R;
import com.quateno.bean.my.BN_Permission;

//权限管理列表
public class AD_Permission_List extends ButterKnifeBaseAdapter<BN_Permission> {

    VH_Permission_List groupTask;

    public AD_Permission_List(Context context) {
        super(context);
    }

    @Override
    protected BaseHolder getHolder(Context con) {
        // The field keeps only the most recently created holder, so a later call replaces the
        // earlier reference.
        groupTask = new VH_Permission_List(con);
        return groupTask;
    }

    @Override
    protected int getView() {
        return R.layout.item_permission_list;
    }
}
