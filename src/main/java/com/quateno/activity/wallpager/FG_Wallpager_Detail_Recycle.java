/*
 * Shows a full-screen, vertically paged list of wallpapers in which the page on screen plays its
 * video through one shared TXVodPlayer, with native-express and draw-video ads from AdSdk mixed in
 * at positions spaced by a configured interval. ViewPagerLayoutManager page changes drive
 * playVideo, which starts or pauses playback and, on forward moves, asks refreshVideoAds for ads.
 * SDK callbacks queue the loaded ads and post MSG_AD_REQUEST, and mHandler then inserts at most
 * one ad per message into the shared data list. Setting a wallpaper runs as a chain: item-click
 * event, optional countdown dialog and reward ad, storage permission, then download or reuse of a
 * hashed local file. The file then goes to WallpaperManager for static wallpapers or to
 * LdxWallpaperService for videos. Completion returns as an OnFuncSetSuccessEvent matched by a
 * per-instance task id.
 */
package com.quateno.activity.wallpager;

import android.Manifest;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.logutil.DebugLog;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.SoutUtils;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.Utils_Dialog;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_common.recycleview.footer.LoadMoreFooterView;
import com.common.android.library_common.util_common.screen.Utils_Screen;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_common.util_ui.OnKeyDownListener;
import com.common.android.library_imageloader.ImageLoaderFactory;
import com.dewu.cjldx.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quateno.activity.FG_Tab;
import com.quateno.activity.wallpager.adapter.AD_Wallpager_Recycle;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.bean.ad.BN_AdConfig;
import com.quateno.bean.ad.BN_RequestAd;
import com.quateno.bean.eventtypes.ET_WallpagerSpecialLogic;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.bean.wallpager.BN_WallpagerBody;
import com.quateno.customview.PermissionToastUtil;
import com.quateno.ttldx.AppDataManager;
import com.quateno.ttldx.OnViewPagerListener;
import com.quateno.ttldx.ViewPagerLayoutManager;
import com.quateno.ttldx.ad.SimpleDrawVideoAdListener;
import com.quateno.ttldx.ad.SimpleRewardVideoAdListener;
import com.quateno.ttldx.event.OnAdCountDownFinishEvent;
import com.quateno.ttldx.event.OnFuncSetSuccessEvent;
import com.quateno.ttldx.service.LdxWallpaperService;
import com.quateno.ttldx.ui.fragment.dialog.AdCountDownDialogFragment;
import com.quateno.ttldx.ui.fragment.dialog.FuncSetSuccessDialogFragment;
import com.quateno.utils.FileIOUtils;
import com.quateno.utils.GsonUtils;
import com.quateno.utils.LdAdUtils;
import com.quateno.utils.Utils_Event;
import com.qb.adsdk.AdSdk;
import com.tencent.liteav.basic.util.TXCCommonUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 视频类壁纸详情
 */
