package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the history stats page (history_stats_fragment) as; the binding class of the layout
 * extends it.
 */
public abstract class HistoryStatsBinding extends ViewDataBinding {

    protected HistoryStatsBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(com.torrebex.android.viewmodels.WorkoutHistoryViewModel value);
}
