/*
 * Abstract base that holds the seven views of the in-workout audio settings screen and two
 * variables: the fragment and the auto-pause settings model. The views are a volume seek bar, a
 * back button, two switches and three stats buttons. Subclasses implement setFragment and
 * setSettings, and setFragmentModel and setSettingsModel only forward to them.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of the in-workout audio settings (settings_workout_audio_insitu_fragment): the bound views, and the variables
 * that the generated subclass writes into them.
 */
public abstract class SettingsAudioBindingBase extends ViewDataBinding {

    public final android.widget.SeekBar audioCoachVolume;
    public final android.widget.ImageButton mBackButton;
    /**
     * Both switches share one type, so only their order in the constructor tells the interrupt
     * switch from the auto-pause switch.
     */
    public final android.widget.Switch mInterruptAutoPauseSwitch;
    public final android.widget.Switch mAutoPauseSwitch;
    public final android.widget.Button settingsWorkoutAudioDefaultFragmentEventStatsButton;
    public final android.widget.Button settingsWorkoutAudioDefaultFragmentOndemandStatsButton;
    public final android.widget.Button settingsWorkoutAudioDefaultFragmentPeriodsStatsButton;

    /**
     * These hold the last fragment and settings that were set. They are protected so the subclass
     * can read them when it binds.
     */
    protected com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment mFragment;
    protected com.torrebex.android.viewmodels.AutoPauseViewModel mSettings;

    /**
     * The views are passed by position. A swap between the two Switches or among the three stats
     * Buttons compiles but binds the wrong view.
     */
    protected SettingsAudioBindingBase(Object bindingComponent, View root, int localFieldCount
            , android.widget.SeekBar audioCoachVolume
            , android.widget.ImageButton mBackButton
            , android.widget.Switch mInterruptAutoPauseSwitch
            , android.widget.Switch mAutoPauseSwitch
            , android.widget.Button settingsWorkoutAudioDefaultFragmentEventStatsButton
            , android.widget.Button settingsWorkoutAudioDefaultFragmentOndemandStatsButton
            , android.widget.Button settingsWorkoutAudioDefaultFragmentPeriodsStatsButton) {
        super(bindingComponent, root, localFieldCount);
        this.audioCoachVolume = audioCoachVolume;
        this.mBackButton = mBackButton;
        this.mInterruptAutoPauseSwitch = mInterruptAutoPauseSwitch;
        this.mAutoPauseSwitch = mAutoPauseSwitch;
        this.settingsWorkoutAudioDefaultFragmentEventStatsButton = settingsWorkoutAudioDefaultFragmentEventStatsButton;
        this.settingsWorkoutAudioDefaultFragmentOndemandStatsButton = settingsWorkoutAudioDefaultFragmentOndemandStatsButton;
        this.settingsWorkoutAudioDefaultFragmentPeriodsStatsButton = settingsWorkoutAudioDefaultFragmentPeriodsStatsButton;
    }

    public abstract void setFragment(com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment value);

    public abstract void setSettings(com.torrebex.android.viewmodels.AutoPauseViewModel value);

    /** The name the screen calls; same as {@link #setSettings}. */
    public void setSettingsModel(com.torrebex.android.viewmodels.AutoPauseViewModel value) {
        // This does nothing but call setSettings.
        setSettings(value);
    }

    /** The name the screen calls; same as {@link #setFragment}. */
    public void setFragmentModel(com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment value) {
        // This does nothing but call setFragment.
        setFragment(value);
    }
}
