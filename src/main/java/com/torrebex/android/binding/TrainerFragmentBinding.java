package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the trainer choice of the results (workout_results_trainer_fragment) as; the binding class of the layout
 * extends it.
 */
public abstract class TrainerFragmentBinding extends ViewDataBinding {

    protected TrainerFragmentBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setChoices(com.torrebex.android.ui.fragments.workoutresults.WorkoutTrainerFragment.TrainerChoice[] value);
}
