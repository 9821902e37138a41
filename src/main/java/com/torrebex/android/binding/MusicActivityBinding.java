/*
 * Declares the binding type of the music screen: thirteen views of music_activity, passed in once
 * by the constructor and kept as public final fields, plus a protected view model field. The
 * screen reaches its views through these fields, and the subclass's setViewModel decides what is
 * written into them.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the music screen (music_activity): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class MusicActivityBinding extends ViewDataBinding {

    public final android.widget.TextView statusText;
    public final android.widget.Button actionButton;
    public final android.widget.RelativeLayout musicControls;
    public final android.widget.LinearLayout musicCuratedTitle;
    public final android.widget.TextView subtitleText;
    public final android.widget.TextView titleText;
    public final android.widget.LinearLayout musicPlayerControls;
    public final android.widget.RelativeLayout musicPlayerCuratedWrapper;
    /**
     * The station list is a RecyclerView, so its rows come from an adapter that is set on it, not
     * from this class.
     */
    public final androidx.recyclerview.widget.RecyclerView musicPlayerStations;
    public final android.widget.Button musicPoweredBy;
    public final android.widget.TextView musicStationTitle;
    public final android.widget.LinearLayout titleWrapper;
    public final android.widget.TextView workoutTitle;

    /**
     * Left for the subclass to hold the view model; this class only declares it.
     */
    protected com.torrebex.android.viewmodels.MusicPlayerViewModel viewModel;

    protected MusicActivityBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.TextView statusText
            , android.widget.Button actionButton
            , android.widget.RelativeLayout musicControls
            , android.widget.LinearLayout musicCuratedTitle
            , android.widget.TextView subtitleText
            , android.widget.TextView titleText
            , android.widget.LinearLayout musicPlayerControls
            , android.widget.RelativeLayout musicPlayerCuratedWrapper
            , androidx.recyclerview.widget.RecyclerView musicPlayerStations
            , android.widget.Button musicPoweredBy
            , android.widget.TextView musicStationTitle
            , android.widget.LinearLayout titleWrapper
            , android.widget.TextView workoutTitle) {
        // Passes the observed-field count on to ViewDataBinding first; the thirteen view fields
        // are final and are set only in this constructor, each from the parameter of the same
        // name.
        super(bindingComponent, root, localFieldCount);
        this.statusText = statusText;
        this.actionButton = actionButton;
        this.musicControls = musicControls;
        this.musicCuratedTitle = musicCuratedTitle;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.musicPlayerControls = musicPlayerControls;
        this.musicPlayerCuratedWrapper = musicPlayerCuratedWrapper;
        this.musicPlayerStations = musicPlayerStations;
        this.musicPoweredBy = musicPoweredBy;
        this.musicStationTitle = musicStationTitle;
        this.titleWrapper = titleWrapper;
        this.workoutTitle = workoutTitle;
    }

    /**
     * Implemented by the binding class of the layout; this base gives no default.
     */
    public abstract void setViewModel(com.torrebex.android.viewmodels.MusicPlayerViewModel value);
}