public class FG_Wallpager_Detail_Recycle extends FG_Tab implements EasyPermissions.PermissionCallbacks, OnKeyDownListener {
    /**
     * Message code that mHandler reacts to. It is sent after every ad-load success or error, after
     * a failed refreshVideoAds, and from playVideo when ads are already queued, so queued ads get
     * placed.
     */
    public static final int MSG_AD_REQUEST = 0x33;
    /**
     * Request code passed to EasyPermissions and matched in onPermissionsGranted; any other code
     * is ignored there.
     */
    private static final int REQUEST_STORAGE_CODE = 1059;//存储权限
    /**
     * Extension given both to the player's cache files and to the local file names built by
     * generLocalFilePath.
     */
    private static final String VIDEO_FILE_EXTENSION = "ldx";
    @BindView(R.id.recyclerview)
    IRecyclerView mRecyclerview;
    @BindView(R.id.ll_back)
    LinearLayout mLlBack;
    /**
     * Built in initView over the shared data list. The handler, closeAdItem and the click event
     * read items through its getData(), while the RecyclerView receives its own separate adapter
     * over the same list, and that adapter is the one notified of changes.
     */
    protected AD_Wallpager_Recycle adapter;
    /**
     * Item whose set-wallpaper button was tapped last. The permission, reward and download steps
     * all read it later, so a new tap changes the target of a flow already under way.
     */
    protected BN_Wallpager mWallpager;
    /**
     * These counters come from the F7 ad config and are passed unchanged to
     * LdAdUtils.calAdShowDraw, which picks draw-video or native for each request. All stay 0 when
     * the config is absent or cannot be parsed.
     */
    int adPlaqueCount = 0;
    int fullScreenCount = 0;
    int plaqueShowCount = 0;
    int fullScreenShowCount = 0;
    /**
     * Grows by one for each ad planned in calRequestAd, so later calAdShowDraw calls see how many
     * have already been requested.
     */
    int currentPlaqueShowCount = 0;
    int totalShow = 0;
    /**
     * Spacing between ads in the list. At 0 every ad path is off, because each entry point checks
     * adInterval > 0; calRequestAd also divides by it, so it must not be reached with 0.
     */
    int adInterval = 0;
    /**
     * Loaded ads that have no slot yet. SDK callbacks append to them, and mHandler takes from
     * index 0, native before draw.
     */
    protected List<AdSdk.DrawVideoAd> requestDrawAds = new ArrayList<>();
    protected List<AdSdk.NativeExpressAd> requestNativeAds = new ArrayList<>();
    /**
     * Plan built by calRequestAd, with one entry per ad to fetch. A first-page plan keeps earlier
     * entries, while a later-page plan starts from an empty list.
     */
    List<BN_RequestAd> requestAds;
    /**
     * True while the list is dragged or settling, so the idle state resumes Glide only after it
     * was paused.
     */
    boolean sIsScrolling;
    /**
     * Reset to 0 when a later page starts a fresh plan in calRequestAd.
     */
    protected int totalRequest = 0;
    private ViewPagerLayoutManager viewPagerLayoutManager;
    /**
     * Index of the page on screen, and -1 until onInitComplete. Ad placement and the player
     * callback both measure from it.
     */
    private int mCurrentPosition = -1;
    /**
     * True until the first forward move, which requests the first-slot ad; after that, playVideo
     * uses the interval rule.
     */
    private boolean requestFirstAd = true;
    /**
     * Handler built with the no-argument constructor, so it runs on the looper of the thread that
     * creates the fragment. The SDK callbacks post to it, which keeps list changes for ads inside
     * handleMessage.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_AD_REQUEST) {
                try {
                    // Both queues empty means nothing happens, so the messages sent by error
                    // callbacks are harmless.
                    if (requestNativeAds.size() > 0 || requestDrawAds.size() > 0) {
                        // Native ads are placed first; a draw ad is taken only once the native
                        // queue is empty.
                        if (requestNativeAds.size() > 0) {
                            // At position 0 the first ad goes in at index 3, or at the end when
                            // the list holds three items or fewer.
                            if (mCurrentPosition == 0) { //首次加载
                                BN_Wallpager bnAdv = new BN_Wallpager();
                                bnAdv.mExpressAd = requestNativeAds.get(0);
                                if (adapter.getData().size() > 3) {
                                    adapter.getData().add(3, bnAdv);
                                    mRecyclerview.getAdapter().notifyItemInserted(3);
                                    // Rebinds everything from the insertion point on, since those
                                    // items shift down one index while their holders still show
                                    // the old positions.
                                    mRecyclerview.getAdapter().notifyItemRangeChanged(3, adapter.getData().size() - 3);
                                } else {
                                    adapter.getData().add(bnAdv);
                                    mRecyclerview.getAdapter().notifyItemInserted(adapter.getData().size() - 1);
                                    mRecyclerview.getAdapter().notifyItemRangeChanged(adapter.getData().size() - 1, adapter.getData().size());
                                }
                            } else {
                                // After the first load, a new ad is placed relative to the last ad
                                // already in the list, or relative to the current page when there
                                // is none.
                                int pos = fetchLastAdPos();
                                if (pos != -1) { //当前已经有广告
                                    // If the page on screen is already past the spacing after the
                                    // last ad, the ad goes right after the current page. For
                                    // example, with adInterval 5, last ad at 3 and current 10, 8 <
                                    // 10, so the ad goes in at 11 when the list has more than 11
                                    // items.
                                    if ((adInterval + pos) < mCurrentPosition) { //广告先显示然后再显示最新的广告
                                        if (mCurrentPosition + 1 < adapter.getData().size()) {
                                            BN_Wallpager bnAdv = new BN_Wallpager();
                                            bnAdv.mExpressAd = requestNativeAds.get(0);
                                            adapter.getData().add(mCurrentPosition + 1, bnAdv);
                                            mRecyclerview.getAdapter().notifyItemInserted(mCurrentPosition + 1);
                                            mRecyclerview.getAdapter().notifyItemRangeChanged(mCurrentPosition + 1, adapter.getData().size() - (mCurrentPosition + 1));
                                        }
                                    } else if ((adInterval + pos + 1) < adapter.getData().size()) {
                                        BN_Wallpager bnAdv = new BN_Wallpager();
                                        bnAdv.mExpressAd = requestNativeAds.get(0);
                                        adapter.getData().add(adInterval + pos + 1, bnAdv);
                                        mRecyclerview.getAdapter().notifyItemInserted(adInterval + pos + 1);
                                        mRecyclerview.getAdapter().notifyItemRangeChanged(adInterval + pos + 1, adapter.getData().size() - (pos + adInterval + 1));
                                    }
                                } else { //当前没有广告
                                    // With no ad in the list yet, the ad goes three pages ahead of
                                    // the current one, or at the end when that index is past the
                                    // last item. For example, current 4 in a list of 6 gives index
                                    // 7 > 5, so the ad is appended.
                                    if (mCurrentPosition + 1 < adapter.getData().size()) {
                                        BN_Wallpager bnAdv = new BN_Wallpager();
                                        bnAdv.mExpressAd = requestNativeAds.get(0);
                                        int adPos = mCurrentPosition + 3;
                                        if (adPos > adapter.getData().size() - 1) {
                                            adapter.getData().add(bnAdv);
                                            mRecyclerview.getAdapter().notifyItemInserted(adapter.getData().size() - 1);
                                            mRecyclerview.getAdapter().notifyItemRangeChanged(adapter.getData().size() - 1, adapter.getData().size());
                                        } else {
                                            adapter.getData().add(adPos, bnAdv);
                                            mRecyclerview.getAdapter().notifyItemInserted(adPos);
                                            mRecyclerview.getAdapter().notifyItemRangeChanged(adPos, adapter.getData().size() - adPos);
                                        }
                                    }
                                }
                            }
                            // The head native ad is removed whether or not a branch placed it, so
                            // each message uses up exactly one queued ad.
                            requestNativeAds.remove(0);
                        } else {
                            // Same placement rules as the native branch, applied to the draw-video
                            // ad.
                            if (mCurrentPosition == 0) { //首次加载
                                BN_Wallpager bnAdv = new BN_Wallpager();
                                bnAdv.mDrawVideoAd = requestDrawAds.get(0);
                                if (adapter.getData().size() > 3) {
                                    adapter.getData().add(3, bnAdv);
                                    mRecyclerview.getAdapter().notifyItemInserted(3);
                                    mRecyclerview.getAdapter().notifyItemRangeChanged(3, adapter.getData().size() - 3);
                                } else {
                                    adapter.getData().add(bnAdv);
                                    mRecyclerview.getAdapter().notifyItemInserted(adapter.getData().size() - 1);
                                    mRecyclerview.getAdapter().notifyItemRangeChanged(adapter.getData().size() - 1, adapter.getData().size());
                                }
                            } else {
                                int pos = fetchLastAdPos();
                                if (pos != -1) { //当前已经有广告
                                    if ((adInterval + pos) < mCurrentPosition) { //广告先显示然后再显示最新的广告
                                        if (mCurrentPosition + 1 < adapter.getData().size()) {
                                            BN_Wallpager bnAdv = new BN_Wallpager();
                                            bnAdv.mDrawVideoAd = requestDrawAds.get(0);
                                            adapter.getData().add(mCurrentPosition + 1, bnAdv);
                                            mRecyclerview.getAdapter().notifyItemInserted(mCurrentPosition + 1);
                                            mRecyclerview.getAdapter().notifyItemRangeChanged(mCurrentPosition + 1, adapter.getData().size() - (mCurrentPosition + 1));
                                        }
                                    } else if ((adInterval + pos + 1) < adapter.getData().size()) {
                                        BN_Wallpager bnAdv = new BN_Wallpager();
                                        bnAdv.mDrawVideoAd = requestDrawAds.get(0);
                                        adapter.getData().add(adInterval + pos + 1, bnAdv);
                                        mRecyclerview.getAdapter().notifyItemInserted(adInterval + pos + 1);
                                        mRecyclerview.getAdapter().notifyItemRangeChanged(adInterval + pos + 1, adapter.getData().size() - (pos + adInterval + 1));
                                    }
                                } else { //当前没有广告
                                    if (mCurrentPosition + 1 < adapter.getData().size()) {
                                        BN_Wallpager bnAdv = new BN_Wallpager();
                                        bnAdv.mDrawVideoAd = requestDrawAds.get(0);
                                        int adPos = mCurrentPosition + 3;
                                        if (adPos > adapter.getData().size() - 1) {
                                            adapter.getData().add(bnAdv);
                                            mRecyclerview.getAdapter().notifyItemInserted(adapter.getData().size() - 1);
                                            mRecyclerview.getAdapter().notifyItemRangeChanged(adapter.getData().size() - 1, adapter.getData().size());
                                        } else {
                                            adapter.getData().add(adPos, bnAdv);
                                            mRecyclerview.getAdapter().notifyItemInserted(adPos);
                                            mRecyclerview.getAdapter().notifyItemRangeChanged(adPos, adapter.getData().size() - adPos);
                                        }
                                    }
                                }
                            }
                            // Uses up the head draw ad the same way, placed or not.
                            requestDrawAds.remove(0);
                        }
                    }
                } catch (Exception ex) {
                    // Placement errors are only printed, so a bad index does not end the handler's
                    // thread.
                    ex.printStackTrace();
                }
            }
        }
    };
    /**
     * Set when the user may go on to the actual setting; afterRewardVideo checks it and clears it.
     */
    private boolean mRewardVideoOk = false;//激励视频观看完毕

