/*
 * Exposes the nine views of the drop set screen as public final fields, each filled once by the
 * constructor, so screen code reaches them without lookups. The workout item reaches the views
 * only through the subclass's setWorkout, and setItem forwards to it, so callers may use either
 * name.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the drop set screen (workout_drop_set_fragment): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class WorkoutDetailBindingBase extends ViewDataBinding {

    /**
     * Each view field keeps whatever the subclass passed and is never reassigned. Four fields
     * share RelativeLayout as their type, so arguments passed in the wrong order would still
     * compile but land in the wrong field.
     */
    public final android.widget.RelativeLayout infoWrapper;
    public final android.widget.TextView itemDescription;
    public final android.widget.RelativeLayout relativeLayout1;
    public final android.widget.RelativeLayout relativeParagraph;
    public final android.widget.ScrollView scrollParagraph;
    public final android.widget.LinearLayout titleWrapper;
    public final android.widget.ImageButton transferCancelButton;
    public final android.widget.RelativeLayout rootLayout;
    public final android.widget.TextView workoutTitleExercise;

    /**
     * localFieldCount goes straight to ViewDataBinding and sets how many observable objects the
     * subclass can register. The view arguments follow in the same order as the fields.
     */
    protected WorkoutDetailBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.RelativeLayout infoWrapper
            , android.widget.TextView itemDescription
            , android.widget.RelativeLayout relativeLayout1
            , android.widget.RelativeLayout relativeParagraph
            , android.widget.ScrollView scrollParagraph
            , android.widget.LinearLayout titleWrapper
            , android.widget.ImageButton transferCancelButton
            , android.widget.RelativeLayout rootLayout
            , android.widget.TextView workoutTitleExercise) {
        super(bindingComponent, root, localFieldCount);
        this.infoWrapper = infoWrapper;
        this.itemDescription = itemDescription;
        this.relativeLayout1 = relativeLayout1;
        this.relativeParagraph = relativeParagraph;
        this.scrollParagraph = scrollParagraph;
        this.titleWrapper = titleWrapper;
        this.transferCancelButton = transferCancelButton;
        this.rootLayout = rootLayout;
        this.workoutTitleExercise = workoutTitleExercise;
    }

    public abstract void setWorkout(com.torrebex.android.viewmodels.WorkoutDetailItem value);

    /** The name the screen calls; same as {@link #setWorkout}. */
    public void setItem(com.torrebex.android.viewmodels.WorkoutDetailItem value) {
        // Forwarding keeps one write path: whatever setWorkout does with an item, setItem does
        // too, null included.
        setWorkout(value);
    }
}
