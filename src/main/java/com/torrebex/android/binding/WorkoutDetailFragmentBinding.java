package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds a workout detail page (workout_detail_fragment) as; the binding class of the layout
 * extends it.
 */
public abstract class WorkoutDetailFragmentBinding extends ViewDataBinding {

    protected WorkoutDetailFragmentBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setItem(com.torrebex.android.viewmodels.WorkoutDetailItem value);
}