    /**
     * Caps each SDK request at 3 ads, so a count of 5 asks for 3. body is passed along, but
     * neither request method reads it.
     */
    protected void fetchDrawAds(BN_WallpagerBody body, String adUnitId, boolean isDrawVideo, int count) {
        if (count > 3) {
            count = 3;
        }
        if (isDrawVideo) {
            requestDrawAd(body, adUnitId, count, false);
        } else {
            requestNativeAd(body, adUnitId, count, false);
        }
    }

    /**
     * Loads draw-video ads. Success and error both post MSG_AD_REQUEST, so the handler also runs
     * after a failure and can place ads queued earlier.
     */
    protected synchronized void requestDrawAd(BN_WallpagerBody body, String adUnitId, int count, boolean first) {
        AdSdk.getInstance().loadDrawVideoAd(getActivity(), adUnitId, count, new SimpleDrawVideoAdListener() {
            @Override
            public void onAdLoad(List<AdSdk.DrawVideoAd> ads) {
                super.onAdLoad(ads);
                // The ads are appended before the message is posted, so the handler sees them when
                // it runs.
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
                DebugLog.e("onError--draw" + adId + "," + errCode + "," + errMsg);
            }
        });
    }

    /**
     * Loads native express ads sized to the full screen width; the isVertical argument does not
     * reach the SDK call.
     */
    protected synchronized void requestNativeAd(BN_WallpagerBody body, String adId, int count, boolean isVertical) {
        AdSdk.getInstance().loadNativeExpressAd(getActivity(), adId, Utils_Screen.getScreenWidth(getActivity()), count, new AdSdk.NativeExpressAdListener() {

            @Override
            public void onError(String adId, int errCode, String errMsg) {
                Message msg = new Message();
                msg.what = MSG_AD_REQUEST;
                mHandler.sendMessage(msg);
                DebugLog.e("onError--native" + adId + "," + errCode + "," + errMsg);
            }

            @Override
            public void onAdLoad(List<AdSdk.NativeExpressAd> data) {
                requestNativeAds.addAll(data);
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

            @Override
            public void onAdClose(String adId) {
                // Closing a native ad removes its item from the list through closeAdItem.
                closeAdItem(adId);
            }
        });
    }


    /**
     * 广告关闭按钮作用
     *
     * @param adId
     */
    protected void closeAdItem(String adId) {
        // Walks the list for the ad item whose id matches, skipping wallpaper items; only the
        // first match is removed.
        for (int j = 0; j < adapter.getData().size(); j++) {
            BN_Wallpager bnLdxWallpaper = (BN_Wallpager) adapter.getData().get(j);
            if (bnLdxWallpaper.mDrawVideoAd == null && bnLdxWallpaper.mExpressAd == null) {
                continue;
            }
            if (bnLdxWallpaper.mDrawVideoAd != null) {
                if (bnLdxWallpaper.mDrawVideoAd.getId().equals(adId)) {
                    // After removal the whole list is rebound and mCurrentPosition is played
                    // again. If the removed ad sat at or before that index, the index now holds
                    // the item that moved into it.
                    adapter.getData().remove(j);
                    mRecyclerview.getAdapter().notifyDataSetChanged();
                    playVideo(mCurrentPosition, false);
                    break;
                }
            } else {
                if (bnLdxWallpaper.mExpressAd.getId().equals(adId)) {
                    adapter.getData().remove(j);
                    mRecyclerview.getAdapter().notifyDataSetChanged();
                    playVideo(mCurrentPosition, false);
                    break;
                }
            }
        }
    }

    /**
     * Chooses the ad unit id, using first-slot ids for the ad near the start and regular ids
     * otherwise, then forwards the request.
     */
    protected void refreshVideoAds(BN_WallpagerBody body, int count, boolean first, boolean isDrawVideo) {
        try {
             String adUnitId = "";
            if (first) {//首广告位
                if (isDrawVideo) {
                    adUnitId = FinalData.dv602;
                } else {
                    adUnitId = FinalData.l604;
                }
            } else {
                if (isDrawVideo) {
                    adUnitId = FinalData.dv601;
                } else {
                    adUnitId = FinalData.l103;
                }
            }
            fetchDrawAds(body, adUnitId, isDrawVideo, count);
        } catch (Exception e) {
            // If building the request throws, a message is still sent so any queued ads get
            // placed.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = MSG_AD_REQUEST;
            if (mHandler != null) mHandler.sendMessage(msg);
        }
    }


    /**
     * Returns the highest index holding a native or draw ad by scanning from the end. It returns
     * -1 when the list is empty or has no ad, and it reads the data field directly.
     */
    protected int fetchLastAdPos() {
        int pos = -1;
        if (data.size() == 0) {
            return pos;
        }
        for (int j = data.size() - 1; j >= 0; j--) {
            if (data.get(j).mExpressAd != null || data.get(j).mDrawVideoAd != null) {
                pos = j;
                break;
            }
        }
        return pos;
    }

    /**
     * Works out how many ads one incoming page needs, then schedules a load for each. Callers must
     * have checked that adInterval > 0, as loadDrawVideoAd does.
     */
    protected void calRequestAd(BN_WallpagerBody body, boolean first) {
        int onePage = 0;
        int pos = fetchLastAdPos();
        List<BN_Wallpager> listdata = body.getList();
        if (pos != -1) {
            // Later ads are planned over the items after the last ad plus the incoming page. For
            // example, with 20 items, last ad at 15, 10 new items and adInterval 4, 19 < 29, so
            // onePage = 5 + 10 = 15.
            if ((adInterval + pos) < data.size() - 1 + listdata.size()) {
                onePage = (data.size() - pos) + listdata.size();
            }
        } else {
            // With no ad yet, only the incoming page counts.
            onePage = listdata.size();
        }
        int countlist = 0;
        if (first) {
            // The first page reserves two items for the first-slot ad. For example, 10 items with
            // adInterval 4 gives onePage 8 and countlist 2.
            onePage -= 2;
            countlist = onePage / adInterval;
        } else {
            // Integer division drops the remainder, so 15 / 4 plans 3 ads.
            countlist = onePage / adInterval;
        }
        // A first-page plan starts with one first-slot request ahead of the interval requests, so
        // the 10-item example above queues 3 in total.
        if (first) {
            if (requestAds == null) {
                requestAds = new ArrayList<>();
            }
            boolean isDrawVideo = LdAdUtils.calAdShowDraw(totalShow, currentPlaqueShowCount, adPlaqueCount, fullScreenCount, plaqueShowCount, fullScreenShowCount);
            BN_RequestAd requestAd = new BN_RequestAd();
            requestAd.setDraw(isDrawVideo);
            requestAd.setCount(1);
            requestAd.setFrist(true);
            requestAds.add(requestAd);
        } else {
            totalRequest = 0;
            requestAds = new ArrayList<>();
        }
        for (int i = 0; i < countlist; i++) {
            boolean isDrawVideo = LdAdUtils.calAdShowDraw(totalShow, currentPlaqueShowCount, adPlaqueCount, fullScreenCount, plaqueShowCount, fullScreenShowCount);
            BN_RequestAd requestAd = new BN_RequestAd();
            requestAd.setDraw(isDrawVideo);
            requestAd.setCount(1);
            requestAds.add(requestAd);
            currentPlaqueShowCount++;
        }
        // Loads are staggered by 50 ms after a 100 ms delay, so three entries fire at 100, 150 and
        // 200 ms.
        for (int i = 0; i < requestAds.size(); i++) {
            final BN_RequestAd requestAd = requestAds.get(i);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // body and the entry are captured as finals so each delayed run uses its own
                    // plan entry.
                    refreshVideoAds(body, requestAd.getCount(), requestAd.isFrist(), requestAd.isDraw());
                }
            }, i * 50 + 100);
        }
    }

    /**
     * Adds ad planning to a freshly received page when ads are on; otherwise it passes the page on
     * unchanged.
     */
    private void loadDrawVideoAd(BN_WallpagerBody body) {
        if (AppDataManager.getInstance().isAdOpen() && adInterval > 0) {
            boolean isInsertAd = false;
            // An empty list or page 1 counts as a fresh start.
            if (data.size() == 0) {
                isInsertAd = true;
            } else {
                if (mCurrentPage == 1) {
                    isInsertAd = true;
                }
            }
            if (isInsertAd) { //插入广告
                // The list is cleared, and the first-slot plan is built only when the page holds
                // at least two items; this branch does not add the page items themselves.
                data.clear();
                adapter.notifyDataSetChanged();
                if (body != null && body.getList() != null && body.getList().size() > 1) {
                    if (requestAds == null) {
                        requestAds = new ArrayList<>();
                    }
                    calRequestAd(body, true);
                }
            } else {
                calRequestAd(body, false);
            }
        } else {
            // With ads off or no interval, the page goes straight to handleResultData.
            handleResultData(body.getList());
        }
    }

    /**
     * Number of items per page asked of the server in internalGetData.
     */
    private int pageSize = 10;

    /**
     * Packs the start index, page number and category id, which initView reads back under the same
     * keys.
     */
    public static Bundle createBundle(int position, int currentPage, String cateId) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        bundle.putInt(ARG_PAGE, currentPage);
        bundle.putString(ARG_CATEID, cateId);
        return bundle;
    }

    private static final String ARG_POSITION = "arg_position";
    private static final String ARG_PAGE = "arg_page";
    private static final String ARG_CATEID = "arg_cate_id";

    /**
     * Start index taken from the arguments; initView lowers it by the number of ad items removed
     * before it.
     */
    private int mParamPosition = 0;
    private int mCurrentPage = 1;
    private String cateId;
    /**
     * Per-instance random ids. The event handlers below act only when an event's taskId equals one
     * of these, so events meant for other screens are ignored.
     */
    public int TASKID_AD_DOWN = UUID.randomUUID().hashCode();
    public int TASKID_FOR_CALL_RING_DIALOG = UUID.randomUUID().hashCode();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @Subscribe methods below depend on the base class registering this fragment with
        // EventBus.
        setNeedEventBus(true);
        // The host activity forwards key presses to onKeyDown only when it is an AC_ContainFGBase.
        if (getActivity() instanceof AC_ContainFGBase) {
            ((AC_ContainFGBase) getActivity()).setOnKeyDownListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = addChildView(bindView(R.layout.fg_wallpager_detail_recycle, container), "");
        // Ad settings come from the JSON stored under AD_FILE_CONTENT; an empty string skips
        // parsing and leaves every counter at 0.
        adSp = new Utils_SharedPreferences(SApplication.getContext(), FinalData.AD_FILE_NAME);
        Gson gson = new Gson();
        String content = adSp.getString(FinalData.AD_FILE_CONTENT, "");
        try {
            if (!TextUtils.isEmpty(content)) {
                BN_AdConfig bnAd = gson.fromJson(content, BN_AdConfig.class);
                BN_AdConfig.ParamsBean paramsBean = bnAd.getParams();
                if (paramsBean != null) {
                    BN_AdConfig.ParamsBean.F7Bean f7 = paramsBean.getF7();
                    if (f7 != null) {
                        // Each value is a string parsed to int. A non-numeric value throws, is
                        // caught below, and leaves the fields after it at 0.
                        adInterval = Integer.parseInt(f7.getN_2());
                        adPlaqueCount = Integer.parseInt(f7.getDrawl_2());
                        fullScreenCount = Integer.parseInt(f7.getNative_2());
                        plaqueShowCount = Integer.parseInt(f7.getDrawl_2());
                        fullScreenShowCount = Integer.parseInt(f7.getNative_show_2());
                    }
                    // totalShow is the sum of the two show counts, so 2 and 3 give 5; it stays 0
                    // when params are missing.
                    totalShow = plaqueShowCount + fullScreenShowCount;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // initView needs the views bound above, since it configures mRecyclerview.
        initView();
        return rootView;
    }

    /**
     * 1.列表
     * 2.列表的数据
     */
    private void initView() {
        //初始化视频播放
        configTxPlayer();
        //adapter
        adapter = new AD_Wallpager_Recycle((AC_Base) getActivity(), data);

        // Without arguments no data is loaded and the list is never set up.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mParamPosition = bundle.getInt(ARG_POSITION, 0);
            mCurrentPage = bundle.getInt(ARG_PAGE, 1);
            cateId = bundle.getString(ARG_CATEID, "");
            // The list shown on the previous screen is read from shared preferences under
            // WALLPAGER_LIST_DATA_PREVIEW instead of being fetched again.
            List<BN_Wallpager> listdata = GsonUtils.jsonToList(new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO").getString(FinalData.WALLPAGER_LIST_DATA_PREVIEW, "{}"), new TypeToken<List<BN_Wallpager>>() {
            }.getType());
            List<Integer> removePos = new ArrayList<>();
            List<BN_Wallpager> removeItem = new ArrayList<>();
            int delItemPos = 0;
            for (int i = 0; i < listdata.size(); i++) {
                BN_Wallpager bnLdxWallpaper = listdata.get(i);
                // Items without an id are treated as ads. Each one before the start index shifts
                // that index back by one, so start 5 with ads at 1 and 3 becomes 3.
                if (TextUtils.isEmpty(bnLdxWallpaper.getId())) { //广告项，移除
                    removePos.add(i);
                    removeItem.add(bnLdxWallpaper);
                    if (i < mParamPosition) {
                        delItemPos += 1;
                    }
                }
            }
            if (removeItem.size() > 0) {
                listdata.removeAll(removeItem);
            }
            data.addAll(listdata);
            // The shifted index is clamped at 0.
            mParamPosition = (mParamPosition - delItemPos) >= 0 ? (mParamPosition - delItemPos) : 0;
            initRecyclerView(mParamPosition);
        }

    }

    /**
     * recyclerview的初始化和滑动监听
     *
     * @param position
     */
    private void initRecyclerView(int position) {
        viewPagerLayoutManager = new ViewPagerLayoutManager(getActivity());
        mRecyclerview.setAdapter(new AD_Wallpager_Recycle((AC_Base) getActivity(), data));
        mRecyclerview.setLayoutManager(viewPagerLayoutManager);
        // Jumps to the chosen item; playback waits until the layout manager reports
        // onInitComplete.
        mRecyclerview.scrollToPosition(position);
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            if (sIsScrolling) {
                                if (getActivity() != null && !getActivity().isDestroyed()){
                                    // Image loads are paused while the list moves and resumed once
                                    // it stops, only while the activity is alive, since Glide.with
                                    // rejects a destroyed activity.
                                    Glide.with(getActivity()).resumeRequests();
                                }
                            }
                            sIsScrolling = false;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            sIsScrolling = true;
                            if (getActivity() != null && !getActivity().isDestroyed()){
                                Glide.with(getActivity()).pauseRequests();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        viewPagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                //自动播放第一条
                mCurrentPosition = mParamPosition;
                // mCurrentPosition is set to mParamPosition, the item that plays. Passing true
                // counts this as a forward move, which triggers the first ad request.
                playVideo(mParamPosition, true);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Releasing a page only logs; pausing happens in playVideo for the newly selected
                // page.
                SoutUtils.out("onPageRelease isNext = " + isNext + " position = " + position + " isPlay = " + mPlayer.isPlaying());
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // A move counts as forward when the new index is larger, and only forward moves
                // request ads.
                boolean isNextVideo = mCurrentPosition < position;
                mCurrentPosition = position;
                SoutUtils.out("onPageSelected position = " + position + " mCurrentPosition = " + mParamPosition + " isBottom = " + isBottom);
                Utils_Event.onEvent(getActivity(), "fullscreen_wallpaper_switch");
                playVideo(position, isNextVideo);
            }
        });
        /*更多加载*/
        mRecyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                final LoadMoreFooterView loadMoreFooterView = (LoadMoreFooterView) mRecyclerview.getLoadMoreFooterView();
                // More data is loaded only when the footer allows it and the adapter has items;
                // the page number is raised before fetching.
                if (loadMoreFooterView.canLoadMore() && mRecyclerview.getAdapter().getItemCount() > 0) { //设置 更多加载
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                    mCurrentPage = mCurrentPage + 1;
                    internalGetData();
                }
            }
        });
        //刷新
        mRecyclerview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, which makes handleResultData clear the list before
                // adding.
                mCurrentPage = 1;
                // 刷新数据
                final LoadMoreFooterView loadMoreFooterView = (LoadMoreFooterView) mRecyclerview.getLoadMoreFooterView();
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                internalGetData();
            }
        });
    }


    /**
     * Loops playback by seeking to the start; it does nothing once onDestroyView has cleared the
     * player.
     */
    private void replay() {
        if (this.mPlayer == null) return;
        this.mPlayer.seek(0);
        this.mPlayer.resume();
    }

    private void playVideo(int position, boolean isNextVideo) {
        // Returns early when the item's view is not laid out yet, in which case neither playback
        // nor the ad request below runs.
        View itemView = this.viewPagerLayoutManager.findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        BN_Wallpager bnLdxWallpaper = data.get(position);
        // Ad pages pause the shared player instead of playing anything.
        if (bnLdxWallpaper.mDrawVideoAd != null || bnLdxWallpaper.mExpressAd != null) {
            if (this.mPlayer != null) {
                this.mPlayer.pause();
            }
        } else {
            RelativeLayout rl_root = itemView.findViewById(R.id.rl_root);
            ImageView iv_wallpager = itemView.findViewById(R.id.iv_wallpager);
            TextView tvSetWallpaper = itemView.findViewById(R.id.tv_set_wallpaper);
            String sourceUrl = bnLdxWallpaper.getSourceUrl();
            // The cover image is shown first, and it stays visible for static wallpapers.
            ImageLoaderFactory.getInstance().obtainImageLoader().loadImage(getActivity(), bnLdxWallpaper.getMiddleUrl(), iv_wallpager, R.drawable.icon_wallpager_default);
            iv_wallpager.setVisibility(View.VISIBLE);
            if (bnLdxWallpaper.isDynamic()) {
                // The whole list shares one video view, so it is moved into this page's container
                // before playback.
                detachParentView(rl_root);
                if (this.mPlayer != null) {
                    // A new listener replaces the previous page's, so player events refer to the
                    // page selected last.
                    this.mPlayer.setVodListener(new ITXVodPlayListener() {
                        @Override
                        public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
                            switch (i) {
                                case 2003:
                                    //开始播放时隐藏封面
                                    iv_wallpager.setVisibility(View.GONE);
                                    break;
                                // On these two events playback is paused again when the current
                                // page is an ad or the fragment is hidden, so a video that starts
                                // late does not keep playing there.
                                case 2004:
                                case 2013:
                                    try {
                                        // The index is clamped at 0 because mCurrentPosition can
                                        // still be -1.
                                        BN_Wallpager bnLdxWallpaper = (BN_Wallpager) adapter.getData().get(mCurrentPosition <= 0 ? 0 : mCurrentPosition);
                                        if (bnLdxWallpaper != null) {
                                            if (bnLdxWallpaper.mExpressAd != null || bnLdxWallpaper.mDrawVideoAd != null) {
                                                mPlayer.pause();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    if (hidden) {
                                        if (mPlayer != null) {
                                            mPlayer.pause();
                                        }
                                    }
                                    break;
                                case 2006:
                                    //播放结束后循环播放
                                    replay();
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

                        }
                    });
                    // configTxPlayer set auto-play, so startPlay alone begins playback once the
                    // source loads.
                    mPlayer.startPlay(sourceUrl);

                }
            } else {
                // A static wallpaper stops any video left from the previous page.
                if (this.mPlayer != null) {
                    this.mPlayer.pause();
                }
            }
        }
        // Ads are requested only when they are on, the interval is set and the user moved forward.
        if (AppDataManager.getInstance().isAdOpen() && adInterval > 0 && isNextVideo) {
            // Queued ads are placed before any new request is made.
            if (requestNativeAds.size() > 0 || requestDrawAds.size() > 0) {
                Message msg = new Message();
                msg.what = MSG_AD_REQUEST;
                mHandler.sendEmptyMessage(msg.what);
            }
            // The first forward move requests one first-slot ad. resultData is still null if no
            // page has been fetched, but it is only passed through.
            if (requestFirstAd) {
                requestFirstAd = false;
                boolean isDrawVideo = LdAdUtils.calAdShowDraw(totalShow, currentPlaqueShowCount, adPlaqueCount, fullScreenCount, plaqueShowCount, fullScreenShowCount);
                refreshVideoAds(resultData, 1, true, isDrawVideo);
            } else {
                int pos = fetchLastAdPos();
                if (pos == -1) { //当前没有广告
                    boolean isDrawVideo = LdAdUtils.calAdShowDraw(totalShow, currentPlaqueShowCount, adPlaqueCount, fullScreenCount, plaqueShowCount, fullScreenShowCount);
                    refreshVideoAds(resultData, 1, false, isDrawVideo);
                } else {
                    // A regular ad is requested two pages before the spacing runs out. With
                    // adInterval 5 and last ad at 3, 6 < current, so from page 7 on each forward
                    // move requests one, and the handler then places it.
                    if ((adInterval + pos - 2) < mCurrentPosition) {
                        boolean isDrawVideo = LdAdUtils.calAdShowDraw(totalShow, currentPlaqueShowCount, adPlaqueCount, fullScreenCount, plaqueShowCount, fullScreenShowCount);
                        refreshVideoAds(resultData, 1, false, isDrawVideo);
                    }
                }
            }
        }
    }

    /**
     * Fetches page mCurrentPage of the category from the server and feeds it into the list.
     */
    private void internalGetData() {
        API_ServiceHome.wallpagerList(getContext(), cateId, mCurrentPage, pageSize, new ProgressSubscriber<BN_WallpagerBody>(getActivity()) {
            @Override
            protected void _onNext(BN_WallpagerBody result) {
                // The last response is kept so playVideo can pass it along with ad requests.
                resultData = result;
                List<BN_Wallpager> listdata = resultData.getList();
                handleResultData(listdata);
            }

            @Override
            protected void _onError(BN_Exception exception) {
                ToastUtil.toast(SApplication.getContext(), exception.getErrorDesc());
                // On error the refresh spinner and footer are reset so the user can try again.
                mRecyclerview.setRefreshing(false);
                ((LoadMoreFooterView) mRecyclerview.getLoadMoreFooterView()).setStatus(LoadMoreFooterView.Status.GONE);
            }
        }, false, mLifeCycleEvents);
    }


    /**
     * Adds one fetched page to the list, replacing the list when it is page 1.
     */
    private void handleResultData(List<BN_Wallpager> listdata) {
        // A null list leaves the list and the refresh state as they are.
        if (listdata != null) {
            mRecyclerview.setRefreshing(false);
            if (mCurrentPage == 1) {
                data.clear();
                mRecyclerview.getAdapter().notifyDataSetChanged();
            }
            int currentDataSize = adapter.getData().size();
            if (listdata != null) {
                data.addAll(listdata);
                // The change notices start two positions past the old item count.
                mRecyclerview.getAdapter().notifyItemRangeInserted(currentDataSize + 2, listdata.size());
                mRecyclerview.getAdapter().notifyItemRangeChanged(currentDataSize + 2, listdata.size());
            }
            final LoadMoreFooterView loadMoreFooterView = (LoadMoreFooterView) mRecyclerview.getLoadMoreFooterView();
            // An empty page shows the end state in the footer; a non-empty page hides the footer.
            if (listdata.isEmpty()) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
            } else {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }
        }
    }


    /**
     * Last page response, kept for the ad request calls in playVideo.
     */
    protected BN_WallpagerBody resultData;
    /**
     * Single list of wallpapers and ad items shared by both adapters, the handler and playVideo;
     * ad items are those with mExpressAd or mDrawVideoAd set.
     */
    protected List<BN_Wallpager> data = new ArrayList<>();
    /**
     * One video view reused across pages and moved by detachParentView.
     */
    private TXCloudVideoView mTXCloudVideoView;
    private TXVodPlayer mPlayer;
    protected Bitmap mBitmap;
    /**
     * Copy of the state from onHiddenChanged, so the player listener can pause while the fragment
     * is hidden.
     */
    private boolean hidden;
    protected Utils_SharedPreferences adSp;

    /**
     * 播放器的配置
     */
    public void configTxPlayer() {
        //创建播放视图
        mTXCloudVideoView = new TXCloudVideoView(getActivity());
        mTXCloudVideoView.setRenderMode(0);//TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN
        mTXCloudVideoView.setRenderRotation(0);//TXLiveConstants.RENDER_ROTATION_PORTRAIT
        //创建player对象
        mPlayer = new TXVodPlayer(getActivity());
        TXVodPlayConfig config = new TXVodPlayConfig();
        // Videos are cached in the app's external Downloads folder, the same folder
        // actionSetWallPaper saves into.
        config.setCacheFolderPath(SApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        config.setCacheMp4ExtName(VIDEO_FILE_EXTENSION);
        // The player keeps at most 15 cached videos.
        config.setMaxCacheItems(15);
        config.setProgressInterval(200);
        config.setHeaders(new HashMap<String, String>());
        mPlayer.setConfig(config);
        // With auto-play on, playVideo only needs startPlay to begin playback.
        mPlayer.setAutoPlay(true);
        //关联player对象与view
        mPlayer.setPlayerView(mTXCloudVideoView);
    }


    /**
     * 关联视频试图
     *
     * @param rlVideoview
     */
    private void detachParentView(ViewGroup rlVideoview) {
        // A view can have only one parent, so the video view is removed from the previous page
        // first, or addView would throw IllegalStateException. Index 0 puts it beneath the
        // container's other children.
        ViewGroup viewParent = (ViewGroup) mTXCloudVideoView.getParent();
        if (viewParent != null) {
            viewParent.removeView(mTXCloudVideoView);
        }
        rlVideoview.addView(mTXCloudVideoView, 0);
    }


    /**
     * The back button is throttled by ClickUtil, logs an event and then asks LdAdUtils to load an
     * ad.
     */
    @OnClick(R.id.ll_back)
    public void onClick() {
        if (ClickUtil.canClick()) {
            Utils_Event.onEvent(getActivity(), "fullscreen_wallpaper_return");
            LdAdUtils.loadAd(getActivity(), 2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_WallpagerSpecialLogic eventType) {
        if (eventType.taskId == ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_CLICK) {
            int pos = eventType.pos;
            // pos indexes the adapter list, which includes ad items.
            this.mWallpager = (BN_Wallpager) adapter.getData().get(pos);
            Utils_Event.onEvent(getActivity(), "fullscreen_button_set_wallpaper");
            if (this.mWallpager != null) {
                if (AppDataManager.getInstance().isAdOpen()) {
                    // The tag check keeps a second tap from stacking another countdown dialog.
                    if (getFragmentManager().findFragmentByTag("AdCountDownDialogFragment") == null) {
                        AdCountDownDialogFragment.newInstance(0, TASKID_AD_DOWN, 3).show(getFragmentManager(), "AdCountDownDialogFragment");
                    }
                } else {
                    // With ads off the reward step is skipped: the flag is set and setting starts
                    // at once.
                    mRewardVideoOk = true;
                    afterRewardVideo();
                }
            }
        }
    }

    private void checkStoragePermission(String videoUrl, boolean isDynamic) {
        // Runtime permissions exist only from API 23, so older devices go straight to setting.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            actionSetWallPaper(videoUrl, isDynamic, false);
            return;
        }
        if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The grant arrives in onPermissionsGranted, which restarts from mWallpager rather
            // than from these arguments.
            EasyPermissions.requestPermissions(this, getString(R.string.ring_permission_hint), REQUEST_STORAGE_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            actionSetWallPaper(videoUrl, isDynamic, false);
        }
    }


    /**
     * 动态或静态一键设置壁纸
     *
     * @param isDynamic  是否是动态壁纸
     * @param videoPath  视频localUrl，本地缓存地址
     */
    protected void setWallpager(boolean isDynamic, String videoPath) {

        if (isDynamic) {//动态壁纸
            Utils_Dialog.dismessProgressDialog();
            // The local path is stored in shared preferences before the service request.
            new Utils_SharedPreferences(SApplication.getContext(), FinalData.SP_EXPORT_FILE).put(FinalData.SP_KEY_FIRST_SET_FILEPATH, videoPath);
            setMonSdkUsingReason(true);
            // The service call carries TASKID_FOR_CALL_RING_DIALOG, the id that
            // onFuncSetSuccessEvent matches.
            LdxWallpaperService.requestSetVideoWallpaper(getActivity(), TASKID_FOR_CALL_RING_DIALOG);
        } else {//静态壁纸
            // Reading the file and WallpaperManager.setStream both block, so static setting runs
            // off the UI thread and the dialog is dismissed back on it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileInputStream fis = new FileInputStream(videoPath);
                        setStaticWallpager(fis);
                        fis.close();
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils_Dialog.dismessProgressDialog();
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Called from OkHttp's callback thread, so the dialog and toast are posted to the UI thread.
     */
    private void downloadFailed() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                Utils_Dialog.dismessProgressDialog();
                ToastUtil.toast(SApplication.getContext(), "设置失败，请重新设置");
            });
        }
    }

    /**
     * Makes sure the wallpaper's source is in a local file, then sets it unless called in preview
     * mode.
     */
    private void actionSetWallPaper(String videoUrl, boolean isDynamic, boolean isFromPreview) {
        // Preview mode, used while the reward ad runs, only fetches the file, with no dialog and
        // no wallpaper change.
        if (!isFromPreview) {
            Utils_Dialog.showProgressDialog(getActivity(), "设置中...");
        }
        final String fileName = generLocalFilePath(videoUrl);
        File saveVideoFile = new File(SApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), fileName);
        boolean isVideoFileExist = saveVideoFile.exists();
        SoutUtils.out("视频文件url = " + videoUrl + " 视频文件缓存地址 = " + fileName + " isVideoFileExist = " + isVideoFileExist);
        // An existing file is reused without a download; in preview mode nothing more happens.
        if (isVideoFileExist) {
            if (!isFromPreview) {
                setWallpager(isDynamic, saveVideoFile.getAbsolutePath());
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(videoUrl).build();
                    // enqueue runs the call on OkHttp's own threads, and the callbacks arrive
                    // there rather than on the UI thread.
                    client.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            SoutUtils.out("okHttp下载文件失败 " + e.getMessage());
                            if (!isFromPreview) {
                                downloadFailed();
                            }

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            //回调在子线程执行，设置壁纸需切回主线程
                            boolean saveFileFlag = response.isSuccessful() && FileIOUtils.writeFileFromBytesByStream(saveVideoFile.getAbsolutePath(), response.body().bytes());
                            SoutUtils.out("saveFileFlag " + saveFileFlag + " response thread = " + Thread.currentThread().getName() + " ui thread = " + Looper.getMainLooper().getThread().getName());
                            // Only a fully written file leads to setting; a non-2xx response or a
                            // failed write counts as a failure.
                            if (saveFileFlag) { //保存到本地成功再进行一下步
                                if (!isFromPreview) {
                                    try {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(() -> {
                                                setWallpager(isDynamic, saveVideoFile.getAbsolutePath());
                                            });
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            } else {
                                // On failure the response is closed here before the error is
                                // reported.
                                response.close();
                                if (!isFromPreview) {
                                    downloadFailed();
                                }
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Posts OnFuncSetSuccessEvent only after setStream returns; an IOException is printed and no
     * event is sent. It is called from a background thread, and the subscriber's MAIN thread mode
     * moves delivery to the UI thread.
     */
    public void setStaticWallpager(final InputStream fis) {
        // 静态壁纸
        WallpaperManager wpm = WallpaperManager.getInstance(getActivity());
        try {
            wpm.setStream(fis);
            OnFuncSetSuccessEvent onFuncSetSuccessEvent = new OnFuncSetSuccessEvent();
            onFuncSetSuccessEvent.taskId = TASKID_FOR_CALL_RING_DIALOG;
            EventBus.getDefault().post(onFuncSetSuccessEvent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成本地文件路径
     *
     * @param url
     * @return
     */
    protected String generLocalFilePath(String url) {
        // The query string is cut off, so the same file with different query parameters maps to
        // one name. A '?' at index 0 is kept, since the check is > 0.
        int parameIndex = url.indexOf("?");
        if (parameIndex > 0) {
            url = url.substring(0, parameIndex);
        }
        SoutUtils.out("md5Url = " + url);
        // The name is the MD5 of the trimmed URL plus the extension, so it depends on that URL
        // alone.
        String fileName = TXCCommonUtil.getMD5(url) + "." + VIDEO_FILE_EXTENSION;
        return fileName;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into the onPermissionsGranted or
        // onPermissionsDenied callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        String[] permissions = perms.toArray(new String[perms.size()]);
        switch (requestCode) {
            case REQUEST_STORAGE_CODE:
                // The permission is checked again before the stored item is set in normal mode.
                if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (mWallpager != null) {
                        actionSetWallPaper(mWallpager.getSourceUrl(), mWallpager.isDynamic(), false);
                    }
                } else {
                    ToastUtil.toast(SApplication.getContext(), "用户没有开启存储权限，影响后续操作");
                }
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Closes any progress dialog left open by afterRewardVideo.
        Utils_Dialog.dismessProgressDialog();
        // Only a permanent denial leads to the settings dialog; a plain denial does nothing else.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("提示").setRationale("此功能需要存储权限，否则无法正常使用，是否打开设置").setPositiveButton("是").setNegativeButton("否").build().show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCountDownFinishEvent(OnAdCountDownFinishEvent eventType) {
        if (eventType == null) return;
        // Only the countdown dialog opened by this instance counts, and only when its mAdPosition
        // is 0.
        if (eventType.taskId == TASKID_AD_DOWN) {
            if (eventType.mAdPosition == 0) {
                loadRewardVideoAd();
            }
        }
    }

    /**
     * Starts the download in preview mode while the reward ad loads and plays, so the file may
     * already exist when setting begins.
     */
    private void loadRewardVideoAd() {
        String adId = FinalData.rv601;
        // this.handler is the base class's handler, not mHandler; the toast appears one second
        // later.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionToastUtil.show(R.drawable.icon_wallpager_toast);
            }
        }, 1000);
        if (mWallpager != null) {
            actionSetWallPaper(mWallpager.getSourceUrl(), mWallpager.isDynamic(), true);
        }
        AdSdk.getInstance()
                .loadRewardVideoAd(getActivity(), adId, false, new SimpleRewardVideoAdListener() {
                    @Override
                    public void onAdClick(String adId) {
                        super.onAdClick(adId);
                    }

                    @Override
                    public void onAdShow(String adId) {
                        super.onAdShow(adId);
                    }

                    @Override
                    public void onAdClose(String adId) {
                        super.onAdClose(adId);
                        // Closing the ad also unlocks setting, even without onReward.
                        mRewardVideoOk = true;
                    }

                    @Override
                    public void onReward(String adId) {
                        DebugLog.e("RewardVideoAd onReward");
                        mRewardVideoOk = true;
                        SoutUtils.out("激励视频观看完毕 mRewardVideoOk = " + mRewardVideoOk);
                    }

                    @Override
                    public void onError(String adId, int errCode, String errMsg) {
                        super.onError(adId, errCode, errMsg);
                        // An ad error goes on to setting at once instead of waiting for onResume.
                        mRewardVideoOk = true;
                        afterRewardVideo();
                    }
                });
    }

    /**
     * 观看完激励视频后执行
     */
    public void afterRewardVideo() {
        // The flag is cleared first, so repeated calls such as every onResume run the setting only
        // once per unlock.
        if (mRewardVideoOk) {
            mRewardVideoOk = false;

            if (mWallpager != null) {
                if (mWallpager.isDynamic()) {
                    // Dynamic wallpapers show a loading dialog here; actionSetWallPaper later
                    // shows its own progress dialog for both kinds.
                    Utils_Dialog.showProgressDialog(getActivity(), getResources().getString(R.string.loading_hint));
                    checkStoragePermission(mWallpager.getSourceUrl(), true);
                } else {
                    checkStoragePermission(mWallpager.getSourceUrl(), false);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFuncSetSuccessEvent(OnFuncSetSuccessEvent eventType) {
        // Only completions carrying this instance's task id are handled.
        if (eventType.taskId == TASKID_FOR_CALL_RING_DIALOG) {
            if (this.mWallpager != null) {
                addUserLog("WALLPAPER", mWallpager.getId());
            }
            Utils_Event.onEvent(getActivity(), "fullscreen_button_set_wallpaper_completed");
            // The success dialog depends on whether ads are on: the ad-enabled one goes through
            // the fragment manager, the plain one through the child fragment manager.
            if (AppDataManager.getInstance().isAdOpen()) {
                if (getFragmentManager().findFragmentByTag("FuncSetSuccessDialogFragment") == null) {
                    FuncSetSuccessDialogFragment.newInstance(false, 3).show(getFragmentManager(), "FuncSetSuccessDialogFragment");
                }
            } else {
                FG_SetSuccessDialog.newInstance().show(getChildFragmentManager(), "FG_SetSuccessDialog");
            }
        }
    }

    /**
     * Reports the set wallpaper to the server; success and error are both ignored.
     */
    protected void addUserLog(String record, String relatedId) {
        API_ServiceHome.addUserContentLog(getActivity(), record, relatedId, new ProgressSubscriber(getActivity()) {
            @Override
            protected void _onNext(Object object) {
            }

            @Override
            protected void _onError(BN_Exception e) {

            }
        }, false, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored for the player listener, which pauses on later start events while hidden.
        this.hidden = hidden;
        try {
            if (hidden) {
                if (mPlayer != null) {
                    mPlayer.pause();
                }
            } else {
                if (mPlayer != null) {
                    mPlayer.resume();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mPlayer != null) {
                mPlayer.resume();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A setting unlocked by the reward ad callbacks is carried out when the fragment resumes.
        this.afterRewardVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Playback pauses with the fragment and resumes in onResume.
            if (this.mPlayer != null) {
                this.mPlayer.pause();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        // The player is stopped, its listener cleared and the field nulled; the null checks
        // elsewhere rely on this once the view is gone.
        if (this.mPlayer != null) {
            this.mPlayer.stopPlay(false);
            this.mPlayer.setVodListener(null);
        }
        this.mPlayer = null;
        super.onDestroyView();
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key counts, and ClickUtil throttles repeats.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ClickUtil.canClick()) {
                LdAdUtils.loadAd(getActivity(), 2);
            }
        }
    }
}
