package com.torrebex.android.ui.widgets;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that plays without sound, so exercise videos never cover the coach's audio. The
 * player's volume is set to zero as soon as it is prepared, before the app's own listener runs.
 */
public class MutedVideoView extends VideoView {

    private MediaPlayer.OnPreparedListener preparedListener;

    public MutedVideoView(Context context) {
        this(context, null);
    }

    public MutedVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MutedVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0f, 0f);
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    /** Stops playback and frees the player. */
    public void release() {
        stopPlayback();
    }
}
