package com.torrebex.android.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding class for the list header
 */

public abstract class ListHeaderBinding extends ViewDataBinding {

    /**
     * The {@link TextView} to display
     */
    public final TextView headerText;

    /**
     * Binding constructor for list header
     *
     * @param interfaceBinding  The DataBindingComponent containing the class binding adapters
     * @param root              The root view of the layout
     * @param localFieldCount   The number of observed local fields
     * @param container         The container view
     * @param recyclerView      The recycler view
     * @param headerText        The header text
     * @param fitnessSuggestion The second text view
     */
    protected ListHeaderBinding(Object interfaceBinding, View root, int localFieldCount, View container, RecyclerView recyclerView, TextView headerText, TextView fitnessSuggestion) {
        // headerText and fitnessSuggestion are both TextViews. Swapping them still compiles but
        // puts the header on the wrong view.
        super(interfaceBinding, root, localFieldCount);
        this.headerText = headerText;
    }

    /**
     * The title is null until a subclass sets it.
     */
    protected String title;

}
