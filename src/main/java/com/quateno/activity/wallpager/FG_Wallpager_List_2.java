/*
 * Shows one wallpaper category as a paged three-column grid and places advertisement items inside
 * it. initData fetches a page for cateId. Its callback first runs loadDrawVideoAd, which uses
 * calRequestAd to work out how many ads the page needs and posts the requests spaced in time; it
 * then runs handleResultData, which appends the wallpapers and advances page. Each request passes
 * through refreshVideoAds and fetchDrawAds to requestDrawAd or requestNativeAd. Their load
 * callbacks queue the returned ads and call refreshAdData, which inserts them into mVideoItemList,
 * the list the adapter shares. The spacing between ads is adInterval, which onCreateView derives
 * from the stored ad config; while it is 0, no ads are requested.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类壁纸列表
 */
public class FG_Wallpager_List_2 extends FG_Tab implements OnLoadMoreListener, OnRefreshListener, AD_Wallpager_List.WallpagerItemClick {


    @BindView(R.id.recyclerview)
    IRecyclerView mRecyclerView;
    @BindView(R.id.iv_no_data_recommend)
    ImageView mIvNoDataRecommend;
    @BindView(R.id.tv_no_comment_data)
    TextView mTvNoCommentData;
    @BindView(R.id.ll_no_data_recommend)
    LinearLayout mLlNoDataRecommend;

    private String cateId;//分类id
    private List<BN_Wallpager> mVideoItemList = new ArrayList<>();
    protected AD_Wallpager_List mAdapter;
    /**
     * Next page to fetch, starting at 1. handleResultData increments it after every response, so
     * after a load it is one past the last loaded page.
     */
    private int page = 1;
    private int pageSize = 20;
    protected LoadMoreFooterView loadMoreFooterView;
    protected BN_WallpagerBody resultData;

    /**
     * Incremented once for each ad request that calRequestAd queues, across all pages.
     */
    int currentPlaqueShowCount = 0;
    /**
     * Number of list slots between consecutive ads. onCreateView sets it from the ad config;
     * without a config it stays 0, which turns ad loading off in loadDrawVideoAd.
     */
    int adInterval = 0;
    int adStartOffset = 0;
    /**
     * Loaded ads waiting to be placed, used first in, first out: refreshAdData always takes index
     * 0 and removes it.
     */
    protected List<AdSdk.DrawVideoAd> requestDrawAds = new ArrayList<>();
    protected List<AdSdk.NativeExpressAd> requestNativeAds = new ArrayList<>();
    /**
     * Requests planned by calRequestAd for the page being loaded.
     */
    List<BN_RequestAd> requestAds;
    protected int totalRequest = 0;
    protected Utils_SharedPreferences adSp;



