package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the trainer screen (trainer_activity) as; the binding class of the layout
 * extends it.
 */
public abstract class TrainerBinding extends ViewDataBinding {

    protected TrainerBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(com.torrebex.android.viewmodels.GymViewModel value);
}
