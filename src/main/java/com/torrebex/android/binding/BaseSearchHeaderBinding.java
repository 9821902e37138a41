package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the search results header (search_results_activity): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class BaseSearchHeaderBinding extends ViewDataBinding {

    public final android.widget.TextView searchHeader;
    public final android.widget.Button searchResultCloseButton;
    public final android.widget.RelativeLayout searchResultHeader;

    protected String searchText;

    protected BaseSearchHeaderBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.TextView searchHeader
            , android.widget.Button searchResultCloseButton
            , android.widget.RelativeLayout searchResultHeader) {
        super(bindingComponent, root, localFieldCount);
        this.searchHeader = searchHeader;
        this.searchResultCloseButton = searchResultCloseButton;
        this.searchResultHeader = searchResultHeader;
    }
}
