/*
 * Holds the six views of the exercise navigation row as public final fields, so a screen can reach
 * them directly through this base type. The constructor passes the binding arguments on to
 * ViewDataBinding and stores each view once; nothing in this class sets or reads them afterwards.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the exercise navigation row (workout_exercise_navigation_detail): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class ExerciseRoundBindingBase extends ViewDataBinding {

    public final android.widget.ImageView circleImgStateWorkout;
    public final android.widget.FrameLayout exerciseContentChildFragment;
    public final android.widget.LinearLayout rl;
    public final android.widget.TextView roundNumber;
    public final android.widget.TextView roundText;
    public final android.widget.Button startExercise;

    /**
     * Views arrive in the same order as the fields are declared, so a subclass must pass them in
     * that order, and none of them is checked for null.
     */
    protected ExerciseRoundBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageView circleImgStateWorkout
            , android.widget.FrameLayout exerciseContentChildFragment
            , android.widget.LinearLayout rl
            , android.widget.TextView roundNumber
            , android.widget.TextView roundText
            , android.widget.Button startExercise) {
        super(bindingComponent, root, localFieldCount);
        this.circleImgStateWorkout = circleImgStateWorkout;
        this.exerciseContentChildFragment = exerciseContentChildFragment;
        this.rl = rl;
        this.roundNumber = roundNumber;
        this.roundText = roundText;
        this.startExercise = startExercise;
    }
}
