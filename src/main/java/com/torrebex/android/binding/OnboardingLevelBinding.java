package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The type the screen binds the fitness level page (onboarding_level) as; the binding class of the layout
 * extends it.
 */
public abstract class OnboardingLevelBinding extends ViewDataBinding {

    protected OnboardingLevelBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel value);

    public abstract void setHandler(com.torrebex.android.ui.fragments.onboarding.OnBoardingLevelFragment value);
}
