package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of one exercise set row of the player (workout_player_exercise_data_fragment): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class ExerciseSetBindingBase extends ViewDataBinding {

    public final android.widget.EditText mOneEditText;
    public final android.widget.EditText mTwoEditText;

    protected com.torrebex.android.viewmodels.ExerciseGroupViewModel.ExerciseSubset exerciseSet;

    protected ExerciseSetBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.EditText mOneEditText
            , android.widget.EditText mTwoEditText) {
        super(bindingComponent, root, localFieldCount);
        this.mOneEditText = mOneEditText;
        this.mTwoEditText = mTwoEditText;
    }
}
