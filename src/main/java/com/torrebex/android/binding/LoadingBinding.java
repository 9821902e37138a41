/*
 * Abstract binding for the loading results screen. It receives the layout's cheering views,
 * progress bar and containers, but keeps only the root LinearLayout as a field. Subclasses hold
 * the results view model through setViewModel.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.WorkoutResultsViewModel;

/**
 * Binding class for loading results screen
 */

public abstract class LoadingBinding extends ViewDataBinding {

    /**
     * Set by subclass implementations of setViewModel and read during their binding pass.
     */
    protected WorkoutResultsViewModel viewModel;

    /**
     * The container view
     */
    public final LinearLayout rootLayout;

    /**
     * Binding constructor for loading results screen
     */
    protected LoadingBinding(Object bindingComponent, View root, int localFieldCount, View cheeringViewOne, View cheeringViewTwo, View cheeringViewThree, View cheeringViewFour, View cheeringViewFive, LinearLayout contentContainer, ProgressBar progressBar, TextView cheeringTextOne, TextView cheeringTextTwo, LinearLayout rootLayout) {
        // The local field count tells the base class how many observable fields may be watched.
        super(bindingComponent, root, localFieldCount);
        // Only this layout is kept. The other views passed in are not stored.
        this.rootLayout = rootLayout;
    }

    /**
     * View model
     */
    public abstract void setViewModel(WorkoutResultsViewModel viewModel);
}
