/*
 * Exposes the sixteen views of the sign-in layout as public final fields and keeps two bound
 * variables, the LoginFragment handler and the OnBoardingViewModel. setFragmentModel and
 * setSettingsModel only forward to the abstract setHandler and setViewModel. What either name does
 * is therefore whatever the subclass's setter does.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the sign-in screen (login_fragment): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class AbstractSignInBinding extends ViewDataBinding {

    public final android.widget.TextView facebookSignInText;
    public final android.widget.TextView samsungInfoText;
    public final android.widget.ImageView appLogo;
    public final android.widget.LinearLayout connectOrSeparator;
    public final android.widget.TextView createAccountInstead;
    public final android.widget.Button emailSignInButton;
    public final android.widget.LinearLayout samsungLayout;
    public final android.widget.EditText emailEditText;
    public final android.widget.LinearLayout emailLayout;
    public final android.widget.EditText passwordEditText;
    public final android.widget.Button samsungSignInButton;
    public final android.widget.TextView titleText;
    public final android.widget.ImageView facebookImage;
    public final android.widget.ImageView forgotPasswordImage;
    public final android.widget.ImageView forgotPasswordImageSecondary;
    public final android.widget.TextView textviewConnectWith;

    /**
     * Both start null and are filled only through the subclass's setters.
     */
    protected com.torrebex.android.ui.fragments.LoginFragment handler;
    protected com.torrebex.android.viewmodels.OnBoardingViewModel viewModel;

    /**
     * Order is positional, and several types repeat: five TextViews, four ImageViews, three
     * LinearLayouts, two EditTexts and two Buttons. Passing passwordEditText where emailEditText
     * belongs compiles, and each field then points at the other view. Check the order against the
     * subclass whenever the layout changes.
     */
    protected AbstractSignInBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.TextView facebookSignInText
            , android.widget.TextView samsungInfoText
            , android.widget.ImageView appLogo
            , android.widget.LinearLayout connectOrSeparator
            , android.widget.TextView createAccountInstead
            , android.widget.Button emailSignInButton
            , android.widget.LinearLayout samsungLayout
            , android.widget.EditText emailEditText
            , android.widget.LinearLayout emailLayout
            , android.widget.EditText passwordEditText
            , android.widget.Button samsungSignInButton
            , android.widget.TextView titleText
            , android.widget.ImageView facebookImage
            , android.widget.ImageView forgotPasswordImage
            , android.widget.ImageView forgotPasswordImageSecondary
            , android.widget.TextView textviewConnectWith) {
        super(bindingComponent, root, localFieldCount);
        this.facebookSignInText = facebookSignInText;
        this.samsungInfoText = samsungInfoText;
        this.appLogo = appLogo;
        this.connectOrSeparator = connectOrSeparator;
        this.createAccountInstead = createAccountInstead;
        this.emailSignInButton = emailSignInButton;
        this.samsungLayout = samsungLayout;
        this.emailEditText = emailEditText;
        this.emailLayout = emailLayout;
        this.passwordEditText = passwordEditText;
        this.samsungSignInButton = samsungSignInButton;
        this.titleText = titleText;
        this.facebookImage = facebookImage;
        this.forgotPasswordImage = forgotPasswordImage;
        this.forgotPasswordImageSecondary = forgotPasswordImageSecondary;
        this.textviewConnectWith = textviewConnectWith;
    }

    public abstract void setHandler(com.torrebex.android.ui.fragments.LoginFragment value);

    public abstract void setViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel value);

    /** The name the screen calls; same as {@link #setViewModel}. */
    public void setSettingsModel(com.torrebex.android.viewmodels.OnBoardingViewModel value) {
        // Adds no logic of its own, so an override of setViewModel also changes what this call
        // does.
        setViewModel(value);
    }

    /** The name the screen calls; same as {@link #setHandler}. */
    public void setFragmentModel(com.torrebex.android.ui.fragments.LoginFragment value) {
        // Forwards unchanged, so the fragment reaches the binding only through setHandler.
        setHandler(value);
    }
}
