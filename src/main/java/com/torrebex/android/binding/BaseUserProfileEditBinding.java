package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the change-password screen (user_profile_edit_change_password_fragment): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class BaseUserProfileEditBinding extends ViewDataBinding {

    public final android.widget.LinearLayout userProfileEditBiometricsContainer;
    public final android.widget.Button backButton;

    protected com.torrebex.android.viewmodels.UserProfileModel editModel;
    protected com.torrebex.android.ui.fragments.ChangePasswordFragment fragment;

    protected BaseUserProfileEditBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.LinearLayout userProfileEditBiometricsContainer
            , android.widget.Button backButton) {
        super(bindingComponent, root, localFieldCount);
        this.userProfileEditBiometricsContainer = userProfileEditBiometricsContainer;
        this.backButton = backButton;
    }

    public abstract void setEditModel(com.torrebex.android.viewmodels.UserProfileModel value);

    public abstract void setFragment(com.torrebex.android.ui.fragments.ChangePasswordFragment value);

    /** The name the screen calls; same as {@link #setEditModel}. */
    public void setProfile(com.torrebex.android.viewmodels.UserProfileModel value) {
        setEditModel(value);
    }

    /** The name the screen calls; same as {@link #setFragment}. */
    public void setPage(com.torrebex.android.ui.fragments.ChangePasswordFragment value) {
        setFragment(value);
    }
}
