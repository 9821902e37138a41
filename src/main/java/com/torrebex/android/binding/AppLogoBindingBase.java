package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the e-mail-done screen (login_email_done_frame): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class AppLogoBindingBase extends ViewDataBinding {

    public final android.widget.ImageView appLogo;
    public final android.widget.Button btnEmailDoneContinue;

    protected com.torrebex.android.ui.fragments.OnBoardingEmailDoneFragment mFragment;

    protected AppLogoBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageView appLogo
            , android.widget.Button btnEmailDoneContinue) {
        super(bindingComponent, root, localFieldCount);
        this.appLogo = appLogo;
        this.btnEmailDoneContinue = btnEmailDoneContinue;
    }

    public abstract void setViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel value);

    public abstract void setFragment(com.torrebex.android.ui.fragments.OnBoardingEmailDoneFragment value);

    /** The name the screen calls; same as {@link #setFragment}. */
    public void setHandler(com.torrebex.android.ui.fragments.OnBoardingEmailDoneFragment value) {
        setFragment(value);
    }
}