    /**
     * Places up to requestAd.getCount() queued ads, each wrapped in an otherwise empty
     * BN_Wallpager. It is synchronized on the fragment, so two load callbacks cannot insert at
     * once. When fetchLastAdPos gives -1, which it always does while page is 1, the ad goes at
     * index 2. Otherwise it goes adInterval after the last native ad: a last ad at 17 with
     * interval 15 gives 32. If that index is past the end (30 items, last index 29), the method
     * returns and the remaining ads stay queued.
     */
    protected synchronized void refreshAdData(BN_RequestAd requestAd) {
        try {
            boolean isDraw = requestAd.isDraw();
            int size = requestAd.getCount();
            for (int i = 0; i < size; i++) {
                int lastAdPos = fetchLastAdPos(page == 1);
                int adInitPos;
                if (lastAdPos != -1) {
                    if ((lastAdPos + adInterval) > mVideoItemList.size() - 1) {
                        return;
                    }
                    adInitPos = lastAdPos + adInterval;
                } else {
                    adInitPos = 2;
                }

                if (isDraw) {
                    BN_Wallpager bnWallpager = new BN_Wallpager();
                    // An empty queue inserts nothing for this step, but the loop still continues.
                    if (requestDrawAds.size() > 0) {
                        bnWallpager.mDrawVideoAd = requestDrawAds.get(0);
                        requestDrawAds.remove(0);
                        mVideoItemList.add(adInitPos, bnWallpager);
                        mAdapter.notifyItemRangeInserted(adInitPos, 1);
                        mAdapter.notifyItemRangeChanged(adInitPos, 1);
                    }
                } else {
                    BN_Wallpager bnWallpager = new BN_Wallpager();
                    if (requestNativeAds.size() > 0) {
                        bnWallpager.mExpressAd = requestNativeAds.get(0);
                        requestNativeAds.remove(0);
                        mVideoItemList.add(adInitPos, bnWallpager);
                        mAdapter.notifyItemRangeInserted(adInitPos, 1);
                        mAdapter.notifyItemRangeChanged(adInitPos, 1);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception thrown during placement, such as an index out of range, is printed and
            // ends placement for this request.
            e.printStackTrace();
        }
    }

    /**
     * 寻找最后一个广告的位置
     */
    protected int fetchLastAdPos(boolean isFrist) {
        // Returns -1 for the first page or an empty list. Otherwise it scans backwards and returns
        // the index of the last item holding a native express ad, or -1 if there is none. Items
        // holding draw video ads are not matched.
        if (isFrist) {
            return -1;
        }
        if (mVideoItemList.size() == 0) {
            return -1;
        }

        for (int i = mVideoItemList.size() - 1; i >= 0; i--) {
            if (mVideoItemList.get(i).mExpressAd != null) {
                return i;
            }
        }

        return -1;
    }



    /**
     * 根据数据判断需要加载多少个广告
     */
    protected void calRequestAd(BN_WallpagerBody resultData, boolean isFrist) {
        //计算需要请求的广告数量
        int lastAdPos = fetchLastAdPos(isFrist);

        // Counts the items since the last native ad plus the new page, then divides by adInterval
        // to get the number of ad requests. Runs before handleResultData appends the page, so
        // mVideoItemList still holds only the earlier items. Example for a later page: last ad at
        // 32, 40 items, interval 15. Since 47 is not below 39, size = 39 - 32 + 20 = 27 and count
        // = 27 / 15 = 1.
        int size;
        List<BN_Wallpager> adList = resultData.getList();
        if (lastAdPos != -1) {
            if ((lastAdPos + adInterval) < mVideoItemList.size() - 1) {
                size = adList.size();
            } else {
                size = (mVideoItemList.size() - 1) - lastAdPos;
                size += adList.size();
            }
        } else {
            size = adList.size();
        }

        int count;
        // The first page reserves 3 slots before dividing: 20 items with interval 15 give (20 - 3)
        // / 15 = 1. With 2 items the result is -1 / 15 = 0, because integer division truncates
        // toward zero. loadDrawVideoAd only calls this when adInterval is above 0.
        if (isFrist) {
            size -= 3;
            count = (size / adInterval);
        } else {
            count = (size / adInterval);
        }

        //添加开头广告
        if (isFrist) {
            // The opening request is one native ad flagged frist, which refreshVideoAds gives its
            // own unit id.
            if (requestAds == null) {
                requestAds = new ArrayList<>();
            }
            BN_RequestAd requestAd = new BN_RequestAd();
            requestAd.setDraw(false);
            requestAd.setCount(1);
            requestAd.setFrist(true);
            requestAds.add(requestAd);
            currentPlaqueShowCount++;
        } else {
            // Later pages replace the request list rather than appending to it.
            totalRequest = 0;
            requestAds = new ArrayList<>();
        }

        for(int i=0;i<count;i++) {
            BN_RequestAd requestAd = new BN_RequestAd();
            requestAd.setCount(1);
            requestAds.add(requestAd);
            currentPlaqueShowCount++;
        }

        //依次延时请求各个广告
        for (int i = 0; i < requestAds.size(); i++) {
            BN_RequestAd finalRequestAd = requestAds.get(i);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshVideoAds(finalRequestAd);
                }
            }, i * 50 + 100);
        }

    }

    /**
     * 请求Draw视频广告
     *
     */
    protected synchronized void requestDrawAd(BN_RequestAd requestAd) {
        // Loads count draw video ads for the unit id. On load they join requestDrawAds and
        // refreshAdData places them; on error the failure is only logged and nothing is inserted.
        String untiId = requestAd.getUntiId();
        int count = requestAd.getCount();
        AdSdk.getInstance().loadDrawVideoAd(getActivity(), untiId, count, new SimpleDrawVideoAdListener() {
            @Override
            public void onAdLoad(List<AdSdk.DrawVideoAd> ad) {
                super.onAdLoad(ad);
                requestDrawAds.addAll(ad);
                refreshAdData(requestAd);

            }

            @Override
            public void onError(String unitId, int code, String message) {
                super.onError(unitId, code, message);
                DebugLog.e("onError--draw" + unitId + "," + code + "," + message);
            }
        });

    }

