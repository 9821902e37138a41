package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the workout player activity (workout_player_activity): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class BasePlayerContentBinding extends ViewDataBinding {

    public final android.widget.FrameLayout playerContentFragment;

    protected BasePlayerContentBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.FrameLayout playerContentFragment) {
        super(bindingComponent, root, localFieldCount);
        this.playerContentFragment = playerContentFragment;
    }
}
