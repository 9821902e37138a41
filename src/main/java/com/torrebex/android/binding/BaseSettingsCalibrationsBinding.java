/*
 * Holds the calibration settings views and the two variables they are bound to: a
 * SettingsCalibrationsFragment and a ThresholdViewModel. The constructor stores each view in a
 * final public field. Both variables are set through abstract setters that a subclass implements.
 * setSettingsModel and setFragmentModel only forward to those setters, so the screen can use
 * either pair of names with the same result.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the calibration settings (settings_calibrations_fragment): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class BaseSettingsCalibrationsBinding extends ViewDataBinding {

    public final android.widget.RadioButton defaultRadioButton;
    public final android.widget.Button customValueButton;
    public final android.widget.RadioButton customValueRadioButton;
    public final android.widget.Button cyclingButton;
    public final android.widget.Button backButton;
    public final android.widget.LinearLayout settingsCalibrationsFragmentBackButtonContainer;
    public final android.widget.TextView customValueText;
    public final android.widget.RadioButton treadmillRadioButton;
    public final android.widget.Button runningButton;
    public final android.widget.LinearLayout titleWrapper;
    public final android.widget.TextView workoutTitle;

    protected com.torrebex.android.ui.fragments.SettingsCalibrationsFragment fragment;
    /**
     * Named calibrationsModel but typed as ThresholdViewModel. It is set through
     * setCalibrationsModel or its alias setSettingsModel.
     */
    protected com.torrebex.android.viewmodels.ThresholdViewModel calibrationsModel;

    /**
     * The eleven views are matched to fields by position. Several share a type, such as the three
     * radio buttons and the four buttons, so passing two of them in swapped order compiles but
     * binds the wrong widget.
     */
    protected BaseSettingsCalibrationsBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.RadioButton defaultRadioButton
            , android.widget.Button customValueButton
            , android.widget.RadioButton customValueRadioButton
            , android.widget.Button cyclingButton
            , android.widget.Button backButton
            , android.widget.LinearLayout settingsCalibrationsFragmentBackButtonContainer
            , android.widget.TextView customValueText
            , android.widget.RadioButton treadmillRadioButton
            , android.widget.Button runningButton
            , android.widget.LinearLayout titleWrapper
            , android.widget.TextView workoutTitle) {
        // The superclass must be set up first. The assignments that follow do no null checks, so a
        // missing view is stored as null.
        super(bindingComponent, root, localFieldCount);
        this.defaultRadioButton = defaultRadioButton;
        this.customValueButton = customValueButton;
        this.customValueRadioButton = customValueRadioButton;
        this.cyclingButton = cyclingButton;
        this.backButton = backButton;
        this.settingsCalibrationsFragmentBackButtonContainer = settingsCalibrationsFragmentBackButtonContainer;
        this.customValueText = customValueText;
        this.treadmillRadioButton = treadmillRadioButton;
        this.runningButton = runningButton;
        this.titleWrapper = titleWrapper;
        this.workoutTitle = workoutTitle;
    }

    public abstract void setFragment(com.torrebex.android.ui.fragments.SettingsCalibrationsFragment value);

    public abstract void setCalibrationsModel(com.torrebex.android.viewmodels.ThresholdViewModel value);

    /** The name the screen calls; same as {@link #setCalibrationsModel}. */
    public void setSettingsModel(com.torrebex.android.viewmodels.ThresholdViewModel value) {
        // Forwarding keeps a single code path: overriding setCalibrationsModel in a subclass
        // changes both names at once.
        setCalibrationsModel(value);
    }

    /** The name the screen calls; same as {@link #setFragment}. */
    public void setFragmentModel(com.torrebex.android.ui.fragments.SettingsCalibrationsFragment value) {
        // The same forwarding applies to the fragment; setFragmentModel adds no behaviour of its
        // own.
        setFragment(value);
    }
}
