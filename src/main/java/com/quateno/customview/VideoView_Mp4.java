package com.quateno.customview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView whose volume can be set (or muted) before and after the video is ready: the volume
 * is kept and given to the player once it is prepared.
 */
public class VideoView_Mp4 extends VideoView {
    private MediaPlayer mMediaPlayer;
    private float mVolume = 1.0f;

    public VideoView_Mp4(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(null);
    }

    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
                applyVolume();
                if (l != null) {
                    l.onPrepared(mp);
                }
            }
        });
    }

    public void setVolume(float volume) {
        mVolume = volume;
        applyVolume();
    }

    public void closeVolume() {
        setVolume(0f);
    }

    /**
     * Stops the video and frees its player.
     */
    public void release() {
        mMediaPlayer = null;
        stopPlayback();
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setVolume(mVolume, mVolume);
            } catch (IllegalStateException e) {
                // the player was released meanwhile
                mMediaPlayer = null;
            }
        }
    }
}
