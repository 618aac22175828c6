/*
 * Shows a paged list of ring sounds for one category at a time, mixes in native and draw-video
 * ads, previews sounds with one shared MediaPlayer, and sets a picked sound as the phone ring or
 * an alarm. Categories load first; each tab click or page fetch goes through initData, then
 * loadDrawVideoAd and calRequestAd, which decide how many ads to load. mHandlerAd waits for every
 * ad reply, then appends the page and inserts the ads. Row actions arrive as ET_RingSpecialLogic
 * events. Setting a sound passes an ad count-down, a reward video, a permission check and a
 * download before setRingLogic applies the file.
 */
package com.quateno.activity.ring;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.devDownload.DLFileInfo;
import com.common.android.library_common.devDownload.DL_Util;
import com.common.android.library_common.devDownload.DownloadHelper;
import com.common.android.library_common.devDownload.DownloadManager;
import com.common.android.library_common.devDownload.DownloadTask;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.fragment.utils.Utils_File;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.logutil.DebugLog;
import com.common.android.library_common.util_common.SoutUtils;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.Utils_CustomDialog;
import com.common.android.library_common.util_common.Utils_Dialog;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_common.recycleview.footer.LoadMoreFooterView;
import com.common.android.library_common.util_common.screen.Utils_Screen;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_common.util_ui.OnActivityForResultListener;
import com.common.android.library_custom_dialog.NiftyDialogBuilder;
import com.dewu.cjldx.R;
import com.google.gson.Gson;
import com.quateno.activity.AC_Main;
import com.quateno.activity.FG_Tab;
import com.quateno.activity.ring.adapter.AD_RvRingList;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.application.ForegroundCallbacks;
import com.quateno.bean.ad.BN_AdConfig;
import com.quateno.bean.ad.BN_RequestAd;
import com.quateno.bean.eventtypes.ET_RingSpecialLogic;
import com.quateno.bean.ring.BN_Ring;
import com.quateno.bean.ring.BN_RingBody;
import com.quateno.bean.ring.BN_RingCataorgyBody;
import com.quateno.bean.ring.BN_Ring_Cataorgy;
import com.quateno.customview.PermissionToastUtil;
import com.quateno.h5.utils.H5_PageForward;
import com.quateno.ttldx.AppDataManager;
import com.quateno.ttldx.ad.SimpleDrawVideoAdListener;
import com.quateno.ttldx.ad.SimpleRewardVideoAdListener;
import com.quateno.ttldx.event.OnAdCountDownFinishEvent;
import com.quateno.ttldx.ui.activity.VideoPlayListActivity;
import com.quateno.ttldx.ui.fragment.CustomTitleVierw;
import com.quateno.ttldx.ui.fragment.dialog.AdCountDownDialogFragment;
import com.quateno.ttldx.ui.fragment.dialog.FavSuccessDialogFragment;
import com.quateno.ttldx.ui.fragment.dialog.FuncSetSuccessDialogFragment;
import com.quateno.utils.Utils_Event;
import com.quateno.utils.Utils_Logic;
import com.quateno.utils.Utils_Media;
import com.qb.adsdk.AdSdk;
import com.qb.mon.MonSDK;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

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

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 铃声列表
 */
