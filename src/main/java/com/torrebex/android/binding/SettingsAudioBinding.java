/*
 * Binds the workout audio settings screen to a SettingsWorkoutAudioFragment and an observed
 * AutoPauseViewModel. The fragment supplies the back button's click handler, and the view model
 * supplies the two switch states, their change handlers, and whether the settings section is
 * supported, which shows or collapses the divider and settings layout. Only the view model is
 * observed; its property changes come through onFieldChange, while a new fragment must be passed
 * to setFragment. Three nested listener classes forward view callbacks to the fragment or view
 * model they were last given, and each is created once and reused across passes.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.torrebex.android.samsung.R;

public class SettingsAudioBinding extends SettingsAudioBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Four views with no bound values, the volume seek bar and three stats buttons, sit in slots 6
     * to 9 by resource id.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.audio_coach_volume, 6);
        sViewsWithIds.put(R.id.settings_workout_audio_default_fragment_ondemand_stats_button, 7);
        sViewsWithIds.put(R.id.settings_workout_audio_default_fragment_periods_stats_button, 8);
        sViewsWithIds.put(R.id.settings_workout_audio_default_fragment_event_stats_button, 9);
    }
    /**
     * Reused listener instances, created on first need in executeBindings and retargeted with
     * setValue on later passes.
     */
    private AudioCheckedListener mAudioCheckedListener;
    private AudioClickListener mClickListener;
    private SettingsCheckedListener mSettingsCheckedListener;
    // views
    private long mDirtyFlags = -1L;
    private final RelativeLayout mRootLayout;
    private final View mDivider;
    private final RelativeLayout mSettingsLayout;

    public SettingsAudioBinding(DataBindingComponent bindingComponent, View root) {
        // Ten slots: the root is 0, the divider 3 and the settings layout 4; slot 1 is an image
        // button and slots 2 and 5 are switches handed to the base class.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10,
                sIncludes, sViewsWithIds));
    }

    private SettingsAudioBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed objects: the view model, as local field 0.
        super(bindingComponent, root, 1, (android.widget.SeekBar) bindings[6],
                (android.widget.ImageButton) bindings[1], (android.widget.Switch) bindings[5],
                (android.widget.Switch) bindings[2], (android.widget.Button) bindings[9],
                (android.widget.Button) bindings[7], (android.widget.Button) bindings[8]
                );
        this.mBackButton.setTag(null);

        // view
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mDivider = (View) bindings[3];
        this.mDivider.setTag(null);
        this.mSettingsLayout = (RelativeLayout) bindings[4];
        this.mSettingsLayout.setTag(null);
        this.mAutoPauseSwitch.setTag(null);
        this.mInterruptAutoPauseSwitch.setTag(null);

        // root tag
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 375 selects the fragment and 59 the view model; any other id returns false.
        boolean variableSet = false;
        switch (variableId) {
            case 375: {
                setFragment((com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment) variable);
                variableSet = true;
                break;
            }
            case 59: {
                setSettings((com.torrebex.android.viewmodels.AutoPauseViewModel) variable);
                variableSet = true;
                break;
            }
        }
        return variableSet;
    }

    // variable: fragment -- type:com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment -------------------------------

    @Override
    public void setFragment(com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment fragment) {
        // The fragment is stored but not observed; bit 0x2 only refreshes the back button's click
        // listener.
        this.mFragment = fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }

    // variable: settings -- type:com.torrebex.android.viewmodels.AutoPauseViewModel -------------------------------

    @Override
    public void setSettings(com.torrebex.android.viewmodels.AutoPauseViewModel settings) {
        // Registers for the view model's change notifications as local field 0, routed through
        // onFieldChange to onChangeSettings.
        updateRegistration(0, settings);
        this.mSettings = settings;
        synchronized(this) {
            // Bit 0x1 is in every view-model mask, so a new view model rewrites both switches,
            // both listeners and the section visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock so a change during the pass leads to another
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment fragment = mFragment;
        int settingsIsSupportedViewGone = 0;
        com.torrebex.android.binding.SettingsAudioBinding.SettingsCheckedListener settingsAutoPauseEnabledAutoPauseSwitchSwitchAndroidCheckedAttrChanged = null;
        com.torrebex.android.binding.SettingsAudioBinding.AudioCheckedListener settingsIsInterruptAutoPauseEnabledInterruptAutoPauseSwitchSwitchAndroidCheckedAttrChanged = null;
        com.torrebex.android.viewmodels.AutoPauseViewModel settings = mSettings;
        boolean settingsIsInterruptAutoPauseEnabled = false;
        boolean settingsIsAutoPauseEnabled = false;
        com.torrebex.android.binding.SettingsAudioBinding.AudioClickListener fragmentBackClickedAndroidViewViewOnClickListe = null;
        boolean settingsIsSupported = false;

        // 0x22 is the fragment bit or full refresh. With a null fragment the local listener stays
        // null, so the back button's listener is cleared at the write below.
        if ((dirtyFlags & 0x22L) != 0) {



                if ((dirtyFlags & 0x22L) != 0) {

                    if (fragment != null) {
                        // read fragment::onBackClick
                        if (mClickListener == null) {
                            mClickListener = new AudioClickListener();
                        }
                        // setValue retargets the shared listener to this fragment and returns it,
                        // or null when given null.
                        fragmentBackClickedAndroidViewViewOnClickListe = mClickListener.setValue(fragment);
                    }
                }
        }
        if ((dirtyFlags & 0x3dL) != 0) {



                // 0x21 is the view-model bit or full refresh: the listeners depend only on which
                // view model is bound, so property-only changes leave them in place.
                if ((dirtyFlags & 0x21L) != 0) {

                    if (settings != null) {
                        // read settings::onAutoPauseChanged
                        if (mSettingsCheckedListener == null) {
                            mSettingsCheckedListener = new SettingsCheckedListener();
                        }
                        settingsAutoPauseEnabledAutoPauseSwitchSwitchAndroidCheckedAttrChanged = mSettingsCheckedListener.setValue(settings);
                    }
                    if (settings != null) {
                        // read settings::onInterruptAutoPauseChanged
                        if (mAudioCheckedListener == null) {
                            mAudioCheckedListener = new AudioCheckedListener();
                        }
                        settingsIsInterruptAutoPauseEnabledInterruptAutoPauseSwitchSwitchAndroidCheckedAttrChanged = mAudioCheckedListener.setValue(settings);
                    }
                }
            // Field 377 sets 0x4; a null view model leaves the interrupt switch unchecked.
            if ((dirtyFlags & 0x25L) != 0) {

                    if (settings != null) {
                        // read settings.interruptAutoPauseEnabled
                        settingsIsInterruptAutoPauseEnabled = settings.isInterruptAutoPauseEnabled();
                    }
            }
            // Field 135 sets 0x8. Example: supported false gives GONE for both the divider and the
            // settings layout, removing their space; a null view model counts as unsupported.
            if ((dirtyFlags & 0x29L) != 0) {

                    if (settings != null) {
                        // read settings.supported
                        settingsIsSupported = settings.isSupported();
                    }
                    if ((dirtyFlags & 0x29L) != 0) {
                        if(settingsIsSupported) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }

                    // read settings.supported ? View.VISIBLE : View.GONE
                    settingsIsSupportedViewGone = settingsIsSupported ? View.VISIBLE : View.GONE;
            }
            // Field 350 sets 0x10; a null view model leaves the auto-pause switch unchecked.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (settings != null) {
                        // read settings.autoPauseEnabled
                        settingsIsAutoPauseEnabled = settings.isAutoPauseEnabled();
                    }
            }
        }
        if ((dirtyFlags & 0x22L) != 0) {

            this.mBackButton.setOnClickListener(fragmentBackClickedAndroidViewViewOnClickListe);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            this.mDivider.setVisibility(settingsIsSupportedViewGone);
            this.mSettingsLayout.setVisibility(settingsIsSupportedViewGone);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.mAutoPauseSwitch.setChecked(settingsIsAutoPauseEnabled);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            // When the settings object is bound, the listener is detached while the state is set,
            // so binding does not report a changed state to onInterruptAutoPauseChanged.
            if ((dirtyFlags & 0x21L) != 0) {
                this.mInterruptAutoPauseSwitch.setOnCheckedChangeListener(null);
            }
            this.mInterruptAutoPauseSwitch.setChecked(settingsIsInterruptAutoPauseEnabled);
        }
        // Runs after both switch states have been set, so on a pass with 0x21 the new listeners
        // are installed last.
        if ((dirtyFlags & 0x21L) != 0) {

            // The null third argument attaches no two-way change callback, leaving the view-model
            // listener, or none when the view model is null, as the only one.
            CompoundButtonBindingAdapter.setListeners(this.mAutoPauseSwitch, settingsAutoPauseEnabledAutoPauseSwitchSwitchAndroidCheckedAttrChanged, null);
            CompoundButtonBindingAdapter.setListeners(this.mInterruptAutoPauseSwitch, settingsIsInterruptAutoPauseEnabledInterruptAutoPauseSwitchSwitchAndroidCheckedAttrChanged, null);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, since 0x20 already falls in every mask.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only local field 0, the view model registered in setSettings, is observed.
                return onChangeSettings((com.torrebex.android.viewmodels.AutoPauseViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettings(com.torrebex.android.viewmodels.AutoPauseViewModel aSettings, int fieldId) {
        // Field id 0 marks the whole view model changed and sets the same bit as replacing it; 377
        // refreshes the interrupt switch, 135 the section visibility and 350 the auto-pause
        // switch, and unknown ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 377) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 135) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 350) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Forwards back-button clicks to the fragment's onBackClick; setValue returns null for a null
     * fragment, so no forwarding listener is installed then.
     */
    public static class AudioClickListener implements android.view.View.OnClickListener{
        private com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment value;
        public AudioClickListener setValue(com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null here because executeBindings installs this listener only after
            // setValue with a non-null fragment.
            this.value.onBackClick(arg0); 
        }
    }
    /**
     * Forwards the interrupt switch's changes, with the switch and its new checked state, to
     * onInterruptAutoPauseChanged; setValue returns null for a null view model.
     */
    public static class AudioCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener{
        private com.torrebex.android.viewmodels.AutoPauseViewModel value;
        public AudioCheckedListener setValue(com.torrebex.android.viewmodels.AutoPauseViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.CompoundButton arg0, boolean arg1) {
            this.value.onInterruptAutoPauseChanged(arg0, arg1); 
        }
    }
    /**
     * Forwards the auto-pause switch's changes, with the switch and its new checked state, to
     * onAutoPauseChanged; setValue returns null for a null view model.
     */
    public static class SettingsCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener{
        private com.torrebex.android.viewmodels.AutoPauseViewModel value;
        public SettingsCheckedListener setValue(com.torrebex.android.viewmodels.AutoPauseViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.CompoundButton arg0, boolean arg1) {
            this.value.onAutoPauseChanged(arg0, arg1); 
        }
    }
}
