package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the search progress row (search_result_progress): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class SearchProgressBindingBase extends ViewDataBinding {

    public final android.widget.ProgressBar progressBar;

    protected SearchProgressBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.ProgressBar progressBar) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
    }
}
