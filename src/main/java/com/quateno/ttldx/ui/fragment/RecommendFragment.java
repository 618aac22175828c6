package com.quateno.ttldx.ui.fragment;

import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.aspsine.irecyclerview.IRecyclerView;
import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.SoutUtils;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.Utils_Dialog;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_common.recycleview.footer.LoadMoreFooterView;
import com.common.android.library_common.util_common.screen.Utils_Screen;
import com.common.android.library_common.util_ui.AC_Base;
import com.dewu.cjldx.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quateno.activity.FG_Tab;
import com.quateno.activity.guide.FG_Guide_Transparent_Dialog;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.application.BtApplication;
import com.quateno.bean.BN_Contact_Info;
import com.quateno.bean.BaseVideoItem;
import com.quateno.bean.ET_AC_Main_SpecialLogic;
import com.quateno.bean.VideoBean;
import com.quateno.bean.VideoData;
import com.quateno.bean.ad.BN_AdConfig;
import com.quateno.bean.eventtypes.ET_PhoneShowSpecialLogic;
import com.quateno.bean.eventtypes.ET_RecommendSpecialLogic;
import com.quateno.bean.eventtypes.ET_RingSpecialLogic;
import com.quateno.bean.eventtypes.ET_SelectContactSpecialLogic;
import com.quateno.db.QuatenoDatabase;
import com.quateno.db.impl.ContactInfoImpl;
import com.quateno.ttldx.AppDataManager;
import com.quateno.ttldx.OnViewPagerListener;
import com.quateno.ttldx.ViewPagerLayoutManager;
import com.quateno.ttldx.ad.SimpleDrawVideoAdListener;
import com.quateno.ttldx.ad.SimpleNativeExpressAdListener;
import com.quateno.ttldx.adapter.VideoAdapter;
import com.quateno.ttldx.event.OnFavStatusChangedEvent;
import com.quateno.ttldx.event.OnFuncSetSuccessEvent;
import com.quateno.ttldx.event.OnHomeTabSwitchEvent;
import com.quateno.ttldx.event.OnShowCallPreviewEvent;
import com.quateno.ttldx.service.LdxWallpaperService;
import com.quateno.ttldx.ui.fragment.dialog.FavSuccessDialogFragment;
import com.quateno.ttldx.ui.fragment.dialog.FuncSetSuccessDialogFragment;
import com.quateno.utils.FileIOUtils;
import com.quateno.utils.GsonUtils;
import com.quateno.utils.LdAdUtils;
import com.quateno.utils.Utils_Event;
import com.quateno.utils.Utils_Media;
import com.qb.adsdk.AdSdk;
import com.tencent.liteav.basic.util.TXCCommonUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full-screen vertical pager of call-show videos: the recommended feed of the home tab
 * (newInstance()), or the list a grid handed over through USER_INFO/VIDEO_LIST_DATA_PREVIEW,
 * paged on by tag or by the collection cursor (VideoPlayListActivity). The video on screen plays;
 * it can be collected, set as call show or ringtone (CallShowRingDialogFragment) or as live
 * wallpaper. Draw and native ads are placed between the videos as FG_Wallpager_Detail_Recycle
 * places them.
 */
public class RecommendFragment extends FG_Tab {
    private static final String ARG_POSITION = "arg_position";
    private static final String ARG_DATA_JSON = "arg_data_json";
    private static final String ARG_TAG = "arg_tag";
    private static final String ARG_NEXT_ID = "arg_next_id";
    private static final String ARG_COLLECT = "arg_collect";
    private static final int PAGE_SIZE = 10;
    private static final int COLLECT_PAGE_SIZE = 20;
    private static final String VIDEO_FILE_EXTENSION = "ldx";

    IRecyclerView mRecyclerView;
    LottieAnimationView lottieAnimationView;
    RelativeLayout rlNextVideo;
    ImageView ivImageFinger;
    RelativeLayout rl_set_ring_hint;
    LinearLayout ll_guide_content;
    ImageView iv_hint_1;
    ImageView iv_hint_2;
    ImageView iv_hint;
    RelativeLayout rl_category_hint;
    ImageView iv_image_finger_right;

    /**
     * Random per instance (the home feed and a play list can live at once), so the events that
     * the dialog and the wallpaper service post for another instance are ignored here.
     */
    public int TASKID_FOR_CALL_RING_DIALOG = UUID.randomUUID().hashCode();
    public int TASKID_FOR_WALLPAPER = UUID.randomUUID().hashCode();

