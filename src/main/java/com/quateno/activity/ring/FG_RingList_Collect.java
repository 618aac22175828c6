/*
 * Lists the user's collected rings using cursor paging on top of FG_RingList_V2, with the title
 * bar, indicator and header all removed. Each request sends nextId, and each response supplies the
 * cursor for the next request. onRefresh clears the cursor so reloading starts from the beginning.
 * Cancelling a collection removes that row from the adapter once the server confirms.
 */
package com.quateno.activity.ring;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.recycleview.footer.LoadMoreFooterView;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.bean.ring.BN_Ring;
import com.quateno.bean.ring.BN_RingBody;

import java.util.List;

/**
 * 收藏的铃声
 */
public class FG_RingList_Collect extends FG_RingList_V2 {

    /**
     * An empty string means "start from the first item"; any other value is the cursor returned by
     * the last response.
     */
    protected String nextId = "";

    /**
     * Sets an empty arguments bundle, so getArguments does not return null for this fragment.
     */
    public static FG_RingList_V2 newInstance() {
        FG_RingList_Collect fragment = new FG_RingList_Collect();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mHeadViewRelativeLayout.setVisibility(View.GONE);
        mMagicIndicator.setVisibility(View.GONE);
        ll_root.setPadding(0, 0, 0, 0);
        return view;
    }

    @Override
    protected void initHeader() {

    }

    @Override
    protected void initCatalog() {
        // Collections have no category, so initCatalog goes straight to loading data.
        initData();
    }

    @Override
    protected void initData() {
        API_ServiceHome.rbtListCollection(getActivity(), nextId, pageSize, new ProgressSubscriber<BN_RingBody>(getActivity()) {
            @Override
            protected void _onNext(BN_RingBody o) {
                // A request from the first item (empty nextId) is page 1, whose rows replace the
                // list; later pages are appended.
                if (TextUtils.isEmpty(nextId)) {
                    page = 1;
                }
                // Example: the first call sends "" and sets page to 1. If the reply carries cursor
                // "abc", the next load sends "abc", and a reply with an empty cursor marks the
                // end.
                nextId = o.getNextId();
                List<BN_Ring> list = o.getList();
                handleData(list);
                if (TextUtils.isEmpty(nextId)) {
                    //所有数据加载完成
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                }
            }

            @Override
            protected void _onError(BN_Exception e) {
                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
                // On error the refresh spinner stops and the footer is hidden, so a failed load
                // does not stay in the loading state.
                recyclerview.setRefreshing(false);
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }
        }, false, mLifeCycleEvents);

    }

    @Override
    public void onRefresh() {
        // The cursor must be cleared before super.onRefresh, so the reload it starts asks for the
        // first page.
        nextId = "";
        super.onRefresh();
    }

    @Override
    protected void handleCollection(final String ringId, final int pos, boolean isCollection) {
        // On this screen every toggle sends a cancel request, whatever the value of isCollection.
        API_ServiceHome.rbtCancelCollection(getActivity(), ringId, new ProgressSubscriber(getActivity()) {
            @Override
            protected void _onNext(Object o) {
                // The row is removed and then the later rows are rebound. For example, removing
                // position 3 from 10 rows rebinds the 6 rows from position 3 onward, so their
                // stored positions shift down. Playback is then paused and playSoundPos is reset
                // to 0.
                playSoundPos = 0;
                adapter.getData().get(pos).setCollection(false);
                adapter.getData().remove(pos);
                adapter.notifyItemRemoved(pos);
                adapter.notifyItemRangeChanged(pos, adapter.getData().size() - pos);
                pausePlaySound();
            }

            @Override
            protected void _onError(BN_Exception e) {
                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
            }
        }, false, mLifeCycleEvents);
    }


}
