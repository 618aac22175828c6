package com.quateno.ttldx.base;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 子类范本
 */
public abstract class BaseMultiItemQuickAdapterSub<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    public BaseMultiItemQuickAdapterSub(List<T> data) {
        super(data);
        // provideItemType runs before the subclass constructor body, so implementations must not
        // rely on their own instance fields. A null or empty map registers no item types.
        HashMap<Integer, Integer> data2 = provideItemType();
        if (data2 != null && !data2.isEmpty()) {
            Set<Integer> keys = data2.keySet();
            for (Integer key : keys) {
                // Each key is a view type and its value the layout resource used for that type.
                addItemType(key, data2.get(key));
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {
        bindDataToView(holder, item);
    }

    //绑定相关数据到View中
    public abstract void bindDataToView(BaseViewHolder holder, T item);

    //提供WhatType和layoutRes之间的映射关系
    public abstract HashMap<Integer, Integer> provideItemType();
}