    protected List<BaseVideoItem> data = new ArrayList<>();
    protected VideoAdapter adapter;
    private ViewPagerLayoutManager viewPagerLayoutManager;
    private int mParamPosition = 0;
    private int mCurrentPosition = -1;
    private int mCurrentPage = 1;
    // category tag of a play list (null: the recommended feed)
    private String mTag;
    private boolean mCollect;
    private String mNextId;
    // the home tab's feed (page 0 of MainFragment)
    private boolean mHome;
    private boolean mIsPreview;
    // the video that the dialog or the wallpaper flow is setting
    private BaseVideoItem mSetItem;
    private TXCloudVideoView mTXCloudVideoView;
    private TXVodPlayer mPlayer;

    /**
     * Ad config F7, read as FG_Wallpager_Detail_Recycle reads it; adInterval 0 places no ads.
     */
    int adInterval = 0;
    int adPlaqueCount = 0;
    int fullScreenCount = 0;
    int plaqueShowCount = 0;
    int fullScreenShowCount = 0;
    int currentPlaqueShowCount = 0;
    int totalShow = 0;
    private boolean requestFirstAd = true;

    public static RecommendFragment newInstance() {
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * A play list from a category grid: dataJson means the grid's list is in
     * USER_INFO/VIDEO_LIST_DATA_PREVIEW and position is the tapped tile; more is paged by tag.
     */
    public static RecommendFragment newInstance(int position, boolean dataJson, String tag) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_DATA_JSON, dataJson);
        args.putString(ARG_TAG, tag == null ? "" : tag);
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A play list from the collection grid; more is paged by the collection cursor nextId.
     */
    public static RecommendFragment newInstanceByCollect(int position, boolean dataJson, String nextId) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_DATA_JSON, dataJson);
        args.putBoolean(ARG_COLLECT, true);
        args.putString(ARG_NEXT_ID, nextId);
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedEventBus(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = bindView(R.layout.fg_recommend, container);
        mHome = getParentFragment() instanceof MainFragment;
        readAdConfig();
        configTxPlayer();
        adapter = new VideoAdapter((AC_Base) getActivity(), data, true);
        viewPagerLayoutManager = new ViewPagerLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(viewPagerLayoutManager);
        mRecyclerView.setAdapter(adapter);
        viewPagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                mCurrentPosition = mParamPosition;
                playVideo(mParamPosition);
                requestAd();
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                if (position == mCurrentPosition) {
                    return;
                }
                // Only a move forward asks for ads.
                boolean isNextVideo = mCurrentPosition < position;
                mCurrentPosition = position;
                Utils_Event.onEvent(getActivity(), mHome ? "home0_recommend_video_switch" : "fullscreen_video_switch");
                hideFinger();
                playVideo(position);
                if (isNextVideo) {
                    requestAd();
                }
            }
        });
        // The next page is loaded when the last video comes to rest on screen.
        mRecyclerView.setOnLoadMoreListener(() -> {
            if (footerView().canLoadMore() && !data.isEmpty()) {
                loadData();
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            mParamPosition = bundle.getInt(ARG_POSITION, 0);
            mTag = bundle.getString(ARG_TAG);
            mCollect = bundle.getBoolean(ARG_COLLECT, false);
            mNextId = bundle.getString(ARG_NEXT_ID);
            if (bundle.getBoolean(ARG_DATA_JSON, false)) {
                // Ad tiles of the grid (no id) are dropped, and the position moves with them.
                List<BaseVideoItem> listdata = GsonUtils.jsonToList(userSharedPreferences.getString(FinalData.VIDEO_LIST_DATA_PREVIEW, "{}"), new TypeToken<List<BaseVideoItem>>() {
                }.getType());
                int delItemPos = 0;
                for (int i = 0; i < listdata.size(); i++) {
                    if (TextUtils.isEmpty(listdata.get(i).getId())) {
                        if (i < mParamPosition) {
                            delItemPos++;
                        }
                    } else {
                        data.add(listdata.get(i));
                    }
                }
                mParamPosition = Math.max(mParamPosition - delItemPos, 0);
            }
        }
        if (data.isEmpty()) {
            mParamPosition = 0;
            loadData();
        } else {
            mRecyclerView.scrollToPosition(mParamPosition);
            // The collection list ends where its cursor does.
            if (mCollect && TextUtils.isEmpty(mNextId)) {
                footerView().setStatus(LoadMoreFooterView.Status.THE_END);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showGuide();
    }

    /**
     * Newbie guides: on the home feed the "set call show" guide once (GUIDE_TRANSPARENT_1; it asks
     * AC_Main for the privacy check when it shows), later the privacy check at once; on a play list
     * the colour guide once (it marks GUIDE_TRANSPARENT_4 itself).
     */
    private void showGuide() {
        if (mHome) {
            if (!userSharedPreferences.getBoolean(FinalData.GUIDE_TRANSPARENT_1, false)) {
                userSharedPreferences.put(FinalData.GUIDE_TRANSPARENT_1, true);
                showGuideDialog(0);
            } else {
                EventBus.getDefault().post(new ET_AC_Main_SpecialLogic(ET_AC_Main_SpecialLogic.TASKID_CHECK_PRIVATE_DIALOG));
            }
        } else if (!userSharedPreferences.getBoolean(FinalData.GUIDE_TRANSPARENT_4, false)) {
            showGuideDialog(5);
        }
    }

    private void showGuideDialog(int guideType) {
        FG_Guide_Transparent_Dialog dialog = new FG_Guide_Transparent_Dialog();
        dialog.setArguments(FG_Guide_Transparent_Dialog.createBundle(guideType));
        dialog.show(getChildFragmentManager(), "FG_Guide_Transparent_Dialog");
    }

    private LoadMoreFooterView footerView() {
        return (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
    }

    /**
     * One more page: of the collection by its cursor, of the play list's tag, or of the
     * recommended feed.
     */
    private void loadData() {
        footerView().setStatus(LoadMoreFooterView.Status.LOADING);
        ProgressSubscriber<VideoData> subscriber = new ProgressSubscriber<VideoData>(getActivity()) {
            @Override
            protected void _onNext(VideoData videoData) {
                handleResultData(videoData);
            }

            @Override
            protected void _onError(BN_Exception e) {
                footerView().setStatus(LoadMoreFooterView.Status.GONE);
                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
            }
        };
        if (mCollect) {
            API_ServiceHome.videoCollection(getActivity(), mNextId, COLLECT_PAGE_SIZE, subscriber, false, mLifeCycleEvents);
        } else if (mTag != null) {
            API_ServiceHome.getCategoryVideoList(getActivity(), mCurrentPage, mTag, subscriber, false, mLifeCycleEvents);
        } else {
            API_ServiceHome.getRecommendVideoList(getActivity(), mCurrentPage, PAGE_SIZE, subscriber, false, mLifeCycleEvents);
        }
    }

    /**
     * Appends the videos not yet in the list (a handed-over list already holds the first pages).
     * An empty page, the last page or an empty cursor ends the paging.
     */
    private void handleResultData(VideoData videoData) {
        List<VideoBean> list = videoData == null ? null : videoData.getList();
        mCurrentPage++;
        if (videoData != null) {
            mNextId = videoData.getNext();
        }
        boolean end = list == null || list.isEmpty()
                || (mCollect ? TextUtils.isEmpty(mNextId) : mCurrentPage > videoData.getTotalPage());
        footerView().setStatus(end ? LoadMoreFooterView.Status.THE_END : LoadMoreFooterView.Status.GONE);
        if (list != null) {
            int start = data.size();
            for (VideoBean videoBean : list) {
                if (!data.contains(videoBean)) {
                    data.add(videoBean);
                }
            }
            adapter.notifyItemRangeInserted(start, data.size() - start);
        }
    }

    private BaseVideoItem currentItem() {
        if (mCurrentPosition < 0 || mCurrentPosition >= data.size()) {
            return null;
        }
        return data.get(mCurrentPosition);
    }

    /**
     * Id of the video on screen, for the analytics of the play list's back button.
     */
    public String fetchCurrentVideoUmengValue() {
        BaseVideoItem item = currentItem();
        return item == null || item.getId() == null ? "" : item.getId();
    }

    /**
     * 播放器的配置
     */
    private void configTxPlayer() {
        mTXCloudVideoView = new TXCloudVideoView(getActivity());
        mTXCloudVideoView.setRenderMode(0);//TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN
        mTXCloudVideoView.setRenderRotation(0);//TXLiveConstants.RENDER_ROTATION_PORTRAIT
        mPlayer = new TXVodPlayer(getActivity());
        mPlayer.setAutoPlay(true);
        mPlayer.setPlayerView(mTXCloudVideoView);
    }

    /**
     * Plays the video at position in its page: the one video view moves under the page's cover,
     * which hides once the first frame shows. An ad page pauses the player.
     */
    private void playVideo(int position) {
        View itemView = viewPagerLayoutManager.findViewByPosition(position);
        if (itemView == null || position >= data.size() || mPlayer == null) {
            return;
        }
        final BaseVideoItem item = data.get(position);
        if (item.mVideoAd != null || item.mExpressAd != null) {
            mPlayer.pause();
            return;
        }
        itemView.setOnClickListener(mItemClickListener);
        itemView.findViewById(R.id.iv_like).setOnClickListener(mItemClickListener);
        itemView.findViewById(R.id.tv_set_show).setOnClickListener(mItemClickListener);
        itemView.findViewById(R.id.tv_set_ring).setOnClickListener(mItemClickListener);
        itemView.findViewById(R.id.tv_set_wallpaper).setOnClickListener(mItemClickListener);
        final ImageView ivCover = itemView.findViewById(R.id.iv_cover);
        ivCover.setVisibility(View.VISIBLE);
        ViewGroup viewParent = (ViewGroup) mTXCloudVideoView.getParent();
        if (viewParent != null) {
            viewParent.removeView(mTXCloudVideoView);
        }
        ((ViewGroup) itemView).addView(mTXCloudVideoView, 0);
        mPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                switch (event) {
                    case 2003:
                        //开始播放时隐藏封面
                        ivCover.setVisibility(View.GONE);
                        break;
                    // Auto play starts even while the page is not shown.
                    case 2004:
                    case 2013:
                        if (!canPlay() && mPlayer != null) {
                            mPlayer.pause();
                        }
                        break;
                    case 2006:
                        //播放结束后循环播放
                        if (mPlayer != null) {
                            mPlayer.seek(0);
                            mPlayer.resume();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
            }
        });
        mPlayer.startPlay(item.getVideoUrl());
        loadLikeStatus(item);
    }

    /**
     * The page is on screen: resumed, and on the home tab not hidden with MainFragment.
     */
    private boolean canPlay() {
        return isResumed() && !(getParentFragment() != null && getParentFragment().isHidden());
    }

    private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseVideoItem item = currentItem();
            if (item == null || !ClickUtil.canClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_like:
                    Utils_Event.onEvent(getActivity(), "home0_button_show_collect");
                    changeFavStatus(item);
                    break;
                case R.id.tv_set_show:
                    Utils_Event.onEvent(getActivity(), "home0_button_set_show");
                    hideFinger();
                    // Opened from a contact's preview (My → current call show), the video goes to
                    // that contact.
                    BN_Contact_Info contact = BtApplication.getInstance().getContactId();
                    if (contact != null) {
                        setVideoForContacts(item, Collections.singletonList(contact));
                        if (!mHome) {
                            finishActivity();
                        }
                    } else {
                        showCallShowRingDialog(item, false);
                    }
                    break;
                case R.id.tv_set_ring:
                    Utils_Event.onEvent(getActivity(), "home0_button_set_ring");
                    showCallShowRingDialog(item, true);
                    break;
                case R.id.tv_set_wallpaper:
                    Utils_Event.onEvent(getActivity(), "home0_button_set_wallpaper");
                    setWallpaper(item);
                    break;
                default:
                    // A tap on the home feed's video shows it as the call would, without the
                    // tab bar and the page titles.
                    if (mHome) {
                        mIsPreview = !mIsPreview;
                        EventBus.getDefault().post(new OnShowCallPreviewEvent(mIsPreview));
                    }
                    break;
            }
        }
    };

    void onClick(View v) {
        v.setVisibility(View.GONE);
        BaseVideoItem item = currentItem();
        switch (v.getId()) {
            case R.id.rl_set_ring_hint:
                if (item != null) {
                    showCallShowRingDialog(item, true);
                }
                break;
            case R.id.rl_category_hint:
                Utils_Event.onEventSelf("recommand_category_click_guide_click");
                if (getParentFragment() instanceof MainFragment) {
                    ((MainFragment) getParentFragment()).mViewPager.setCurrentItem(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set as call show (ringFlag false) or as ringtone, for all or for chosen contacts; the dialog
     * answers with this page's task id.
     */
    private void showCallShowRingDialog(BaseVideoItem item, boolean ringFlag) {
        if (getChildFragmentManager().findFragmentByTag(CallShowRingDialogFragment.TAG) != null) {
            return;
        }
        mSetItem = item;
        CallShowRingDialogFragment dialog = CallShowRingDialogFragment.newInstance(ringFlag);
        Bundle args = dialog.getArguments();
        args.putString(CallShowRingDialogFragment.VIDEO_FLAG, item.getVideoUrl());
        args.putString(CallShowRingDialogFragment.VIDEO_ID_FLAG, item.getId());
        args.putString(CallShowRingDialogFragment.VIDEO_NAME_FLAG, item.getName());
        args.putString(CallShowRingDialogFragment.VIDEO_COVER_FLAG, item.getCoverUrl());
        args.putInt(CallShowRingDialogFragment.FROM_PAGE_TASKID_FLAG, TASKID_FOR_CALL_RING_DIALOG);
        args.putBoolean(CallShowRingDialogFragment.IS_PREVIEW_CLICK_EVENT, mIsPreview);
        dialog.show(getChildFragmentManager(), CallShowRingDialogFragment.TAG);
    }

    private static String videoName(BaseVideoItem item) {
        return TextUtils.isEmpty(item.getName()) ? "已设置" : item.getName();
    }

    /**
     * Saves the video as the call show of each contact (the contact's own ring gives way to the
     * video's sound) and tells the contact pages (TASKID_VIDEO_SET_SUCCESS).
     */
    private void setVideoForContacts(final BaseVideoItem item, List<BN_Contact_Info> contacts) {
        ContactInfoImpl contactInfo = ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(SApplication.getContext()));
        for (final BN_Contact_Info contact : contacts) {
            contact.setVideoId(item.getId());
            contact.setVideoName(videoName(item));
            contact.setVideoUrl(item.getVideoUrl());
            contact.setShowCover(item.getCoverUrl());
            contact.setDisplaySound(false);
            contactInfo.insertOrUpdateContact(contact, () -> {
                ET_RingSpecialLogic event = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_VIDEO_SET_SUCCESS);
                event.contactId = contact.getContactId();
                event.soundName = contact.getVideoName();
                event.soundUrl = contact.getVideoUrl();
                event.cover = contact.getShowCover();
                EventBus.getDefault().post(event);
            });
        }
        addUserLog("VIDEO", item.getId());
        ToastUtil.toast(SApplication.getContext(), "设置成功");
    }

    /**
     * Gives each contact the video's sound as its own ring. setContactRing deletes the file it is
     * given, so each contact gets its own copy of the download.
     */
    private void setRingForContacts(final BaseVideoItem item, final List<BN_Contact_Info> contacts) {
        downloadVideo(item.getVideoUrl(), file -> new Thread(() -> {
            for (final BN_Contact_Info contact : contacts) {
                File copyFile = new File(file.getParent(), TXCCommonUtil.getMD5(contact.getContactId() + file.getName()) + "." + VIDEO_FILE_EXTENSION);
                Utils_Media.copySdcardFile(file.getAbsolutePath(), copyFile.getAbsolutePath());
                Utils_Media.setContactRing(getActivity(), contact, copyFile, videoName(item), () -> {
                    ET_RingSpecialLogic event = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_SOUND_SET_SUCCESS);
                    event.contactId = contact.getContactId();
                    EventBus.getDefault().post(event);
                });
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    Utils_Dialog.dismessProgressDialog();
                    ToastUtil.toast(SApplication.getContext(), "设置来电铃声成功！");
                });
            }
        }).start());
    }

    /**
     * The video's sound as the phone's ringtone; the ring then plays instead of the call show's
     * sound (DEFAULT_SOUND_PLAY).
     */
    private void setRingForAll(final BaseVideoItem item) {
        downloadVideo(item.getVideoUrl(), file -> {
            userSharedPreferences.put(FinalData.DEFAULT_SOUND_PLAY, true);
            Utils_Media.setMyRingtone(getActivity(), file, videoName(item), RingtoneManager.TYPE_RINGTONE, () -> {
                Utils_Event.onEvent(getActivity(), "home0_button_set_ring_completed");
                addUserLog("RBT", item.getId());
                showFuncSuccessDialog(FuncSetSuccessDialogFragment.newInstance(2));
            });
        });
    }

    /**
     * The video as live wallpaper: downloaded, then handed to LdxWallpaperService, which posts
     * OnFuncSetSuccessEvent with TASKID_FOR_WALLPAPER once the wallpaper runs.
     */
    private void setWallpaper(final BaseVideoItem item) {
        mSetItem = item;
        downloadVideo(item.getVideoUrl(), file -> {
            Utils_Dialog.dismessProgressDialog();
            new Utils_SharedPreferences(SApplication.getContext(), FinalData.SP_EXPORT_FILE).put(FinalData.SP_KEY_FIRST_SET_FILEPATH, file.getAbsolutePath());
            setMonSdkUsingReason(true);
            LdxWallpaperService.requestSetVideoWallpaper(getActivity(), TASKID_FOR_WALLPAPER);
        });
    }

    private interface OnVideoFile {
        void onVideoFile(File file);
    }

    /**
     * Downloads the video to <ExternalFiles>/Download/<md5 of the URL without its query>.ldx (the
     * name the wallpaper pages give their files; a file already there is reused) and hands it on
     * on the main thread. A failure closes the progress dialog with a toast.
     */
    private void downloadVideo(final String videoUrl, final OnVideoFile onVideoFile) {
        Utils_Dialog.showProgressDialog(getActivity(), getResources().getString(R.string.loading_hint));
        String url = videoUrl;
        int parameIndex = url.indexOf("?");
        if (parameIndex > 0) {
            url = url.substring(0, parameIndex);
        }
        final File saveVideoFile = new File(SApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                TXCCommonUtil.getMD5(url) + "." + VIDEO_FILE_EXTENSION);
        if (saveVideoFile.exists()) {
            onVideoFile.onVideoFile(saveVideoFile);
            return;
        }
        new OkHttpClient().newCall(new Request.Builder().url(videoUrl).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SoutUtils.out("okHttp下载文件失败 " + e.getMessage());
                downloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && FileIOUtils.writeFileFromBytesByStream(saveVideoFile.getAbsolutePath(), response.body().bytes())) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> onVideoFile.onVideoFile(saveVideoFile));
                    }
                } else {
                    response.close();
                    downloadFailed();
                }
            }
        });
    }

    private void downloadFailed() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                Utils_Dialog.dismessProgressDialog();
                ToastUtil.toast(SApplication.getContext(), "设置失败，请重新设置");
            });
        }
    }

    /**
     * Collects or un-collects the video (liking it along with it); CategoryFragment and
     * FG_Show_Collect follow through OnFavStatusChangedEvent.
     */
    private void changeFavStatus(final BaseVideoItem item) {
        final boolean newStatus = !item.collected;
        final String flag = newStatus ? "1" : "0";
        API_ServiceHome.updateHomeLikeStatus(getActivity(), item.getId(), flag, new ProgressSubscriber<Boolean>(getActivity()) {
            @Override
            protected void _onNext(Boolean result) {
                item.isLike = newStatus;
            }

            @Override
            protected void _onError(BN_Exception e) {
            }
        }, false, mLifeCycleEvents);
        API_ServiceHome.updateFavStatus(getActivity(), item.getId(), flag, new ProgressSubscriber<Boolean>(getActivity()) {
            @Override
            protected void _onNext(Boolean result) {
                item.collected = newStatus;
                int likeCount = 0;
                try {
                    likeCount = Math.max(Integer.parseInt(item.likeCount) + (newStatus ? 1 : -1), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                item.likeCount = likeCount + "";
                refreshItem(item);
                EventBus.getDefault().post(new OnFavStatusChangedEvent(item.getId(), newStatus));
                if (newStatus && AppDataManager.getInstance().isAdOpen()
                        && getChildFragmentManager().findFragmentByTag("FavSuccessDialogFragment") == null) {
                    FavSuccessDialogFragment.newInstance().show(getChildFragmentManager(), "FavSuccessDialogFragment");
                }
            }

            @Override
            protected void _onError(BN_Exception e) {
                ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
            }
        }, false, mLifeCycleEvents);
    }

    /**
     * The like state and count of the video as the server has them now.
     */
    private void loadLikeStatus(final BaseVideoItem item) {
        API_ServiceHome.getLikeStatusWithCount(getActivity(), item.getId(), new ProgressSubscriber<Map<String, String>>(getActivity()) {
            @Override
            protected void _onNext(Map<String, String> status) {
                if (status == null) {
                    return;
                }
                item.isLike = "1".equals(status.get("like"));
                if (!TextUtils.isEmpty(status.get("likeCount"))) {
                    item.likeCount = status.get("likeCount");
                }
                refreshItem(item);
            }

            @Override
            protected void _onError(BN_Exception e) {
            }
        }, false, mLifeCycleEvents);
    }

    /**
     * Rebinds the row in its own holder (a payload), so the video view playing in it stays.
     */
    private void refreshItem(BaseVideoItem item) {
        int index = data.indexOf(item);
        if (index > -1) {
            adapter.notifyItemChanged(index, "like");
        }
    }

    private void showFuncSuccessDialog(FuncSetSuccessDialogFragment dialog) {
        if (AppDataManager.getInstance().isAdOpen()) {
            // The set may end while another page covers this one (permission page, wallpaper chooser).
            if (getChildFragmentManager().findFragmentByTag("FuncSetSuccessDialogFragment") == null) {
                getChildFragmentManager().beginTransaction().add(dialog, "FuncSetSuccessDialogFragment").commitAllowingStateLoss();
            }
        } else {
            ToastUtil.toast(SApplication.getContext(), "设置成功");
        }
    }

    protected void addUserLog(String contentType, String contentId) {
        API_ServiceHome.addUserContentLog(getActivity(), contentType, contentId, new ProgressSubscriber(getActivity()) {
            @Override
            protected void _onNext(Object object) {
            }

            @Override
            protected void _onError(BN_Exception e) {
            }
        }, false, null);
    }

    /**
     * The call show set for all (CallShowRingDialogFragment) or the live wallpaper running
     * (LdxWallpaperService), each under this page's task id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFuncSetSuccessEvent(OnFuncSetSuccessEvent event) {
        if (mSetItem == null) {
            return;
        }
        if (event.taskId == TASKID_FOR_CALL_RING_DIALOG) {
            addUserLog("VIDEO", mSetItem.getId());
            showFuncSuccessDialog(FuncSetSuccessDialogFragment.newInstance(1));
        } else if (event.taskId == TASKID_FOR_WALLPAPER) {
            addUserLog("WALLPAPER", mSetItem.getId());
            showFuncSuccessDialog(FuncSetSuccessDialogFragment.newInstance(false, 3));
        }
    }

    /**
     * The dialog's "set as ringtone for all" (ET_RingSpecialLogic with this page's task id).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_RingSpecialLogic event) {
        if (event.taskId == TASKID_FOR_CALL_RING_DIALOG && mSetItem != null) {
            setRingForAll(mSetItem);
        }
    }

    /**
     * Contacts chosen in FG_SelectContact for the video or its sound; only the page whose dialog
     * is open takes them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_SelectContactSpecialLogic event) {
        if (mSetItem == null || TextUtils.isEmpty(event.contactJson)
                || getChildFragmentManager().findFragmentByTag(CallShowRingDialogFragment.TAG) == null) {
            return;
        }
        List<BN_Contact_Info> contacts = GsonUtils.jsonToList(event.contactJson, new TypeToken<List<BN_Contact_Info>>() {
        }.getType());
        if (event.isRing) {
            setRingForContacts(mSetItem, contacts);
        } else {
            setVideoForContacts(mSetItem, contacts);
        }
    }

    /**
     * The newbie guide's finger on the set button; MainFragment closes it on a page change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_RecommendSpecialLogic event) {
        if (event.taskId == ET_RecommendSpecialLogic.TASKID_SHOW_FINGER_ANIM && mHome) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.loop(true);
            lottieAnimationView.setImageAssetsFolder("images");
            lottieAnimationView.setAnimation("set_call_hand.json");
            lottieAnimationView.playAnimation();
        } else if (event.taskId == ET_RecommendSpecialLogic.TASKID_CLOSE_FINGER_ANIM) {
            hideFinger();
        }
    }

    private void hideFinger() {
        if (lottieAnimationView != null && lottieAnimationView.getVisibility() == View.VISIBLE) {
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.setVisibility(View.GONE);
        }
    }

    /**
     * "Set now" in the newbie guide: the set dialog for the video on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_PhoneShowSpecialLogic event) {
        if (event.taskId == ET_PhoneShowSpecialLogic.TASKID_TRANSPARNT_GUIDE_1 && mHome) {
            BaseVideoItem item = currentItem();
            if (item != null && item.mVideoAd == null && item.mExpressAd == null) {
                showCallShowRingDialog(item, false);
            }
        }
    }

    /**
     * MainFragment shown or hidden with the home tab, or the category page shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabSwitchEvent(OnHomeTabSwitchEvent event) {
        if (!mHome || mPlayer == null) {
            return;
        }
        if (event.isNeedPause()) {
            mPlayer.pause();
        } else if (canPlay()) {
            mPlayer.resume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayer != null && canPlay()) {
            mPlayer.resume();
        }
        // The hint to the category page stays until that page has been seen (MainFragment).
        if (mHome) {
            rl_category_hint.setVisibility(userSharedPreferences.getBoolean(FinalData.GUIDE_TRANSPARENT_5, false) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    public void onDestroyView() {
        if (mPlayer != null) {
            mPlayer.stopPlay(false);
            mPlayer.setVodListener(null);
        }
        mPlayer = null;
        super.onDestroyView();
    }

    private void readAdConfig() {
        Utils_SharedPreferences adSp = new Utils_SharedPreferences(SApplication.getContext(), FinalData.AD_FILE_NAME);
        String content = adSp.getString(FinalData.AD_FILE_CONTENT, "");
        try {
            if (!TextUtils.isEmpty(content)) {
                BN_AdConfig.ParamsBean paramsBean = new Gson().fromJson(content, BN_AdConfig.class).getParams();
                if (paramsBean != null) {
                    BN_AdConfig.ParamsBean.F7Bean f7 = paramsBean.getF7();
                    if (f7 != null) {
                        adInterval = Integer.parseInt(f7.getN_2());
                        adPlaqueCount = Integer.parseInt(f7.getDrawl_2());
                        fullScreenCount = Integer.parseInt(f7.getNative_2());
                        plaqueShowCount = Integer.parseInt(f7.getDrawl_2());
                        fullScreenShowCount = Integer.parseInt(f7.getNative_show_2());
                    }
                    totalShow = plaqueShowCount + fullScreenShowCount;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for one draw or native ad (LdAdUtils.calAdShowDraw) when the next slot is near: the
     * first slot once, then when no ad is in the list, or two pages before the slot adInterval
     * videos after the last ad.
     */
    private void requestAd() {
        if (!AppDataManager.getInstance().isAdOpen() || adInterval <= 0) {
            return;
        }
        int pos = fetchLastAdPos();
        if (!requestFirstAd && pos != -1 && (adInterval + pos - 2) >= mCurrentPosition) {
            return;
        }
        boolean first = requestFirstAd;
        requestFirstAd = false;
        boolean isDrawVideo = LdAdUtils.calAdShowDraw(totalShow, currentPlaqueShowCount, adPlaqueCount, fullScreenCount, plaqueShowCount, fullScreenShowCount);
        currentPlaqueShowCount++;
        if (isDrawVideo) {
            AdSdk.getInstance().loadDrawVideoAd(getActivity(), first ? FinalData.dv502 : FinalData.dv501, 1, new SimpleDrawVideoAdListener() {
                @Override
                public void onAdLoad(List<AdSdk.DrawVideoAd> ads) {
                    super.onAdLoad(ads);
                    if (!ads.isEmpty()) {
                        BaseVideoItem adItem = new BaseVideoItem();
                        adItem.mVideoAd = ads.get(0);
                        insertAd(adItem);
                    }
                }
            });
        } else {
            int width = Utils_Screen.px2dip(getActivity(), Utils_Screen.getScreenWidth(getActivity()));
            AdSdk.getInstance().loadNativeExpressAd(getActivity(), first ? FinalData.l502 : FinalData.l501, width, 1, new SimpleNativeExpressAdListener() {
                @Override
                public void onAdLoad(List<AdSdk.NativeExpressAd> ads) {
                    if (!ads.isEmpty()) {
                        BaseVideoItem adItem = new BaseVideoItem();
                        adItem.mExpressAd = ads.get(0);
                        insertAd(adItem);
                    }
                }

                @Override
                public void onAdClose(String adId) {
                    closeAdItem(adId);
                }
            });
        }
    }

    /**
     * Puts the ad three pages ahead when the list has none, else adInterval videos after the last
     * ad, but never at or before the page on screen.
     */
    private void insertAd(BaseVideoItem adItem) {
        if (adapter == null) {
            return;
        }
        int pos = fetchLastAdPos();
        int adPos = pos == -1 ? mCurrentPosition + 3 : Math.max(adInterval + pos + 1, mCurrentPosition + 1);
        adPos = Math.min(adPos, data.size());
        data.add(adPos, adItem);
        adapter.notifyItemInserted(adPos);
    }

    protected int fetchLastAdPos() {
        for (int j = data.size() - 1; j >= 0; j--) {
            if (data.get(j).mExpressAd != null || data.get(j).mVideoAd != null) {
                return j;
            }
        }
        return -1;
    }

    /**
     * 广告关闭按钮作用: the ad's page goes and the video after it plays.
     */
    protected void closeAdItem(String adId) {
        for (int j = 0; j < data.size(); j++) {
            BaseVideoItem item = data.get(j);
            if ((item.mExpressAd != null && adId.equals(item.mExpressAd.getId()))
                    || (item.mVideoAd != null && adId.equals(item.mVideoAd.getId()))) {
                data.remove(j);
                adapter.notifyItemRemoved(j);
                mRecyclerView.post(() -> playVideo(mCurrentPosition));
                break;
            }
        }
    }
}
