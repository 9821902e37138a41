package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the external sign-up page (onboarding_signup_external_fragment) as; the binding class of the layout
 * extends it.
 */
public abstract class OnboardingSignupBinding extends ViewDataBinding {

    protected OnboardingSignupBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel value);

    public abstract void setHandler(com.torrebex.android.ui.fragments.onboarding.ExternalSignUpFragment value);
}
