package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the race pace result as; the binding class of the layout
 * extends it.
 */
public abstract class WorkoutRacePaceBinding extends ViewDataBinding {

    protected WorkoutRacePaceBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(com.torrebex.android.viewmodels.WorkoutResultsViewModel value);
}
