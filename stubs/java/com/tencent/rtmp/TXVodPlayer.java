// Stand-in for the Tencent LiteAV VOD player (not the real SDK): it decodes and draws nothing.
// startPlay reports, on the main thread, the events the app waits for, in the player's order:
// 2013 (prepared), then with auto play 2004 (play begin) and 2003 (first frame). It never reports
// 2006 (end): the stand-in "plays" until paused or stopped.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private static final String TAG = "TXVodPlayer";
    private static final int EVT_VOD_PLAY_PREPARED = 2013;
    private static final int EVT_PLAY_BEGIN = 2004;
    private static final int EVT_RCV_FIRST_I_FRAME = 2003;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener mListener;
    private boolean mAutoPlay;
    private boolean mStarted;
    private boolean mPlaying;

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mListener = listener;
    }

    public int startPlay(String url) {
        Log.i(TAG, "startPlay " + url);
        mMainHandler.removeCallbacksAndMessages(null);
        mStarted = true;
        mPlaying = mAutoPlay;
        report(EVT_VOD_PLAY_PREPARED);
        if (mAutoPlay) {
            report(EVT_PLAY_BEGIN);
            report(EVT_RCV_FIRST_I_FRAME);
        }
        return 0;
    }

    /** Delivered to the listener set at delivery time; stopPlay or a new startPlay drops it. */
    private void report(final int event) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlayEvent(TXVodPlayer.this, event, new Bundle());
                }
            }
        });
    }

    public void pause() {
        mPlaying = false;
    }

    public void resume() {
        mPlaying = mStarted;
    }

    public void seek(int seconds) {
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public int stopPlay(boolean clearLastFrame) {
        mMainHandler.removeCallbacksAndMessages(null);
        mStarted = false;
        mPlaying = false;
        return 0;
    }
}
