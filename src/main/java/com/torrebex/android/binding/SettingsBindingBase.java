/*
 * Holds the views of the event stats settings layout as public final fields, and the fragment and
 * view model as protected fields for a subclass to fill in. Storing them and writing them into
 * views is left to the abstract setters. setSettingsModel and setFragmentModel only forward to
 * those setters.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the event stats settings (settings_event_stats_fragment): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class SettingsBindingBase extends ViewDataBinding {

    public final android.widget.Button button;
    public final android.widget.LinearLayout footerBar;
    public final android.widget.Switch mileSplitSwitch;
    public final android.widget.RelativeLayout settingsEventStatsMileSplitsContainer;
    public final android.widget.LinearLayout titleWrapper;
    public final android.widget.TextView workoutTitle;

    /**
     * Protected so the implementing subclass can read them when it writes values into the views.
     * Nothing in this class reads them.
     */
    protected com.torrebex.android.ui.fragments.SettingsEventStatsFragment fragment;
    protected com.torrebex.android.viewmodels.SplitsSettingsViewModel viewModel;

    /**
     * The subclass finds the views and passes them in. localFieldCount goes unchanged to
     * ViewDataBinding and gives the number of observable slots the subclass may register.
     */
    protected SettingsBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.Button button
            , android.widget.LinearLayout footerBar
            , android.widget.Switch mileSplitSwitch
            , android.widget.RelativeLayout settingsEventStatsMileSplitsContainer
            , android.widget.LinearLayout titleWrapper
            , android.widget.TextView workoutTitle) {
        // The ViewDataBinding constructor must run before any field is assigned, so it comes
        // first.
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.footerBar = footerBar;
        this.mileSplitSwitch = mileSplitSwitch;
        this.settingsEventStatsMileSplitsContainer = settingsEventStatsMileSplitsContainer;
        this.titleWrapper = titleWrapper;
        this.workoutTitle = workoutTitle;
    }

    /**
     * Abstract, so each layout's binding decides how storing the fragment marks its views for
     * rebinding.
     */
    public abstract void setFragment(com.torrebex.android.ui.fragments.SettingsEventStatsFragment value);

    public abstract void setViewModel(com.torrebex.android.viewmodels.SplitsSettingsViewModel value);

    /** The name the screen calls; same as {@link #setViewModel}. */
    public void setSettingsModel(com.torrebex.android.viewmodels.SplitsSettingsViewModel value) {
        setViewModel(value);
    }

    /** The name the screen calls; same as {@link #setFragment}. */
    public void setFragmentModel(com.torrebex.android.ui.fragments.SettingsEventStatsFragment value) {
        setFragment(value);
    }
}
