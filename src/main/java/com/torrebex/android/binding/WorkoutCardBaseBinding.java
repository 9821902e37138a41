/*
 * Holds the ten views of an exercise card in the workout review as public final fields, handed in
 * once by a subclass constructor, together with a protected Exercise item for the card's data.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of an exercise card of the workout review (workout_review_exercise_set_item_view): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class WorkoutCardBaseBinding extends ViewDataBinding {

    /**
     * Final, so each field names the same view for the whole life of the binding.
     */
    public final android.widget.LinearLayout rootLayout;
    public final android.widget.LinearLayout idLinearLayoutProductImage;
    public final android.widget.ImageView idProductImage;
    public final android.widget.LinearLayout idTopLayout;
    public final android.widget.LinearLayout linearlayourVerticalLine;
    public final android.widget.LinearLayout parentLayout;
    public final android.view.View verticalLine;
    public final androidx.cardview.widget.CardView workoutCardView;
    public final android.widget.TextView imageUrlView;
    public final android.widget.TextView labelView;

    /**
     * Protected and never written in this class, so its value comes from subclasses or from code
     * in this package.
     */
    protected com.torrebex.android.model.Exercise item;

    protected WorkoutCardBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.LinearLayout rootLayout
            , android.widget.LinearLayout idLinearLayoutProductImage
            , android.widget.ImageView idProductImage
            , android.widget.LinearLayout idTopLayout
            , android.widget.LinearLayout linearlayourVerticalLine
            , android.widget.LinearLayout parentLayout
            , android.view.View verticalLine
            , androidx.cardview.widget.CardView workoutCardView
            , android.widget.TextView imageUrlView
            , android.widget.TextView labelView) {
        // The super call must come first; localFieldCount fixes how many observed objects a
        // subclass can register.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.idLinearLayoutProductImage = idLinearLayoutProductImage;
        this.idProductImage = idProductImage;
        this.idTopLayout = idTopLayout;
        this.linearlayourVerticalLine = linearlayourVerticalLine;
        this.parentLayout = parentLayout;
        this.verticalLine = verticalLine;
        this.workoutCardView = workoutCardView;
        this.imageUrlView = imageUrlView;
        this.labelView = labelView;
    }
}
