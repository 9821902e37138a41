package com.torrebex.android.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingGoalsFragment;

/**
 * Binding class for onboarding goals screen
 */
public abstract class OnBoardingBinding extends ViewDataBinding {

    /**
     * Handler for the clicks on the screen
     */
    protected OnBoardingGoalsFragment viewModel;

    /**
     * The title text of the screen
     */
    public final TextView titleText;

    /**
     * Binding constructor for onboarding goals screen
     *
     * @param bindingComponent  The DataBindingComponent containing the class binding adapters
     * @param root              The root view of the layout
     * @param localFieldCount   The number of observed local fields
     * @param appLogo           ImageView for app logo
     * @param contentScroller   The ScrollView containing all the subviews on the screen
     * @param pageIndicator     ImageView for onboarding page indicator
     * @param titleText         TextView for screen title
     */
    protected OnBoardingBinding(Object bindingComponent, View root, int localFieldCount, ImageView appLogo, ScrollView contentScroller, ImageView pageIndicator, TextView titleText) {
        // localFieldCount is the number of observed local fields. OnBoardingBindingImpl passes 1,
        // and its local field 0 is the goal model handled in onFieldChange.
        super(bindingComponent, root, localFieldCount);
        // The title view is final and fixed once the binding is built. Its text is rebound from a
        // resource string on a full invalidation.
        this.titleText = titleText;
    }

    /**
     * View model for onboarding screens
     */
    public abstract void setViewModel(OnBoardingGoalsFragment viewModel);

    /**
     * Goal view model
     */
    public abstract void setGoal(OnBoardingViewModel goal);
}
