package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the home page (home_fragment) as; the binding class of the layout
 * extends it.
 */
public abstract class HomeFragmentBinding extends ViewDataBinding {

    protected HomeFragmentBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setShowHeader(boolean value);

    public abstract void setShowContent(boolean value);
}
