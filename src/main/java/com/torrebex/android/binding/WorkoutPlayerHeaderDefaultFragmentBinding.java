package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.WorkoutPlayerState;

/**
 * The type the player's header fragment binds workout_player_header_default_fragment as: a
 * binding that shows a WorkoutPlayerState.
 */
public abstract class WorkoutPlayerHeaderDefaultFragmentBinding extends ViewDataBinding {

    protected WorkoutPlayerHeaderDefaultFragmentBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setModel(WorkoutPlayerState model);
}
