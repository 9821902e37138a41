/*
 * Abstract data-binding base for an audio settings screen. The constructor receives the inflated
 * views and keeps one button and two switches as public fields. Binding the settings view model
 * and the fragment is left to a subclass through the two abstract setters.
 */
package com.torrebex.android.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.AutoPauseViewModel;
import com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment;

public abstract class AudioSettingsBindingBase extends ViewDataBinding{
    public final Button mButton;
    public final Switch mSwitchOne;
    public final Switch mSwitchTwo;

    /**
     * These hold the values last passed to the setters, and are protected so a subclass's binding
     * code can read them.
     */
    protected AutoPauseViewModel mSettingsModel;
    protected SettingsWorkoutAudioFragment mFragmentModel;
    protected AudioSettingsBindingBase(Object bindingComponent, View root, int localFieldCount,
                                 SeekBar seek, Button button, LinearLayout container,
                                 Switch switchOne, Switch switchTwo, Button buttonA, Button buttonB, Button buttonC,
                                 LinearLayout layout, TextView textView) {
        // localFieldCount tells ViewDataBinding how many observable objects the subclass may
        // register.
        super(bindingComponent, root, localFieldCount);
        this.mButton = button;
        this.mSwitchOne = switchOne;
        this.mSwitchTwo = switchTwo;
    }

    public abstract void setSettingsModel(AutoPauseViewModel settingsModel);
    public abstract void setFragmentModel(SettingsWorkoutAudioFragment fragmentModel);
}