public class FG_RingList_V2 extends FG_Tab implements OnLoadMoreListener, OnRefreshListener, EasyPermissions.PermissionCallbacks,
        OnActivityForResultListener {

    /**
     * Remembers which action waits on the reward video; both alarm-clock ones also pick the alarm
     * folder, and ACTION_ALARM_CLOCK the unlock key.
     */
    private static final int ACTION_ALARM_CLOCK = 333;
    private static final int ACTION_LIST_ALARM_CLOCK = 444;
    /**
     * ACTION_LIST_RING and ACTION_LIST_ALARM_CLOCK make afterRewardVideo run the permission check
     * and download for the row's sound. ACTION_RING and ACTION_ALARM_CLOCK make it reopen the
     * filtered list screen instead.
     */
    private static final int ACTION_LIST_RING = 222;
    private static final int ACTION_RING = 111;
    /**
     * Request code for the system write-settings screen, matched again in activityForResultHandler
     * when that screen returns.
     */
    public static final int PERMISSION_TYPE_2 = 2001;

    /**
     * Row of category tabs. initIndicator fills it once the category list arrives.
     */
    @BindView(R.id.indicator)
     MagicIndicator mMagicIndicator;

    /**
     * List view that wraps the ring adapter. handleData and closeAdItem notify its wrapping
     * adapter at data index plus 2, while other paths notify the inner adapter directly.
     */
    @BindView(R.id.recyclerview)
     IRecyclerView recyclerview;

    /**
     * Preferences file holding the ad config JSON, read in onCreate to compute adOffset and
     * adSpacing.
     */
    protected Utils_SharedPreferences adSp;
    protected AD_RvRingList adapter;
    protected LoadMoreFooterView loadMoreFooterView;

    /**
     * Category to load. It starts from the "cataId" argument, is replaced by the first category in
     * initCatalog, and is replaced again by each tab click.
     */
    protected String cataId;
    /**
     * Page index from the arguments. A TASKID_RING_LIST_PAGE_SELECT event naming a different index
     * collapses every row and pauses the player here.
     */
    protected int pagePos;
    /**
     * Read from the "firstPlay" argument and set back to false by playFirstSound, whether or not
     * that call played anything.
     */
    protected boolean firstPlayOneItem;//首次播放

    /********播放声音参数*************************/
    protected String playSoundUrl;//当前播放声音地址

    /**
     * Id of the sound last played or picked for setting; funcSetSuccess sends it with the content
     * log.
     */
    protected String playSoundId;
    protected String playSoundName;
    /**
     * Id of the sound currently loaded into mediaPlayer. A play event with the same id resumes
     * instead of reloading, and onDestroyView clears it so the next play loads the url again.
     */
    private String mPlayerSoundId;

    /**
     * Adapter index whose progress the timer task writes into every 500 ms.
     */
    protected int playSoundPos;

    /**
     * True while the page is paused or hidden. Play and set events and playFirstSound do nothing
     * while it is true; onResume clears it.
     */
    protected boolean hidde;

    /**
     * Created lazily in startPlaySound and shared by every row; released and set to null in
     * onDestroyView.
     */
    protected MediaPlayer mediaPlayer;
    /**
     * Set to null whenever it is cancelled, because a cancelled java.util.Timer cannot schedule
     * again, so updateDuration must build a new one.
     */
    protected Timer mTimer;
    protected TimerTask mTimerTask;
    /**
     * Also read by the timer task, which skips its UI update while the list moves.
     */
    protected boolean scrolling;//是否正在滚动

    /**
     * 已请求的信息流广告数
     */
    int current_plaque_show_1 = 0;
    /**
     * 信息流间隔
     */
    int adSpacing = 0;
    /**
     * 信息流第一个间隔，即第几个展示广告
     */
    int adOffset = 0;

    /**
     * One message of this kind is sent for each ad batch outcome: loaded, failed, or threw while
     * starting. mHandlerAd counts them.
     */
    public static final int MSG_AD_REQUEST = 51;

    @BindView(R.id.ll_root)
    LinearLayout ll_root;
    /**
     * Ad batches planned for the page being loaded. Its size is the number of MSG_AD_REQUEST
     * messages mHandlerAd waits for before it shows the page.
     */
    List<BN_RequestAd> requestAds;
    /**
     * Pools of loaded ads. Insertion takes them from the front and removes them, so each ad object
     * is placed in one row at most.
     */
    protected List<AdSdk.DrawVideoAd> requestDrawAds = new ArrayList<>();
    protected List<AdSdk.NativeExpressAd> requestNativeAds = new ArrayList<>();
    /**
     * Reset to 0 before each page's batches are counted, on refresh, and again once the count
     * reaches the number of batches.
     */
    protected int totalRequest = 0;//请求信息流广告到达次数

    /************************************/
    protected BN_RingBody resultData;
    /**
     * Left at -1 here. The -1 case picks the home event names in setRingLogic and onResume.
     */
    protected int type = -1;
    /**
     * One-based number of the next page to request. handleData adds 1 after each page, and
     * onRefresh and tab clicks set it back to 1.
     */
    protected int page = 1;
    /**
     * A reply with fewer rows than this marks the end of the list in handleData; for example, 13
     * rows against 20 shows THE_END.
     */
    protected int pageSize = 20;

    /**
     * Starts as TYPE_RINGTONE. The set-phone-ring and set-alarm events switch it, and setRingLogic
     * and funcSetSuccess branch on it.
     */
    protected int ringType = RingtoneManager.TYPE_RINGTONE;

    @BindView(R.id.ll_no_data_recommend)
    protected LinearLayout ll_no_data_recommend;
    @BindView(R.id.tv_no_comment_data)
    TextView tv_no_comment_data;

    /**
     * Random id for this instance. It is handed to the adapter and the count-down dialog, and
     * events are handled only when they carry it, so two live instances do not react to each
     * other's rows.
     */
    public int TASKID_AD_DOWN = UUID.randomUUID().hashCode();

    /**************************************/
    NiftyDialogBuilder dialog;
    /**
     * Becomes true when the reward video closes, rewards or fails, or at once when ads are off.
     * afterRewardVideo consumes it once and clears it.
     */
    private boolean mRewardVideoOk = false;
    /**
     * Pending action that afterRewardVideo performs, and the choice of save folder in addDLFile.
     */
    private int mActionType = ACTION_RING;
    /**
     * Registered with DownloadManager in downloadAcc, which first clears the other handlers. When
     * a download finishes it passes the file to setRingLogic; when it fails it only closes the
     * progress dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadTask task = null;
            // Messages without a DownloadTask leave task null.
            if (msg.obj instanceof DownloadTask) {
                task = (DownloadTask) msg.obj;
            }
            if (msg.what == DownloadManager.MSG_FINISH) {
                //任务完成 某一指定任务完成会得到通知
                DLFileInfo info = task.getDLFileInfo();
                // Only files added with the "acc" type go on to setRingLogic; the match ignores
                // letter case.
                if (info.getFileType().equalsIgnoreCase("acc")) {
                    Log.i("apiJsonfilelocal", info.getFilePath() + info.getFileName());
                    File localFileIMG = new File(info.getFilePath(), info.getFileName());
                    Utils_Dialog.dismessProgressDialog();
                    setRingLogic(localFileIMG);
                }
            } else if (msg.what == DownloadManager.MSG_ERROR) {
                Utils_Dialog.dismessProgressDialog();
            }
        }

    };
    /**
     * 返回列表中最后一条信息流广告的下标，首页或没有广告时返回-1。
     */
    protected int fetchLastAdPos(boolean isFirstPage) {
        if (isFirstPage) return -1;
        if (adapter.getData().size() == 0) {
            return -1;
        }
        // Scans from the end, so the first hit is the ad nearest the bottom; for rows [ring, ring,
        // ad, ring] it returns 2. Only native ads (mExpressAd) count, and draw-video rows are
        // passed over.
        for (int i = adapter.getData().size() - 1; i >= 0; i--) {
            if (adapter.getData().get(i).mExpressAd != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Plans the ad batches for one page and schedules their loads. It divides by adSpacing, which
     * loadDrawVideoAd checks is above 0 before calling. Example, first page with 20 rows and
     * adSpacing 10: there is no ad yet, so count = 20, minus 2 gives 18, and 18 / 10 gives 1
     * batch, plus the top batch, for 2 in total.
     */
    protected void calRequestAd(BN_RingBody body, boolean isFirst) {
        try {
            int lastAdPos = fetchLastAdPos(isFirst);
            List<BN_Ring> items = body.getList();
            int count = 0;
            if (lastAdPos != -1) {//当前列表中存在广告
                // Asks whether the next ad slot, adSpacing rows after the last ad, falls inside
                // the list once the new rows are added. Example: 22 rows in the list, last ad at
                // 12, 20 new rows, adSpacing 10: 22 < 41, so count = (22 - 12) + 20 = 30, which
                // gives 3 batches.
                if ((lastAdPos + adSpacing) < adapter.getData().size() - 1 + items.size()) {//当前请求回来的内容列表中需要插入广告
                    count = (adapter.getData().size() - lastAdPos) + items.size();
                }
            } else {//当前列表中不存在广告
                count = (items.size());
            }
            int requestCount = 0;
            if (isFirst) {
                count -= 2;
                requestCount = (int) (count / adSpacing);
            } else {
                requestCount = (int) (count / adSpacing);
            }

            // On the first page the list was cleared by the caller, and the top batch is added,
            // flagged as first and as native. Later pages start an empty list and reset the reply
            // counter.
            if (isFirst) {
                //第一条是信息流广告
                if (requestAds == null) {
                    requestAds = new ArrayList<>();
                }
                BN_RequestAd requestAd = new BN_RequestAd();
                requestAd.setDraw(false);//信息流
                requestAd.setCount(1);
                requestAd.setFrist(true);//第一条
                requestAds.add(requestAd);
                current_plaque_show_1 += 1;
            } else {
                totalRequest = 0;
                requestAds = new ArrayList<>();
            }

            for (int i = 0; i < requestCount; i++) {
                BN_RequestAd requestAd = new BN_RequestAd();
                requestAd.setCount(1);
                requestAds.add(requestAd);
                current_plaque_show_1 += 1;
            }
            // Loads are staggered 50 ms apart after a 100 ms delay: 100, 150, 200 ms and so on.
            for (int i = 0; i < requestAds.size(); i++) {
                final BN_RequestAd mRequestAd = requestAds.get(i);
                mHandlerAd.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshVideoAds(mRequestAd.getCount(), mRequestAd.isFrist(), mRequestAd.isDraw());
                    }
                }, 50 * (i) + 100);
            }
            // With no batches planned no MSG_AD_REQUEST ever arrives, so the page must be shown
            // here; otherwise mHandlerAd shows it after the last reply.
            if (requestAds != null && requestAds.size() == 0) {
                handleData(body.getList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gathers ad replies. When the count matches the number of planned batches, it first appends
     * the page stored in resultData, then places one ad per unit of each batch's count.
     */
    private Handler mHandlerAd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_AD_REQUEST) {
                try {
                    if (requestAds == null) return;
                    int size = requestAds.size();
                    totalRequest += 1;
                    if (totalRequest == size) {//说明广告已完全获取到
                        totalRequest = 0;
                        List<BN_Ring> result = resultData.getList();
                        handleData(result);
                        for (BN_RequestAd requestAd : requestAds) {
                            boolean isDraw = requestAd.isDraw();
                            int count = requestAd.getCount();
                            for (int i = 0; i < count; i++) {
                                // Runs after handleData has raised page, so on the first page this
                                // passes false and still scans. Example with 21 rows and adSpacing
                                // 10: the first ad has none before it and goes to 1; the next
                                // finds the last ad at 1 and goes to 1 + 10 + 1 = 12.
                                int lastAdPos = fetchLastAdPos(page == 1);
                                int pos;
                                if (lastAdPos != -1) {
                                    // Once the next slot lies past the end of the list, the method
                                    // returns, and the ads still waiting stay in their pools for a
                                    // later page.
                                    if (lastAdPos + adSpacing > adapter.getData().size() - 1) {//不可能到达
                                        return;
                                    } else {
                                        pos = (lastAdPos + adSpacing);
                                        pos = pos + 1;//在空位的下一位替换
                                    }
                                } else {
                                    pos = 1;//插入到第二个下标处
                                }
                                if (isDraw) {//全屏视频
                                    BN_Ring adRing = new BN_Ring();
                                    // A batch whose load failed finds an empty pool and adds no
                                    // row.
                                    if (requestDrawAds.size() > 0) {
                                        AdSdk.DrawVideoAd ad = requestDrawAds.get(0);
                                        adRing.mDrawVideoAd = ad;
                                        requestDrawAds.remove(0);
                                        adapter.getData().add(pos, adRing);
                                        adapter.notifyItemRangeInserted(pos, 1);
                                        // Rows after the new ad change position, so they are
                                        // rebound too.
                                        adapter.notifyItemRangeChanged(pos, adapter.getData().size() - 1 - pos);
                                    }
                                } else {//信息流广告
                                    BN_Ring adRing = new BN_Ring();
                                    if (requestNativeAds.size() > 0) {
                                        AdSdk.NativeExpressAd ad = requestNativeAds.get(0);
                                        adRing.mExpressAd = ad;
                                        requestNativeAds.remove(0);
                                        adapter.getData().add(pos, adRing);
                                        adapter.notifyItemRangeInserted(pos, 1);
                                        adapter.notifyItemRangeChanged(pos, adapter.getData().size() - 1 - pos);
                                    }
                                }
                            }
                        }
                        //清缓存
                        resultData = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 广告关闭后移除对应条目。
     */
    protected void closeAdItem(String adId) {
        // Finds the row holding the ad with this id, removes it, and notifies the wrapping adapter
        // at index plus 2, the same offset handleData uses. Only the first match is removed.
        for (int i = 0; i < adapter.getData().size(); i++) {
            BN_Ring ring = adapter.getData().get(i);
            if (ring.mDrawVideoAd == null && ring.mExpressAd == null) {
                continue;
            } else {
                if (ring.mDrawVideoAd != null) {
                    if (ring.mDrawVideoAd.getId().equals(adId)) {
                        adapter.getData().remove(i);
                        recyclerview.getAdapter().notifyItemRemoved(i + 2);
                        recyclerview.getAdapter().notifyItemRangeChanged(i + 2, adapter.getData().size() - i);
                        return;
                    }
                } else {
                    if (ring.mExpressAd.getId().equals(adId)) {
                        adapter.getData().remove(i);
                        recyclerview.getAdapter().notifyItemRemoved(i + 2);
                        recyclerview.getAdapter().notifyItemRangeChanged(i + 2, adapter.getData().size() - i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The top batch loads from position l704 and all others from l703. When starting the load
     * throws, a message is still sent so mHandlerAd's count can reach its target.
     */
    protected void refreshVideoAds(int count, boolean isFrist, boolean isDraw) {
        try {
            String pos = FinalData.l703;
            if (isFrist) {
                pos = FinalData.l704;
            }
            fetchDrawAds(pos, isDraw, count);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = MSG_AD_REQUEST;
            if (mHandlerAd != null) {
                mHandlerAd.sendMessage(msg);
            }
        }
    }

    /**
     * Success and error each send one MSG_AD_REQUEST, so each draw batch adds exactly one to the
     * count once the SDK calls back.
     */
    protected synchronized void requestDrawAd(String pos, final int count) {
        AdSdk.getInstance().loadDrawVideoAd(getActivity(), pos, count, new SimpleDrawVideoAdListener() {
            @Override
            public void onAdLoad(List<AdSdk.DrawVideoAd> ads) {
                super.onAdLoad(ads);
                requestDrawAds.addAll(ads);
                Message msg = new Message();
                msg.what = MSG_AD_REQUEST;
                mHandlerAd.sendMessage(msg);
            }

            @Override
            public void onError(String id, int code, String message) {
                super.onError(id, code, message);
                Message msg = new Message();
                msg.what = MSG_AD_REQUEST;
                mHandlerAd.sendMessage(msg);
                DebugLog.e("onError--draw" + id + "," + code + "," + message);
            }
        });
    }


    protected synchronized void requestNativeAd(String pos, final int count) {
        // The ad width is the screen width minus 20 times the value from getDensityDpi, converted
        // to dp for the SDK.
        int showWidth = (int) (Utils_Screen.getScreenWidth(getActivity()) - Utils_Screen.getDensityDpi(getActivity()) * 20);
        int widthDp = Utils_Screen.px2dip(getActivity(), showWidth);
        AdSdk.getInstance().loadNativeExpressAd(getActivity(), pos, widthDp, count, new AdSdk.NativeExpressAdListener() {
            @Override
            public void onError(String id, int code, String message) {
                Message msg = new Message();
                msg.what = MSG_AD_REQUEST;
                mHandlerAd.sendMessage(msg);
                DebugLog.e("onError--native" + id + "," + code + "," + message);
            }

            @Override
            public void onAdLoad(List<AdSdk.NativeExpressAd> ads) {
                requestNativeAds.addAll(ads);
                Message msg = new Message();
                msg.what = MSG_AD_REQUEST;
                mHandlerAd.sendMessage(msg);
            }

            @Override
            public void onAdShow(String id) {

            }

            @Override
            public void onAdClose(String id) {
                closeAdItem(id);
            }

            @Override
            public void onAdClick(String id) {
                // A click on a native ad sets an app-using reason string.
                DebugLog.e("dj", "mon sdk set usingreason complete");
                MonSDK.setAppUsingReason("正在授权辅助权限");
            }
        });
    }


    protected void fetchDrawAds(String pos, boolean isDraw, int count) {
        // A batch loads at most 3 ads. The batches built in calRequestAd each ask for 1.
        if (count > 3) {
            count = 3;
        }
        if (isDraw) {
            requestDrawAd(pos, count);
        } else {
            //信息流
            requestNativeAd(pos, count);
        }
    }

    /**
     * 每次请求更多将会提前请求广告
     * <p>
     * 第一次的广告就是置顶广告，最大3条。
     */
    private void loadDrawVideoAd(BN_RingBody data) {
        // When ads are off, adSpacing is 0, or the page is empty, the rows are shown directly and
        // no ad is planned.
        if (AppDataManager.getInstance().isAdOpen() && adSpacing > 0 && data.getList().size() > 0) {//需要防止在不展示广告的情况下再去计算广告的请求数目
            // A page counts as first when the list is empty or page is 1, as after a refresh or
            // tab click.
            boolean first = adapter.getData().size() == 0;
            boolean isFirstPage = (first || page == 1);
            if (!isFirstPage) {
                calRequestAd(data, false);
            } else if (data != null && data.getList() != null && data.getList().size() > 0) {
                // The first-page path of calRequestAd appends to requestAds, so the old plan and
                // counter are cleared first.
                if (requestAds == null) {
                    requestAds = new ArrayList<>();
                } else {
                    requestAds.clear();
                }
                totalRequest = 0;
                calRequestAd(data, isFirstPage);
            }
        } else {
            List<BN_Ring> result = data.getList();
            handleData(result);
        }
    }

    private void showFuncSuccessDialog() {
        if (AppDataManager.getInstance().isAdOpen()) {
            // Looking up the tag first keeps a second copy of the dialog from opening. With ads
            // off a toast is shown instead.
            FuncSetSuccessDialogFragment fgDialog = (FuncSetSuccessDialogFragment) getFragmentManager().findFragmentByTag("FuncSetSuccessDialogFragment");
            if (fgDialog == null) {
                FuncSetSuccessDialogFragment dialog = FuncSetSuccessDialogFragment.newInstance(2);
                dialog.show(getFragmentManager(), "FuncSetSuccessDialogFragment");
            }
        } else {
            ToastUtil.toast(SApplication.getContext(), "设置成功");
        }
    }

    /**
     * 铃声、闹钟、彩铃设置成功
     */
    private void funcSetSuccess() {
        String channel = "RBT";
        // The log channel is "ALARM" for TYPE_ALARM and "RBT" for everything else. The server
        // reply is ignored.
        if (ringType == RingtoneManager.TYPE_ALARM) {
            channel = "ALARM";
        } else {
            channel = "RBT";
        }
        // Logs the set with playSoundId, the id from the latest play or set event. Both callbacks
        // are empty, so failure does not block the success dialog.
        API_ServiceHome.addUserContentLog(getActivity(), channel, playSoundId, new ProgressSubscriber(getActivity()) {
            @Override
            protected void _onNext(Object resultData) {
            }

            @Override
            protected void _onError(BN_Exception e) {
            }
        }, false, mLifeCycleEvents);

        showFuncSuccessDialog();
    }

    protected void setRingLogic(File mLocalFile) {
        try {
            // Returns when the fragment is detached, because every step below needs the activity.
            if (getActivity() == null) {
                return;
            }
            // Passed to each setMyRingtone call; it logs the set and shows the success dialog.
            Utils_Media.CallBack callBack = new Utils_Media.CallBack() {
                @Override
                public void callback() {
                    FG_RingList_V2.this.funcSetSuccess();
                }
            };
            // TYPE_ALARM sets an alarm sound with no confirmation. Every other type goes through
            // the phone-ring path.
            if (ringType == RingtoneManager.TYPE_ALARM) {
                if (type == -1) {
                    Utils_Event.onEvent(getActivity(), "home2_button_set_alarmclock_completed");
                } else {
                    Utils_Event.onEvent(getActivity(), "alarmclock2_button_set_alarmclock_completed");
                }
                Utils_Media.setMyRingtone(getActivity(), mLocalFile, playSoundName, ringType, callBack);
            } else {
                // When this app is the default phone-call app, the user must confirm before the
                // ring changes, and confirming also stores DEFAULT_SOUND_PLAY as true.
                if (Utils_Media.isDefaultPhoneCallApp(getActivity())) {
                    dialog = Utils_CustomDialog.getInstance(getActivity())
                            .createDialog(null,
                                    null,
                                    getResources().getString(R.string.replace_shows_sound_hint),
                                    getResources().getString(R.string.sure),
                                    getResources().getString(R.string.cancel),
                                    null,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (type == -1) {
                                                Utils_Event.onEvent(getActivity(), "home3_button_set_ring_completed");
                                            } else {
                                                Utils_Event.onEvent(getActivity(), "ring2_button_set_ring_completed");
                                            }
                                            userSharedPreferences.put(FinalData.DEFAULT_SOUND_PLAY,
                                                    true);
                                            Utils_Media.setMyRingtone(getActivity(), mLocalFile, playSoundName, ringType, callBack);
                                            dialog.dismiss();
                                        }
                                    },
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                    dialog.show();
                } else {
                    if (type == -1) {
                        Utils_Event.onEvent(getActivity(), "home3_button_set_ring_completed");
                    } else {
                        Utils_Event.onEvent(getActivity(), "ring2_button_set_ring_completed");
                    }
                    Utils_Media.setMyRingtone(getActivity(), mLocalFile, playSoundName, ringType, callBack);
                }
            }
            // The progress dialog closes on every path; on the confirmation path the ring is set
            // later, when the user confirms.
            Utils_Dialog.dismessProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No arguments are put, so onCreate reads a null cataId, pagePos 0 and firstPlay false.
     */
    public static FG_RingList_V2 newInstance() {
        FG_RingList_V2 fragment = new FG_RingList_V2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the "cataId" key is set; pagePos and firstPlay keep their defaults of 0 and false.
     */
    public static FG_RingList_V2 newInstance(String cataId) {
        FG_RingList_V2 fragment = new FG_RingList_V2();
        Bundle args = new Bundle();
        args.putString("cataId", cataId);
        fragment.setArguments(args);
        return fragment;
    }

    protected void initHeader() {
        String showRingIcon =
                Utils_Logic.appConfigStatus("buttonShow", "showRingIcon");
        // The header row is added only when the config value for "buttonShow"/"showRingIcon" is
        // "1".
        if ("1".equals(showRingIcon)) {
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.fg_ring_list_header, null);
            LinearLayout ll_set_phone_ring = (LinearLayout) header.findViewById(R.id.ll_set_phone_ring);
            LinearLayout ll_set_ring = (LinearLayout) header.findViewById(R.id.ll_set_ring);
            LinearLayout ll_set_video_ring = (LinearLayout) header.findViewById(R.id.ll_set_video_ring);
            LinearLayout ll_set_naozhong = (LinearLayout) header.findViewById(R.id.ll_set_naozhong);

            //设置来电来电铃声按钮
            View.OnClickListener ocSetPhoneRing =
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils_Event.onEvent(getActivity(), "home2_button_ring_icon");
                    actionRing();
                }
            };
            //设置彩铃按钮
            View.OnClickListener ocSetRing =
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils_Event.onEvent(getActivity(), "home2_button_colorring_icon");
                    // Opens the filtered list with mode 1 and skips the ad gate.
                    Intent intent = AC_ContainFGBase.createIntent(getActivity(), FG_RingList_By_Filter.class.getName(),
                            "", FG_RingList_By_Filter.createBundle(1));
                    startActivity(intent);
                }
            };
            //设置视频来电按钮
            View.OnClickListener ocSetVedio = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            //设置闹钟按钮
            View.OnClickListener ocSetnaozhong = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils_Event.onEvent(getActivity(), "home2_button_alarmclock_icon");
                    actionAlarmLock();
                }
            };

            ll_set_phone_ring.setOnClickListener(ocSetPhoneRing);
            ll_set_ring.setOnClickListener(ocSetRing);
            ll_set_video_ring.setOnClickListener(ocSetVedio);
            ll_set_naozhong.setOnClickListener(ocSetnaozhong);
            recyclerview.addHeaderView(header);
        }
    }

    /**
     * Records the action before opening the filtered list in mode 0. afterRewardVideo calls this
     * method again when the pending action is ACTION_RING.
     */
    private void actionRing() {
        mActionType = ACTION_RING;
        Intent intent = AC_ContainFGBase.createIntent(getActivity(),
                FG_RingList_By_Filter.class.getName(),
                "",
                FG_RingList_By_Filter.createBundle(0));
        startActivity(intent);
    }

    /**
     * Same as actionRing, but it opens mode 2 and records ACTION_ALARM_CLOCK, which also selects
     * the alarm folder and key.
     */
    private void actionAlarmLock() {
        mActionType = ACTION_ALARM_CLOCK;
        startActivity(AC_ContainFGBase.createIntent(getActivity(), FG_RingList_By_Filter.class.getName(), "",
                FG_RingList_By_Filter.createBundle(2)));
    }

    private boolean isAdUnlocked() {
        if (AppDataManager.getInstance().isAdOpen()) {
            Utils_SharedPreferences SHARED_PREFERENCES =
                    new Utils_SharedPreferences(SApplication.getContext(), "AD_INFO");
            String key = mActionType == ACTION_ALARM_CLOCK ? "AD_ALARM_CLOCK_TIME" : "AD_RING_TIME";
            String dataTimeStr = SHARED_PREFERENCES.getString(key, "");
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
            String todayTimeStr = dataFormat.format(new Date());
            SoutUtils.out("dataTimeStr = " + dataTimeStr + " todayTimeStr = " + todayTimeStr);
            if (todayTimeStr.equals(dataTimeStr))
                return true;
            else
                return false;
        } else {
            return true;
        }
    }

    private void showAdCountDownDialog() {
        // With ads on, the dialog carries TASKID_AD_DOWN and AD_POSITION_RING, and its finish
        // event returns through onAdCountDownFinishEvent. With ads off the pending action runs at
        // once.
        if (AppDataManager.getInstance().isAdOpen()) {
            AdCountDownDialogFragment fgDialog = (AdCountDownDialogFragment) getFragmentManager()
                    .findFragmentByTag("AdCountDownDialogFragment");
            if (fgDialog == null) {
                AdCountDownDialogFragment dialog = null;
                dialog = AdCountDownDialogFragment.newInstance(OnAdCountDownFinishEvent.AD_POSITION_RING, TASKID_AD_DOWN, 2);
                dialog.show(getFragmentManager(), "AdCountDownDialogFragment");
            }
        } else {
            mRewardVideoOk = true;
            afterRewardVideo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers for the @Subscribe methods below.
        setNeedEventBus(true);

        // Becomes the host activity's result listener, so activityForResultHandler receives the
        // write-settings result.
        if (getActivity() instanceof AC_Main) {
            ((AC_Main) getActivity()).setOnActivityForResultListener(this);
        } else if (getActivity() instanceof AC_ContainFGBase
                || getActivity() instanceof VideoPlayListActivity) {
            ((AC_ContainFGBase) getActivity()).setOnActivityForResultListener(this);
        }

        Bundle args = getArguments();
        if (args != null) {
            cataId = args.getString("cataId");
            pagePos = args.getInt("pagePos");
            firstPlayOneItem = args.getBoolean("firstPlay");
        }

        // adSpacing stays 0 when the config is missing, has no params, or fails to parse, and a 0
        // turns off list ads in loadDrawVideoAd.
        adSp = new Utils_SharedPreferences(SApplication.getContext(), FinalData.AD_FILE_NAME);
        Gson gson = new Gson();
        String jsonStr = adSp.getString(FinalData.AD_FILE_CONTENT, "");
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                BN_AdConfig adConfig = gson.fromJson(jsonStr, BN_AdConfig.class);
                BN_AdConfig.ParamsBean data = adConfig.getParams();
                if (data != null) {
                    BN_AdConfig.ParamsBean.F4Bean f4 = data.getF4();
                    if (f4 != null) {
                        adOffset = Integer.parseInt(f4.getY_2());
                    }
                    int cyclesno = 0;
                    // Rows visible on screen, rounded up, are added to adOffset. Example: a height
                    // of 1500 px with 210 px rows gives 7 remainder 30, so 8 rows; with adOffset
                    // 3, adSpacing is 11.
                    int screenH = (int) (Utils_Screen.getScreenHeight(getActivity()) - Utils_Screen.getDensityDpi(getActivity()) * 105 - Utils_Screen.getStatusHeight(getActivity()));//页面总高
                    int currHeight = (int) (Utils_Screen.getDensityDpi(getActivity()) * 70);//每一行的高度
                    int showCount3 = screenH / currHeight + ((screenH % currHeight != 0) ? 1 : 0);
                    cyclesno = 1 * showCount3;
                    DebugLog.e("showCount3 ----> " + showCount3);
                    adSpacing = adOffset + cyclesno;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Preview sound pauses when the whole app goes to the background.
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
            }

            @Override
            public void onBecameBackground() {
                // app切到后台
                pausePlaySound();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // initHeader adds its row before initView sets the adapter, and initCatalog runs last
        // because its reply calls initData, which needs the adapter and the footer.
        View catchView = bindView(R.layout.fg_ring_list_v2, container);
        View root = addChildView(catchView, "");
        initHeader();
        initView();
        initCatalog();
        return root;
    }

    private void initIndicator(List<BN_Ring_Cataorgy> items) {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setLeftPadding(UIUtil.dip2px(getActivity(), 15));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);

                CustomTitleVierw titleView = new CustomTitleVierw(context);
                titleView.setTextSize(14);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.color_aaffffff));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.white));
                titleView.setBackgroundResource(R.drawable.selector_home_category_tag);
                String title = items.get(index).getName();
                titleView.setText(title);

                int paddingLeft, paddingTop, paddingRight, paddingBottom;
                paddingLeft = UIUtil.dip2px(context, 15);
                paddingTop = UIUtil.dip2px(context, 0);
                paddingRight = UIUtil.dip2px(context, 15);
                paddingBottom = UIUtil.dip2px(context, 0);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = UIUtil.dip2px(context, 5);
                lp.leftMargin = UIUtil.dip2px(context, 5);
                // The first tab gets a 15 dp left margin instead of 5 dp, to line up with the
                // navigator's left padding.
                if (index == 0) {
                    lp.leftMargin = UIUtil.dip2px(context, 15);
                }
                titleView.setLayoutParams(lp);
                titleView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                // There is no pager, so a tap drives the navigator's selection and scroll state
                // itself, then pauses the sound and reloads page 1 of the tapped category.
                titleView.setOnClickListener(view -> {
                    commonNavigator.onPageSelected(index);
                    commonNavigator.onPageScrolled(index, 0.0f, 0);

                    Map<String, String> eventMap = new HashMap<>();
                    eventMap.put("catalog", items.get(index).getName());
                    Utils_Event.onEvent(getActivity(), "home2_button_ring_sort", eventMap);

                    pausePlaySound();
                    page = 1;
                    cataId = items.get(index).getCateId();
                    initData();
                });
                FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentLp.rightMargin = UIUtil.dip2px(context, 5);
                contentLp.leftMargin = lp.leftMargin;
                commonPagerTitleView.setContentView(titleView, contentLp);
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
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        titleView.onLeave(index, totalCount, leavePercent, leftToRight);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        titleView.onEnter(index, totalCount, enterPercent, leftToRight);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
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
     * 获取分类
     */
    protected void initCatalog() {
        // Requests page 1 with up to 100 categories. The first one is selected and loaded; an
        // empty reply leaves the list empty and makes no ring request.
        API_ServiceHome.listRbtCategories(getActivity(), 1, 100,
                new ProgressSubscriber<BN_RingCataorgyBody>(getActivity()) {
                    @Override
                    protected void _onNext(BN_RingCataorgyBody resultData) {
                        List<BN_Ring_Cataorgy> result = resultData.getList();
                        if (result != null && result.size() > 0) {
                            initIndicator(result);
                            cataId = result.get(0).getCateId();
                            initData();
                        }
                    }

                    @Override
                    protected void _onError(BN_Exception e) {
                        ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
                    }
                }, false, mLifeCycleEvents);
    }

    /**
     * 获取数据
     */
    protected void initData() {
        API_ServiceHome.listRbts(getActivity(), cataId, false, page, pageSize,
                new ProgressSubscriber<BN_RingBody>(getActivity()) {
                    @Override
                    protected void _onNext(BN_RingBody resultData) {
                        // Kept in a field because mHandlerAd reads this page later, once every ad
                        // reply is in.
                        FG_RingList_V2.this.resultData = resultData;
                        List<BN_Ring> result = resultData.getList();
                        // Read before loadDrawVideoAd, because handleData may raise page during
                        // that call.
                        int requestPage = page;
                        loadDrawVideoAd(resultData);
                        if(requestPage>1){
                            Utils_Event.onEvent(SApplication.getContext(),"ring_turn_the_page");
                        }
                    }

                    @Override
                    protected void _onError(BN_Exception e) {
                        ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
                        // On failure the refresh spinner stops and the footer hides, so the user
                        // can pull or scroll again.
                        recyclerview.setRefreshing(false);
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                    }
                }, false, mLifeCycleEvents);
    }

    private void initView() {
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        loadMoreFooterView = (LoadMoreFooterView) recyclerview.getLoadMoreFooterView();

        adapter = new AD_RvRingList(getActivity(), this, type, TASKID_AD_DOWN);
        recyclerview.setIAdapter(adapter);
        recyclerview.setOnLoadMoreListener(this);
        recyclerview.setOnRefreshListener(this);

        // Keeps scrolling up to date for the timer task.
        recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    // 当屏幕停止滚动
                    case RecyclerView.SCROLL_STATE_IDLE:
                        scrolling = false;
                        break;
                    // 当屏幕滚动且用户使用的触碰或手指还在屏幕上
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        scrolling = true;
                        break;
                    // 由于用户的操作，屏幕产生惯性滑动
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        scrolling = true;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    protected void playFirstSound() {
        if (!hidde) {
            List<BN_Ring> result = adapter.getData();
            if (result != null && result.size() > 0) {
                BN_Ring item = result.get(0);
                item.setExpand(true);
                adapter.notifyDataSetChanged();//更新状态为可扩展
                //播放首项声音
                ET_RingSpecialLogic ringSpecialLogic = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_SOUND_PLAY);
                ringSpecialLogic.currentTaskId = TASKID_AD_DOWN;
                ringSpecialLogic.soundUrl = item.getAudioUrl();
                ringSpecialLogic.soundName = item.getTitle();
                ringSpecialLogic.soundId = item.getId();
                ringSpecialLogic.playPos = 0;
                EventBus.getDefault().post(ringSpecialLogic);
            }
        }
        firstPlayOneItem = false;
    }

    protected void handleData(List<BN_Ring> result) {
        int from = 0;
        // Page 1 replaces the list: it clears the data and notifies first, then adds the rows.
        // Later pages append from the old size.
        if (page == 1) {
            adapter.getData().clear();
            from = adapter.getData().size();
            adapter.notifyDataSetChanged();
            adapter.getData().addAll(result);
        } else {
            from = adapter.getData().size();
            adapter.getData().addAll(result);
        }
        // The range is shifted by 2, the offset of the wrapping adapter.
        recyclerview.getAdapter().notifyItemRangeInserted(from + 2, result.size());
        recyclerview.getAdapter().notifyItemRangeChanged(from + 2, result.size());
        recyclerview.setRefreshing(false);

        if (result.size() < pageSize && adapter.getData().size() != 0) {// 如果小于pageSize表示没有更多的数据可以获取
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
        } else {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        }
        // Raised after every page that reaches this method, including an empty one.
        page++;
        // An empty list hides the list view and shows the no-data text.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            ll_no_data_recommend.setVisibility(View.VISIBLE);
            tv_no_comment_data.setText(getResources().getString(R.string.no_more_data));
            recyclerview.setVisibility(View.GONE);
        } else {
            recyclerview.setVisibility(View.VISIBLE);
            ll_no_data_recommend.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // Loads only when the footer allows it and the adapter has rows.
        if (loadMoreFooterView.canLoadMore() && adapter.getItemCount() > 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            initData();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        if (requestAds != null) requestAds.clear();
        // Drops staggered ad loads not yet started and replies not yet handled, so they do not
        // count toward the new page.
        mHandlerAd.removeCallbacksAndMessages(null);
        totalRequest = 0;
        initData();
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        pausePlaySound();
    }

    /**
     * Collapses the row that is expanded now and sets the matching row to expand. A missing match
     * uses index 0 for either one; for example, with no row expanded and the id at 4, row 0 is
     * collapsed and row 4 is set.
     */
    protected void refreshItem(String playSoundId, boolean expand) {
        int position = 0;
        int select = 0;
        List<BN_Ring> items = adapter.getData();
        for (int i = 0; i < items.size(); i++) {
            BN_Ring item = items.get(i);
            if (item.isExpand()) {
                position = i;
            }
            if (!TextUtils.isEmpty(playSoundId) && playSoundId.equals(item.getId())) {
                select = i;
            }
        }
        items.get(position).setExpand(false);
        adapter.notifyItemRangeChanged(position, 1);
        items.get(select).setExpand(expand);
        adapter.notifyItemRangeChanged(select, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCountDownFinishEvent(OnAdCountDownFinishEvent event) {
        // Reacts only to the count-down that this instance opened for the ring position.
        if (event != null && event.taskId == TASKID_AD_DOWN && event.mAdPosition == OnAdCountDownFinishEvent.AD_POSITION_RING) {
            // 激励视频
            loadRewardVideoAd();
        }
    }

    private void loadRewardVideoAd() {
        // One second later a ring toast icon is shown, while the reward video loads.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionToastUtil.show(R.drawable.icon_ring_toast);
            }
        }, 1000);
        String posId = FinalData.rv701;
        AdSdk.getInstance().loadRewardVideoAd(getActivity(), posId, false, new SimpleRewardVideoAdListener() {
            @Override
            public void onAdClick(String id) {
                super.onAdClick(id);
            }

            @Override
            public void onAdClose(String id) {
                super.onAdClose(id);
                // Closing only marks the reward as done. The pending action runs when
                // afterRewardVideo is next called, such as from onResume.
                mRewardVideoOk = true;
            }

            @Override
            public void onReward(String id) {
                // Stores today's date under the unlock key for the pending action: alarm clock or
                // ring.
                mRewardVideoOk = true;
                SoutUtils.out("激励视频观看完毕 ");
                Utils_SharedPreferences SHARED_PREFERENCES =
                        new Utils_SharedPreferences(SApplication.getContext(), "AD_INFO");

                String key = mActionType == ACTION_ALARM_CLOCK ? "AD_ALARM_CLOCK_TIME" : "AD_RING_TIME";
                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = dataFormat.format(new Date());
                SHARED_PREFERENCES.put(key, dateStr);
            }

            @Override
            public void onError(String id, int code, String message) {
                super.onError(id, code, message);
                // A failed load is treated as a reward: it stores the date and runs the pending
                // action at once.
                mRewardVideoOk = true;
                Utils_SharedPreferences SHARED_PREFERENCES =
                        new Utils_SharedPreferences(SApplication.getContext(), "AD_INFO");
                String key = mActionType == ACTION_ALARM_CLOCK ? "AD_ALARM_CLOCK_TIME" : "AD_RING_TIME";

                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = dataFormat.format(new Date());
                SHARED_PREFERENCES.put(key, dateStr);
                afterRewardVideo();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_RingSpecialLogic event) {
        // These four event types are handled whatever hidde is and whichever instance sent them.
        if (event.taskId == ET_RingSpecialLogic.TASKID_RING_HOME_PAGE_PAUSE) {
            hidde = event.hidden;
        } else if (event.taskId == ET_RingSpecialLogic.TASKID_RING_LIST_PAGE_SELECT) {
            int selectPagePos = event.pagePos;
            if (pagePos != selectPagePos) {
                List<BN_Ring> results = adapter.getData();
                for (BN_Ring item : results) {
                    item.setExpand(false);
                }
                adapter.notifyDataSetChanged();
                try {
                    if (mediaPlayer != null) mediaPlayer.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (event.taskId == ET_RingSpecialLogic.TASKID_SOUND_PAUSE) {
            String soundId = event.soundId;
            pausePlaySound();
            refreshItem(soundId, false);
        } else if (event.taskId == ET_RingSpecialLogic.TASKID_SOUND_STOP) {
            stopPlaySound();
        } else if (!hidde && event.currentTaskId == TASKID_AD_DOWN) {
            if (event.taskId == ET_RingSpecialLogic.TASKID_SOUND_PLAY) {
                String soundId = event.soundId;
                playSoundUrl = event.soundUrl;
                playSoundName = event.soundName;
                playSoundPos = event.playPos;
                // Compared with the sound last loaded into the player. The same sound resumes from where it
                // paused, and a different one resets the player and loads the new url.
                if (soundId.equals(mPlayerSoundId)) {
                    startSound();
                } else {
                    startPlaySound(playSoundUrl);
                }
                // Stored after the comparison above, so the next event for this id resumes instead
                // of reloading.
                mPlayerSoundId = soundId;
                playSoundId = soundId;
                refreshItem(playSoundId, true);
            } else if (event.taskId == ET_RingSpecialLogic.TASKID_SET_RING) {
                String soundId = event.soundId;
                playSoundName = event.soundName;
                // Opens a web page with the sound id as the wno parameter; 2023 is passed with it
                // as the page's request code.
                StringBuffer forwardUrl = new StringBuffer("https://iring.diyring.cc/friend/YOUR_PARTNER_ID");
                forwardUrl.append("?").append("wno=").append(soundId);

                H5_PageForward.h5ForwardToH5Page(getActivity(), forwardUrl.toString(),
                        getResources().getString(R.string.ring_hint_2), 2023, true);
            } else if (event.taskId == ET_RingSpecialLogic.TASKID_SET_PHONE_RING) {
                // Stores the sound and the phone-ring action, then starts the ad gate; the
                // download begins after the reward.
                ringType = RingtoneManager.TYPE_RINGTONE;//来电铃声
                playSoundId = event.soundId;
                playSoundUrl = event.soundUrl;
                playSoundName = event.soundName;
                mActionType = ACTION_LIST_RING;
                showAdCountDownDialog();

            } else if (event.taskId == ET_RingSpecialLogic.TASKID_SET_NAOZHONG) {
                // Same as the phone-ring case, but with the alarm type and action, which also
                // select the alarm save folder.
                ringType = RingtoneManager.TYPE_ALARM;//闹钟
                playSoundUrl = event.soundUrl;
                playSoundId = event.soundId;
                playSoundName = event.soundName;
                mActionType = ACTION_LIST_ALARM_CLOCK;
                showAdCountDownDialog();
            } else if (event.taskId == ET_RingSpecialLogic.TASKID_SET_COLLECT) {//收藏
                String soundId = event.soundId;
                int pos = event.playPos;
                playSoundName = event.soundName;
                handleCollection(soundId, pos, event.collection);
            }
        }
    }

    /**
     * 收藏
     *
     * @param collection 当前是否已收藏，true则取消收藏，否则收藏
     */
    protected void handleCollection(String soundId, int pos, boolean collection) {
        // pos is the adapter index from the event. It is updated only after the server reply
        // succeeds.
        if (collection == true) {
            API_ServiceHome.rbtCancelCollection(getActivity(), soundId, new ProgressSubscriber(getActivity()) {
                @Override
                protected void _onNext(Object resultData) {
                    adapter.getData().get(pos).setCollection(false);
                    adapter.notifyItemChanged(pos);
                }

                @Override
                protected void _onError(BN_Exception e) {
                    ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
                }
            }, false, mLifeCycleEvents);
        } else {
            API_ServiceHome.rbtCollection(getActivity(), soundId, new ProgressSubscriber(getActivity()) {
                @Override
                protected void _onNext(Object resultData) {
                    adapter.getData().get(pos).setCollection(true);
                    adapter.notifyItemChanged(pos);
                    showFavSuccessDialog();
                }

                @Override
                protected void _onError(BN_Exception e) {
                    ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
                }
            }, false, mLifeCycleEvents);
        }
    }

    /**
     * 显示成功收藏提示框弹窗
     */
    private void showFavSuccessDialog() {
        if (AppDataManager.getInstance().isAdOpen()) {
            FavSuccessDialogFragment fgDialog = (FavSuccessDialogFragment) getFragmentManager()
                    .findFragmentByTag("FavSuccessDialogFragment");
            if (fgDialog == null) {
                FavSuccessDialogFragment dialog = FavSuccessDialogFragment.newInstance();
                dialog.show(getFragmentManager(), "FavSuccessDialogFragment");
            }
        }
    }

    protected void forwardWriteSetting() {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package URI opens the write-settings page for this app.
        intent.setData(Uri.parse("package:" + SApplication.getContext().getPackageName()));
        // Started from the activity, so the result comes back through activityForResultHandler.
        // The host keeps the page or dialog that registered last, so the page asking registers again.
        ((AC_Base) getActivity()).setOnActivityForResultListener(this);
        this.getActivity().startActivityForResult(intent, PERMISSION_TYPE_2);
    }

    protected void checkPermission() {
        String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // Storage access comes first, then on API 23 and above the write-settings grant, and only
        // then the download. A missing grant opens the settings screen, whose result returns to
        // activityForResultHandler.
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(SApplication.getContext())) {
                    //开始下载
                    downloadAcc(playSoundUrl, "acc");
                } else {
                    forwardWriteSetting();
                    PermissionToastUtil.showTxt(getResources().getString(R.string.hint_msg_12), true);
                }
            }
        } else {
            // Request code 0; the outcome comes back through onPermissionsGranted or
            // onPermissionsDenied.
            EasyPermissions.requestPermissions(this, getString(R.string.ring_permission_hint), 0, perms);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (type == -1)
            Utils_Event.onEvent(getActivity(), "home3_view");
        // Clears hidde, which onPause sets, so play and set events are accepted again.
        hidde = false;
        // Runs an action left waiting while the reward video covered the page.
        afterRewardVideo();
    }

    /**
     * 广告后操作
     */
    private void afterRewardVideo() {
        if (mRewardVideoOk) {
            // Cleared before acting, so one reward runs one action.
            mRewardVideoOk = false;
            if (mActionType == ACTION_RING) {
                actionRing();
            } else if (mActionType == ACTION_ALARM_CLOCK) {
                actionAlarmLock();
            } else if (mActionType == ACTION_LIST_RING || mActionType == ACTION_LIST_ALARM_CLOCK) {
                checkPermission();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SoutUtils.out(getClass().getSimpleName() + " onPause");
        // Only pauses; the timer keeps running until pausePlaySound or onDestroyView.
        if (mediaPlayer != null) mediaPlayer.pause();
        hidde = true;
    }

    @Override
    public void onHiddenChanged(boolean hidde) {
        super.onHiddenChanged(hidde);
        SoutUtils.out(getClass().getSimpleName() + " onHiddenChanged-->" + hidde);
        // Hiding pauses playback, while showing the page again does not restart it.
        this.hidde = hidde;
        if (hidde && mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player; clearing mPlayerSoundId makes the next play event reload its url in
        // a new player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mPlayerSoundId = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask = null;
        }
    }

    protected void updateDuration() {
        // Reuses the current timer and task, or makes them when pausePlaySound or onDestroyView
        // has cleared them.
        if (mTimer == null) mTimer = new Timer();
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (mediaPlayer != null) {
                            int currPos = mediaPlayer.getCurrentPosition();
                            int duration = mediaPlayer.getDuration();
                            if (getActivity() == null) {
                                return;
                            }
                            // The task runs on the timer thread, so the adapter is changed on the
                            // UI thread, and only while the list is still.
                            if (!scrolling)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            BN_Ring ring = adapter.getData().get(playSoundPos);
                                            ring.setCurrDuration(currPos);
                                            ring.setDuration(duration);
                                            adapter.notifyItemChanged(playSoundPos);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        // Ticks at once and then every 500 ms. Scheduling a task that is already scheduled throws
        // IllegalStateException, for example when startSound runs twice without a pause between;
        // the empty catch keeps the running ticker.
        try {
            mTimer.schedule(mTimerTask, 0, 500);
        } catch (Exception e) {
        }
    }

    protected void startPlaySound(String url) {
        try {
            if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
            // Reset lets the shared player take a new source in any state. Playback starts in
            // onPrepared, after the asynchronous prepare.
            mediaPlayer.reset();
            mediaPlayer.setLooping(true);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    startSound();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void startSound() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // The ticker starts even when start throws.
        updateDuration();
    }

    protected void pausePlaySound() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            if (mTimer != null) {
                // The timer and task are dropped, not just stopped, because neither can be
                // scheduled again after cancel.
                mTimer.cancel();
                mTimer = null;
            }

            if (mTimerTask != null) {
                mTimerTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void stopPlaySound() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    //region
    protected void downloadAcc(String url, String type) {
        try {
            if (getActivity() != null) {
                Utils_Dialog.showProgressDialog(getActivity(), getResources().getString(R.string.loading_hint));
                // Other handlers are removed first, so only this fragment's mHandler gets the
                // finish or error for this download.
                DownloadManager.getInstance(getActivity()).mDLHandler.clear();
                DownloadManager.getInstance(getActivity()).addHandler(mHandler);
                addDLFile(url, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int SIZE = 4096;

    public String getFileName(String url, String type) {
        // The current time makes the name differ on each call; the string hash is written in hex,
        // with the type as its extension.
        String name = url + System.currentTimeMillis();
        return Integer.toHexString(name.hashCode()) + "." + type;
    }

    private void addDLFile(String url, String type) {
        String new_file_path = "";
        // Alarm actions save into the alarm folder and ring actions into the ring folder; an empty
        // path falls back to DL_Util.FILE_PATH.
        if (mActionType == ACTION_ALARM_CLOCK || mActionType == ACTION_LIST_ALARM_CLOCK) {
            new_file_path = Utils_File.fetchSaveDirectPath(DL_Util.FILE_PATH, FinalData.FILE_NAOZHONG);
        } else {
            new_file_path = Utils_File.fetchSaveDirectPath(DL_Util.FILE_PATH, FinalData.FILE_RING);
        }

        String filePath = TextUtils.isEmpty(new_file_path) ? DL_Util.FILE_PATH : new_file_path;
        DL_Util.InitPath(SApplication.getContext());
        DLFileInfo info = new DLFileInfo();
        info.setFilePath(filePath);
        info.setFileUrl(url);
        info.setFileType(type);
        String f_Name = this.getFileName(url, type);
        info.setFileName(f_Name);
        DebugLog.d("Add DL File() --> = " + info.getFilePath() + info.getFileName());
        File localFileIMG = new File(info.getFilePath(), info.getFileName());
        // An existing file with this name is applied without downloading.
        if (localFileIMG.exists()) {
            Utils_Dialog.dismessProgressDialog();
            setRingLogic(localFileIMG);
            return;
        }
        DownloadHelper.addNewTask(getActivity(), info, new DownloadHelper.PreDownloadStatusListener() {
            @Override
            public void sdCardCannotWriteOrRead(int interval_status, String message) {
                Toast.makeText(SApplication.getContext(), "不能读写SD卡", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void notFoundSDCard(int interval_status, String message) {
                Toast.makeText(SApplication.getContext(), "没有SD卡", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void moreTaskCount(int interval_status, String message) {
                Toast.makeText(SApplication.getContext(), "任务列表已满", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //endregion


    /**
     * 权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions turns the result into onPermissionsGranted or onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        String[] perms2 = new String[perms.size()];
        perms2 = (String[]) perms.toArray(perms2);
        // All granted permissions are checked again before the same write-settings step
        // checkPermission uses.
        if (EasyPermissions.hasPermissions(getContext(), perms2)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(SApplication.getContext())) {
                    //开始下载
                    downloadAcc(playSoundUrl, "acc");
                } else {
                    forwardWriteSetting();
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog; a plain denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("提示").setRationale("此功能需要存储权限，否则无法正常使用，是否打开设置").setPositiveButton("是")
                    .setNegativeButton("否").build().show();
        }
    }

    @Override
    public void activityForResultHandler(int requestCode, int resultCode, Intent data) {
        if (requestCode == PERMISSION_TYPE_2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Back from write settings: with the grant the download starts, otherwise a toast
                // explains that the feature needs it.
                if (Settings.System.canWrite(SApplication.getContext())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(SApplication.getContext())) {
                            //开始下载
                            downloadAcc(playSoundUrl, "acc");
                        } else {
                            forwardWriteSetting();
                        }
                    }
                } else {
                    ToastUtil.toast(SApplication.getContext(), "次功能需要修改系统设置权限，否则无法正常使用!");
                }
            }
        }
    }
}
