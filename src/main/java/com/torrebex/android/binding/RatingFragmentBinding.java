package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the rating page of the results as; the binding class of the layout
 * extends it.
 */
public abstract class RatingFragmentBinding extends ViewDataBinding {

    protected RatingFragmentBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(com.torrebex.android.viewmodels.WorkoutResultsViewModel value);
}
