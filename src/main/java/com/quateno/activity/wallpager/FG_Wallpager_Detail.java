/*
 * Shows one wallpaper from the fragment arguments, either as a looping video through a TXVodPlayer
 * or as a static image, and applies it as the device wallpaper on request. The set button first
 * checks storage permission. It then reuses a cached local file or downloads the URL with OkHttp,
 * and hands the file to the video wallpaper service or to WallpaperManager. Success returns as an
 * OnFuncSetSuccessEvent carrying this instance's random task id, which triggers a usage log and a
 * success dialog. Lifecycle callbacks pause, resume and release the player, and the hidden flag is
 * shared with the player listener.
 */
package com.quateno.activity.wallpager;

import android.Manifest;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.fragment.utils.Utils_File;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.SoutUtils;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.Utils_Dialog;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_custom_dialog.NiftyDialogBuilder;
import com.common.android.library_imageloader.BitmapLoadingListener;
import com.common.android.library_imageloader.ImageLoaderFactory;
import com.dewu.cjldx.R;
import com.quateno.activity.FG_Tab;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.ttldx.event.OnFuncSetSuccessEvent;
import com.quateno.ttldx.service.LdxWallpaperService;
import com.quateno.utils.FileIOUtils;
import com.quateno.utils.LdAdUtils;
import com.tencent.liteav.basic.util.TXCCommonUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class FG_Wallpager_Detail extends FG_Tab implements EasyPermissions.PermissionCallbacks {


    //本地存放的视频文件后缀名
    private static final String VIDEO_FILE_EXTENSION = "ldx";

    /**
     * Ties the storage permission request made in checkStoragePermission to the check in
     * onPermissionsGranted.
     */
    private static final int REQUEST_STORAGE_CODE = 1059;

    @BindView(R.id.iv_wallpager)
    ImageView mIvWallpager;
    @BindView(R.id.ll_back)
    LinearLayout mLlBack;
    @BindView(R.id.tv_set_wallpaper)
    TextView mTvSetWallpaper;
    @BindView(R.id.vv_wallpager)
    TXCloudVideoView mVvWallpager;

    /**
     * Set in initView from the arguments, under the key that createBundle writes.
     */
    protected BN_Wallpager mWallpager;
    /**
     * Static image loaded from the source URL; when present, the set button applies it directly
     * without downloading anything.
     */
    private Bitmap mBitmap;

    private TXVodPlayer mPlayer;

    protected NiftyDialogBuilder dialog;
    /**
     * Holds the URL while the permission dialog is open, because onPermissionsGranted receives no
     * URL of its own.
     */
    protected String videoUrl;

    /**
     * Random per instance, so onFuncSetSuccessEvent reacts only to success events carrying this
     * fragment's id and ignores those posted for other instances.
     */
    public int TASKID_FOR_CALL_RING_DIALOG = UUID.randomUUID().hashCode();


    /**
     * Builds the arguments that initView reads; the key "wallpager" must match in both places.
     */
    public static Bundle createBundle(BN_Wallpager bnWallpager) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("wallpager", bnWallpager);
        return bundle;
    }

    /**
     * Must run before startPlay, as initView does. It creates the player, caches at most 15 items
     * in the app's external downloads folder and attaches the view and the listener. Auto-play
     * lets startPlay begin playback without a separate call.
     */
    public void configTxPlayer() {
        mVvWallpager.setRenderMode(0);
        mVvWallpager.setRenderRotation(0);
        mPlayer = new TXVodPlayer(getActivity());
        TXVodPlayConfig playConfig = new TXVodPlayConfig();
        playConfig.setCacheFolderPath(SApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        // The same suffix names the wallpaper files built by generLocalFilePath.
        playConfig.setCacheMp4ExtName(VIDEO_FILE_EXTENSION);
        playConfig.setMaxCacheItems(15);
        playConfig.setProgressInterval(200); //播放进度回调间隔
        playConfig.setHeaders(new HashMap<>());
        mPlayer.setConfig(playConfig);
        mPlayer.setAutoPlay(true);
        mPlayer.setPlayerView(mVvWallpager);
        mPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                switch (event) {
                    case 2003:
                        //视频画面出现后隐藏封面图
                        mIvWallpager.setVisibility(View.GONE);
                        break;
                    case 2004:
                    case 2013:
                        //页面被隐藏时暂停播放
                        if (hidden) {
                            // hidden is the field set by onHiddenChanged, so these events cannot
                            // restart visible playback for a fragment that is hidden.
                            mPlayer.pause();
                        }
                        break;
                    case 2006:
                        //播放结束后循环播放
                        replay();
                        break;
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {
            }
        });
    }

    //重新播放
    private void replay() {
        // The player is nulled in onDestroyView, so a late callback does nothing.
        if (null != mPlayer) {
            mPlayer.seek(0);
            mPlayer.resume();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the views exist; onFuncSetSuccessEvent is this class's EventBus subscriber.
        setNeedEventBus(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView runs after bindView because it uses the bound views.
        View rootView = addChildView(bindView(R.layout.fg_wallpager_detail, container), "");
        initView();
        return rootView;
    }

    /**
     * Mirrors the last onHiddenChanged value and is read by the player listener.
     */
    private boolean hidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Player calls are wrapped so that a failing pause or resume is only printed and does not
        // break the visibility change.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mPlayer != null) {
                mPlayer.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mPlayer != null) {
                mPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops playback and detaches the listener before the view goes away. It then drops the
        // player so that replay and the lifecycle callbacks skip it.
        if (mPlayer != null) {
            mPlayer.stopPlay(false);
            mPlayer.setVodListener(null);
        }
        mPlayer = null;
        super.onDestroyView();
    }

    private void initView() {
        // mWallpager must be set from the arguments here, because isDynamic is called on it next.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mWallpager = (BN_Wallpager) bundle.getSerializable("wallpager");
        }
        // A dynamic wallpaper plays its source URL as video with the cover hidden. A static one
        // loads the middle URL into the image view, then loads the source URL and keeps that
        // bitmap for the set button.
        if (mWallpager.isDynamic()) {
            configTxPlayer();
            mPlayer.startPlay(mWallpager.getSourceUrl());
            mIvWallpager.setVisibility(View.GONE);
            mVvWallpager.setVisibility(View.VISIBLE);
        } else {
            mIvWallpager.setVisibility(View.VISIBLE);
            mVvWallpager.setVisibility(View.GONE);
            ImageLoaderFactory.getInstance().obtainImageLoader().loadImage(getActivity(), mWallpager.getMiddleUrl(), mIvWallpager, 0);
            ImageLoaderFactory.getInstance().obtainImageLoader().loadImage(getActivity(), mWallpager.getSourceUrl(), mIvWallpager, new BitmapLoadingListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    mBitmap = bitmap;
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @OnClick({R.id.ll_back, R.id.tv_set_wallpaper})
    public void onClick(View v) {
        // Both buttons arrive here through the view binding, and the case is chosen by view id.
        switch (v.getId()) {
            case R.id.ll_back:
                LdAdUtils.loadAd(getActivity(),2);
                break;
            case R.id.tv_set_wallpaper:
                if (null != mWallpager) {
                    if (mWallpager.isDynamic()) {
                        // The progress dialog opens before the permission check, so it stays up
                        // during the permission prompt and the download; onPermissionsDenied and
                        // the download paths dismiss it.
                        Utils_Dialog.showProgressDialog(getActivity(), getResources().getString(R.string.loading_hint));
                        checkStoragePermission(mWallpager.getSourceUrl(), true);
                    } else {//静态壁纸
                        // A bitmap already cached by initView skips the download; otherwise the
                        // source URL is saved as a file and decoded in setWallpager.
                        if (null != mBitmap) {
                            setStaticWallpager(mBitmap);
                        } else {
                            checkStoragePermission(mWallpager.getSourceUrl(), false);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void checkStoragePermission(String url, boolean isDynamic) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //低版本安装时已授予权限
            actionSetWallPaper(url, isDynamic);
            return;
        }
        // Without the permission, the URL is kept in videoUrl and the flow resumes in
        // onPermissionsGranted. isDynamic is not stored; it is read again from mWallpager there.
        if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //授权后继续使用该地址
            videoUrl = url;
            EasyPermissions.requestPermissions(this, getString(R.string.ring_permission_hint), REQUEST_STORAGE_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            actionSetWallPaper(url, isDynamic);
        }
    }

    /**
     * Takes a local file path. For a dynamic wallpaper, the path is saved in shared preferences
     * and the video wallpaper service is asked to apply it under this instance's task id. For a
     * static one, the file is decoded into mIvWallpager and becomes the wallpaper once loaded,
     * while a load error does nothing.
     */
    protected void setWallpager(boolean isDynamic, String localFilePath) {
        if (isDynamic) {
            new Utils_SharedPreferences(SApplication.getContext(), FinalData.SP_EXPORT_FILE).put(FinalData.SP_KEY_FIRST_SET_FILEPATH, localFilePath);
            setMonSdkUsingReason(true);
            LdxWallpaperService.requestSetVideoWallpaper(getActivity(), TASKID_FOR_CALL_RING_DIALOG);
        } else {
            ImageLoaderFactory.getInstance().obtainImageLoader().loadImage(getActivity(), localFilePath, mIvWallpager, new BitmapLoadingListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    mBitmap = bitmap;
                    setStaticWallpager(mBitmap);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    private void actionSetWallPaper(String url, boolean isDynamic) {
        // The name depends only on the URL without its query, so one video requested with
        // different query strings maps to one cached file.
        String localPath = generLocalFilePath(url);
        String basePath = Utils_File.fetchSaveDirectPath(SApplication.getContext().getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator, FinalData.FILE_WALLPAGER) + File.separator;
        final File file = new File(basePath, localPath);
        boolean isVideoFileExist = file.exists();
        SoutUtils.out("视频文件url = " + url + " 视频文件缓存地址 = " + localPath + " isVideoFileExist = " + isVideoFileExist);
        // A file already on disk is used at once, after the progress dialog opened by onClick is
        // closed.
        if (isVideoFileExist) {
            Utils_Dialog.dismessProgressDialog();
            setWallpager(isDynamic, file.getAbsolutePath());
        } else {
            Utils_Dialog.showProgressDialog(getActivity(), "设置中...");
            // The thread only issues enqueue, which returns immediately; the real work happens in
            // the callbacks.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).build();
                    // The OkHttp callbacks run off the main thread. The success and failure paths
                    // move back to the UI through runOnUiThread.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            SoutUtils.out("okHttp下载文件失败 " + e.getMessage());
                            downloadFailed();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A response with a failing status is closed here because its body is
                            // never read.
                            if (!response.isSuccessful()) {
                                SoutUtils.out("okHttp下载文件失败 code = " + response.code());
                                response.close();
                                downloadFailed();
                                return;
                            }
                            // The folder cleanup runs before the write, so it cannot affect the
                            // file written next.
                            Utils_File.deleteFileChilds(new File(basePath));
                            // The whole body is read into memory as one byte array and then
                            // written to the target file.
                            boolean saveFileFlag = FileIOUtils.writeFileFromBytesByStream(file.getAbsolutePath(), response.body().bytes());
                            SoutUtils.out("saveFileFlag " + saveFileFlag + " response thread = " + Thread.currentThread().getName() + " ui thread = " + Looper.getMainLooper().getThread().getName());
                            if (saveFileFlag) {
                                try {
                                    // The fragment may have been detached during the download, in
                                    // which case no UI work is done.
                                    if (null != getActivity()) {
                                        getActivity().runOnUiThread(() -> {
                                                    Utils_Dialog.dismessProgressDialog();
                                                    setWallpager(isDynamic, file.getAbsolutePath());
                                                }
                                        );
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                downloadFailed();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Shared failure path for network errors, failing status codes and failed writes. It switches
     * to the UI thread and is skipped when the fragment has no activity.
     */
    private void downloadFailed() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                Utils_Dialog.dismessProgressDialog();
                ToastUtil.toast(SApplication.getContext(), "设置失败，请重新设置");
            });
        }
    }

    //静态壁纸
    public void setStaticWallpager(Bitmap bitmap) {
        // On success it posts an OnFuncSetSuccessEvent with this instance's task id, which
        // onFuncSetSuccessEvent receives; an IOException is only printed and no event is posted.
        WallpaperManager manager = WallpaperManager.getInstance(getActivity());
        try {
            manager.setBitmap(bitmap);
            OnFuncSetSuccessEvent event = new OnFuncSetSuccessEvent();
            event.taskId = TASKID_FOR_CALL_RING_DIALOG;
            EventBus.getDefault().post(event);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据视频地址（去掉查询参数后取MD5）生成本地缓存文件名
     * @param url
     * @return
     */
    protected String generLocalFilePath(String url) {
        // Only a '?' after the first character cuts the URL. For a/b.mp4?t=9 the index is 7, so
        // a/b.mp4 is hashed and ".ldx" is appended to the MD5 string. A URL with no '?' gives -1
        // and is hashed whole.
        int queryIndex = url.indexOf("?");
        if (queryIndex > 0) {
            url = url.substring(0, queryIndex);
        }
        SoutUtils.out("md5Url = " + url);
        return TXCCommonUtil.getMD5(url) + "." + VIDEO_FILE_EXTENSION;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        String[] strings = (String[]) perms.toArray(new String[perms.size()]);
        if (requestCode == REQUEST_STORAGE_CODE) {
            // Checks the permission again, then continues with the URL that checkStoragePermission
            // kept in videoUrl.
            if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                actionSetWallPaper(videoUrl, mWallpager.isDynamic());
            } else {
                ToastUtil.toast(SApplication.getContext(), "用户没有开启存储权限，影响后续操作");
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Closes the progress dialog that onClick opened for a dynamic wallpaper. The settings
        // prompt appears only when a permission was permanently denied.
        Utils_Dialog.dismessProgressDialog();
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("提示")
                    .setRationale("此功能需要存储权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("是")
                    .setNegativeButton("否").build().show();
        }
    }

    /**
     * Runs on the main thread, fed both by setStaticWallpager and by the task id passed to
     * LdxWallpaperService. The id filter keeps events meant for other instances from logging or
     * opening a dialog here. The log call is skipped when no wallpaper is loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFuncSetSuccessEvent(OnFuncSetSuccessEvent event) {
        if (event.taskId == TASKID_FOR_CALL_RING_DIALOG) {
            //增加壁纸日志
            if (null != mWallpager)
                addUserLog("WALLPAPER", mWallpager.getId());
            FG_SetSuccessDialog.newInstance().show(getChildFragmentManager(), "FG_SetSuccessDialog");
        }
    }

    protected void addUserLog(String contentType, String contentId) {
        // The result and any error are both ignored.
        API_ServiceHome.addUserContentLog(getActivity(), contentType, contentId, new ProgressSubscriber(getActivity()) {
            @Override
            protected void _onNext(Object o) {
            }

            @Override
            protected void _onError(BN_Exception msg) {
            }
        }, false, null);
    }

}
