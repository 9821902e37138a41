/*
 * Holds the views of the player header that shows the exercise video, block progress, remaining
 * time, titles, heart-rate graph and zone indicator, together with the workout state they display.
 * Subclasses pass the mapped views up through the constructor, which keeps each one in a public
 * final field so screens can reach them directly. Subclasses also implement setWorkout, and
 * setModel forwards to it.
 */
package com.torrebex.android.binding;

import android.view.View;

/**
 * Base of the binding of the player header with the exercise video (workout_player_header_default_fragment): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class WorkoutVideoBindingBase extends WorkoutPlayerHeaderDefaultFragmentBinding {

    public final android.widget.TextView blockActivityTitleText;
    public final android.widget.ProgressBar blockProgress;
    public final android.widget.TextView blockRemainingTimeText;
    public final com.torrebex.android.ui.widgets.MutedVideoView blockVideoView;
    public final android.widget.LinearLayout statusContainer;
    public final android.widget.FrameLayout hrGraph;
    public final android.widget.TextView nextActivityTextView;
    public final android.widget.TextView sessionTitleText;
    public final android.widget.LinearLayout visibilityContainer;
    public final android.widget.FrameLayout zoneIndicator;

    /**
     * This class never writes this field; subclasses that implement setWorkout have it to hold the
     * state they bind.
     */
    protected com.torrebex.android.viewmodels.WorkoutPlayerState workout;

    protected WorkoutVideoBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.TextView blockActivityTitleText
            , android.widget.ProgressBar blockProgress
            , android.widget.TextView blockRemainingTimeText
            , com.torrebex.android.ui.widgets.MutedVideoView blockVideoView
            , android.widget.LinearLayout statusContainer
            , android.widget.FrameLayout hrGraph
            , android.widget.TextView nextActivityTextView
            , android.widget.TextView sessionTitleText
            , android.widget.LinearLayout visibilityContainer
            , android.widget.FrameLayout zoneIndicator) {
        // localFieldCount comes from the subclass and says how many observed variables the binding
        // tracks.
        super(bindingComponent, root, localFieldCount);
        this.blockActivityTitleText = blockActivityTitleText;
        this.blockProgress = blockProgress;
        this.blockRemainingTimeText = blockRemainingTimeText;
        this.blockVideoView = blockVideoView;
        this.statusContainer = statusContainer;
        this.hrGraph = hrGraph;
        this.nextActivityTextView = nextActivityTextView;
        this.sessionTitleText = sessionTitleText;
        this.visibilityContainer = visibilityContainer;
        this.zoneIndicator = zoneIndicator;
    }

    public abstract void setWorkout(com.torrebex.android.viewmodels.WorkoutPlayerState value);

    /** The name the screen calls; same as {@link #setWorkout}. */
    public void setModel(com.torrebex.android.viewmodels.WorkoutPlayerState value) {
        // setModel only forwards, so overriding setWorkout changes what both names do.
        setWorkout(value);
    }
}
