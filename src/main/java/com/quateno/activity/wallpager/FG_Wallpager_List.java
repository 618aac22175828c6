/*
 * Shows one wallpaper category as a paged two-column grid and splices ad items in among the
 * wallpapers. initData fetches a page and stores it in resultData. loadDrawVideoAd then either
 * shows the page directly or asks calRequestAd to plan ad loads. Each planned load ends in exactly
 * one MSG_AD_REQUEST tagged with the current adBatch. Once every planned load has answered,
 * refreshAdData appends the page and inserts ads from the two ad pools. mVideoItemList is shared
 * with the adapter, and adapter positions sit 2 above list indices in the notify calls on
 * getAdapter().
 */
package com.quateno.activity.wallpager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.logutil.DebugLog;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_common.recycleview.footer.LoadMoreFooterView;
import com.common.android.library_common.util_common.screen.Utils_Screen;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.dewu.cjldx.R;
import com.google.gson.Gson;
import com.quateno.activity.FG_Tab;
import com.quateno.activity.wallpager.adapter.AD_Wallpager_List;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.bean.ad.BN_AdConfig;
import com.quateno.bean.ad.BN_RequestAd;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.bean.wallpager.BN_WallpagerBody;
import com.quateno.ttldx.AppDataManager;
import com.quateno.ttldx.ad.SimpleDrawVideoAdListener;
import com.quateno.utils.Utils_Event;
import com.qb.adsdk.AdSdk;
import com.qb.mon.MonSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FG_Wallpager_List extends FG_Tab implements OnLoadMoreListener, OnRefreshListener, AD_Wallpager_List.WallpagerItemClick {

    @BindView(R.id.recyclerview)
    IRecyclerView mRecyclerView;
    @BindView(R.id.ll_no_data_recommend)
    LinearLayout mLlNoDataRecommend;
    @BindView(R.id.iv_no_data_recommend)
    ImageView mIvNoDataRecommend;
    @BindView(R.id.tv_no_comment_data)
    TextView mTvNoCommentData;

    /**
     * Category id read from the arguments set by newInstance; it is sent both to the list API and
     * to analytics events.
     */
    private String cateId;
    /**
     * Latest page response, held until the ad pass finishes; refreshAdData sets it back to null
     * when it is done with it.
     */
    protected BN_WallpagerBody resultData;

    protected AD_Wallpager_List mAdapter;
    protected LoadMoreFooterView loadMoreFooterView;
    /**
     * Ad loads planned for the current page; its size is the number of callbacks refreshAdData
     * waits for.
     */
    List<BN_RequestAd> requestAds;
    int adRequestCount = 0;
    /**
     * Number of wallpaper cells between ads, set in onCreateView; while it is 0 (no config or
     * parse failure), ad insertion is skipped.
     */
    int adInterval = 0;
    int adStartOffset = 0;
    /**
     * Loaded ads waiting to be placed, filled by the SDK callbacks and drained first-in-first-out
     * by refreshAdData; unplaced ads stay here for later pages.
     */
    protected List<AdSdk.DrawVideoAd> requestDrawAds = new ArrayList<>();
    protected List<AdSdk.NativeExpressAd> requestNativeAds = new ArrayList<>();
    /**
     * Count of ad callbacks received so far for the current plan.
     */
    protected int totalRequest = 0;
    /**
     * Generation counter raised on every refresh, so callbacks from loads started before the
     * refresh no longer match and are dropped.
     */
    private int adBatch = 0;
    public static final int MSG_AD_REQUEST = 51;
    protected Utils_SharedPreferences adSp;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AD_REQUEST:
                    // Only messages from the current generation count toward finishing the ad
                    // pass.
                    if (msg.arg1 == adBatch) refreshAdData();
                    break;
            }
        }
    };

    /**
     * Runs once per ad callback and does real work only on the last one, when totalRequest reaches
     * requestAds.size(). It first appends the page through handleResultData, then takes one pooled
     * ad per unit of each request's count. Example: two requests with count 1 each means the first
     * callback only raises totalRequest to 1, and the second one resets it and performs the
     * insertion.
     */
    protected synchronized void refreshAdData() {
        try {
            if (requestAds != null && resultData != null) {
                int currentCount = requestAds.size();
                totalRequest++;
                if (totalRequest == currentCount) {
                    totalRequest = 0;
                    // handleResultData has already moved page forward by the time the page == 1
                    // check below runs.
                    handleResultData(resultData.getList());
                    for (BN_RequestAd adBean : requestAds) {
                        boolean isDraw = adBean.isDraw();
                        int count = adBean.getCount();
                        for (int i = 0; i < count; i++) {
                            int lastAdPos = fetchLastAdPos(page == 1 ? true : false);
                            // With no earlier native ad found, the ad goes to list index 2.
                            int pos = 2;
                            if (lastAdPos != -1) {    // -1不插广告还是原来的位置
                                // Example with adInterval 6 and the last ad at 3: the next ad
                                // needs index 9 to exist. If the list is only 9 items long, the
                                // method returns and leaves resultData set.
                                if (adInterval + lastAdPos > mVideoItemList.size() - 1)    //判断下一个插入位置是不是有数据，没有的话终止，继续异步请求
                                    return;
                                pos = lastAdPos + adInterval + 1;
                            }
                            if (isDraw) {   // draw video
                                BN_Wallpager videoItem = new BN_Wallpager();
                                // A request whose pool is empty (load failed or returned fewer
                                // ads) is skipped, so no empty ad cell is ever inserted.
                                if (requestDrawAds.size() > 0) {
                                    videoItem.mDrawVideoAd = requestDrawAds.get(0);
                                    requestDrawAds.remove(0);
                                    mVideoItemList.add(pos, videoItem);
                                    mAdapter.notifyItemRangeInserted(pos, 1);
                                    mAdapter.notifyItemRangeChanged(pos, mVideoItemList.size() - 1 - pos);
                                }
                            } else {    // native
                                BN_Wallpager videoItem = new BN_Wallpager();
                                if (requestNativeAds.size() > 0) {
                                    videoItem.mExpressAd = requestNativeAds.get(0);
                                    requestNativeAds.remove(0);
                                    mVideoItemList.add(pos, videoItem);
                                    mAdapter.notifyItemRangeInserted(pos, 1);
                                    mAdapter.notifyItemRangeChanged(pos, mVideoItemList.size() - 1 - pos);
                                }
                            }
                        }
                    }
                    // Clearing the page stops stray callbacks from repeating the insertion,
                    // because the method requires resultData to be non-null.
                    resultData = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Searches backwards for the latest native express ad and returns its index; draw video ads
     * are not considered. Returns -1 on the first page or when the list is empty.
     */
    protected int fetchLastAdPos(boolean isFrist) {
        if (isFrist) return -1;
        if (mVideoItemList.size() == 0) return -1;
        int adLastPlace = -1;
        for (int i = mVideoItemList.size() - 1; i >= 0; i--) {
            if (mVideoItemList.get(i).mExpressAd != null) {
                adLastPlace = i;
                break;
            }
        }
        return adLastPlace;
    }

    /**
     * Works out how many ads the incoming page can hold and schedules one SDK load per planned
     * request. Example on a first page: 10 wallpapers with adInterval 6 gives (10-2)/6 = 1
     * interval ad plus the fixed first native ad, so 2 loads are scheduled, at 100 ms and 150 ms.
     * Example on a later page: the last ad at 15, 20 items shown and 10 new ones gives 5+10 = 15
     * rows and 15/6 = 2 loads.
     */
    protected void calRequestAd(BN_WallpagerBody videos, boolean needStartOffset) {
        int rowCount = 0;
        int lastAdPos = fetchLastAdPos(needStartOffset);
        List<BN_Wallpager> datas = videos.getList();
        // The counted rows start after the last ad so that the spacing carries over across pages.
        // If the next slot would be past the combined data, rowCount stays 0 and no ads are
        // planned.
        if (lastAdPos != -1) {
            if (adInterval + lastAdPos < mVideoItemList.size() - 1 + datas.size()) {
                rowCount = mVideoItemList.size() - lastAdPos;
                rowCount += datas.size();
            }
        } else {
            rowCount = datas.size();
        }

        int adRequestCount = 0;
        // The first page keeps 2 leading cells free of ads. loadDrawVideoAd only takes this path
        // with at least 2 items, so the numerator is never negative, and adInterval > 0 is checked
        // before this method is reached.
        if (needStartOffset) {
            adRequestCount = (rowCount - 2) / adInterval;
        } else {
            adRequestCount = rowCount / adInterval;
        }
        if (needStartOffset) {  //首次请求一个原生广告
            if (requestAds == null) {
                requestAds = new ArrayList<>();
            }
            BN_RequestAd bean = new BN_RequestAd();
            bean.setDraw(false);
            bean.setCount(1);
            bean.setFrist(true);
            requestAds.add(bean);
            this.adRequestCount++;
        } else {
            // Later pages start a new plan and counter, which drops any requests left over from
            // the previous page.
            totalRequest = 0;
            requestAds = new ArrayList<>();
        }
        for (int i = 0; i < adRequestCount; i++) {
            BN_RequestAd adBean = new BN_RequestAd();
            adBean.setCount(1);
            requestAds.add(adBean);
            this.adRequestCount++;
        }

        for (int i = 0; i < requestAds.size(); i++) {
            final BN_RequestAd requestAd = requestAds.get(i);
            // Loads are staggered by 50 ms each. The runnables are posted on mHandler, so
            // onRefresh can cancel those that are still pending.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshVideoAds(requestAd.getCount(), requestAd.isFrist(), requestAd.isDraw());
                }
            }, 100 + i * 50);
        }
        // With no ads planned no callback will ever arrive, so the page has to be shown here or it
        // would never appear.
        if (requestAds != null && requestAds.size() == 0) {
            handleResultData(videos.getList());
        }
    }

    protected synchronized void requestDrawAd(String adId, int count) {
        // The batch is captured now, so a callback that arrives after a refresh carries the old
        // generation.
        final int batch = adBatch;
        AdSdk.getInstance().loadDrawVideoAd(getActivity(), adId, count, new SimpleDrawVideoAdListener() {
            @Override
            public void onAdLoad(List<AdSdk.DrawVideoAd> drawVideoLoader) {
                super.onAdLoad(drawVideoLoader);
                // Errors also send the message, because refreshAdData counts answers rather than
                // successful loads.
                requestDrawAds.addAll(drawVideoLoader);
                Message message = new Message();
                message.what = MSG_AD_REQUEST;
                message.arg1 = batch;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(String id, int code, String msg) {
                super.onError(id, code, msg);
                Message message = new Message();
                message.what = MSG_AD_REQUEST;
                message.arg1 = batch;
                mHandler.sendMessage(message);
                DebugLog.e("onError" + "--draw" + id + "," + code + "," + msg);
            }
        });
    }

    protected synchronized void requestNativeAd(String adId, int count) {
        final int batch = adBatch;
        // Ad width for one of the two grid columns: screen width minus 32 scaled by getDensityDpi,
        // halved, then converted from px with px2dip.
        float screenWith = Utils_Screen.getScreenWidth(getActivity()) - Utils_Screen.getDensityDpi(getActivity()) * 32;
        int itemWidth = (int) screenWith / 2;
        float pointWith = itemWidth;
        int pixels = Utils_Screen.px2dip(getActivity(), pointWith);
        AdSdk.getInstance().loadNativeExpressAd(getActivity(), adId, pixels, count, new AdSdk.NativeExpressAdListener() {
            @Override
            public void onAdLoad(List<AdSdk.NativeExpressAd> nativeExpressLoader) {
                requestNativeAds.addAll(nativeExpressLoader);
                Message message = new Message();
                message.what = MSG_AD_REQUEST;
                message.arg1 = batch;
                mHandler.sendMessage(message);
            }

            @Override
            public void onAdClose(String id) {
                // A closed native ad is taken out of the grid.
                closeAdItem(id);
            }

            @Override
            public void onAdShow(String id) {
            }

            @Override
            public void onAdClick(String id) {
                DebugLog.e("dj", "mon sdk set usingreason complete");
                MonSDK.setAppUsingReason("正在授权辅助权限");
            }

            @Override
            public void onError(String id, int code, String msg) {
                Message message = new Message();
                message.what = MSG_AD_REQUEST;
                message.arg1 = batch;
                mHandler.sendMessage(message);
                DebugLog.e("onError" + "--native" + id + "," + code + "," + msg);
            }
        });
    }

    /**
     * Removes only the first ad item whose draw or express id equals adId. The notifications add 2
     * to the list index to get the adapter position.
     */
    protected void closeAdItem(String adId) {
        for (int i = 0; i < mVideoItemList.size(); i++) {
            BN_Wallpager videoItem = mVideoItemList.get(i);
            if (videoItem.mDrawVideoAd != null || videoItem.mExpressAd != null) {
                if (videoItem.mDrawVideoAd != null) {
                    if (videoItem.mDrawVideoAd.getId().equals(adId)) {
                        mVideoItemList.remove(i);
                        mRecyclerView.getAdapter().notifyItemRemoved(i + 2);
                        mRecyclerView.getAdapter().notifyItemRangeChanged(i + 2, mVideoItemList.size() - i);
                        return;
                    }
                } else {
                    if (videoItem.mExpressAd.getId().equals(adId)) {
                        mVideoItemList.remove(i);
                        mRecyclerView.getAdapter().notifyItemRemoved(i + 2);
                        mRecyclerView.getAdapter().notifyItemRangeChanged(i + 2, mVideoItemList.size() - i);
                        return;
                    }
                }
            }
        }
    }

    protected synchronized void refreshVideoAds(int count, boolean isFrist, boolean isDraw) {
        try {
            // The request flagged as first uses a different placement id from the interval ads.
            fetchDrawAds(isFrist ? FinalData.l606 : FinalData.l605, isDraw, count);
        } catch (Exception ex) {
            ex.printStackTrace();
            // If starting the load throws, a message is still sent so that the callback count can
            // reach its total.
            Message message = new Message();
            message.what = MSG_AD_REQUEST;
            message.arg1 = adBatch;
            if (mHandler != null) mHandler.sendMessage(message);
        }
    }

    protected void fetchDrawAds(String adId, boolean isDraw, int count) {
        // Each load asks the SDK for at most 3 ads.
        if (count > 3) count = 3;
        if (isDraw) {
            requestDrawAd(adId, count);
        } else {
            requestNativeAd(adId, count);
        }
    }

    /**
     * Decides whether a fetched page needs an ad pass. The page is shown directly when ads are
     * off, when no interval is configured, when the page is empty, or when a first page has only
     * one item.
     */
    private void loadDrawVideoAd(BN_WallpagerBody videos) {
        if (!AppDataManager.getInstance().isAdOpen()) {
            handleResultData(videos.getList());
            return;
        }
        if (adInterval <= 0) {
            handleResultData(videos.getList());
            return;
        }
        if (videos.getList().size() > 0) {
            boolean isFirst = mVideoItemList.size() == 0 ? true : false;
            // The first load (empty grid) and a pull-to-refresh both start from a new plan that
            // includes the leading native ad.
            if (isFirst || page == 1) {   //首次请求或者刷新
                if (videos != null && videos.getList() != null && videos.getList().size() > 1) {
                    if (requestAds == null) {
                        requestAds = new ArrayList<>();
                    } else {
                        requestAds.clear();
                    }
                    calRequestAd(videos, true);
                } else {
                    handleResultData(videos.getList());
                }
            } else {
                calRequestAd(videos, false);
            }
        } else {
            handleResultData(videos.getList());
        }
    }


    private List<BN_Wallpager> mVideoItemList = new ArrayList<>();

    private int page = 1;
    private int pageSize = 10;


    public static FG_Wallpager_List newInstance(String cateId) {
        FG_Wallpager_List fragment = new FG_Wallpager_List();
        Bundle args = new Bundle();
        args.putString("cateId", cateId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View viewMain = bindView(R.layout.fg_show_collect, container);
        View contentMain = addChildView(viewMain, "");
        // Reads the stored ad config JSON to get the offset and the resulting ad interval. Any
        // parse failure is caught and leaves the values already set, so adInterval can stay 0.
        adSp = new Utils_SharedPreferences(SApplication.getContext(),
                FinalData.AD_FILE_NAME);
        Gson gson = new Gson();
        String adConfigStr = adSp.getString(FinalData.AD_FILE_CONTENT, "");
        try {
            if (!TextUtils.isEmpty(adConfigStr)) {
                BN_AdConfig adConfig = gson.fromJson(adConfigStr, BN_AdConfig.class);
                BN_AdConfig.ParamsBean paramsBean = adConfig.getParams();
                if (paramsBean != null) {
                    BN_AdConfig.ParamsBean.F5Bean f5 = paramsBean.getF5();
                    if (f5 != null) {
                        adStartOffset = Integer.parseInt(f5.getY_3());
                        int heightPx = (int) (Utils_Screen.getScreenHeight(getActivity()) - (Utils_Screen.getDensityDpi(getActivity()) * 135) - Utils_Screen.getStatusHeight(getActivity()));
                        int itemHeight = (int) (Utils_Screen.getDensityDpi(getActivity()) * 310);
                        // Rows that fit on screen, rounded up, times 2 columns. Example: 1800 px
                        // of usable height and 700 px items give 2 rows with a remainder, so 3
                        // rows and a showCount of 6.
                        int showCount = (heightPx / itemHeight + (heightPx % itemHeight == 0 ? 0 : 1)) * 2;
                        DebugLog.e("showCount ----> " + showCount);
                        // The interval is one screen of items plus the configured offset, for
                        // example 6 + 2 = 8.
                        adInterval = showCount + adStartOffset;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initView();
        return contentMain;
    }

    private void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cateId = bundle.getString("cateId");
        }
        loadMoreFooterView = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
        mAdapter = new AD_Wallpager_List((AC_Base) getActivity(), mVideoItemList, this);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setIAdapter(mAdapter);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setOnRefreshListener(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("category_id", cateId);
        Utils_Event.onEvent(getActivity(), "wallpaper_view", map);
        initData();
    }

    @Override
    public void onLoadMore() {
        // No request is made when the footer reports it cannot load more or the grid has no items
        // yet.
        if (!loadMoreFooterView.canLoadMore()) {
            return;
        }
        if (mAdapter.getItemCount() > 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            initData();
        }
    }

    /**
     * Requests the current page. page only advances inside handleResultData, so after an error a
     * new attempt fetches the same page again.
     */
    private void initData() {
        API_ServiceHome.wallpagerList(getContext(), cateId, page, pageSize, new ProgressSubscriber<BN_WallpagerBody>(getActivity()) {
            @Override
            protected void _onNext(BN_WallpagerBody resultData) {
                FG_Wallpager_List.this.resultData = resultData;
                List<BN_Wallpager> homeVideoList = resultData.getList();
                // page is read before loadDrawVideoAd, which can advance it at once through
                // handleResultData, so this value is the page that was actually requested.
                int requestPage = page;
                loadDrawVideoAd(resultData);
                if (requestPage > 1) {
                    Utils_Event.onEvent(SApplication.getContext(), "wallpaper_turn_the_page");
                }
            }

            @Override
            protected void _onError(BN_Exception e) {
                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
                // The error path stops the refresh spinner and hides the footer without advancing
                // page.
                mRecyclerView.setRefreshing(false);
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }
        }, false, mLifeCycleEvents);
    }

    /**
     * Appends a page (or replaces the list when page is 1), advances page, and sets the footer and
     * empty-state view. A null list still advances page and marks the end.
     */
    private void handleResultData(List<BN_Wallpager> homeVideoList) {
        if (homeVideoList != null) {
            mRecyclerView.setRefreshing(false);
            int positionStart = 0;
            // On page 1 the list is cleared and the adapter told before the new items are added,
            // and the insert range then starts at position 0.
            if (page == 1) {
                mVideoItemList.clear();
                positionStart = mVideoItemList.size();
                mAdapter.notifyDataSetChanged();
                mVideoItemList.addAll(homeVideoList);
            } else {
                positionStart = mVideoItemList.size();
                mVideoItemList.addAll(homeVideoList);
            }
            mRecyclerView.getAdapter().notifyItemRangeInserted(positionStart + 2, homeVideoList.size());
            mRecyclerView.getAdapter().notifyItemRangeChanged(positionStart + 2, homeVideoList.size());
        }
        page += 1;
        // An empty or missing page tells the footer that there is no more data.
        if (homeVideoList == null || homeVideoList.isEmpty()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
        } else {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        }
        // When the adapter has no data, the empty-data view replaces the grid.
        if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
            mLlNoDataRecommend.setVisibility(View.VISIBLE);
            mTvNoCommentData.setText(getResources().getString(R.string.no_more_data));
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLlNoDataRecommend.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        adBatch++;
        totalRequest = 0;
        mHandler.removeCallbacksAndMessages(null);
        if (requestAds != null)
            requestAds.clear();
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        initData();
    }

    @Override
    public void wallPagerClick(int position) {
        List<BN_Wallpager> datas = mAdapter.getData();
        // Taps on ad cells are ignored.
        if (datas.get(position).mDrawVideoAd != null || datas.get(position).mExpressAd != null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("wallpaper_id", datas.get(position).getId());
        Utils_Event.onEvent(getActivity(), "wallpaper_click_wallpaper", map);
        // The whole list, ads included, is saved to preferences as JSON for the detail screen.
        String jsonStr = new Gson().toJson(datas);
        userSharedPreferences.put(FinalData.WALLPAGER_LIST_DATA_PREVIEW, jsonStr);
        // page has already been advanced past the last loaded page, so page - 1 is the latest
        // loaded page, never below 0.
        startActivity(AC_ContainFGBase.createIntent(getActivity(), FG_Wallpager_Detail_Recycle.class.getName(), "",
                FG_Wallpager_Detail_Recycle.createBundle(position, page - 1 < 0 ? 0 : page - 1, cateId)));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, String> map = new HashMap<>();
        map.put("category_id", cateId);
        Utils_Event.onEvent(getActivity(), "wallpaper_view", map);
    }
}
