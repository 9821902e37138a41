package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the intensity balance card (user_stats_intensity_balance_fragment) as; the binding class of the layout
 * extends it.
 */
public abstract class IntensityBalanceFragmentBinding extends ViewDataBinding {

    protected IntensityBalanceFragmentBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setModel(com.torrebex.android.ui.insights.GoalCard value);
}
