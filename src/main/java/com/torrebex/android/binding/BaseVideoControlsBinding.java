package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the video controls of the player (workout_player_video_fragment): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class BaseVideoControlsBinding extends ViewDataBinding {

    public final com.torrebex.android.ui.widgets.MutedVideoView blockVideoView;
    public final android.widget.ImageButton previousButton;
    public final android.widget.ImageButton fullscreenButton;
    public final android.widget.ImageButton nextButton;
    public final android.widget.ImageButton workoutsButton;

    protected com.torrebex.android.viewmodels.WorkoutPlayerState videoModel;

    protected BaseVideoControlsBinding(Object bindingComponent, View root, int localFieldCount
            , com.torrebex.android.ui.widgets.MutedVideoView blockVideoView
            , android.widget.ImageButton previousButton
            , android.widget.ImageButton fullscreenButton
            , android.widget.ImageButton nextButton
            , android.widget.ImageButton workoutsButton) {
        super(bindingComponent, root, localFieldCount);
        this.blockVideoView = blockVideoView;
        this.previousButton = previousButton;
        this.fullscreenButton = fullscreenButton;
        this.nextButton = nextButton;
        this.workoutsButton = workoutsButton;
    }

    public abstract void setVideoModel(com.torrebex.android.viewmodels.WorkoutPlayerState value);

    /** The name the screen calls; same as {@link #setVideoModel}. */
    public void setModel(com.torrebex.android.viewmodels.WorkoutPlayerState value) {
        setVideoModel(value);
    }
}
