/*
 * Plays the current block's video in a muted video view and keeps it in step with the shared
 * workout model. setModel must come before onCreateView, which binds the layout to the model,
 * wires the player callbacks and subscribes to model changes; onResume loads the model's URL if
 * none is set yet. Model changes either switch the clip through setVideoPath or start and pause it
 * from the session state. The fields seekPosition, paused and duration carry state between these
 * callbacks: a position saved on teardown or by seekToFraction is applied when the player is next
 * prepared, and playback begins only once that seek completes and the video is not paused.
 */
package com.torrebex.android.ui.fragments.workoutplayer;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;

import com.torrebex.android.binding.BaseVideoControlsBinding;
import com.torrebex.android.managers.workout.WorkoutSessionManager;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.ui.widgets.MutedVideoView;
import com.torrebex.android.viewmodels.WorkoutPlayerState;

public class WorkoutVideoFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The model is bound to the layout here and subscribed to below, so it has to be set
        // before the view is created.
        binding = DataBindingUtil.inflate(inflater, R.layout.workout_player_video_fragment, container, false);
        binding.setModel(zoneModel);

        View rootView = binding.getRoot();
        videoView = rootView.findViewById(R.id.block_video_view);
        if (videoView != null) {
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Keeps the player and its duration in milliseconds; seekToFraction does
                    // nothing while duration is still 0.
                    WorkoutVideoFragment.this.mediaPlayer = mediaPlayer;
                    duration = WorkoutVideoFragment.this.mediaPlayer.getDuration();

                    // Before the session starts the clip loops silently as a preview; once started
                    // it plays with sound and without looping.
                    if (zoneModel.isSessionStarted() ) {
                        mediaPlayer.setVolume(1f, 1f);
                        mediaPlayer.setLooping(false);
                    }
                    else {
                        mediaPlayer.setVolume(0f, 0f);
                        mediaPlayer.setLooping(true);
                    }

                    // Resumes from the saved position, which is 0 for a new clip or the point
                    // stored by onDestroyView or seekToFraction.
                    mediaPlayer.seekTo(seekPosition);
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mediaPlayer) {
                            // Playback starts only after the seek lands, and only if the session
                            // state has not paused it in the meantime.
                            if (!paused) {
                                videoView.start();

                                // reset pause flag
                                paused = false;
                            }
                        }
                    });
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                            if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                // The view's background stays in place until the first frame is
                                // drawn, then is removed.
                                videoView.setBackground(null);
                                return true;
                            }

                            return false;
                        }
                    });
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // reset seek position
                    seekPosition = 0;

                    // Restarting from 0 makes a non-looping clip play again from the start when it
                    // ends.
                    videoView.seekTo(0);
                    videoView.start();
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // true means we handled, no more callback
                    // False means we didn't handle, fire the onCompletion listener
                    return true;
                }
            });
        }

        if (zoneModel != null) {
            // Removed again in onDestroyView, so recreating the view does not stack callbacks.
            zoneModel.addOnPropertyChangedCallback(modelListener);
        }

        // load up the video
        if ((videoPath != null) && (videoView != null) && (!videoPath.isEmpty())) {
            try {
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();
            }
            catch (Exception e) {

            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Saves the playhead so a recreated view seeks back to it once prepared; listeners are
        // cleared before the view reference is dropped.
        seekPosition = videoView.getCurrentPosition();
        videoView.setOnCompletionListener(null);
        videoView.setOnErrorListener(null);
        videoView.setOnPreparedListener(null);
        videoView = null;

        if (zoneModel != null) {
            zoneModel.removeOnPropertyChangedCallback(modelListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only asks the model for its URL while no video has been set.
        if ((videoPath == null) || (videoPath.length() <= 0)) {
            setVideoPath(zoneModel.getVideoUrl());
        }
    }

    public void releaseVideo() {
        // Release
        if (videoView != null) {
            videoView.release();
        }
    }

    public void setPlaybackActive(boolean active) {
        // Passes the flag straight to the model's block-complete property, and when it is false
        // also turns pace tracking off if it was on.
        zoneModel.setBlockComplete(active);
        if (!active) {
            if (zoneModel.isPaceTracking()) {
                zoneModel.setPaceTracking(false);
            }
        }
    }

    public void setModel(WorkoutPlayerState model) {

        zoneModel = model;

    }

    private void onPlaybackStateChanged(WorkoutSessionManager.WorkoutState state) {

        if ((videoPath != null) && (videoPath.length() > 0)) {
            // Any state other than WORKOUT_PLAYING counts as paused; the flag is stored first so a
            // later seek completion respects it. With no video path, state changes are ignored.
            boolean paused = (WorkoutSessionManager.WorkoutState.WORKOUT_PLAYING != state);
            this.paused = paused;

            if (videoView != null) {
                if (!paused)
                    videoView.start();
                else
                    videoView.pause();
            }
        }
    }

    public void seekToFraction(double fraction) {
        if (0 >= duration) {
            return;
        }

        // Only records the target, applied the next time the player is prepared. The fraction is
        // scaled by 1000 and wrapped by the duration: 75.5 with a 60000 ms clip gives 75500 %
        // 60000 = 15500.
        seekPosition = ((int)(1000.0 * fraction)) % duration;
    }

    private void setVideoPath(String videoUrl) {
        if (videoUrl == null) {
            return;
        }

        // Compared without regard to case, so a URL differing only in case does not reload the
        // clip.
        if (videoUrl.equalsIgnoreCase(videoPath)) {
//already have this playing
            return;
        }

        videoPath = videoUrl;
        // A new clip starts unpaused from its beginning, whatever state the previous clip was in.
        paused = false;
        seekPosition = 0;

        if (videoView != null) {
            if (videoPath != null) {
                try {
                    videoView.setVideoPath(videoPath);
                    videoView.requestFocus();
                }
                catch (Exception e) {
                }
            }
        }
    }

    private BaseVideoControlsBinding binding;
    private MediaPlayer mediaPlayer;

    private MutedVideoView videoView;
    private String videoPath = "";

    private WorkoutPlayerState zoneModel;
    private int seekPosition = 0;
    private boolean paused = false;
    private int duration = 0;

    /**
     * Property id 296 makes the video follow the session manager's current state, while ids 229
     * and 280 both reload the model's current URL; other ids are ignored.
     */
    private final Observable.OnPropertyChangedCallback modelListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int fieldId) {
            if (296 == fieldId) {
                WorkoutSessionManager.WorkoutState state = WorkoutSessionManager.getState();
                onPlaybackStateChanged(state);
            }
            else if (229 == fieldId) {
                if (zoneModel != null) {
                    String videoUrl = zoneModel.getVideoUrl();
                    setVideoPath(videoUrl);
                }
            }
            else if ( 280 == fieldId ) {
                String videoUrl = zoneModel.getVideoUrl();
                setVideoPath(videoUrl);
            }
        }
    };
}