    /**
     * 请求信息流
     */
    protected synchronized void requestNativeAd(BN_RequestAd requestAd) {
        String untiId = requestAd.getUntiId();
        int count = requestAd.getCount();

        // Ad width is the screen width less 38 times the getDensityDpi value, split across the
        // three grid columns and then converted with px2dip. For example, 1080 px with a factor of
        // 3 gives (1080 - 114) / 3 = 322 px before conversion.
        int widthDp = (int) (Utils_Screen.getScreenWidth(getActivity()) - Utils_Screen.getDensityDpi(getActivity()) * 38);

        widthDp = widthDp / 3;

        int widthDiP = Utils_Screen.px2dip(getActivity(), widthDp);//dp -- 应用内显示用
        AdSdk.getInstance().loadNativeExpressAd(getActivity(), untiId, widthDiP, count, new AdSdk.NativeExpressAdListener() {
            @Override
            public void onError(String unitId, int code, String message) {
                DebugLog.e("onError--native" + unitId + "," + code + "," + message);
            }

            @Override
            public void onAdLoad(List<AdSdk.NativeExpressAd> ad) {
                requestNativeAds.addAll(ad);
                refreshAdData(requestAd);
            }

            @Override
            public void onAdShow(String s) {

            }

            @Override
            public void onAdClick(String s) {

            }

            @Override
            public void onAdClose(String unitId) {
                // Closing a native ad removes its item from the grid.
                closeAdItem(unitId);
            }
        });

    }

