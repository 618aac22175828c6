package com.common.android.library_common.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.common.android.library_common.util_ui.AD_Base;

import butterknife.ButterKnife;

/**
 * Rows inflated from getView() and filled by a BaseHolder from getHolder(), bound with ButterKnife;
 * a recycled row keeps its holder.
 */
public abstract class ButterKnifeBaseAdapter<T> extends AD_Base<T> {
    public ButterKnifeBaseAdapter(Context context) {
        super(context);
    }

    protected abstract BaseHolder getHolder(Context context);

    /** The row layout. */
    protected abstract int getView();

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> holder;
        if (convertView == null) {
            convertView = inflater.inflate(getView(), parent, false);
            holder = getHolder(mContext);
            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseHolder<T>) convertView.getTag();
        }
        holder.setData(position, ts.get(position));
        return convertView;
    }
}
