/*
 * Declares the binding type of the race pace picker: seven views kept as public final fields and
 * set once by the constructor, plus a protected fragment field. The two NumberPickers are
 * reachable through these fields. Callers use setHandler or setFragment, and both reach the
 * subclass's setFragment.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the race pace picker (onboarding_race_pace): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class OnboardingRacePaceBinding extends ViewDataBinding {

    public final android.widget.ImageView appLogo;
    public final android.widget.ScrollView contentScroller;
    public final android.widget.Button notSureButton;
    public final android.widget.NumberPicker minutesPicker;
    public final android.widget.NumberPicker secondsPicker;
    public final android.widget.ImageView pageIndicator;
    public final android.widget.TextView racePaceTitle;

    /**
     * Declared for the subclass to keep the fragment; this class does not read it.
     */
    protected com.torrebex.android.ui.fragments.onboarding.OnBoardingRacePaceFragment fragment;

    protected OnboardingRacePaceBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageView appLogo
            , android.widget.ScrollView contentScroller
            , android.widget.Button notSureButton
            , android.widget.NumberPicker minutesPicker
            , android.widget.NumberPicker secondsPicker
            , android.widget.ImageView pageIndicator
            , android.widget.TextView racePaceTitle) {
        // The observed-field count reaches ViewDataBinding first; each final view field is then
        // set from the parameter of the same name.
        super(bindingComponent, root, localFieldCount);
        this.appLogo = appLogo;
        this.contentScroller = contentScroller;
        this.notSureButton = notSureButton;
        this.minutesPicker = minutesPicker;
        this.secondsPicker = secondsPicker;
        this.pageIndicator = pageIndicator;
        this.racePaceTitle = racePaceTitle;
    }

    public abstract void setFragment(com.torrebex.android.ui.fragments.onboarding.OnBoardingRacePaceFragment value);

    public abstract void setViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel value);

    /** The name the screen calls; same as {@link #setFragment}. */
    public void setHandler(com.torrebex.android.ui.fragments.onboarding.OnBoardingRacePaceFragment value) {
        // Forwards the value unchanged, so only setFragment needs an implementation and both names
        // act alike.
        setFragment(value);
    }
}
