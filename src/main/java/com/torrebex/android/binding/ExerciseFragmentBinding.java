package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the exercise page of the player (workout_player_exercise_fragment) as; the binding class of the layout
 * extends it.
 */
public abstract class ExerciseFragmentBinding extends ViewDataBinding {

    protected ExerciseFragmentBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(com.torrebex.android.viewmodels.ExerciseGroupViewModel value);
}
