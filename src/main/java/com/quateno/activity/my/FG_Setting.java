/*
 * Shows the settings screen: the app version, the size of the cached Documents folder, and actions
 * to check for updates, clear that folder and open the user and privacy agreements as H5 pages.
 * Measuring and clearing both report to the handler with message codes 22 and 11, and the handler
 * is the only code that writes the size label. Clearing is skipped when that label already reads
 * 0KB. Clearing runs on a background thread, while the size is measured on the calling thread from
 * initView.
 */
package com.quateno.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.Utils_File;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.Utils_Common;
import com.dewu.cjldx.R;
import com.quateno.activity.FG_BtBase;
import com.quateno.bean.my.BN_Doc;
import com.quateno.h5.utils.H5_PageForward;
import com.quateno.upgrade.UpdateManager;
import com.quateno.utils.Utils_Event;
import com.quateno.utils.Utils_Logic;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

public class FG_Setting extends FG_BtBase {


    @BindView(R.id.tv_update)
    TextView mTvUpdate;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_size)
    TextView mTvSize;
    @BindView(R.id.ll_clear_cache)
    LinearLayout mLlClearCache;
    @BindView(R.id.ll_user_protocl)
    LinearLayout mLlUserProtocl;
    @BindView(R.id.ll_private)
    LinearLayout mLlPrivate;
    @BindView(R.id.ll_private_2)
    LinearLayout mLlPrivate2;
    List<BN_Doc> docs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = bindView(R.layout.fg_setting, container);
        contentView = addChildView(contentView, "");
        initView();
        return contentView;
    }

    private void initView() {
        // The size is measured once when the view is built; clearing later sets the label directly
        // instead of measuring again.
        mTvVersion.setText(getResources().getString(R.string.version_hint, Utils_Common.getVersionName(getActivity())));
        getCacheSize();
    }

    @OnClick({R.id.tv_update, R.id.ll_private, R.id.ll_user_protocl, R.id.ll_private_2, R.id.ll_clear_cache})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_update: {
                Utils_Event.onEvent(getActivity(), "about_us_button_update");
                UpdateManager updateManager = UpdateManager.getUpdateManager(getActivity());
                updateManager.checkAppUpdate(false);
                break;
            }
            case R.id.ll_clear_cache: {
                // 0KB is the exact text the handler writes for an empty or just-cleared cache, so
                // a match means there is nothing to delete.
                if (mTvSize.getText().equals("0KB")) {
                    ToastUtil.toast(getActivity(), R.string.my_account_no_cache);
                    break;
                } else {
                    cleanCacheThread();
                    break;
                }
            }
            case R.id.ll_user_protocl: {
                Utils_Event.onEvent(getActivity(), "about_us_button_user");
                Utils_Logic.appConfigStatus("doc", "userProtocalValue");
                // The page title comes from the app config entry userProtocalName under doc; the
                // page address is a fixed string.
                String userprotocalname = Utils_Logic.appConfigStatus("doc", "userProtocalName");
                String userprotocaldetailurl = "https://h5.app-vendor.example/h5/protocol/user";
                if (!TextUtils.isEmpty(userprotocaldetailurl)) {
                    H5_PageForward.h5ForwardToH5Page(getActivity(), userprotocaldetailurl, userprotocalname, 2023, true);
                }
                break;
            }
            case R.id.ll_private_2: {
                Utils_Event.onEvent(getActivity(), "about_us_button_privacy");
                Utils_Logic.appConfigStatus("doc", "privacyProtocalValue");
                // As above, the title comes from privacyProtocalName under doc and the address is
                // fixed.
                String privatename = Utils_Logic.appConfigStatus("doc", "privacyProtocalName");
                String privatedetailurl = "https://h5.app-vendor.example/h5/protocol/privacy";
                if (!TextUtils.isEmpty(privatedetailurl)) {
                    H5_PageForward.h5ForwardToH5Page(getActivity(), privatedetailurl, privatename, 2023, true);
                }
                break;
            }

        }
    }

    /**
     * Measures the Documents folder under the app cache directory and posts its size to the
     * handler as a long under code 22, after integer division by 1024. Any exception is printed
     * and the label keeps its layout text.
     */
    protected void getCacheSize() {
        try {
            File cacheDir = SApplication.getContext().getCacheDir();

            File d = new File(cacheDir, "Documents");
            long cacheSize = Utils_File.getFolderSize(d) / 1024;

            Message message = new Message();
            message.what = 22;
            message.obj = cacheSize;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cleanCacheThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File cacheDir = SApplication.getContext().getCacheDir();
                File d = new File(cacheDir, "Documents");
                // Deletes the whole Documents folder off the main thread; code 11 then tells the
                // handler to show 0KB without measuring again.
                Utils_File.deleteFile(d); // 删除缓存文件夹
                handler.sendEmptyMessage(11);
            }
        }).start();
    }

    /**
     * Uses the looper of the thread that creates the fragment. Both cases return early when
     * mTvSize is null because the views have been unbound.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:// 清空缓存
                    if (mTvSize == null) {
                        return;
                    }
                    mTvSize.setText("0KB");
                    ToastUtil.toast(getActivity(), R.string.my_account_clear_local_cache_finished);
                    break;
                case 22:// 获取缓存大小
                    if (mTvSize == null) {
                        return;
                    }
                    long cacheSize = (long) msg.obj;
                    // Below 1024 the value is shown in KB with one decimal, which for a whole long
                    // is always .0: 500 shows as 500.0KB, and 0 gives "0.0", which is shown as
                    // 0KB.
                    if ((int) cacheSize < 1024) {
                        // KB
                        BigDecimal bigDecimal = new BigDecimal(cacheSize);
                        double saveSizeDouble = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                        if (String.valueOf(saveSizeDouble).equals("0.0")) {
                            mTvSize.setText("0KB");
                        } else {
                            mTvSize.setText(saveSizeDouble + "KB");
                        }
                    } else {
                        // From 1024 up it is shown in MB, rounded half-up to one decimal: a
                        // cacheSize of 2441 gives 2441 / 1024.0 ≈ 2.38, shown as 2.4MB.
                        BigDecimal bigDecimal = new BigDecimal(cacheSize / 1024.0);
                        BigDecimal bigDecimal2 = bigDecimal;
                        double saveMBSizeDouble = bigDecimal2.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        mTvSize.setText(saveMBSizeDouble + "MB");
                    }
                    break;
            }
        }
    };
}
