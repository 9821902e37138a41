package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the pace player page (workout_player_fragment_pace) as; the binding class of the layout
 * extends it.
 */
public abstract class PacePlayerBinding extends ViewDataBinding {

    protected PacePlayerBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(com.torrebex.android.viewmodels.WorkoutPlayerState value);
}
