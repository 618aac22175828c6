/*
 * Backs a list view with the list ts, which supplies the count and the items; each row's id is its
 * position. setDatas keeps the given list itself and refreshes the view, turning null into an
 * empty list so that getCount never fails.
 */
package com.common.android.library_common.util_ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over the items ts; subclasses make the rows.
 */
public abstract class AD_Base<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater inflater;
    protected List<T> ts = new ArrayList<>();

    public AD_Base(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<T> datas) {
        ts = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public List<T> getTs() {
        return ts;
    }

    @Override
    public int getCount() {
        return ts.size();
    }

    @Override
    public T getItem(int position) {
        return ts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
