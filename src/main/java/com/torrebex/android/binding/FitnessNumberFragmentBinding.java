package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the fitness number card (user_stats_fitness_number_fragment) as; the binding class of the layout
 * extends it.
 */
public abstract class FitnessNumberFragmentBinding extends ViewDataBinding {

    protected FitnessNumberFragmentBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setModel(com.torrebex.android.ui.insights.HeartRateCard value);
}
