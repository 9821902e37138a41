/*
 * Holds every view of the sign-up screen and the two variables, a fragment and an
 * OnBoardingViewModel, that a subclass binds to them. The constructor copies each view into a
 * final public field, so screens reach the widgets directly through the binding. Both variables
 * are set through abstract setters. setHandler only forwards to setFragment, so either name has
 * the same effect.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the sign-up screen (onboarding_signup_account_fragment): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class BaseCreateAccountBinding extends ViewDataBinding {

    public final android.widget.TextView accountTitle;
    public final android.widget.TextView termsOfUseText;
    public final android.widget.ImageView appLogo;
    public final android.widget.LinearLayout connectOrSeparator;
    public final android.widget.TextView createAnAccountReason;
    public final android.widget.LinearLayout partnerSignupButtons;
    public final android.widget.Button pearSignUpButton;
    public final android.widget.Button facebookSignUpButton;
    public final android.widget.Button loginButton;
    public final android.widget.LinearLayout samsungSection;
    public final android.widget.ImageView samsungSignUpButton;
    public final android.widget.Button passwordToggle;
    public final android.widget.ImageView facebookSignUpIcon;
    public final android.widget.ImageView termsOfUseLink;
    public final android.widget.RelativeLayout countryRow;
    /**
     * The three EditText fields are declared in the order 2, 4, 3, the same order as the
     * constructor parameters, so a caller must pass them in that order and not by their numbers.
     */
    public final android.widget.EditText mboundView2;
    public final android.widget.EditText mboundView4;
    public final android.widget.EditText mboundView3;
    public final android.widget.LinearLayout textFields;
    public final android.widget.TextView textMember;
    public final android.widget.TextView textviewConnectWith;

    /**
     * Protected so the subclass's binding code can read it; this class offers no getter, so
     * outside code only writes it through setFragment or setHandler.
     */
    protected com.torrebex.android.ui.fragments.onboarding.OnBoardingSignUpAccountFragment fragment;
    /**
     * Unlike the fragment, the view model has no alias setter, so screens must call setViewModel
     * by that name.
     */
    protected com.torrebex.android.viewmodels.OnBoardingViewModel viewModel;

    /**
     * Parameters are matched to fields by position, and many share a type (Button, ImageView,
     * TextView, LinearLayout). Swapping two of the same type still compiles but binds the wrong
     * widget. The fields are final, so the set of views is fixed for the life of the binding.
     */
    protected BaseCreateAccountBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.TextView accountTitle
            , android.widget.TextView termsOfUseText
            , android.widget.ImageView appLogo
            , android.widget.LinearLayout connectOrSeparator
            , android.widget.TextView createAnAccountReason
            , android.widget.LinearLayout partnerSignupButtons
            , android.widget.Button pearSignUpButton
            , android.widget.Button facebookSignUpButton
            , android.widget.Button loginButton
            , android.widget.LinearLayout samsungSection
            , android.widget.ImageView samsungSignUpButton
            , android.widget.Button passwordToggle
            , android.widget.ImageView facebookSignUpIcon
            , android.widget.ImageView termsOfUseLink
            , android.widget.RelativeLayout countryRow
            , android.widget.EditText mboundView2
            , android.widget.EditText mboundView4
            , android.widget.EditText mboundView3
            , android.widget.LinearLayout textFields
            , android.widget.TextView textMember
            , android.widget.TextView textviewConnectWith) {
        // The superclass must be set up before any field is assigned. The assignments below only
        // copy parameters and check none for null, so a missing view shows up later as a null
        // field.
        super(bindingComponent, root, localFieldCount);
        this.accountTitle = accountTitle;
        this.termsOfUseText = termsOfUseText;
        this.appLogo = appLogo;
        this.connectOrSeparator = connectOrSeparator;
        this.createAnAccountReason = createAnAccountReason;
        this.partnerSignupButtons = partnerSignupButtons;
        this.pearSignUpButton = pearSignUpButton;
        this.facebookSignUpButton = facebookSignUpButton;
        this.loginButton = loginButton;
        this.samsungSection = samsungSection;
        this.passwordToggle = passwordToggle;
        this.samsungSignUpButton = samsungSignUpButton;
        this.facebookSignUpIcon = facebookSignUpIcon;
        this.termsOfUseLink = termsOfUseLink;
        this.countryRow = countryRow;
        // Fields are assigned by name, so the 2, 4, 3 parameter order carries through to the
        // matching fields.
        this.mboundView2 = mboundView2;
        this.mboundView4 = mboundView4;
        this.mboundView3 = mboundView3;
        this.textFields = textFields;
        this.textMember = textMember;
        this.textviewConnectWith = textviewConnectWith;
    }

    /**
     * Abstract: what storing a fragment does is left to the concrete binding, and setHandler
     * depends on it.
     */
    public abstract void setFragment(com.torrebex.android.ui.fragments.onboarding.OnBoardingSignUpAccountFragment value);

    public abstract void setViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel value);

    /** The name the screen calls; same as {@link #setFragment}. */
    public void setHandler(com.torrebex.android.ui.fragments.onboarding.OnBoardingSignUpAccountFragment value) {
        // Pure delegation, so a subclass that overrides setFragment also changes what setHandler
        // does.
        setFragment(value);
    }
}
