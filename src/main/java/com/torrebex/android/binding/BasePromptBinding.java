package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the e-mail-sent screen (login_email_sent_frame): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class BasePromptBinding extends ViewDataBinding {

    public final android.widget.ImageView appLogo;
    public final android.widget.TextView createAccountInstead;
    public final android.widget.Button firstButton;
    public final android.widget.Button secondButton;

    protected com.torrebex.android.ui.fragments.LoginEmailSentFragment fragment;
    protected com.torrebex.android.viewmodels.OnBoardingViewModel viewModel;

    protected BasePromptBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageView appLogo
            , android.widget.TextView createAccountInstead
            , android.widget.Button firstButton
            , android.widget.Button secondButton) {
        super(bindingComponent, root, localFieldCount);
        this.appLogo = appLogo;
        this.createAccountInstead = createAccountInstead;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    public abstract void setFragment(com.torrebex.android.ui.fragments.LoginEmailSentFragment value);

    public abstract void setViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel value);

    /** The name the screen calls; same as {@link #setViewModel}. */
    public void setSettingsModel(com.torrebex.android.viewmodels.OnBoardingViewModel value) {
        setViewModel(value);
    }

    /** The name the screen calls; same as {@link #setFragment}. */
    public void setFragmentModel(com.torrebex.android.ui.fragments.LoginEmailSentFragment value) {
        setFragment(value);
    }
}
