/*
 * Shows a two-column grid of videos for one category tag at a time, with the tags in a horizontal
 * indicator above it, and can mix ads into the list. Startup reads the ad spacing, builds the grid
 * and fetches the tags; the first tag then triggers doGetCategoryVideoList, whose result goes
 * through loadDrawVideoAd. If ads are off, the page is shown at once through handleResultData.
 * Otherwise calRequestAd schedules ad loads, each load callback sends MSG_AD_REQUEST, and mHandler
 * shows the page and places the ads only after every scheduled load has answered. The page number
 * for each tag is saved in preferences, and EventBus events drive tag switches, favourite counts
 * and a reward-video step.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.quateno.bean.ET_AC_Main_SpecialLogic;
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
import com.qb.mon.MonSDK;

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

public class CategoryFragment extends FG_Base {
    /**
     * Every ad-load callback sends this message, whether the load succeeded or failed, so mHandler
     * can count answers against requestAds.
     */
    public static final int MSG_AD_REQUEST = 51;
    CommonNavigator commonNavigator;
    @BindView(R.id.ll_container)
    ViewGroup mLlContainer;
    @BindView(R.id.recyclerview)
    IRecyclerView mRecyclerView;
    @BindView(R.id.indicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.iv_more)
    ImageView iv_more;
    GridLayoutManager layoutManager;
    /**
     * Holds one entry per ad load scheduled for the current page; its size is how many
     * MSG_AD_REQUEST answers mHandler waits for before showing the page.
     */
    List<BN_RequestAd> requestAds;
    int currentPlaqueShow = 0;
    /**
     * Sets how many list items separate consecutive ads. It stays 0 until initAdConfig finds a
     * config, and 0 makes loadDrawVideoAd skip ads entirely.
     */
    int adInterval = 0;
    /**
     * Holds the configured extra spacing that initAdConfig adds to the screen-based item count to
     * get adInterval.
     */
    int adStartOffset = 0;
    /**
     * Holds the most recently fetched page so mHandler can show it after the ad loads answer; the
     * handler sets it to null once placement finishes.
     */
    protected VideoData resultData;
    protected Utils_SharedPreferences adSp;
    protected Utils_SharedPreferences appSp;

    /**
     * Finds the index of the last ad already in mVideoItemList by scanning from the end. It
     * returns -1 when the list is empty or holds no ad, and always returns -1 when flag is true,
     * because on the first page the old list is about to be cleared.
     */
    protected int fetchLastAdPos(boolean flag) {
        if (flag) {
            return -1;
        }
        int lastPos = -1;
        if (mVideoItemList.size() != 0) {
            for (int i = mVideoItemList.size() - 1; i >= 0; i--) {
                if (mVideoItemList.get(i).mExpressAd != null || mVideoItemList.get(i).mVideoAd != null) {
                    lastPos = i;
                    break;
                }
            }
        }
        return lastPos;
    }

    /**
     * Works out how many ad slots the incoming page opens up, fills requestAds with one load per
     * slot and schedules those loads. flag is true for a first page or a refresh and false for a
     * later page.
     */
    protected void calRequestAd(VideoData itemList, boolean flag) {
        try {
            int lastAdPos = fetchLastAdPos(flag);
            List<VideoBean> list = itemList.getList();
            int totalAd = 0;
            // On later pages, slots are counted from the last placed ad. Example: 40 items with
            // the last ad at 36, 20 new items and adInterval 6: 42 < 59, so totalAd = 4 + 20 = 24
            // and showCount = 4. If the next slot would not fit, totalAd stays 0.
            if (lastAdPos != -1) {
                if ((adInterval + lastAdPos) < (mVideoItemList.size() - 1 + list.size())) {
                    int preSize = mVideoItemList.size() - lastAdPos;
                    totalAd = preSize + list.size();
                }
            } else {
                totalAd = list.size();
            }
            int showCount = 0;
            // On a first page, two items are held back and a separate first ad is added below.
            // Example: 20 items with adInterval 6 gives (20 - 2) / 6 = 3 loads plus the first one,
            // so 4 in total.
            if (flag) {
                totalAd -= 2;
                showCount = totalAd / adInterval;
            } else {
                showCount = totalAd / adInterval;
            }

            // The first-page path appends to requestAds, which the caller has just cleared. The
            // later-page path replaces the list. Both reset the response counter.
            if (flag) {
                totalRequest = 0;
                if (requestAds == null) {
                    requestAds = new ArrayList<>();
                }
                // This first-position load is flagged so refreshVideoAds gives it its own code id.
                BN_RequestAd requestAd = new BN_RequestAd();
                requestAd.setDraw(false);
                requestAd.setCount(1);
                requestAd.setFrist(true);
                requestAds.add(requestAd);

                currentPlaqueShow++;
            } else {
                totalRequest = 0;
                requestAds = new ArrayList<>();
            }

            // Each slot gets a load of one ad, so the placement loop in mHandler inserts at most
            // one ad per entry.
            for (int i = 0; i < showCount; i++) {
                BN_RequestAd requestAd = new BN_RequestAd();
                requestAd.setCount(1);
                requestAds.add(requestAd);

                currentPlaqueShow++;
            }
            // Stagger the ad requests so they are not all fired at once
            for (int i = 0; i < requestAds.size(); i++) {
                BN_RequestAd requestAd1 = requestAds.get(i);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // requestAd1 is read when the delayed run fires, so the list must not be
                        // cleared before then or the counts in mHandler will not match.
                        refreshVideoAds(requestAd1.getCount(), requestAd1.isFrist(), requestAd1.isDraw());
                    }
                }, i * 50 + 100);
            }
            // If no load was scheduled, no MSG_AD_REQUEST will ever arrive, so the page is shown
            // directly here. This can only happen on the later-page path.
            if (requestAds != null && requestAds.size() == 0) {
                handleResultData(itemList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts MSG_AD_REQUEST answers received for the current requestAds; mHandler resets it to 0
     * when it reaches the list size.
     */
    protected int totalRequest = 0;

    /**
     * Pool of loaded draw ads waiting to be placed; mHandler takes them from the front, one per
     * slot.
     */
    protected List<AdSdk.DrawVideoAd> requestDrawAds = new ArrayList<>();

    /**
     * Loads up to count draw-video ads. Both the load and the error callback send MSG_AD_REQUEST,
     * so a failed load still counts toward the total mHandler waits for.
     */
    protected synchronized void requestDrawAd(String codeId, int count) {
        AdSdk.getInstance().loadDrawVideoAd(getActivity(), codeId, count, new SimpleDrawVideoAdListener() {
            @Override
            public void onAdClick(String adInfo) {
                super.onAdClick(adInfo);
            }

            @Override
            public void onAdLoad(List<AdSdk.DrawVideoAd> ads) {
                super.onAdLoad(ads);

                // Loaded ads go into the shared pool rather than straight into the list, because
                // placement waits until all loads for the page have answered.
                requestDrawAds.addAll(ads);
                Message message = new Message();
                message.what = MSG_AD_REQUEST;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(String s1, int i, String s2) {
                super.onError(s1, i, s2);

                Message message = new Message();
                message.what = MSG_AD_REQUEST;
                mHandler.sendMessage(message);
                DebugLog.e("onError--draw" + s1 + "," + i + "," + s2);
            }
        });
    }

    /**
     * Pool of loaded native express ads waiting to be placed; mHandler takes them from the front.
     */
    protected List<AdSdk.NativeExpressAd> requestNativeAds = new ArrayList<>();

    /**
     * Loads up to count native express ads sized to one grid column. Error and load both signal
     * mHandler, and closing an ad removes it from the list.
     */
    protected synchronized void requestNativeAd(String codeId, int count) {
        // Takes the screen width minus 40 times getDensityDpi, halves it for one of the two
        // columns, then converts it to dip for the ad SDK.
        int width = (int) (Utils_Screen.getScreenWidth(getActivity()) - Utils_Screen.getDensityDpi(getActivity()) * 40) / 2;
        width = Utils_Screen.px2dip(getActivity(), width);

        AdSdk.getInstance().loadNativeExpressAd(getActivity(), codeId, width, count, new AdSdk.NativeExpressAdListener() {
            @Override
            public void onError(String s1, int i, String s2) {
                Message message = new Message();
                message.what = MSG_AD_REQUEST;
                mHandler.sendMessage(message);
                DebugLog.e("onError--native" + s1 + "," + i + "," + s2);
            }

            @Override
            public void onAdLoad(List<AdSdk.NativeExpressAd> ads) {

                requestNativeAds.addAll(ads);
                Message message = new Message();
                message.what = MSG_AD_REQUEST;
                mHandler.sendMessage(message);
            }

            @Override
            public void onAdClose(String adInfo) {
                DebugLog.e("s---->" + adInfo);
                // The close callback passes the closed ad's id string, which closeAdItem matches
                // against the ids of ads in the list.
                closeAdItem(adInfo);
            }

            @Override
            public void onAdClick(String adInfo) {
                DebugLog.e("dj", "mon sdk set usingreason complete");
                MonSDK.setAppUsingReason("正在授权辅助权限");
            }

            @Override
            public void onAdShow(String s) {
            }
        });
    }

    /**
     * Removes the first list item whose draw or express ad id equals successCodeId and stops
     * there. If nothing matches, the list is left unchanged.
     */
    protected void closeAdItem(String successCodeId) {
        for (int i = 0; i < mVideoItemList.size(); i++) {
            BaseVideoItem mVideoItem = mVideoItemList.get(i);
            if (mVideoItem.mVideoAd != null || mVideoItem.mExpressAd != null) {
                // adapter positions are shifted by 2 for the list's header rows
                if (mVideoItem.mVideoAd != null) {
                    if (mVideoItem.mVideoAd.getId().equals(successCodeId)) {
                        mVideoItemList.remove(i);
                        mRecyclerView.getAdapter().notifyItemRemoved(i + 2);
                        // Items after the removed one shift up by one, so they are rebound from
                        // the removed position onward.
                        mRecyclerView.getAdapter().notifyItemRangeChanged(i + 2, mVideoItemList.size() - i);
                        return;
                    }
                } else {
                    if (mVideoItem.mExpressAd.getId().equals(successCodeId)) {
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
     * Runs one scheduled ad load. It is called from the delayed runnables posted by calRequestAd.
     */
    protected synchronized void refreshVideoAds(int count, boolean isFirst, boolean drawAd) {
        try {
            // The first-position load uses a separate code id from every other slot.
            String codeId = FinalData.l503;
            if (isFirst) {
                codeId = FinalData.l504;
            }
            fetchDrawAds(codeId, drawAd, count);
        } catch (Exception ex) {
            ex.printStackTrace();

            // A load that throws before reaching the SDK still has to be counted, or totalRequest
            // would never reach the size of requestAds and the page would never be shown.
            Message message = new Message();
            message.what = MSG_AD_REQUEST;
            if (mHandler != null) {
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Sends the load to the draw or native loader according to drawAd.
     */
    protected void fetchDrawAds(String codeId, boolean drawAd, int count) {
        // Caps one load at 3 ads.
        if (count > 3) {
            count = 3;
        }
        if (drawAd) {
            requestDrawAd(codeId, count);
        } else {
            requestNativeAd(codeId, count);
        }
    }

    /**
     * Runs on the thread that created the fragment and gathers the ad-load answers. When the count
     * of answers matches requestAds, it shows resultData and then inserts ads from the pools at
     * the computed positions.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_AD_REQUEST) {
                try {
                    if (requestAds != null) {
                        int count = requestAds.size();
                        // Counts answers whether the load succeeded or failed; an exhausted pool
                        // later just leaves a slot empty.
                        totalRequest++;
                        // Once every ad request has answered, show the page and insert the loaded ads
                        if (totalRequest == count) {
                            totalRequest = 0;

                            handleResultData(resultData);

                            for (BN_RequestAd requestAd : requestAds) {
                                boolean drawAd = requestAd.isDraw();
                                int count1 = requestAd.getCount();
                                for (int i = 0; i < count1; i++) {
                                    int posAdIndex = 1;
                                    // handleResultData has already added the page (and has set
                                    // mCurrentPage back to 1 after the last one), so this scans
                                    // for the last ad already placed. The first ad
                                    // goes at index 1, each later one adInterval + 1 after the
                                    // previous. Example: with adInterval 6 the ads land at 1, 8,
                                    // 15.
                                    int lastAdPos = fetchLastAdPos(false);
                                    if (lastAdPos != -1) {
                                        // If the next slot would fall past the last item, the
                                        // whole handler exits. Remaining loaded ads stay in the
                                        // pools, and resultData is not cleared on this path.
                                        if ((adInterval + lastAdPos) > (mVideoItemList.size() - 1)) {
                                            return;
                                        }
                                        posAdIndex = lastAdPos + adInterval + 1;
                                    }
                                    if (drawAd) {
                                        VideoBean videoBean = new VideoBean();
                                        // An empty pool means this slot's load failed or returned
                                        // fewer ads. The slot is skipped, and the next entry
                                        // computes the same position again.
                                        if (requestDrawAds.size() > 0) {
                                            videoBean.mVideoAd = requestDrawAds.get(0);
                                            requestDrawAds.remove(0);
                                            mVideoItemList.add(posAdIndex, videoBean);
                                            mCategoryAdapter.notifyItemRangeInserted(posAdIndex, 1);
                                            mCategoryAdapter.notifyItemRangeChanged(posAdIndex, mVideoItemList.size() - 1 - posAdIndex);
                                        }
                                    } else {
                                        VideoBean videoBean = new VideoBean();
                                        if (requestNativeAds.size() > 0) {
                                            videoBean.mExpressAd = requestNativeAds.get(0);
                                            requestNativeAds.remove(0);
                                            mVideoItemList.add(posAdIndex, videoBean);
                                            mCategoryAdapter.notifyItemRangeInserted(posAdIndex, 1);
                                            mCategoryAdapter.notifyItemRangeChanged(posAdIndex, mVideoItemList.size() - 1 - posAdIndex);
                                        }
                                    }
                                }
                            }
                            // Placement is done, so the held page is released.
                            resultData = null;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Opens the category filter dialog for the tag currently shown.
     */
    @OnClick({R.id.iv_more})
    public void onClick() {
        Utils_Event.onEvent(getActivity(), "home0_button_more");
        FG_VideoCategory_Filter fragment = new FG_VideoCategory_Filter();
        fragment.setArguments(FG_VideoCategory_Filter.createBundle(mTag));
        fragment.show(getChildFragmentManager(), "FG_VideoCategory_Filter");
    }

    /**
     * Holds the next page number to fetch for mTag. It is restored from preferences on a tag
     * switch and advanced, wrapped and saved by handleResultData.
     */
    private int mCurrentPage = 1;
    private CategoryAdapter mCategoryAdapter;
    private List<BaseVideoItem> mVideoItemList = new ArrayList<>();
    private String mTag;
    /**
     * Is set by a tag click so that the next handleResultData empties the list even when
     * mCurrentPage is above 1.
     */
    private boolean cleanData;

    /**
     * Creates the fragment with an empty arguments bundle; everything it shows is fetched after
     * the activity is created.
     */
    public static CategoryFragment newInstance() {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, then binds the annotated fields so they exist before
        // onActivityCreated uses them.
        View view = inflater.inflate(R.layout.fragment_category, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_AC_Main_SpecialLogic event) {
        // A refreshed ad config recomputes adInterval, which affects pages fetched afterward; ads
        // already placed stay where they are.
        if (event.taskId == ET_AC_Main_SpecialLogic.TASKID_REFRESH_AD_CONFIG) {
            initAdConfig();
        }
    }

    /**
     * Reads the saved ad config JSON and derives adInterval from it. An empty string, a missing
     * params block or a parse error leaves the earlier values in place.
     */
    protected void initAdConfig() {
        adSp = new Utils_SharedPreferences(SApplication.getContext(), FinalData.AD_FILE_NAME);
        Gson gson = new Gson();
        String adConfigStr = adSp.getString(FinalData.AD_FILE_CONTENT, "");
        try {
            if (!TextUtils.isEmpty(adConfigStr)) {
                BN_AdConfig bnAdConfig = gson.fromJson(adConfigStr, BN_AdConfig.class);
                BN_AdConfig.ParamsBean params = bnAdConfig.getParams();
                if (params != null) {
                    BN_AdConfig.ParamsBean.F3Bean f3 = params.getF3();
                    if (f3 != null) {
                        // If parseInt throws here, the catch below skips the adInterval update, so
                        // the old spacing stays.
                        adStartOffset = Integer.parseInt(f3.getY_1());
                    }
                    int activityHeight = (int) (Utils_Screen.getScreenHeight(getActivity()) - Utils_Screen.getDensityDpi(getActivity()) * 135 - Utils_Screen.getStatusHeight(getActivity()));
                    int adHeight = (int) (Utils_Screen.getDensityDpi(getActivity()) * 310);
                    // Counts the ad-height rows needed to fill the visible area, rounded up, then
                    // doubles the count for two columns. Example: activityHeight 1500 and adHeight
                    // 620 give 2 rows plus 1 for the remainder, so showCount is 6; with offset 2,
                    // adInterval is 8.
                    int showCount = (activityHeight / adHeight + (activityHeight % adHeight != 0 ? 1 : 0)) * 2;
                    DebugLog.e("showCount ----> " + showCount);
                    adInterval = adStartOffset + showCount;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventType.registerEventBus(this);

        if (getActivity() != null) {
            // Outside AC_Main the container's padding is removed; inside it, a page-view event is
            // logged instead.
            if (!(getActivity() instanceof AC_Main)) {
                mLlContainer.setPadding(0, 0, 0, 0);
            } else {
                Utils_Event.onEventSelf("video_category_page");
            }
        }
        adSp = new Utils_SharedPreferences(SApplication.getContext(), FinalData.AD_FILE_NAME);
        appSp = new Utils_SharedPreferences(SApplication.getContext(), "sugarBean");
        // Ad spacing and the grid must be ready before doGetVideoCategories, because a successful
        // tag fetch immediately fetches and shows a video page.
        initAdConfig();
        initRecyclerView();
        doGetVideoCategories();
    }

    private void initRecyclerView() {
        // Uses two columns, matching the halved width used for native ads.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mCategoryAdapter = new CategoryAdapter((AC_Base) getActivity(), mVideoItemList);
        mRecyclerView.setIAdapter(mCategoryAdapter);

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadMoreFooterView footerView = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
                // Fetches the next page only when the footer allows loading and the adapter
                // already has items, then shows the loading footer until handleResultData or the
                // error path hides it.
                if (footerView.canLoadMore() && mRecyclerView.getAdapter().getItemCount() > 0) {
                    footerView.setStatus(LoadMoreFooterView.Status.LOADING);
                    doGetCategoryVideoList();
                }
            }
        });

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes handleResultData clear the list, and clearing requestAds makes the
                // next first-page calculation start empty.
                mCurrentPage = 1;
                if (requestAds != null) {
                    requestAds.clear();
                }
                LoadMoreFooterView footerView = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
                footerView.setStatus(LoadMoreFooterView.Status.GONE);
                doGetCategoryVideoList();
            }
        });
    }

    /**
     * Fetches the category tags; an empty or null result leaves the indicator unset and fetches no
     * videos.
     */
    protected void doGetVideoCategories() {
        API_ServiceHome.getHomeVideoCategories(getActivity(), new ProgressSubscriber<List<TagValueItem>>(getActivity()) {
            @Override
            protected void _onNext(List<TagValueItem> tagItems) {
                SoutUtils.out("返回结果 = " + GsonUtils.toJson(tagItems));
                if (tagItems == null || tagItems.isEmpty()) {
                    return;
                }
                initIndicator(tagItems);
            }

            @Override
            protected void _onError(BN_Exception e) {
                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
            }
        }, false, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        Utils_Event.onEvent(getActivity(), "home2_view");
        SoutUtils.out(getClass().getSimpleName() + " onResume");
        // The posted tab-switch event carries hidden set to true.
        OnHomeTabSwitchEvent tabSwitchEvent = new OnHomeTabSwitchEvent(true);
        tabSwitchEvent.hidden = true;
        EventBus.getDefault().post(tabSwitchEvent);

        // Completes a pending reward-video step flagged while the ad was on screen.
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
     * Selects the first tag, restores its saved page and fetches it, then builds the indicator
     * with one title per tag.
     */
    private void initIndicator(List<TagValueItem> tagItems) {
        if (tagItems == null || tagItems.isEmpty()) {
            return;
        }
        mTag = tagItems.get(0).value;
        // Resuming at the saved page means the first fetch for a tag may not be page 1; the list
        // is still empty, so loadDrawVideoAd treats it as a first page.
        mCurrentPage = appSp.getInt(FinalData.CATEGORY_PAGE + mTag, 1);
        doGetCategoryVideoList();

        commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setLeftPadding(UIUtil.dip2px(getActivity(), 15d));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tagItems.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final CustomTitleVierw titleView = new CustomTitleVierw(context);
                titleView.setTextSize(14f);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.color_aaffffff));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.white));
                titleView.setBackgroundResource(R.drawable.selector_home_category_tag);
                titleView.setText(tagItems.get(index).tag + "");
                int left = UIUtil.dip2px(context, 15d);
                int top = UIUtil.dip2px(context, 0d);
                int right = UIUtil.dip2px(context, 15d);
                int bottom = UIUtil.dip2px(context, 0d);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParams.rightMargin = UIUtil.dip2px(context, 5d);
                marginLayoutParams.leftMargin = UIUtil.dip2px(context, 5d);
                if (index == 0) {
                    marginLayoutParams.leftMargin = UIUtil.dip2px(context, 15d);
                }
                titleView.setLayoutParams(marginLayoutParams);
                titleView.setPadding(left, top, right, bottom);
                // Moves the indicator to the tapped title. A fetch happens only when the tag
                // actually changes, and cleanData makes that fetch replace the list.
                titleView.setOnClickListener(v -> {
                    commonNavigator.onPageSelected(index);
                    commonNavigator.onPageScrolled(index, 0, 0);
                    if (!TextUtils.equals(mTag, tagItems.get(index).value)) {
                        mTag = tagItems.get(index).value;
                        cleanData = true;
                        mCurrentPage = appSp.getInt(FinalData.CATEGORY_PAGE + mTag, 1);
                        doGetCategoryVideoList();
                    }
                    // Analytics are logged on every tap, including a tap on the tag already
                    // selected.
                    Map<String, String> params = new HashMap<>();
                    params.put("catalog", tagItems.get(index).tag);
                    params.put("tab_name", tagItems.get(index).tag);
                    Utils_Event.onEvent(getActivity(), "home2_button_show_sort", params);
                    Utils_Event.onEventSelf("category_tab_click", params);
                });
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = UIUtil.dip2px(context, 5d);
                layoutParams.leftMargin = marginLayoutParams.leftMargin;
                commonPagerTitleView.setContentView(titleView, layoutParams);

                // Forwards the navigator's selection and scroll callbacks to the inner title view
                // so its colours follow the selection.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleView.onSelected(index, totalCount);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleView.onDeselected(index, totalCount);

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean topToRight) {
                        titleView.onLeave(index, totalCount, leavePercent, topToRight);

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean topToRight) {
                        titleView.onEnter(index, totalCount, enterPercent, topToRight);
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 24d));
                // Line height 0 dip means no underline is drawn beneath the selected title.
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 0d));
                linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.white));
                return linePagerIndicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
    }

    /**
     * Requests mCurrentPage of mTag. The result goes through loadDrawVideoAd, which either shows
     * it directly or after the ad loads answer.
     */
    protected void doGetCategoryVideoList() {
        API_ServiceHome.getCategoryVideoList(getActivity(), mCurrentPage, mTag, new ProgressSubscriber<VideoData>(getActivity()) {
            @Override
            protected void _onNext(VideoData videoData) {
                // Stored on the fragment because mHandler reads resultData later, once all ad
                // loads have answered.
                CategoryFragment.this.resultData = videoData;

                // Only pages after the first log the page-turn events.
                if (mCurrentPage > 1) {
                    Utils_Event.onEvent(SApplication.getContext(), "home2_turn_the_page");
                    Utils_Event.onEventSelf("video_list_pull");
                }
                loadDrawVideoAd(resultData);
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
     * Chooses between showing the page at once and loading ads first. Ads need the ad switch on,
     * adInterval above 0 and a non-empty page.
     */
    private void loadDrawVideoAd(VideoData result) {
        if (AppDataManager.getInstance().isAdOpen() && adInterval > 0 && result.getList() != null && result.getList().size() > 0) {
            boolean first = mVideoItemList.size() == 0;
            // An empty list or page 1 means the page replaces the list, so ad slots are counted
            // from scratch.
            if (first || mCurrentPage == 1) {
                // A first page of a single item gets no ads, because the first-page path needs
                // more than two items to open a slot.
                if (result != null && result.getList() != null && result.getList().size() > 1) {
                    if (requestAds == null) {
                        requestAds = new ArrayList<>();
                    } else {
                        requestAds.clear();
                    }
                    calRequestAd(result, true);
                } else {
                    handleResultData(result);
                }
            } else {
                // Later pages continue the ad spacing from the last ad already placed.
                calRequestAd(result, false);
            }
        } else {
            handleResultData(result);
        }
    }

    /**
     * Adds a fetched page to the list, advances the saved page number and hides the footer. A null
     * result only clears the list, when clearing is due.
     */
    private void handleResultData(VideoData result) {
        // Replaces rather than appends after a tag switch, or when page 1 arrives with items
        // already present.
        if (cleanData || (mCurrentPage == 1 && !mVideoItemList.isEmpty())) {
            mVideoItemList.clear();
            mRecyclerView.getAdapter().notifyDataSetChanged();
            cleanData = false;
        }
        if (result != null) {
            int start = mVideoItemList.size();
            mRecyclerView.setRefreshing(false);
            List<VideoBean> beanList = result.getList();
            if (beanList != null) {
                DebugLog.e("adapter ----->" + start + "," + beanList.size());
                mVideoItemList.addAll(beanList);
                // Notifications use the same two-row offset as closeAdItem.
                mRecyclerView.getAdapter().notifyItemRangeInserted(start + 2, beanList.size());
                mRecyclerView.getAdapter().notifyItemRangeChanged(start + 2, beanList.size());
                // The incremented page is saved under the current tag, so returning to this tag
                // continues from the next page; after the last page it is page 1 again.
                mCurrentPage++;
                // Example: with getTotalPage 3, finishing page 3 makes mCurrentPage 4, which wraps
                // to 1. If beanList is null the page does not advance.
                if (mCurrentPage > result.getTotalPage()) {
                    mCurrentPage = 1;
                }
                appSp.put(FinalData.CATEGORY_PAGE + mTag, mCurrentPage);
            }
            LoadMoreFooterView footerView = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
            footerView.setStatus(LoadMoreFooterView.Status.GONE);
        }
    }

    /**
     * Is set when the reward video closes, rewards or fails, and consumed by afterRewardVideo.
     */
    private boolean mRewardVideoOk = false;

    /**
     * Runs the adapter's pending action once per finished reward video, clearing the flag first so
     * it cannot run twice.
     */
    private void afterRewardVideo() {
        if (mRewardVideoOk) {
            mRewardVideoOk = false;

            mCategoryAdapter.toNextAction();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCountDownFinishEvent(OnAdCountDownFinishEvent event) {
        // Reacts only to countdowns meant for this screen's ad position.
        if (event != null && event.mAdPosition == OnAdCountDownFinishEvent.AD_POSITION_CATEGORY) {
            loadRewardVideoAd();
        }
    }

    /**
     * Loads and plays a reward video. Each outcome sets mRewardVideoOk so the adapter's pending
     * action runs on the next onResume, or at once on error.
     */
    private void loadRewardVideoAd() {
        String rv501 = FinalData.rv501;
        AdSdk.getInstance().loadRewardVideoAd(getActivity(), rv501, false, new SimpleRewardVideoAdListener() {
            @Override
            public void onAdClick(String adInfo) {
                super.onAdClick(adInfo);

            }

            @Override
            public void onAdClose(String adInfo) {
                super.onAdClose(adInfo);
                mRewardVideoOk = true;
            }

            @Override
            public void onReward(String adInfo) {
                SoutUtils.out("激励视频观看完毕 ");
                Utils_SharedPreferences adSp = new Utils_SharedPreferences(SApplication.getContext(), "AD_INFO");
                // Saves today's date under AD_CATEGORY_TIME when the reward is earned; the error
                // path saves it too.
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                adSp.put("AD_CATEGORY_TIME", date);
                mRewardVideoOk = true;
            }

            @Override
            public void onError(String adInfo, int errorCode, String errorMsg) {
                super.onError(adInfo, errorCode, errorMsg);
                mRewardVideoOk = true;
                Utils_SharedPreferences adSp = new Utils_SharedPreferences(SApplication.getContext(), "AD_INFO");
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                adSp.put("AD_CATEGORY_TIME", date);
                // On error no ad screen was shown, so onResume may not follow; the pending action
                // is run right away.
                afterRewardVideo();
            }
        });
    }

    /**
     * Handles requests from elsewhere to redraw the grid or to switch to a given tag and index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_CategorySpecialLogic event) {
        if (event.taskId == ET_CategorySpecialLogic.TASKID_CATEGORY_REFRESH) {
            mCategoryAdapter.notifyDataSetChanged();
        } else if (event.taskId == ET_CategorySpecialLogic.TASKID_SELECT_TAG_ID) {
            String tag = event.tagValue;
            int position = event.pos;
            // Moves the indicator to the given position without going through the title click, so
            // the saved page is not restored.
            commonNavigator.onPageSelected(position);
            commonNavigator.onPageScrolled(position, 0, 0);
            mTag = tag;
            // Page 1 makes handleResultData clear the list before adding the new tag's items.
            mCurrentPage = 1;
            doGetCategoryVideoList();
        }
    }

    /**
     * Updates the like count and collected flag of the changed video, if it is in the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnFavStatusChangedEvent event) {
        if (event != null) {
            // Looks up the item equal to a BaseVideoItem built from the event's video id; -1 means
            // it is not shown here.
            int index = mVideoItemList.indexOf(new BaseVideoItem(event.videoId));
            if (index > -1) {
                boolean status = event.newStatus;
                int likeCount = 0;
                try {
                    // Example: "12" liked becomes 13, and "0" unliked becomes -1, clamped to 0. An
                    // unparsable count leaves likeCount at 0, so "0" is written back.
                    likeCount = Integer.parseInt(mVideoItemList.get(index).likeCount);
                    if (status) {
                        likeCount++;
                    } else {
                        likeCount--;
                    }
                    likeCount = Math.max(likeCount, 0);
                } catch (Exception ex) {

                }
                mVideoItemList.get(index).likeCount = likeCount + "";
                mVideoItemList.get(index).collected = status;

                // Rebinds only the changed item.
                mCategoryAdapter.notifyItemChanged(index);
            }
        }
    }
}
