package com.quateno.ttldx.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.android.library_common.util_ui.AC_Base;

import java.util.List;

// 子类范本
public abstract class BaseTAdapter<T extends BaseItem> extends BaseQuickAdapter<T, BaseViewHolder> {

    protected AC_Base mActivity;

    public BaseTAdapter(AC_Base activity, List<T> data) {
        super(data);
        // getListResId runs before the subclass constructor body, so it must return a fixed layout
        // rather than read subclass fields.
        mLayoutResId = getListResId();
        mActivity = activity;
    }


    public abstract int getListResId();

}
