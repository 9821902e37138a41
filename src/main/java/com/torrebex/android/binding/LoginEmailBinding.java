package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the e-mail sign-in screen (login_email_frame): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class LoginEmailBinding extends ViewDataBinding {

    public final android.widget.ImageView appLogo;
    public final android.widget.Button emailSubmitButton;
    public final android.widget.EditText emailField;

    protected com.torrebex.android.ui.fragments.LoginEmailFragment fragment;
    protected com.torrebex.android.viewmodels.OnBoardingViewModel viewModel;

    protected LoginEmailBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageView appLogo
            , android.widget.Button emailSubmitButton
            , android.widget.EditText emailField) {
        super(bindingComponent, root, localFieldCount);
        this.appLogo = appLogo;
        this.emailSubmitButton = emailSubmitButton;
        this.emailField = emailField;
    }

    public abstract void setFragment(com.torrebex.android.ui.fragments.LoginEmailFragment value);

    public abstract void setViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel value);

    /** The name the screen calls; same as {@link #setViewModel}. */
    public void setSettingsModel(com.torrebex.android.viewmodels.OnBoardingViewModel value) {
        setViewModel(value);
    }

    /** The name the screen calls; same as {@link #setFragment}. */
    public void setFragmentModel(com.torrebex.android.ui.fragments.LoginEmailFragment value) {
        setFragment(value);
    }
}
