package com.common.android.library_common.fragment.adapter;

/**
 * The views of one row of a ButterKnifeBaseAdapter; its @BindView fields are bound to the row.
 */
public abstract class BaseHolder<T> {
    public abstract void setData(int position, T item);
}
