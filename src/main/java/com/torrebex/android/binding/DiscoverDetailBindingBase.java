package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the discover detail header (discover_detail_list) as; the binding class of the layout
 * extends it.
 */
public abstract class DiscoverDetailBindingBase extends ViewDataBinding {

    protected DiscoverDetailBindingBase(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setImageUrl(String value);

    public abstract void setTitle(String value);
}
