package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the on-demand stats settings page (settings_workout_on_demand_stats_fragment) as; the binding class of the layout
 * extends it.
 */
public abstract class OnDemandStatsFragmentBinding extends ViewDataBinding {

    protected OnDemandStatsFragmentBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setPage(com.torrebex.android.ui.fragments.OnDemandStatsFragment value);
}
