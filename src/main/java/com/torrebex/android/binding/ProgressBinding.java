package com.torrebex.android.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.WorkoutPlayerState;

/**
 * Binding class for workout progress
 */
public abstract class ProgressBinding extends ViewDataBinding {

    /**
     * The player state is assigned through the abstract setProgressModel, which subclasses
     * implement.
     */
    protected WorkoutPlayerState progressModel;

    /**
     * Title text
     */
    public final TextView titleText;

    /**
     * Progress bar
     */
    public final ProgressBar progressBar;

    /**
     * Percentage text
     */
    public final TextView percentText;

    /**
     * Container layout
     */
    public final LinearLayout container;

    /**
     * Status text
     */
    public final TextView statusText;

    /**
     * Binding constructor for workout progress
     *
     * @param bindingComponent  The DataBindingComponent containing the class binding adapters
     * @param root              The root view of the layout
     * @param localFieldCount   The number of observed local fields
     * @param titleText         The title text
     * @param progressBar       The progress bar
     * @param percentText       The percentage text
     * @param container         The container layout
     * @param statusText        The status text
     * @param linearLayout      The frame layout
     */
    protected ProgressBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText, ProgressBar progressBar, TextView percentText, LinearLayout container, TextView statusText, FrameLayout linearLayout) {
        // Arguments are positional, and titleText, percentText and statusText are all TextViews.
        // They must keep this order, or text lands in the wrong view without any compile error.
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.progressBar = progressBar;
        this.percentText = percentText;
        this.container = container;
        this.statusText = statusText;
    }

    /**
     * Progress model
     */
    public abstract void setProgressModel(WorkoutPlayerState progressModel);
}
