package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of a member row with a switch (trainer_campaign_item): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class ToggleItemBindingBase extends ViewDataBinding {

    public final android.widget.Switch toggleSwitch;

    protected com.torrebex.android.viewmodels.GymViewModel.MemberItem mToggleItem;

    protected ToggleItemBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.Switch toggleSwitch) {
        super(bindingComponent, root, localFieldCount);
        this.toggleSwitch = toggleSwitch;
    }
}
