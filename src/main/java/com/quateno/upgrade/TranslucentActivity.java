/*
 * Shows a title-less activity whose only content is a non-cancelable dialog tracking an update
 * download from 0 to 100 percent. Progress arrives as ET_Update events delivered by EventBus on
 * the main thread. onCreate registers for these events and for a broadcast action, and onDestroy
 * undoes both. The seek bar only moves forward, and a percentage label slides along with it until
 * it nears the right edge. At 100 percent the dialog is dismissed, the activity finishes and the
 * process exits after a short delay, while the forceUpdate intent extra decides whether a cancel
 * button lets the user leave early.
 */
package com.quateno.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.android.library_common.logutil.DebugLog;
import com.common.android.library_common.util_common.screen.Utils_Screen;
import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.dewu.cjldx.R;
import com.quateno.bean.eventtypes.ET_Update;
import com.quateno.customview.CustomDialog;
import com.quateno.customview.Download_Progress;
import com.quateno.customview.TextMoveLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TranslucentActivity extends Activity {

    CustomDialog mDownloadDialog;
    Download_Progress seek_bar;

    /**
     * Read from the "forceUpdate" intent extra, default false; when true the dialog has no bottom
     * row, so there is no way to leave before the download completes.
     */
    protected boolean forceUpdate;
    /**
     * Acts on MSG_NOTIFICATION messages whose data bundle carries "result" as a percentage; at 100
     * it dismisses the dialog, then finishes and exits the process 500 ms later.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NOTIFICATION) {
                int result = msg.getData().getInt("result");

                int fileTotalSize = msg.getData().getInt("fileTotalSize");
                seek_bar.setProgress(result);
                DebugLog.e("progress", "" + result);
                if (result == 100) {
                    mDownloadDialog.dismiss();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            System.exit(0);
                        }
                    }, 500);
                }
            }
        }
    };

    TextMoveLayout textMoveLayout;
    /**
     * Pixels the label moves per percent: 80 percent of progressWidth spread over 100 steps.
     */
    private float moveStep;
    private ViewGroup.LayoutParams layoutParams;
    private TextView text;
    private int progressWidth;
    /**
     * Set by the seek bar listener once the label offset would pass the right-hand limit; while
     * true the label keeps its last position.
     */
    boolean maxMoveProgress = false;

    /**
     * Registered for "com.android.qiangzhi_update" in onCreate; it only logs the "result" extra.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra("result", 0);

            int fileTotalSize = intent.getIntExtra("fileTotalSize", 0);
            DebugLog.e("result2", "" + result);
        }
    };

    /**
     * The what value mHandler acts on; messages with any other value are ignored.
     */
    private static final int MSG_NOTIFICATION = 0x003;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before any content is attached, which the framework requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        if (intent != null) {
            forceUpdate = intent.getBooleanExtra("forceUpdate", false);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.qiangzhi_update");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(broadcastReceiver, filter);


        showDownloadDialog();
    }

    @SuppressLint("SetTextI18n")
    private void showDownloadDialog() {
        // Dismisses a dialog left from an earlier call before building a new one.
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_download, null);

        final View view_bottom = view.findViewById(R.id.view_bottom);
        // The corner radius is 8 times the getDensityDpi value; the radii array holds zeros in its
        // first four entries and this radius in its last four.
        int radii = (int) (8 * Utils_Screen.getDensityDpi(TranslucentActivity.this));
        view_bottom.setBackgroundDrawable(Utils_Shape.getGradientDrawable(TranslucentActivity.this, Utils_Shape.ShapeType.RECTANGLE, getResources().getColor(R.color.color_05), getResources().getColor(R.color.color_05), 0, new float[]{0, 0, 0, 0, radii, radii, radii, radii}));

        final LinearLayout ll_progress = view.findViewById(R.id.ll_progress);
        LinearLayout ll_bottom = view.findViewById(R.id.ll_bottom);
        TextView tv_update = view.findViewById(R.id.tv_update);
        TextView tv_update_cancel = view.findViewById(R.id.tv_update_cancel);

        // The progress area is always shown, but the bottom row appears only for a non-forced
        // update and then holds just the cancel button with the update_hint_4 text.
        ll_bottom.setVisibility(View.GONE);
        ll_progress.setVisibility(View.VISIBLE);


        if (!forceUpdate) {
            ll_bottom.setVisibility(View.VISIBLE);

            tv_update.setVisibility(View.GONE);
            tv_update_cancel.setText(getResources().getString(R.string.update_hint_4));

        } else {
            ll_bottom.setVisibility(View.GONE);
        }

        // Cancel only closes the dialog and the activity; the process keeps running.
        tv_update_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadDialog != null) {
                    mDownloadDialog.dismiss();
                }
                finish();
            }
        });

        TextView tv_version = view.findViewById(R.id.tv_version);
        TextView tv_desc = view.findViewById(R.id.tv_desc);

        // Common.myVersionInfo is filled by UpdateManager.checkVersion; when it is null the
        // version and description keep the layout's defaults.
        if (Common.myVersionInfo != null) {
            tv_version.setText("V" + Common.myVersionInfo.getVersion());
            tv_desc.setText(Html.fromHtml(Common.myVersionInfo.getRemark()));
        }

        textMoveLayout = view.findViewById(R.id.move_group);
        // Track width is the screen width minus 120 times the density value. Example: with a 1080
        // px screen and a density value of 3, progressWidth is 1080 - 360 = 720.
        progressWidth = (int) (Utils_Screen.getScreenWidth(TranslucentActivity.this) - 120 * Utils_Screen.getDensityDpi(TranslucentActivity.this));

        this.text = new TextView(TranslucentActivity.this);
        text.setTextColor(getResources().getColor(R.color.color_06));
        text.setTextSize(14);
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textMoveLayout.addView(text, layoutParams);
        // Places the label at the left edge, between y 20 and 80, before any progress arrives.
        text.layout(0, 20, progressWidth, 80);
        // With progressWidth 720, moveStep is 720 / 100 * 0.8 = 5.76 px per percent.
        moveStep = (float) (progressWidth / 100f * 0.80);

        seek_bar = view.findViewById(R.id.seek_bar);
        seek_bar.setTouch(false);

        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label stops at progressWidth minus 90 times the density value. Continuing
                // the example, the limit is 720 - 270 = 450. At 78 percent the offset is 449 and
                // the label moves, but at 79 it would be 455, so the label stays at 449 from then
                // on.
                if ((int) (moveStep * progress) >= progressWidth - 90 * Utils_Screen.getDensityDpi(TranslucentActivity.this)) {
                    maxMoveProgress = true;
                } else {
                    maxMoveProgress = false;
                }

                if (!maxMoveProgress) {
                    text.layout((int) (moveStep * progress), 20, progressWidth, 80);
                }
                // The percentage text updates on every change, even after the label stops moving.
                text.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        text.setText("0%");

        // Neither back nor an outside touch can dismiss the dialog; only the cancel button or
        // reaching 100 closes it.
        mDownloadDialog = new CustomDialog(TranslucentActivity.this, R.style.family_dialog_theme, view, Gravity.CENTER, 4);
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.show();
    }

    /**
     * Only TASKID_REFRESH events count, and a value not above the current progress is dropped, so
     * repeated or late events never move the bar backwards and 100 is acted on once. Each accepted
     * value posts a one-second delayed check that acts only when that value is 100. Exceptions are
     * printed and swallowed so later events are still delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_Update event) {
        if (event.taskId == ET_Update.TASKID_REFRESH) {
            try {
                final int progress = event.progress;
                if (progress > seek_bar.getProgress()) {
                    seek_bar.setProgress(progress);
                    DebugLog.e("progress", "" + progress);

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progress == 100) {
                                mDownloadDialog.dismiss();
                                finish();
                                // Ends the whole process, not just this activity.
                                System.exit(0);
                            }
                        }
                    }, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The dialog is created in onCreate, so it is set whenever onCreate completed; dismissing
        // it here keeps its window from outliving the activity.
        mDownloadDialog.dismiss();
        unregisterReceiver(broadcastReceiver);
    }
}
