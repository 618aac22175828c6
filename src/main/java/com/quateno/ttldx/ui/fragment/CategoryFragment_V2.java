/*
 * Shows a two-column grid of videos for one category tag, loaded page by page, with ads mixed in
 * at a fixed spacing. onActivityCreated reads the ad settings and works out adInterval, then loads
 * the tag list; initIndicator picks the first tag and fetches its first page. Each page goes
 * through loadDrawVideoAd and calRequestAd, which start one ad request per slot. Every SDK
 * callback posts MSG_AD_REQUEST, and mHandler counts them until the whole batch is done. It then
 * inserts the loaded ads into resultData and hands the page to handleResultData. EventBus
 * subscribers handle tag selection, favourite changes and the reward-video flow.
 */
package com.quateno.ttldx.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.logutil.DebugLog;
import com.common.android.library_common.util_common.SoutUtils;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_common.eventtype.EventType;
import com.common.android.library_common.util_common.recycleview.footer.LoadMoreFooterView;
import com.common.android.library_common.util_common.screen.Utils_Screen;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_common.util_ui.FG_Base;
import com.dewu.cjldx.R;
import com.google.gson.Gson;
import com.quateno.activity.AC_Main;
import com.quateno.activity.ring.FG_VideoCategory_Filter;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.bean.BaseVideoItem;
import com.quateno.bean.TagValueItem;
import com.quateno.bean.VideoBean;
import com.quateno.bean.VideoData;
import com.quateno.bean.ad.BN_AdConfig;
import com.quateno.bean.ad.BN_RequestAd;
import com.quateno.bean.eventtypes.ET_CategorySpecialLogic;
import com.quateno.ttldx.AppDataManager;
import com.quateno.ttldx.ad.SimpleDrawVideoAdListener;
import com.quateno.ttldx.ad.SimpleRewardVideoAdListener;
import com.quateno.ttldx.adapter.CategoryAdapter;
import com.quateno.ttldx.event.OnAdCountDownFinishEvent;
import com.quateno.ttldx.event.OnFavStatusChangedEvent;
import com.quateno.ttldx.event.OnHomeTabSwitchEvent;
import com.quateno.utils.GsonUtils;
import com.quateno.utils.Utils_Event;
import com.qb.adsdk.AdSdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryFragment_V2 extends FG_Base {
    @BindView(R.id.recyclerview)
    IRecyclerView mRecyclerView;
    @BindView(R.id.indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.iv_more)
    ImageView iv_more;

    /**
     * Value of the selected tag, sent with each list request; set from the first tag in
     * initIndicator and changed by tab clicks and TASKID_SELECT_TAG_ID events.
     */
    private String mTag;
    CommonNavigator commonNavigator;

    private CategoryAdapter mCategoryAdapter;
    GridLayoutManager layoutManager;
    @BindView(R.id.ll_container)
    ViewGroup mLlContainer;
    /**
     * Goes up once for every ad request that calRequestAd schedules, across all pages.
     */
    int current_plaque_show_1 = 0;
    protected Utils_SharedPreferences adSp;
    /**
     * adInterval is the number of videos between two ads; it stays 0 when no ad config is stored,
     * and loadDrawVideoAd then skips ads entirely. adOffset is the configured extra added to the
     * on-screen item count.
     */
    int adInterval = 0, adOffset = 0;
    /**
     * Ad requests for the page being loaded; its size is the number of MSG_AD_REQUEST messages
     * mHandler must count before it inserts ads.
     */
    List<BN_RequestAd> requestAds;
    /**
     * Page last returned by the server; mHandler inserts ads into its list in place before handing
     * it to handleResultData, so it must be set before any ad callback arrives.
     */
    protected VideoData resultData;
    /**
     * Pools of loaded ads, filled by the SDK callbacks, drained one at a time as slots are filled,
     * and cleared after each batch so leftovers never reach the next page.
     */
    protected List<AdSdk.DrawVideoAd> requestDrawAds = new ArrayList<>();
    protected List<AdSdk.NativeExpressAd> requestNativeAds = new ArrayList<>();
    public static final int MSG_AD_REQUEST = 51;
    /**
     * Number of requests in the current batch that have answered, whether they loaded or failed.
     */
    protected int totalRequest = 0;
    /**
     * Adapter position where the newly appended page starts, set in handleResultData just before
     * the items are added.
     */
    int itemCount;
    /**
     * Walks the list backwards and returns the index of the last entry holding either kind of ad.
     * Returns -1 for an empty list or a list with no ads. Example: ads at 1 and 12 in a 30-item
     * list give 12.
     */
    protected int fetchLastAdPos() {
        int ret = -1;
        if (mVideoItemList.size() == 0) return ret;
        for (int i = mVideoItemList.size() - 1; i >= 0; i--) {
            if (mVideoItemList.get(i).mExpressAd != null || mVideoItemList.get(i).mVideoAd != null) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Works out how many ad slots the incoming page needs and schedules one delayed request for
     * each. itemCount is the number of videos counted toward the next interval. When the videos
     * after the last ad don't yet fill an interval, they are carried over and added to the new
     * page's count. The first page reserves a leading ad and leaves its first two videos out of
     * the count.
     */
    protected void calRequestAd(VideoData bean, boolean isFirst) {
        try {
            int firstLastAdPos = fetchLastAdPos();
            int itemCount = 0;
            if (firstLastAdPos != -1) {
                // Example with adInterval 10 and a 30-item list: a last ad at 12 gives 22 < 29, so
                // only the new page's size counts. A last ad at 25 gives 35 >= 29, so the 4
                // trailing videos (30-1-25) are added: a 20-item page gives 24.
                if ((firstLastAdPos + adInterval) < (mVideoItemList.size() - 1)) {
                    itemCount = bean.getList().size();
                } else {
                    itemCount = mVideoItemList.size() - 1 - firstLastAdPos + bean.getList().size();
                }
            } else {
                itemCount = bean.getList().size();
            }

            int count = 0;
            if(isFirst) {
                // Integer division, so a remainder shorter than an interval gets no ad. A first
                // page of 20 videos at interval 10 gives (20-2)/10 = 1 slot, plus the leading ad,
                // for 2 requests in total.
                count = (itemCount - 2) / adInterval;
            } else {
                count = itemCount / adInterval;
            }
            if(isFirst) {
                // The first page appends to requestAds, which loadDrawVideoAd has just cleared.
                // Later pages start a fresh list.
                totalRequest = 0;
                if(requestAds == null) {
                    requestAds = new ArrayList<>();
                }
                // The leading slot is always a native express ad (draw false), and setFrist makes
                // refreshVideoAds use the first-slot ad unit id.
                BN_RequestAd requestAd = new BN_RequestAd();
                requestAd.setDraw(false);
                requestAd.setCount(1);
                requestAd.setFrist(true);
                requestAds.add(requestAd);
                current_plaque_show_1++;
            } else {
                totalRequest = 0;
                requestAds = new ArrayList<>();
            }
            for (int i = 0; i < count; i++) {
                BN_RequestAd requestAd = new BN_RequestAd();
                requestAd.setCount(1);
                requestAds.add(requestAd);
                current_plaque_show_1++;
            }
            //多次请求广告
            for (int i = 0; i < requestAds.size(); i++) {
                BN_RequestAd ad = requestAds.get(i);
                // Requests are spaced 50 ms apart, starting at 100 ms: request 0 fires at 100 ms,
                // request 1 at 150 ms, and so on.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshVideoAds(ad.getCount(), ad.isFrist(), ad.isDraw());
                    }
                }, (50 * i) + 100);
            }
            // With no requests scheduled, no MSG_AD_REQUEST will ever arrive, so the page has to
            // be shown here or it would never appear.
            if(requestAds != null && requestAds.size() == 0) {
                handleResultData(bean);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * A Handler built without a Looper is bound to the thread that creates the fragment, so ad
     * insertion and list updates run there. Each MSG_AD_REQUEST is one finished request; only the
     * message that brings totalRequest up to requestAds.size() fills the slots and shows the page.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_AD_REQUEST) {
                try {
                    if (requestAds != null) {
                        int size = requestAds.size();
                        totalRequest++;
                        if (totalRequest == size) {
                            totalRequest = 0;
                            //填充广告数据
                            int lastAdPos = 0;
                            // Picks the index in the new page for the first ad. If the list
                            // already ends with a full interval of videos after its last ad, it is
                            // 0. Otherwise it is the number of videos still needed. Example: size
                            // 30, last ad at 25, interval 10 gives 10-(30-25-1) = 6. With no ad in
                            // the list (always so on page 1, which is cleared first), it is 1,
                            // right after the first video.
                            if ((lastAdPos = fetchLastAdPos()) != -1) {
                                if ((lastAdPos + adInterval) <= (mVideoItemList.size() - 1)) {
                                    lastAdPos = 0;
                                } else {
                                    lastAdPos = (adInterval - (mVideoItemList.size() - lastAdPos - 1));
                                }
                            } else {
                                //默认第一条为广告
                                lastAdPos = 1;
                            }
                            try {
                            // Ads are inserted into the server page itself, so handleResultData
                            // later appends videos and ads together.
                            List<VideoBean> refVideoList = resultData.getList();
                            int currentCount = 0;
                            for (BN_RequestAd adx : requestAds) {
                                boolean draw = adx.isDraw();
                                int counted = adx.getCount();
                                for (int i = 0; i < counted; i++) {
                                    // Each slot after the first moves on by one interval, so with
                                    // start 1 and interval 10 the slots come out at 1, 11 and 21.
                                    // Inserting at lastAdPos + currentCount then gives list indices
                                    // 1, 12 and 23, each shifted past the ads already inserted.
                                    lastAdPos += (currentCount > 0 ? adInterval : 0);
                                    if(draw) {//draw广告
                                        VideoBean videoBean = new VideoBean();
                                        // If the pool is empty because a request failed, the slot
                                        // gets no ad, but currentCount still advances below.
                                        if(requestDrawAds.size() > 0) {
                                            AdSdk.DrawVideoAd ad = requestDrawAds.get(0);
                                            videoBean.mVideoAd = ad;
                                            requestDrawAds.remove(0);
                                            // A position past the end of the page is appended
                                            // instead, so short pages don't throw
                                            // IndexOutOfBoundsException.
                                            if((lastAdPos + currentCount) > (refVideoList.size() - 1)) {
                                                refVideoList.add(videoBean);
                                            } else {
                                                refVideoList.add(lastAdPos + currentCount, videoBean);
                                            }
                                        }
                                    } else {
                                        VideoBean videoBean = new VideoBean();
                                        if(requestNativeAds.size() > 0) {
                                            AdSdk.NativeExpressAd ad = requestNativeAds.get(0);
                                            videoBean.mExpressAd = ad;
                                            requestNativeAds.remove(0);
                                            if((lastAdPos + currentCount) > (refVideoList.size() - 1)) {
                                                refVideoList.add(videoBean);
                                            } else {
                                                refVideoList.add(lastAdPos + currentCount, videoBean);
                                            }
                                        }
                                    }
                                    currentCount++;
                                }
                            }
                            } catch (Exception insertEx) {
                                insertEx.printStackTrace();
                            }
                            // Runs even if insertion threw, so the page is still shown. Clearing
                            // the pools afterwards drops any ads that found no slot.
                            handleResultData(resultData);
                            requestNativeAds.clear();
                            requestDrawAds.clear();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };


    /**
     * Removes the first list entry whose draw or native ad has the given id. It stops right after
     * the removal because later indices have shifted, then redraws the whole adapter. Native ads
     * call this from onAdClose.
     */
    protected void closeAdItem(String id) {
        for (int i = 0; i < mVideoItemList.size(); i++) {
            BaseVideoItem baseVideoItem = mVideoItemList.get(i);
            if (baseVideoItem.mVideoAd == null && baseVideoItem.mExpressAd == null)
                continue;

            if (baseVideoItem.mVideoAd != null) {
                if (baseVideoItem.mVideoAd.getId().equals(id)) {
                    mVideoItemList.remove(i);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    break;
                }
            } else {
                if (baseVideoItem.mExpressAd.getId().equals(id)) {
                    mVideoItemList.remove(i);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Chooses the first-slot ad unit for the leading request and the other unit for the rest. If
     * the SDK call throws, it still posts MSG_AD_REQUEST so the batch count can reach its total
     * and the page is still shown.
     */
    protected synchronized void refreshVideoAds(int count, boolean fistAd, boolean drawAd) {
        try {
            String ad_id = "";
            if (fistAd) {
                ad_id = FinalData.l504;
            } else {
                ad_id = FinalData.l503;
            }
            fetchDrawAds(ad_id, drawAd, count);
        } catch (Exception ex) {
            ex.printStackTrace();
            Message msg = new Message();
            msg.what = MSG_AD_REQUEST;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Asks for at most 3 ads per request; the draw flag decides between draw video ads and native
     * express ads.
     */
    protected void fetchDrawAds(String adId, boolean drawAd, int count) {
        if(count > 3) {
            count = 3;
        }
        if(drawAd) {
            requestDrawAd(adId, count);
        } else {
            requestNativeAd(adId, count);
        }
    }

    /**
     * Both the load and the error callback post exactly one MSG_AD_REQUEST, so each request adds
     * one to the batch count whatever its outcome. Loaded ads go into the draw pool first.
     */
    protected synchronized void requestDrawAd(String adId, int count) {
        AdSdk.getInstance().loadDrawVideoAd(getActivity(), adId,  count, new SimpleDrawVideoAdListener() {
            @Override
            public void onAdLoad(List<AdSdk.DrawVideoAd> ads) {
                super.onAdLoad(ads);
                requestDrawAds.addAll(ads);
                Message msg = new Message();
                msg.what = MSG_AD_REQUEST;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(String adId, int errCode, String errMsg) {
                super.onError(adId, errCode, errMsg);
                Message msg = new Message();
                msg.what = MSG_AD_REQUEST;
                mHandler.sendMessage(msg);
                DebugLog.e("onError--draw"+adId+","+errCode+","+errMsg);
            }
        });
    }

    /**
     * Ad width is half the screen minus 40 times the density value, to fit one of the two grid
     * columns. Example: a 1080 px screen with value 3 gives (1080-120)/2 = 480 px, which px2dip
     * then turns into the dp width the SDK receives.
     */
    protected synchronized void requestNativeAd(String adId, int count) {
        float width = Utils_Screen.getScreenWidth(getActivity()) - 40 * Utils_Screen.getDensityDpi(getActivity());
        int adWidth = (int)(width/2);
        int newAdWidth = Utils_Screen.px2dip(getActivity(), adWidth);
        AdSdk.getInstance().loadNativeExpressAd(getActivity(), adId, newAdWidth, count, new AdSdk.NativeExpressAdListener() {
            @Override
            public void onError(String adId, int errCode, String errMsg) {
                Message msg = new Message();
                msg.what = MSG_AD_REQUEST;
                mHandler.sendMessage(msg);
                DebugLog.e("onError--native"+adId+","+errCode+","+errMsg);
            }
            @Override
            public void onAdLoad(List<AdSdk.NativeExpressAd> nativeExpressViewList) {
                requestNativeAds.addAll(nativeExpressViewList);
                Message msg = new Message();
                msg.what = MSG_AD_REQUEST;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onAdShow(String adId) {

            }

            @Override
            public void onAdClick(String adId) {

            }

            // Closing a native ad removes its item from the grid.
            @Override
            public void onAdClose(String adId) {
                DebugLog.e("s---->"+adId);
                closeAdItem(adId);
            }
        });
    }

    public static CategoryFragment_V2 newInstance() {
        CategoryFragment_V2 fragment = new CategoryFragment_V2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Next page to fetch, starting at 1. handleResultData raises it after each page it appends;
     * refresh, tab changes and tag-select events reset it to 1.
     */
    private int mCurrentPage = 1;
    /**
     * The same list instance is handed to CategoryAdapter, so every change here must be followed
     * by an adapter notify.
     */
    private List<BaseVideoItem> mVideoItemList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, null);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Registers for EventBus here, which onDestroy undoes. Removes the container padding when the
     * host is not AC_Main. initRecyclerView must run before doGetVideoCategories, because the list
     * callbacks use mRecyclerView and mCategoryAdapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventType.registerEventBus(this);
        if (getActivity() != null && !(getActivity() instanceof AC_Main)) {
            mLlContainer.setPadding(0, 0, 0, 0);
        }

        //读取广告参数
        adSp = new Utils_SharedPreferences(SApplication.getContext(), FinalData.AD_FILE_NAME);
        Gson gson = new Gson();
        String adContent = adSp.getString(FinalData.AD_FILE_CONTENT, "");
        // Without stored ad config or params, adInterval stays 0 and pages load without ads.
        // Integer.parseInt throws NumberFormatException for a y_1 that is not a number.
        if (!TextUtils.isEmpty(adContent)) {
            BN_AdConfig bean = gson.fromJson(adContent, BN_AdConfig.class);
            BN_AdConfig.ParamsBean params = bean.getParams();
            if (params != null) {
                BN_AdConfig.ParamsBean.F3Bean f3 = params.getF3();
                if(f3 != null) {
                    adOffset = Integer.parseInt(f3.getY_1());
                }
                // Counts the grid rows that fit on screen, rounded up, times 2 columns. Example:
                // height 2340, value 3, status bar 72 gives 1863 px available and 930 px per item.
                // 1863/930 = 2 with a remainder, so 3 rows give y_count 6, and adOffset 4 makes
                // adInterval 10.
                int screen_height = (int) (Utils_Screen.getScreenHeight(getActivity()) - 135 * Utils_Screen.getDensityDpi(getActivity())
                        - Utils_Screen.getStatusHeight(getActivity()));
                int item_height = (int) (310 * Utils_Screen.getDensityDpi(getActivity()));
                int y_count = (screen_height / item_height + ((screen_height % item_height == 0) ? 0 : 1)) * 2;
                DebugLog.e("showCount ----> " + y_count);
                adInterval = y_count + adOffset;
            }
        }
        initRecyclerView();
        doGetVideoCategories();
    }

    /**
     * Load-more only fires while the footer allows it and the adapter has items, and it shows the
     * loading state first. Pull-to-refresh resets to page 1, drops pending ad requests, hides the
     * footer and fetches again.
     */
    private void initRecyclerView() {
        layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mCategoryAdapter = new CategoryAdapter((AC_Base) getActivity(),mVideoItemList);
        mRecyclerView.setIAdapter(mCategoryAdapter);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                final LoadMoreFooterView loadMoreFooterView = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
                if (loadMoreFooterView.canLoadMore() && mRecyclerView.getAdapter().getItemCount() > 0) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                    doGetCategoryVideoList();
                }
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                if(requestAds != null)
                    requestAds.clear();
                ((LoadMoreFooterView)mRecyclerView.getLoadMoreFooterView()).setStatus(LoadMoreFooterView.Status.GONE);
                doGetCategoryVideoList();
            }
        });
    }

    /**
     * A null or empty tag list leaves the indicator unbuilt and mTag unset, so no video list is
     * requested. Errors show a toast with the error description.
     */
    protected void doGetVideoCategories() {
        API_ServiceHome.getHomeVideoCategories(getActivity(), new ProgressSubscriber<List<TagValueItem>>(getActivity()) {
            @Override
            protected void _onNext(List<TagValueItem> tagValueItems) {
                SoutUtils.out("返回结果 = " + GsonUtils.toJson(tagValueItems));
                if (tagValueItems == null || tagValueItems.isEmpty()) return;
                initIndicator(tagValueItems);
            }

            @Override
            protected void _onError(BN_Exception e) {
                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
            }
        }, false, null);
    }

    /**
     * Each resume sends an OnHomeTabSwitchEvent marked hidden and gives afterRewardVideo the
     * chance to run the adapter's pending action once a reward ad has ended.
     */
    @Override
    public void onResume() {
        super.onResume();
        Utils_Event.onEvent(getActivity(), "home2_view");
        SoutUtils.out(getClass().getSimpleName() + " onResume");
        OnHomeTabSwitchEvent event = new OnHomeTabSwitchEvent(true);
        event.hidden = true;
        EventBus.getDefault().post(event);
        afterRewardVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        SoutUtils.out(getClass().getSimpleName() + " onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventType.unRegisterEventBus(this);
    }

    /**
     * Selects the first tag and fetches its first page before building the tabs. Titles get 15 dp
     * of horizontal padding and 5 dp margins, and the first title gets a 15 dp left margin.
     */
    private void initIndicator(List<TagValueItem> items) {
        if (items == null || items.isEmpty()) return;
        final List<TagValueItem> tabTitles = items;
        mTag = tabTitles.get(0).value;
        doGetCategoryVideoList();
        commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setLeftPadding(UIUtil.dip2px(getActivity(),15));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {

                final CustomTitleVierw simplePagerTitleView = new CustomTitleVierw(context);
                simplePagerTitleView.setTextSize(14f);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.color_aaffffff));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.white));
                simplePagerTitleView.setBackgroundResource(R.drawable.selector_home_category_tag);

                simplePagerTitleView.setText("" + tabTitles.get(index).tag);

                int padding_left = UIUtil.dip2px(context, 15);
                int padding_top = UIUtil.dip2px(context, 0);
                int padding_right = UIUtil.dip2px(context, 15);
                int padding_bottom = UIUtil.dip2px(context, 0);

                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                marginLayoutParams.rightMargin = UIUtil.dip2px(context, 5);
                marginLayoutParams.leftMargin = UIUtil.dip2px(context, 5);
                if (index == 0) {
                    marginLayoutParams.leftMargin = UIUtil.dip2px(context, 15);
                }
                simplePagerTitleView.setLayoutParams(marginLayoutParams);
                simplePagerTitleView.setPadding(padding_left, padding_top, padding_right, padding_bottom);
                // The indicator is not tied to a ViewPager, so a click moves the selection itself
                // through onPageSelected and onPageScrolled. A new page is fetched only when the
                // tag changes, but the analytics event is sent on every click.
                simplePagerTitleView.setOnClickListener((View view) -> {
                    commonNavigator.onPageSelected(index);
                    commonNavigator.onPageScrolled(index, 0, 0);
                    if (!TextUtils.equals(mTag, tabTitles.get(index).value)) {
                        mTag = tabTitles.get(index).value;
                        mCurrentPage = 1;
                        doGetCategoryVideoList();
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("catalog", tabTitles.get(index).tag);
                    Utils_Event.onEvent(getActivity(), "home2_button_show_sort", map);
                });

                // The custom title sits inside a CommonPagerTitleView whose change listener passes
                // selection callbacks on, so its colours follow the selected index.
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = UIUtil.dip2px(context, 5);
                lp.leftMargin = marginLayoutParams.leftMargin;

                commonPagerTitleView.setContentView(simplePagerTitleView, lp);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        simplePagerTitleView.onSelected(index, totalCount);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        simplePagerTitleView.onDeselected(index, totalCount);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        simplePagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        simplePagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The line height is 0, so no underline is drawn; the selected tab is shown only
                // by title colour and the background selector.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 24));
                indicator.setLineHeight(UIUtil.dip2px(context, 0));
                indicator.setColors(ContextCompat.getColor(context, R.color.white));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
    }

    /**
     * Fetches mCurrentPage for mTag. The result is stored in resultData before the ad logic runs,
     * because mHandler reads it later. On error it stops the refresh spinner and hides the footer.
     */
    protected void doGetCategoryVideoList() {
        API_ServiceHome.getCategoryVideoList(getActivity(), mCurrentPage, mTag, new ProgressSubscriber<VideoData>(getActivity()) {
            @Override
            protected void _onNext(VideoData videoData) {
                resultData = videoData;
                if (mCurrentPage > 1) {
                    Utils_Event.onEvent(SApplication.getContext(), "home2_turn_the_page");
                }
                loadDrawVideoAd(videoData);
            }

            @Override
            protected void _onError(BN_Exception e) {
                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
                mRecyclerView.setRefreshing(false);
                ((LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView()).setStatus(LoadMoreFooterView.Status.GONE);
            }
        }, false, null);
    }

    /**
     * Ads are used only when ads are switched on, adInterval > 0 and the page has videos; every
     * other case shows the page as it is. A later page on a non-empty list takes the non-first
     * path. Page 1, or an empty list, clears the grid first; a page of at most one video is shown
     * without ads, and anything larger gets the leading ad.
     */
    private void loadDrawVideoAd(VideoData videoData) {
        if (AppDataManager.getInstance().isAdOpen() && adInterval > 0) {
            if (videoData.getList() != null && videoData.getList().size() > 0) {
                if (mVideoItemList.size() != 0 && mCurrentPage != 1) {
                    calRequestAd(videoData, false);
                } else {
                    mVideoItemList.clear();
                    mCategoryAdapter.notifyDataSetChanged();
                    if (videoData == null || videoData.getList() == null || videoData.getList().size() <= 1) {
                        handleResultData(videoData);
                        return;
                    }
                    if (requestAds == null) {
                        requestAds = new ArrayList<>();
                    } else {
                        requestAds.clear();
                    }
                    //第一条广告
                    calRequestAd(videoData, true);
                }
            } else {
                handleResultData(videoData);
            }
        } else {
            handleResultData(videoData);
        }
    }

    /**
     * On page 1 the old items are cleared before the new ones are appended. mCurrentPage goes up
     * only when the page's list is not null. An empty or null list sets the footer to THE_END,
     * which stops further load-more calls.
     */
    private void handleResultData(VideoData videoData) {
        if (mCurrentPage == 1) {
            if (!mVideoItemList.isEmpty()) {
                mVideoItemList.clear();
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        if (videoData != null) {
            itemCount = mVideoItemList.size() + 2;
            mRecyclerView.setRefreshing(false);
            List<VideoBean> videoList = videoData.getList();
            if (videoList != null) {
                mVideoItemList.addAll(videoList);
                mRecyclerView.getAdapter().notifyItemRangeInserted(itemCount, videoList.size());
                mRecyclerView.getAdapter().notifyItemRangeChanged(itemCount, videoList.size());
                mCurrentPage++;
            }
            final LoadMoreFooterView loadMoreFooterView = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
            if (videoList == null || videoList.isEmpty()) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
            } else {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }
        }
    }

    /**
     * Set when a reward ad closes, pays out or fails; afterRewardVideo uses it to run the
     * adapter's next action exactly once.
     */
    private boolean mRewardVideoOk = false;

    private void afterRewardVideo() {
        if (mRewardVideoOk) {
            mRewardVideoOk = false;
            mCategoryAdapter.toNextAction();
        }
    }

    /**
     * Only countdown events for the category ad position start a reward video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCountDownFinishEvent(OnAdCountDownFinishEvent event) {
        if (event == null) return;
        if (event.mAdPosition != OnAdCountDownFinishEvent.AD_POSITION_CATEGORY) return;
        loadRewardVideoAd();
    }

    /**
     * Both payout and error store today's date as yyyy-MM-dd under AD_CATEGORY_TIME in AD_INFO.
     * Error also runs the pending action at once. Close and payout only set the flag, so the
     * action runs on the next onResume.
     */
    private void loadRewardVideoAd() {
        String rv_cqlclcn = FinalData.rv501;
        AdSdk.getInstance().loadRewardVideoAd(getActivity(), rv_cqlclcn, false, new SimpleRewardVideoAdListener() {

            @Override
            public void onAdClose(String adSrc) {
                super.onAdClose(adSrc);
                mRewardVideoOk = true;
            }

            @Override
            public void onReward(String adSrc) {
                SoutUtils.out("激励视频观看完毕 ");
                Utils_SharedPreferences adSp = new Utils_SharedPreferences(SApplication.getContext(), "AD_INFO");
                adSp.put("AD_CATEGORY_TIME", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                mRewardVideoOk = true;
            }

            @Override
            public void onError(String adSrc, int errCode, String errMsg) {
                super.onError(adSrc, errCode, errMsg);
                mRewardVideoOk = true;
                Utils_SharedPreferences adSp = new Utils_SharedPreferences(SApplication.getContext(), "AD_INFO");
                adSp.put("AD_CATEGORY_TIME", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                afterRewardVideo();
            }
        });
    }

    /**
     * TASKID_CATEGORY_REFRESH only redraws the grid. TASKID_SELECT_TAG_ID moves the indicator to
     * pos and always fetches page 1 of the given tag, even when it equals the current one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_CategorySpecialLogic etCategoryLogic) {
        if (etCategoryLogic.taskId == ET_CategorySpecialLogic.TASKID_CATEGORY_REFRESH) {
            mCategoryAdapter.notifyDataSetChanged();
        }else if(etCategoryLogic.taskId == ET_CategorySpecialLogic.TASKID_SELECT_TAG_ID){
            String tagValue = etCategoryLogic.tagValue;
            int pos = etCategoryLogic.pos;
            commonNavigator.onPageSelected(pos);
            commonNavigator.onPageScrolled(pos, 0, 0);
            mTag = tagValue ;
            mCurrentPage = 1;
            doGetCategoryVideoList();
        }
    }


    /**
     * Finds the item through indexOf with a BaseVideoItem built from the event id, so the match
     * follows BaseVideoItem.equals. The like count moves by one and never drops below 0: "5"
     * unfavourited gives "4", and "0" gives "0". A count that is not a number becomes "0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnFavStatusChangedEvent event) {
        if(event == null) return;
        int index = mVideoItemList.indexOf(new BaseVideoItem(event.videoId));
        if(index > -1) {
            boolean fav = event.newStatus;
            int old_likeCount = 0;
            try {
                old_likeCount = Integer.parseInt(mVideoItemList.get(index).likeCount);
                if(fav) {
                    old_likeCount ++;
                } else {
                    old_likeCount --;
                }
                old_likeCount = Math.max(old_likeCount, 0);
            } catch (Exception ignored) {}
            mVideoItemList.get(index).likeCount = old_likeCount + "";
            mVideoItemList.get(index).collected = fav;
            mCategoryAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Opens the filter dialog with the current tag as its argument.
     */
    @OnClick(R.id.iv_more)
    public void onClick() {
        Utils_Event.onEvent(getActivity(), "home0_button_more");
        FG_VideoCategory_Filter fg_videoCategory_filter = new FG_VideoCategory_Filter();
        fg_videoCategory_filter.setArguments(FG_VideoCategory_Filter.createBundle(mTag));
        fg_videoCategory_filter.show(getChildFragmentManager(), "FG_VideoCategory_Filter");
    }
}
