/*
 * Subclasses create mADLive in initAdapter, fetch pages in getData, and must pass each result to
 * loadFinishLogic. The loading flag stays set from a getData call until loadFinishLogic clears it,
 * so scrolling starts at most one load at a time. hasMore stops further loads after a short page.
 * page holds the number of the page being requested.
 */
package com.common.android.library_common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.android.library_common.util_ui.AD_Base;

import java.util.List;

/**
 * A paged list page: the first page loads when the view is made, the next one when the list is
 * scrolled to its end, until a page comes back shorter than pageSize.
 */
public abstract class FG_RefreshListview<T> extends FG_BtCommonBase {
    protected ListView lv_refresh;
    protected AD_Base<T> mADLive;
    protected int page = 1;
    protected int pageSize = 20;
    private boolean loading;
    private boolean hasMore = true;

    protected abstract void initAdapter();

    protected abstract void getData(boolean isLoadMore);

    protected abstract void onViewItemClick(T item);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the adapter exists when the list is given it.
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lv_refresh = new ListView(getActivity());
        lv_refresh.setAdapter(mADLive);
        lv_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item != null) {
                    // This cast is unchecked: the items are assumed to be T.
                    onViewItemClick((T) item);
                }
            }
        });
        lv_refresh.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The non-empty check stops an empty list, where 0 + 0 >= 0, from loading page 2.
                // For example, with 20 items, 15 first and 5 visible, 20 >= 20, so page 2 loads.
                if (!loading && hasMore && mADLive.getCount() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Set before getData, so the further onScroll calls during the load do
                    // nothing.
                    loading = true;
                    page++;
                    getData(true);
                }
            }
        });
        // Each new view starts again from page 1.
        page = 1;
        loading = true;
        getData(false);
        return lv_refresh;
    }

    /**
     * Shows a loaded page: the first replaces the list, the next ones are added to it.
     */
    protected void loadFinishLogic(List<T> list, boolean isLoadMore) {
        loading = false;
        // For example, with pageSize 20, a page of 20 leaves more to load, while a page of 7 or
        // null ends paging.
        hasMore = list != null && list.size() >= pageSize;
        if (!isLoadMore) {
            // A first page replaces the data, even when it is null.
            mADLive.setDatas(list);
        } else if (list != null) {
            mADLive.getTs().addAll(list);
            mADLive.notifyDataSetChanged();
        }
    }
}
