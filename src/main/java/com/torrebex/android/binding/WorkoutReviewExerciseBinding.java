package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the exercise list of the workout review (workout_review_exercise_fragment) as; the binding class of the layout
 * extends it.
 */
public abstract class WorkoutReviewExerciseBinding extends ViewDataBinding {

    protected WorkoutReviewExerciseBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(com.torrebex.android.viewmodels.ProductDetailPresenter value);
}
