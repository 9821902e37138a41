package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the plan review screen (onboarding_plan_review): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class OnboardingPlanReviewBinding extends ViewDataBinding {

    public final android.widget.ImageView appLogo;
    public final android.widget.ScrollView contentScroller;
    public final android.widget.ImageView pageIndicator;
    public final android.widget.TextView racePaceTitle;

    protected com.torrebex.android.viewmodels.OnBoardingViewModel mViewModel;
    protected com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment mFragment;

    protected OnboardingPlanReviewBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageView appLogo
            , android.widget.ScrollView contentScroller
            , android.widget.ImageView pageIndicator
            , android.widget.TextView racePaceTitle) {
        super(bindingComponent, root, localFieldCount);
        this.appLogo = appLogo;
        this.contentScroller = contentScroller;
        this.pageIndicator = pageIndicator;
        this.racePaceTitle = racePaceTitle;
    }

    public abstract void setViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel value);

    public abstract void setFragment(com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment value);

    /** The name the screen calls; same as {@link #setFragment}. */
    public void setHandler(com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment value) {
        setFragment(value);
    }
}
