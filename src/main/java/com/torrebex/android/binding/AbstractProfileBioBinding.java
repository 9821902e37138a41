/*
 * Exposes the eight views of the biometrics sign-up layout as public final fields, each set once
 * by the constructor. The constructor passes bindingComponent, root and localFieldCount on to
 * ViewDataBinding. The handler and viewModel fields start as null, and the subclass fills them
 * through the two abstract setters.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the biometrics sign-up screen (onboarding_signup_biometrics_fragment): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class AbstractProfileBioBinding extends ViewDataBinding {

    public final android.widget.ImageView appLogo;
    public final android.widget.RelativeLayout bioTextFields;
    public final android.widget.RadioGroup genderRadioGroup;
    public final android.widget.FrameLayout samsungHealthConnectPlaceholder;
    public final android.widget.Button nextButton;
    public final android.widget.TextView weightText;
    public final android.widget.TextView birthdayText;
    public final android.widget.TextView heightText;

    protected com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment handler;
    protected com.torrebex.android.viewmodels.OnBoardingViewModel viewModel;

    /**
     * Views are matched by position only: weightText, birthdayText and heightText share a type, so
     * passing them in another order compiles and puts each field on the wrong view.
     */
    protected AbstractProfileBioBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageView appLogo
            , android.widget.RelativeLayout bioTextFields
            , android.widget.RadioGroup genderRadioGroup
            , android.widget.FrameLayout samsungHealthConnectPlaceholder
            , android.widget.Button nextButton
            , android.widget.TextView weightText
            , android.widget.TextView birthdayText
            , android.widget.TextView heightText) {
        // Java assigns the view fields only after this returns, so the superclass constructor
        // cannot see any of them.
        super(bindingComponent, root, localFieldCount);
        this.appLogo = appLogo;
        this.bioTextFields = bioTextFields;
        this.genderRadioGroup = genderRadioGroup;
        this.samsungHealthConnectPlaceholder = samsungHealthConnectPlaceholder;
        this.nextButton = nextButton;
        this.weightText = weightText;
        this.birthdayText = birthdayText;
        this.heightText = heightText;
    }

    public abstract void setHandler(com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment value);

    public abstract void setViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel value);
}
