package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the workout results screen (workout_results_activity) as; the binding class of the layout
 * extends it.
 */
public abstract class WorkoutResultsBinding extends ViewDataBinding {

    protected WorkoutResultsBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(com.torrebex.android.viewmodels.WorkoutResultsViewModel value);
}