    /**
     * 关闭广告
     */
    protected void closeAdItem(String unitId) {
        // Removes the first ad item whose ad id equals unitId, then stops; non-ad items are
        // skipped, and if nothing matches the list is unchanged. Notifications go to the wrapping
        // adapter at i + 2, the same two-position shift that handleResultData uses.
        for (int i = 0; i < mVideoItemList.size(); i++) {
            BN_Wallpager videoItem = mVideoItemList.get(i);
            if (videoItem.mDrawVideoAd != null || videoItem.mExpressAd != null) {
                if (videoItem.mDrawVideoAd != null) {
                    if (videoItem.mDrawVideoAd.getId().equals(unitId)) {
                        mVideoItemList.remove(i);
                        mRecyclerView.getAdapter().notifyItemRemoved(i + 2);
                        mRecyclerView.getAdapter().notifyItemRangeChanged(i + 2, mVideoItemList.size() - i);
                        return;
                    }
                } else {
                    if (videoItem.mExpressAd.getId().equals(unitId)) {
                        mVideoItemList.remove(i);
                        mRecyclerView.getAdapter().notifyItemRemoved(i + 2);
                        mRecyclerView.getAdapter().notifyItemRangeChanged(i + 2, mVideoItemList.size() - i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sent by refreshVideoAds when setting up a request throws.
     */
    public static final int MSG_AD_REQUEST = 51;//刷新视频广告
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. calRequestAd posts its delayed requests here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };


    /**
     * 设置广告位并请求广告
     *
     */
    protected synchronized void refreshVideoAds(BN_RequestAd requestAd) {
        // Picks the ad unit id, FinalData.l606 for the opening (frist) request and FinalData.l605
        // for every other request, then hands off to fetchDrawAds.
        int count = requestAd.getCount();
        boolean frist = requestAd.isFrist();
        boolean isDraw = requestAd.isDraw();

        try {
            if (frist) {
                requestAd.setUntiId(FinalData.l606);
            } else {
                requestAd.setUntiId(FinalData.l605);
            }
            fetchDrawAds(requestAd);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = MSG_AD_REQUEST;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Caps the request at 3 ads, so a count of 5 becomes 3. It writes the cap back so that
     * refreshAdData places at most that many, then routes the request by isDraw.
     */
    protected void fetchDrawAds(BN_RequestAd requestAd) {
        String untiId = requestAd.getUntiId();
        boolean isDraw = requestAd.isDraw();
        int count = requestAd.getCount();

        if (count > 3) {
            count = 3;
        }
        requestAd.setCount(count);

        if (isDraw) {
            requestDrawAd(requestAd);
        } else {
            requestNativeAd(requestAd);
        }
    }


    private void loadDrawVideoAd(BN_WallpagerBody resultData) {
        // Ad planning needs three things: ads enabled in AppDataManager, a positive adInterval,
        // and a non-empty page.
        if (AppDataManager.getInstance().isAdOpen() && adInterval > 0) {
            if (resultData != null && resultData.getList() != null && resultData.getList().size() > 0) {
                // The ternary binds loosest, so this is true when the list is empty or page is 1.
                // That branch needs more than one item, resets requestAds, and plans with the
                // opening ad; other pages plan without it.
                if (mVideoItemList.size() == 0 ? true : false || page == 1) {
                    if (resultData != null && resultData.getList() != null && resultData.getList().size() > 1) {
                        if (requestAds == null) {
                            requestAds = new ArrayList<>();
                        } else {
                            requestAds.clear();
                        }
                        calRequestAd(resultData, true);
                    }
                } else {
                    calRequestAd(resultData, false);
                }
            }
        }
    }


    public static FG_Wallpager_List_2 newInstance(String cateId) {
        FG_Wallpager_List_2 f = new FG_Wallpager_List_2();
        Bundle args = new Bundle();
        // cateId is passed in the arguments bundle and read back in initView.
        args.putString("cateId", cateId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = bindView(R.layout.fg_show_collect, container);
        view = addChildView(view, "");
        // Reads the stored ad config to set adInterval before initView starts the first fetch,
        // because ad planning depends on that value.
        adSp = new Utils_SharedPreferences(SApplication.getContext(), FinalData.AD_FILE_NAME);
        Gson gson = new Gson();
        // The config is stored JSON. A missing or empty value leaves adInterval at 0, and a
        // missing or non-numeric y_3 leaves adStartOffset at 0.
        String adContent = adSp.getString(FinalData.AD_FILE_CONTENT, "");
        if (!TextUtils.isEmpty(adContent)) {
            BN_AdConfig bnAdConfig = gson.fromJson(adContent, BN_AdConfig.class);
            BN_AdConfig.ParamsBean params = bnAdConfig.getParams();
            if (params != null) {
                BN_AdConfig.ParamsBean.F5Bean f5 = params.getF5();
                if (f5 != null) {
                    try {
                        adStartOffset = Integer.parseInt(f5.getY_3());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // adInterval is the number of cells that fill one screen plus adStartOffset.
                    // Usable height is the screen height minus 105 times the density value and the
                    // status bar. Rows are that height divided by 230 times the density value,
                    // rounded up. Example: 1935 px usable with 690 px rows gives 3 rows, so 9
                    // cells, and an offset of 4 makes 13.
                    int heightApp = (int) (Utils_Screen.getScreenHeight(getActivity()) - Utils_Screen.getDensityDpi(getActivity()) * 105 - Utils_Screen.getStatusHeight(getActivity()));
                    int itemHeight = (int) (Utils_Screen.getDensityDpi(getActivity()) * 230);

                    int realHeight = heightApp / itemHeight;
                    if (heightApp % itemHeight != 0) {
                        realHeight = realHeight + 1;
                    }
                    int showCount = realHeight * 3;
                    DebugLog.e("showCount2 ----> " + showCount);
                    adInterval = showCount + adStartOffset;
                }
            }

        }

        initView();

        return view;
    }

    private void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cateId = bundle.getString("cateId");
        }
        loadMoreFooterView = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
        // The adapter shares mVideoItemList, so every change to the list here is followed by an
        // adapter notification.
        mAdapter = new AD_Wallpager_List((AC_Base) getActivity(), mVideoItemList, this);
        // Three columns, which matches the width split in requestNativeAd and the cell count in
        // onCreateView.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecyclerView.setIAdapter(mAdapter);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setOnRefreshListener(this);

        Map<String, String> objectObjectHashMap = new HashMap<>();
        objectObjectHashMap.put("category_id", cateId);
        // Logs a view event with the category id; onResume logs the same event again.
        Utils_Event.onEvent(getActivity(), "wallpaper_view", objectObjectHashMap);

        initData();

    }

    @Override
    public void onLoadMore() {
        // Ignores load-more when the footer no longer allows it, for example after THE_END, or
        // when the adapter is empty.
        if (!loadMoreFooterView.canLoadMore() || mAdapter.getItemCount() <= 0) {
            return;
        }
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
        initData();
    }

    //初始化页面数据
    private void initData() {
        // Requests the current page, with pageSize items, for cateId.
        API_ServiceHome.wallpagerList(getContext(), cateId, page, pageSize, new ProgressSubscriber<BN_WallpagerBody>(getActivity()) {

            @Override
            protected void _onNext(BN_WallpagerBody result) {
                resultData = result;
                List<BN_Wallpager> wallPager = result.getList();

                // Ads are planned first, against the list as it is before this page is added; the
                // posted requests run at least 100 ms later.
                loadDrawVideoAd(result);

                if (page > 1) {
                    Utils_Event.onEvent(SApplication.getContext(), "wallpaper_turn_the_page");
                }

                handleResultData(wallPager);

            }

            @Override
            protected void _onError(BN_Exception e) {
                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
                // On failure page is not advanced, so the next attempt asks for the same page
                // again.
                mRecyclerView.setRefreshing(false);
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }
        }, false, mLifeCycleEvents);
    }


    private void handleResultData(List<BN_Wallpager> videoItems) {
        if (videoItems != null) {
            mRecyclerView.setRefreshing(false);
            int itemCount = 0;
            // Page 1 replaces the list: it is cleared and notified before the new items are added,
            // so insert positions start at 0. Later pages append after the current size, which
            // includes any ads already placed.
            if (page == 1) {
                mVideoItemList.clear();
                itemCount = mVideoItemList.size();
                mAdapter.notifyDataSetChanged();
                mVideoItemList.addAll(videoItems);
            } else {
                itemCount = mVideoItemList.size();
                mVideoItemList.addAll(videoItems);
            }

            // Positions are shifted by 2 in the wrapping adapter. For example, a page of 20
            // appended after 23 items notifies positions 25 to 44.
            mRecyclerView.getAdapter().notifyItemRangeInserted(itemCount + 2, videoItems.size());
            mRecyclerView.getAdapter().notifyItemRangeChanged(itemCount + 2, videoItems.size());

        }
        // Advanced even when the response list is null.
        page++;

        // A null or empty page marks the end, which stops onLoadMore.
        if (videoItems == null || videoItems.isEmpty()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
        } else {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        }
        // Shows the empty-state view instead of the grid when the adapter holds no items.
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
        // Resets to page 1 and drops the planned requests. The list itself is cleared only when
        // the response reaches handleResultData.
        page = 1;
        if (requestAds != null) {
            requestAds.clear();
        }
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        initData();
    }

    @Override
    public void wallPagerClick(int position) {
        List<BN_Wallpager> data = mAdapter.getData();
        // Ad items do not respond to clicks.
        if (data.get(position).mDrawVideoAd != null || data.get(position).mExpressAd != null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("wallpaper_id", data.get(position).getId());
        Utils_Event.onEvent(getActivity(), "wallpaper_click_wallpaper", map);
        Gson mGson = new Gson();
        // Serializes the whole list, ad items included, into preferences for the detail screen to
        // read.
        String rs = mGson.toJson(data);
        userSharedPreferences.put(FinalData.WALLPAGER_LIST_DATA_PREVIEW, rs);

        //最后已加载的页码
        int tag = this.page;
        // page is one past the last loaded page, so subtract 1, with 0 as the floor. After two
        // pages page is 3, so tag is 2.
        if (tag - 1 < 0) {
            tag = 0;
        } else {
            tag = tag - 1;
        }
        startActivity(AC_ContainFGBase.createIntent(getActivity(), FG_Wallpager_Detail_Recycle.class.getName(), "",
                FG_Wallpager_Detail_Recycle.createBundle(position, tag, cateId)));




    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onResume() {
        // Logs the view event each time the fragment resumes.
        super.onResume();
        Map<String, String> objectObjectHashMap = new HashMap<>();
        objectObjectHashMap.put("category_id", cateId);
        Utils_Event.onEvent(getActivity(), "wallpaper_view", objectObjectHashMap);
    }
}
