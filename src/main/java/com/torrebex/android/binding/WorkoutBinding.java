package com.torrebex.android.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.ProfileEditViewModel;

/**
 * Binding for workout view
 */

public abstract class WorkoutBinding extends ViewDataBinding {

    /**
     * The workout model is assigned through the abstract setWorkout, which subclasses implement.
     */
    protected ProfileEditViewModel workout;

    /**
     * Binding constructor for workout view
     *
     * @param bindingComponent  The DataBindingComponent containing the class binding adapters
     * @param root              The root view of the layout
     * @param localFieldCount   The number of observed local fields
     * @param containerLayout   Container layout
     * @param imageView         Image view
     * @param contentLayout     Content layout
     * @param titleText         Title text
     */
    protected WorkoutBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout containerLayout, ImageView imageView, LinearLayout contentLayout, TextView titleText) {
        // Only the base binding state is set here. The layout views passed in are reachable
        // through the root view, not through fields of this class.
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * Bind workout
     */
    public abstract void setWorkout(ProfileEditViewModel workout);
}
