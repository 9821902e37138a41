/*
 * Collects the thirteen views of the profile settings layout as public final fields and reserves
 * two protected variables, a RequiredProfileViewModel and the UserProfileSettingsFragment, whose
 * abstract setters a concrete subclass implements. A subclass constructor passes the views in
 * once, along with the count of observed objects it needs; after that, only the two variables
 * change.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the profile settings screen (user_profile_settings_fragment): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class UserProfileSettingsBindingBase extends ViewDataBinding {

    /**
     * These are final and set only in the constructor, so each reference names the same view for
     * the life of the binding; callers can keep them without checking for reassignment.
     */
    public final android.widget.ImageView pictureImage;
    public final android.widget.LinearLayout birthdayDivider;
    public final android.widget.LinearLayout birthdayHint;
    public final android.widget.Button editButton;
    public final android.widget.LinearLayout userProfileSettingsHeader;
    public final android.widget.CheckBox cyclingCheckBox;
    public final android.widget.CheckBox flexibilityCheckBox;
    public final android.widget.CheckBox runningCheckBox;
    public final android.widget.CheckBox strengthCheckBox;
    public final android.widget.CheckBox toningCheckBox;
    public final android.widget.CheckBox walkingCheckBox;
    public final android.widget.ScrollView userProfileSettingsScrollView;
    public final android.widget.LinearLayout birthdayValue;

    /**
     * Protected and never written in this class, so whatever value it holds is stored by a
     * subclass or by code in this package.
     */
    protected com.torrebex.android.viewmodels.RequiredProfileViewModel viewModel;
    /**
     * Like viewModel, this is left for the subclass to write, through its implementation of
     * setFragment.
     */
    protected com.torrebex.android.ui.fragments.UserProfileSettingsFragment fragment;

    protected UserProfileSettingsBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.ImageView pictureImage
            , android.widget.LinearLayout birthdayDivider
            , android.widget.LinearLayout birthdayHint
            , android.widget.Button editButton
            , android.widget.LinearLayout userProfileSettingsHeader
            , android.widget.CheckBox cyclingCheckBox
            , android.widget.CheckBox flexibilityCheckBox
            , android.widget.CheckBox runningCheckBox
            , android.widget.CheckBox strengthCheckBox
            , android.widget.CheckBox toningCheckBox
            , android.widget.CheckBox walkingCheckBox
            , android.widget.ScrollView userProfileSettingsScrollView
            , android.widget.LinearLayout birthdayValue) {
        // Java requires the super call first; localFieldCount tells ViewDataBinding how many
        // observed objects the subclass may register.
        super(bindingComponent, root, localFieldCount);
        this.pictureImage = pictureImage;
        this.birthdayDivider = birthdayDivider;
        this.birthdayHint = birthdayHint;
        this.editButton = editButton;
        this.userProfileSettingsHeader = userProfileSettingsHeader;
        this.cyclingCheckBox = cyclingCheckBox;
        this.flexibilityCheckBox = flexibilityCheckBox;
        this.runningCheckBox = runningCheckBox;
        this.strengthCheckBox = strengthCheckBox;
        this.toningCheckBox = toningCheckBox;
        this.walkingCheckBox = walkingCheckBox;
        this.userProfileSettingsScrollView = userProfileSettingsScrollView;
        this.birthdayValue = birthdayValue;
    }

    /**
     * Abstract, so each subclass decides how a new view model is stored and how the bound views
     * are marked for rebinding.
     */
    public abstract void setViewModel(com.torrebex.android.viewmodels.RequiredProfileViewModel value);

    public abstract void setFragment(com.torrebex.android.ui.fragments.UserProfileSettingsFragment value);
}
