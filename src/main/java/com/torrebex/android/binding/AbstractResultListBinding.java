/*
 * Base for a result list binding. It forwards the root view to ViewDataBinding and stores no
 * fields itself.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractResultListBinding extends ViewDataBinding {

    protected AbstractResultListBinding(Object bindingComponent, View root, int localFieldCount
        , RecyclerView resultNestedList
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
