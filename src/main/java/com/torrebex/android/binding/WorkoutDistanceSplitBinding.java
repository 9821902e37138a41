package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the distance splits of the results (workout_results_distance_split_fragment) as; the binding class of the layout
 * extends it.
 */
public abstract class WorkoutDistanceSplitBinding extends ViewDataBinding {

    protected WorkoutDistanceSplitBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
