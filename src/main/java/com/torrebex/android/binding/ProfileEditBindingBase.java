/*
 * Abstract base that holds the seventeen views of the profile edit screen and two variables: the
 * edit fragment and the user profile model. Subclasses get the views through the constructor in a
 * fixed order and implement setFragment and setViewModel. setPage and setProfile only forward to
 * those two. The height and weight controls are Buttons, not text fields, even though their names
 * say EditText.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the profile edit screen (user_profile_edit_fragment): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class ProfileEditBindingBase extends ViewDataBinding {

    /**
     * There are two RadioGroups, this one and userProfileEditCheckboxGroupMygoals, and they are
     * told apart only by their position in the constructor.
     */
    public final android.widget.RadioGroup checkboxGroup;
    public final android.widget.LinearLayout personalInfoWrapper;
    public final android.widget.ImageView avatarView;
    public final android.widget.LinearLayout userProfileEditBiometricsContainer;
    public final android.widget.Button birthdayButton;
    public final android.widget.RadioGroup userProfileEditCheckboxGroupMygoals;
    public final android.widget.EditText emailEditText;
    public final android.widget.RadioButton englishUnitsButton;
    public final android.widget.RadioButton femaleButton;
    public final android.widget.Button saveButton;
    public final android.widget.EditText lastNameEditText;
    public final android.widget.RadioButton maleButton;
    public final android.widget.RadioButton metricButton;
    public final android.widget.EditText nameEditText;
    public final android.widget.EditText userProfileEditPasswordEdittext;
    /**
     * heightEditText and weightEditText are typed as Button, so any code that reads them must
     * treat them as buttons and not as editable text.
     */
    public final android.widget.Button heightEditText;
    public final android.widget.Button weightEditText;

    /**
     * These hold the last fragment and model that were set. They are protected so the subclass can
     * read them when it binds.
     */
    protected com.torrebex.android.ui.fragments.UserProfileEditFragment fragment;
    protected com.torrebex.android.viewmodels.UserProfileModel profileModel;

    /**
     * The views are passed by position. There are four EditTexts, four RadioButtons, four Buttons,
     * two RadioGroups and two LinearLayouts, so a swap within one type compiles but binds the
     * wrong view.
     */
    protected ProfileEditBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.RadioGroup checkboxGroup
            , android.widget.LinearLayout personalInfoWrapper
            , android.widget.ImageView avatarView
            , android.widget.LinearLayout userProfileEditBiometricsContainer
            , android.widget.Button birthdayButton
            , android.widget.RadioGroup userProfileEditCheckboxGroupMygoals
            , android.widget.EditText emailEditText
            , android.widget.RadioButton englishUnitsButton
            , android.widget.RadioButton femaleButton
            , android.widget.Button saveButton
            , android.widget.EditText lastNameEditText
            , android.widget.RadioButton maleButton
            , android.widget.RadioButton metricButton
            , android.widget.EditText nameEditText
            , android.widget.EditText userProfileEditPasswordEdittext
            , android.widget.Button heightEditText
            , android.widget.Button weightEditText) {
        super(bindingComponent, root, localFieldCount);
        this.checkboxGroup = checkboxGroup;
        this.personalInfoWrapper = personalInfoWrapper;
        this.avatarView = avatarView;
        this.userProfileEditBiometricsContainer = userProfileEditBiometricsContainer;
        this.birthdayButton = birthdayButton;
        this.userProfileEditCheckboxGroupMygoals = userProfileEditCheckboxGroupMygoals;
        this.emailEditText = emailEditText;
        this.englishUnitsButton = englishUnitsButton;
        this.femaleButton = femaleButton;
        this.saveButton = saveButton;
        this.lastNameEditText = lastNameEditText;
        this.maleButton = maleButton;
        this.metricButton = metricButton;
        this.nameEditText = nameEditText;
        this.userProfileEditPasswordEdittext = userProfileEditPasswordEdittext;
        this.heightEditText = heightEditText;
        this.weightEditText = weightEditText;
    }

    /**
     * The subclass stores the fragment in the field above; setPage leads here too.
     */
    public abstract void setFragment(com.torrebex.android.ui.fragments.UserProfileEditFragment value);

    /**
     * The subclass stores the model in profileModel; setProfile leads here too.
     */
    public abstract void setViewModel(com.torrebex.android.viewmodels.UserProfileModel value);

    /** The name the screen calls; same as {@link #setViewModel}. */
    public void setProfile(com.torrebex.android.viewmodels.UserProfileModel value) {
        // This does nothing but call setViewModel.
        setViewModel(value);
    }

    /** The name the screen calls; same as {@link #setFragment}. */
    public void setPage(com.torrebex.android.ui.fragments.UserProfileEditFragment value) {
        // This does nothing but call setFragment.
        setFragment(value);
    }
}
