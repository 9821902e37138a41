/*
 * Declares the binding type of the Samsung Health connect screen and holds six of its views as
 * public final fields, set once by the constructor. It has no variables, so this type declares no
 * setter.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the Samsung Health connect screen (onboarding_signup_samsung_connect_fragment): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class OnboardingBindingBase extends ViewDataBinding {

    public final android.widget.FrameLayout samsungHealthConnectPlaceholder;
    public final android.widget.ImageView samsungLogo;
    public final android.widget.Button skipThisButton;
    public final android.widget.TextView titleText;
    public final android.widget.TextView textView16;
    public final android.widget.TextView textView17;

    protected OnboardingBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.FrameLayout samsungHealthConnectPlaceholder
            , android.widget.ImageView samsungLogo
            , android.widget.Button skipThisButton
            , android.widget.TextView titleText
            , android.widget.TextView textView16
            , android.widget.TextView textView17) {
        // The observed-field count goes to ViewDataBinding before the final view fields are
        // assigned, each from the parameter of the same name.
        super(bindingComponent, root, localFieldCount);
        this.samsungHealthConnectPlaceholder = samsungHealthConnectPlaceholder;
        this.samsungLogo = samsungLogo;
        this.skipThisButton = skipThisButton;
        this.titleText = titleText;
        this.textView16 = textView16;
        this.textView17 = textView17;
    }
}
