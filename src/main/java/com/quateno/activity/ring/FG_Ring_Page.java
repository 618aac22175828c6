/*
 * Fragment that shows ring categories as swipeable tabs and owns one MediaPlayer that other code
 * drives through ET_RingSpecialLogic events. onCreate builds the tab adapter. onCreateView
 * inflates the layout, creates the player and requests the category list, and the response fills
 * the adapter titles and wires the tab strip to the pager. Playback starts after asynchronous
 * preparation and also schedules a repeating timer task. That task and onDestroyView lock on the
 * same fragment instance, so the player is not read while it is being released.
 */
package com.quateno.activity.ring;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.view.tab.PagerSlidingTab;
import com.common.android.library_common.util_common.view.tab.ViewPagerWithinHorizontalScrollView;
import com.dewu.cjldx.R;
import com.quateno.activity.FG_Tab;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.bean.eventtypes.ET_RingSpecialLogic;
import com.quateno.bean.ring.BN_RingCataorgyBody;
import com.quateno.bean.ring.BN_Ring_Cataorgy;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FG_Ring_Page  extends FG_Tab {
	@BindView(R.id.title_indicator) PagerSlidingTab tabs;
	@BindView(R.id.tab1ViewPager) ViewPagerWithinHorizontalScrollView mViewPager;
	protected AD_Ring_Tab fgAdapter;
	private Activity mContext;
	/**
	 * Created lazily by updateDuration, then cancelled and nulled in onDestroyView.
	 */
	protected Timer mTimer;
	protected MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNeedEventBus(true);
		mContext = getActivity();
		initFGAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = addChildView(bindView(R.layout.fg_ring_page, container), "");
		initView();
		initData();
		return view;
	}

	private void initView() {
		mediaPlayer = new MediaPlayer();
	}

	/**
	 * Each call schedules another task on the shared timer; these calls come from startSound.
	 */
	protected void updateDuration() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				synchronized (FG_Ring_Page.this) {
					if (mediaPlayer != null) {
						int position = mediaPlayer.getCurrentPosition();
						int duration = mediaPlayer.getDuration();
					}
				}
			}
		};
		// Runs with no initial delay, then every 100 ms.
		mTimer.schedule(task, 0, 100);
	}

	protected void startPlaySound(String soundUrl) {
		try {
			// reset returns the player to idle so a new data source can follow an earlier one. The
			// sound loops until it is paused or stopped, and onPrepared calls startSound.
			mediaPlayer.reset();
			mediaPlayer.setLooping(true);
			mediaPlayer.setDataSource(soundUrl);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					startSound();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void startSound() {
		// The player is null after onDestroyView, so start is skipped in that case, while the
		// timer task is still scheduled.
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		updateDuration();

	}

	protected void pausePlaySound() {
		if (null != mediaPlayer)
			mediaPlayer.pause();
	}

	protected void stopPlaySound() {
		if (null != mediaPlayer)
			mediaPlayer.stop();
	}
	private void initData(){
		// Requests the first page of up to 100 categories; any error is shown as a toast.
		API_ServiceHome.listRbtCategories(getActivity(), 1 , 100, new ProgressSubscriber<BN_RingCataorgyBody>(getActivity()) {
			@Override
			protected void _onNext(BN_RingCataorgyBody bn_ringCataorgyBody) {
				List<BN_Ring_Cataorgy> list = bn_ringCataorgyBody.getList();
				// The titles must be set before initTabAapter hands the adapter to the pager and
				// the tab strip.
				fgAdapter.setTitles(list);
				initTabAapter();
			}
			@Override
			protected void _onError(BN_Exception e) {
				ToastUtil.toast(SApplication.getContext(), e.getErrorDesc());
			}
		}, false, mLifeCycleEvents);
	}

	public void initTabAapter() {
		if (fgAdapter != null) {
			mViewPager.setAdapter(fgAdapter);

			fgAdapter.notifyDataSetChanged();
			tabs.setShouldExpand(false);
			tabs.setViewPager(mViewPager);
			final float scale = getResources().getDisplayMetrics().density;
			tabs.setTabSelectedTextColorResource(R.color.color_05);  //字体颜色
			tabs.setIndicatorColorResource(R.color.transparent);  //下划线部分颜色
			tabs.setTypeface(null, Typeface.NORMAL);
			// Scales 14 by screen density, so a density of 3.0 gives a size of 42.
			tabs.setTextSize((int) (14 * scale));
			tabs.setTextColor(getResources().getColor(R.color.color_05));
			tabs.setTabBackground(R.drawable.ring_tab_bg);
		}
		// These calls run even when fgAdapter is null. The unselected text colour set here comes
		// after the color_05 set above, so it is the last one applied.
		mViewPager.setOffscreenPageLimit(2);
		tabs.setTextColorResource(R.color.color_03);
		tabs.setTabSelectedTextColorResource(R.color.color_05);
	}
	
	protected void initFGAdapter() {
		// Called from onCreate, so the adapter exists before initData's response calls setTitles
		// on it.
		fgAdapter = new AD_Ring_Tab(getActivity(), getChildFragmentManager());
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(ET_RingSpecialLogic event) {
		// PLAY loads and prepares a new url, START resumes the current sound, and PAUSE and STOP
		// act on the player. Any other task id is ignored.
		if (event.taskId == ET_RingSpecialLogic.TASKID_SOUND_PLAY) {//播放音乐
			startPlaySound(event.soundUrl);
		} else if (event.taskId == ET_RingSpecialLogic.TASKID_SOUND_START) {//播放
			startSound();
		} else if (event.taskId == ET_RingSpecialLogic.TASKID_SOUND_PAUSE) {//暂停音乐播放
			pausePlaySound();
		} else if (event.taskId == ET_RingSpecialLogic.TASKID_SOUND_STOP) {//停止播放
			stopPlaySound();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The timer is cancelled first so no further task runs. Then the player is stopped,
		// released and nulled under the same lock the task takes.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		synchronized (this) {
			if(null != mediaPlayer){
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}
}
