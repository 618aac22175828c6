/*
 * Two-column grid of the user's collected videos, loaded page by page with a server cursor. The
 * first page loads once the view is set up. Pull-to-refresh clears the cursor so the next response
 * replaces the list, and load-more continues from the stored cursor. Each response appends items,
 * sets the footer status and toggles an empty-state view. An un-favourite event removes the
 * matching video without a reload.
 */
package com.quateno.activity.ring;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.recycleview.footer.LoadMoreFooterView;
import com.common.android.library_common.util_ui.AC_Base;
import com.dewu.cjldx.R;
import com.quateno.activity.FG_Tab;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.bean.BaseVideoItem;
import com.quateno.bean.VideoBean;
import com.quateno.bean.VideoData;
import com.quateno.bean.eventtypes.ET_CategorySpecialLogic;
import com.quateno.ttldx.adapter.CategoryAdapter;
import com.quateno.ttldx.event.OnFavStatusChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FG_Show_Collect extends FG_Tab implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.recyclerview) IRecyclerView mRecyclerView;
    @BindView(R.id.iv_no_data_recommend) ImageView mIvNoDataRecommend;
    @BindView(R.id.tv_no_comment_data) TextView mTvNoCommentData;
    @BindView(R.id.ll_no_data_recommend) LinearLayout mLlNoDataRecommend;

    protected LoadMoreFooterView loadMoreFooterView;
    protected CategoryAdapter mAdapter;
    /**
     * Handed to CategoryAdapter at construction. handleResultData appends to this list and then
     * notifies the adapter of the inserted range.
     */
    private List<BaseVideoItem> mVideoItemList = new ArrayList<>();

    private int pageSize = 20;
    /**
     * Paging cursor: null before the first load, empty after a refresh, and otherwise the next
     * value from the last response. TextUtils.isEmpty treats null and empty alike, so both mean a
     * first page.
     */
    private String nextId;

    public static FG_Show_Collect newInstance() {

        Bundle args = new Bundle();
        FG_Show_Collect fragment = new FG_Show_Collect();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setNeedEventBus(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = addChildView(bindView(R.layout.fg_show_collect, container), "");
        initView();
        return view;
    }

    private void initView(){
        loadMoreFooterView = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
        mAdapter = new CategoryAdapter((AC_Base) getActivity(), mVideoItemList, true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.setIAdapter(mAdapter);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setOnRefreshListener(this);

        // Sent only after the adapter and listeners exist, because the response writes into the
        // adapter.
        initData();
    }



    @Override public void onLoadMore() {
        // Does nothing when the footer refuses or the grid is empty, so paging never starts before
        // a first page has arrived.
        if (!loadMoreFooterView.canLoadMore() || mAdapter.getItemCount() <= 0) {
            return;
        }
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
        initData();
    }

    private void initData(){
        // Sends the stored cursor with a page size of 20.
        API_ServiceHome.videoCollection(getContext(), nextId, pageSize, new ProgressSubscriber<VideoData>(getActivity()) {
            @Override
            protected void _onNext(VideoData videoData) {
                mAdapter.setNextId(videoData.getNext());
                handleResultData(videoData);
            }

            @Override
            protected void _onError(BN_Exception e) {
                // On failure the refresh spinner stops and the footer is hidden. The cursor is
                // left unchanged, so the next attempt asks for the same page.
                mRecyclerView.setRefreshing(false);
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
            }
        }, false, mLifeCycleEvents);
    }

    private void handleResultData(VideoData video){
        // A first page (asked for with an empty next id) clears the shown items before its items
        // are appended, so a refresh replaces the list and later pages extend it.
        if (TextUtils.isEmpty(nextId)){
            if(!mVideoItemList.isEmpty()){
                mVideoItemList.clear();
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        // The stored cursor moves to the one returned, and the next load-more requests from there.
        nextId = video.getNext();
        if (video != null) {
            mRecyclerView.setRefreshing(false);
            List<VideoBean> list = video.getList();
            if (list != null) {
                // Counted before appending, so with 20 items shown and 20 received the inserted
                // range is positions 20 to 39.
                int start = mAdapter.getItemCount();
                mVideoItemList.addAll(list);
                mAdapter.notifyItemRangeInserted(start, list.size());
            }
            // A null or empty page marks the end of the list in the footer.
            if (list == null || list.isEmpty()) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
            } else {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }
        }

        // With no items, the grid is hidden and the empty view shows the no-more-data text.
        if (mAdapter.getData() == null || (mAdapter.getData() != null && mAdapter.getData().size() == 0)) {
            mLlNoDataRecommend.setVisibility(View.VISIBLE);
            mTvNoCommentData.setText(getResources().getString(R.string.no_more_data));
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLlNoDataRecommend.setVisibility(View.GONE);
        }
    }

    @Override public void onRefresh() {
        // Emptying the cursor makes handleResultData clear the current items before it appends the
        // response.
        nextId = "";
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(ET_CategorySpecialLogic event) {
        // Only redraws the rows already shown; no request is sent.
        if (event.taskId == ET_CategorySpecialLogic.TASKID_CATEGORY_REFRESH) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnFavStatusChangedEvent event){
        if(null == event){
            return;
        }
        String videoId = event.videoId;
        boolean newStatus = event.newStatus;
        // an un-favourited video leaves the collection list
        if(!newStatus){
            int pos = -1;
            List<BaseVideoItem> videos = mAdapter.getData();
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getId().equals(videoId)) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                mAdapter.remove(pos);
            }
        }
    }
}
