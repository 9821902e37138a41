package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the percent panel of the results (workout_percent_panel_fragment) as; the binding class of the layout
 * extends it.
 */
public abstract class WorkoutPercentPanelBinding extends ViewDataBinding {

    protected WorkoutPercentPanelBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setTextBindings(com.torrebex.android.ui.fragments.workoutresults.WorkoutPercentPanelFragment.TextBindings value);

    public abstract void setPercentBindings(com.torrebex.android.ui.fragments.workoutresults.WorkoutPercentPanelFragment.PercentBindings value);
}
