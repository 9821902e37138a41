package com.torrebex.android.binding;

import android.view.View;
import android.widget.Switch;

import androidx.databinding.ViewDataBinding;

/**
 * The binding class for a Switch widget
 */

public abstract class SwitchBinding extends ViewDataBinding {

    protected SwitchBinding(Object bindingComponent, View root, int localFieldCount, Switch toggleSwitch) {
        super(bindingComponent, root, localFieldCount);
        // The switch is final and fixed at construction. checked is a boxed Boolean, so it is null
        // until set, and unboxing it before then throws.
        this.toggleSwitch = toggleSwitch;
    }

    /**
     * The {@link Switch} to set the attributes for
     */
    public final Switch toggleSwitch;

    /**
     * The label for the switch
     */
    protected String label;

    /**
     * Is the {@link Switch} checked
     */
    protected Boolean checked;

}
