package com.quateno.ttldx.ui.fragment.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.android.library_common.fragment.FG_Dialog_Base;
import com.dewu.cjldx.R;
import com.quateno.ttldx.event.OnAdCountDownFinishEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts down before a reward video: when the count reaches 0 it closes and posts
 * OnAdCountDownFinishEvent with the ad position and the opener's task id, and the opener then
 * loads the reward video. type is the content the video unlocks: 1 call show, 2 ring, 3 wallpaper.
 */
public class AdCountDownDialogFragment extends FG_Dialog_Base {
    private static final String ARG_AD_POSITION = "adPosition";
    private static final String ARG_TASK_ID = "taskId";
    private static final String ARG_TYPE = "type";
    private static final int COUNT_DOWN_SECONDS = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView tv_count_down;
    private int count = COUNT_DOWN_SECONDS;

    public static AdCountDownDialogFragment newInstance(int adPosition, int taskId, int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_AD_POSITION, adPosition);
        args.putInt(ARG_TASK_ID, taskId);
        args.putInt(ARG_TYPE, type);
        AdCountDownDialogFragment fragment = new AdCountDownDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For an opener that filters on the ad position only; the event's task id is then 0.
     */
    public static AdCountDownDialogFragment newInstance(int adPosition, int type) {
        return newInstance(adPosition, 0, type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transport = true;
        // Only the end of the count closes it, so the opener always gets its event.
        setCancelable(false);
    }

    @Override
    protected View dialogView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ad_count_down, null);
        TextView tv_hint = view.findViewById(R.id.tv_hint);
        tv_count_down = view.findViewById(R.id.tv_count_down);
        int type = getArguments().getInt(ARG_TYPE);
        String content = type == 1 ? "来电秀" : type == 2 ? "铃声" : "壁纸";
        tv_hint.setText("观看一段视频后即可设置" + content);
        tv_count_down.setText(String.valueOf(count));
        handler.postDelayed(tick, 1000);
        return view;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            count--;
            if (count > 0) {
                tv_count_down.setText(String.valueOf(count));
                handler.postDelayed(this, 1000);
                return;
            }
            dismissAllowingStateLoss();
            OnAdCountDownFinishEvent event = new OnAdCountDownFinishEvent(getArguments().getInt(ARG_AD_POSITION));
            event.taskId = getArguments().getInt(ARG_TASK_ID);
            EventBus.getDefault().post(event);
        }
    };

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(tick);
        super.onDestroyView();
    }
}
