/*
 * Binds the workout audio settings screen to two variables: a fragment that supplies the back and
 * send-audio click handlers, and an observable settings model whose flags drive two switches and
 * the visibility of a details container. Setters and model change notifications only OR bits into
 * mDirtyFlags and request a rebind. executeBindings later snapshots and clears those bits, reads
 * only the model properties whose masks match, and pushes the values to the views. Click and
 * checked-change callbacks go through four small cached wrapper classes that forward to the
 * current fragment or model. Bit 0x20 stands for a full rebind and is part of every mask, so
 * invalidateAll refreshes every view.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.AutoPauseViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment;

public class AudioSettingsBinding extends AudioSettingsBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout IDs of views that carry no binding expression to fixed slots 6 to 12 of the
     * array that mapBindings fills; slots 0 to 5 hold the tagged views that the constructor below
     * receives and clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_wrapper, 6);
        sViewsWithIds.put(R.id.workout_title, 7);
        sViewsWithIds.put(R.id.footer_bar, 8);
        sViewsWithIds.put(R.id.audio_coach_volume, 9);
        sViewsWithIds.put(R.id.settings_workout_audio_default_fragment_ondemand_stats_button, 10);
        sViewsWithIds.put(R.id.settings_workout_audio_default_fragment_periods_stats_button, 11);
        sViewsWithIds.put(R.id.settings_workout_audio_default_fragment_event_stats_button, 12);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    private final android.widget.RelativeLayout detailsContainer;
    private final android.widget.Button actionButton;
    // listeners
    private com.torrebex.android.binding.AudioSettingsBinding.StatsClickListener mStatsClickListener;
    /**
     * Like mStatsClickListener above, these wrappers are created lazily in executeBindings and
     * reused on later passes, with only their target replaced.
     */
    private com.torrebex.android.binding.AudioSettingsBinding.CloseClickListener mCloseClickListener;
    private com.torrebex.android.binding.AudioSettingsBinding.VolumeCheckedListener mVolumeCheckedListener;
    private com.torrebex.android.binding.AudioSettingsBinding.DefaultCheckedListener mDefaultCheckedListener;

    /**
     * Collects the 13 views of the inflated layout into one array, by binding tag for slots 0 to 5
     * and through sViewsWithIds for the rest, and hands it to the private constructor.
     */
    public AudioSettingsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private AudioSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves a single observed local field, slot 0, which setSettingsModel registers
        // the settings model in; the other arguments pass the views the base class keeps as
        // fields.
        super(bindingComponent, root, 1
            , (android.widget.SeekBar) bindings[9]
            , (android.widget.Button) bindings[1]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.Switch) bindings[5]
            , (android.widget.Switch) bindings[3]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[11]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Clears each bound view's binding tag now that mapBindings has used it to place the view
        // in the array.
        this.mButton.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.actionButton = (android.widget.Button) bindings[2];
        this.actionButton.setTag(null);
        this.detailsContainer = (android.widget.RelativeLayout) bindings[4];
        this.detailsContainer.setTag(null);
        this.mSwitchOne.setTag(null);
        this.mSwitchTwo.setTag(null);
        // setRootTag links the root view back to this binding; invalidateAll then schedules the
        // first full bind, replacing the all-ones starting value of mDirtyFlags with 0x20.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Invalidates any left over data bindings and requests a new rebind
     * on the next frame.
     */
    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: 0x20 appears in every mask of executeBindings, so this one bit
        // already covers every view and any earlier bits add nothing.
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the full-rebind bit, means executeBindings still has work to do.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for IDs this layout does not declare, so a caller can tell the variable
        // was not consumed; 375 and 59 are also the IDs the two setters report through
        // notifyPropertyChanged.
        boolean variableSet = true;
        switch(variableId) {
            case 375 :
                setFragmentModel((SettingsWorkoutAudioFragment) variable);
                break;
            case 59 :
                setSettingsModel((AutoPauseViewModel) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragmentModel(SettingsWorkoutAudioFragment FragmentModel) {
        // The fragment is stored without an observer registration, so only replacing it marks bit
        // 0x2; changes inside the fragment never rebind the click listeners.
        this.mFragmentModel = FragmentModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }
    @Override
    public void setSettingsModel(AutoPauseViewModel SettingsModel) {
        // Registering in local slot 0 moves the property-change observer from any previous model
        // to this one, so its later notifications arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, SettingsModel);
        this.mSettingsModel = SettingsModel;
        synchronized(this) {
            // Bit 0x1 is in every settings mask, so a new model re-reads all three properties and
            // retargets both checked listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field; notifications for any other slot are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeAudioSettings((AutoPauseViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAudioSettings(AutoPauseViewModel SettingsModel, int fieldId) {
        // Field ID 0 reports that the whole model changed and marks 0x1, re-reading everything.
        // The three specific IDs each mark one property bit so only its views refresh. For
        // example, a change reported with 377 sets 0x4, which matches only masks 0x3d and 0x25, so
        // just mSwitchTwo's checked state is re-read and reapplied.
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
        // Returning false reports that this binding has no use for the notification.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears the flags under the lock, so a change that arrives while views are
        // being updated sets fresh bits and is picked up by the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts at a default that stands when the model or fragment is null: switches
        // unchecked, details container GONE and all listeners null.
        android.widget.CompoundButton.OnCheckedChangeListener settingsModelValueVolumeCheckedListenerAndroidWidgetCompoundButtonOnCheckedChangeListenerNull = null;
        int detailsContainerViewVISIBLEGONE = 0;
        androidx.databinding.InverseBindingListener mSwitchTwoisCheckedAttrChanged = null;
        boolean settingsModelInterruptAutoPauseEnabled = false;
        boolean settingsModelSupportedBoolean = false;
        com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment fragmentModel = mFragmentModel;
        androidx.databinding.InverseBindingListener mSwitchOneisCheckedAttrChanged = null;
        android.widget.CompoundButton.OnCheckedChangeListener settingsModelValueDefaultCheckedListenerAndroidWidgetCompoundButtonOnCheckedChangeListenerNull = null;
        com.torrebex.android.viewmodels.AutoPauseViewModel settingsModel = mSettingsModel;
        android.view.View.OnClickListener fragmentModelOnSendAudioClickAndroidViewViewOnClickListener = null;
        boolean settingsModelAutoPauseEnabled = false;
        android.view.View.OnClickListener fragmentModelOnBackClickAndroidViewViewOnClickListener = null;

        // Runs when the fragment was replaced (0x2) or on a full rebind (0x20); with a null
        // fragment both click listeners stay null and are cleared from the buttons.
        if ((dirtyFlags & 0x22L) != 0) {

                if (fragmentModel != null) {
                    // read fragmentModel::onBackClick
                    fragmentModelOnBackClickAndroidViewViewOnClickListener = (((mStatsClickListener == null) ? (mStatsClickListener = new StatsClickListener()) : mStatsClickListener).setFragment(fragmentModel));
                    // read fragmentModel::onSendAudioClick
                    fragmentModelOnSendAudioClickAndroidViewViewOnClickListener = (((mCloseClickListener == null) ? (mCloseClickListener = new CloseClickListener()) : mCloseClickListener).setFragment(fragmentModel));
                }
        }
        // 0x3d combines every settings bit with the full-rebind bit, and each inner mask narrows
        // it to one property. For example, 0x29 = 0x20 | 0x8 | 0x1 re-reads supported only for a
        // full rebind, a new model or a supported change.
        if ((dirtyFlags & 0x3dL) != 0) {



                if ((dirtyFlags & 0x25L) != 0) {
                    if (settingsModel != null) {
                        // read settingsModel.interruptAutoPauseEnabled
                        settingsModelInterruptAutoPauseEnabled = settingsModel.isInterruptAutoPauseEnabled();
                    }
                }
            if ((dirtyFlags & 0x29L) != 0) {
                    if (settingsModel != null) {
                        // read settingsModel.supported
                        settingsModelSupportedBoolean = settingsModel.isSupported();
                    }
                if((dirtyFlags & 0x29L) != 0) {
                    if(settingsModelSupportedBoolean) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                    // read settingsModel.supported ? View.VISIBLE : View.GONE
                    detailsContainerViewVISIBLEGONE = ((settingsModelSupportedBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x21 means a new model or a full rebind: the cached wrappers are retargeted at the
            // current model, while a property-only change leaves the attached listeners as they
            // are.
            if ((dirtyFlags & 0x21L) != 0) {

                if (settingsModel != null) {
                    // read settingsModel::onAutoPauseChanged
                    settingsModelValueDefaultCheckedListenerAndroidWidgetCompoundButtonOnCheckedChangeListenerNull = (((mDefaultCheckedListener == null) ? (mDefaultCheckedListener = new DefaultCheckedListener()) : mDefaultCheckedListener).setAudioSettings(settingsModel));
                }
                if (settingsModel != null) {
                    // read settingsModel::onInterruptAutoPauseChanged
                    settingsModelValueVolumeCheckedListenerAndroidWidgetCompoundButtonOnCheckedChangeListenerNull = (((mVolumeCheckedListener == null) ? (mVolumeCheckedListener = new VolumeCheckedListener()) : mVolumeCheckedListener).setAudioSettings(settingsModel));
                }
            }
            // Besides a new model or full rebind, bit 0x10, set for field ID 350, is the only
            // trigger that re-reads mSwitchOne's checked state.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (settingsModel != null) {
                        // read settingsModel.autoPauseEnabled
                        settingsModelAutoPauseEnabled = settingsModel.isAutoPauseEnabled();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x22L) != 0) {
            // api target 1

            this.mButton.setOnClickListener(fragmentModelOnBackClickAndroidViewViewOnClickListener);
            this.actionButton.setOnClickListener(fragmentModelOnSendAudioClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            // api target 1

            this.detailsContainer.setVisibility(detailsContainerViewVISIBLEGONE);
        }
        // Order matters for callbacks. Both switches are checked before their listeners are
        // attached below; when the settings model is bound, mSwitchTwo's listener is detached first.
        if ((dirtyFlags & 0x31L) != 0) {
            // api target 1

            this.mSwitchOne.setChecked(settingsModelAutoPauseEnabled);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            // api target 1

            if ((dirtyFlags & 0x21L) != 0) {
                // Removing the old listener first keeps setChecked from calling the previous
                // model's onInterruptAutoPauseChanged. On a property-only change (0x4) the current
                // listener stays attached and fires if the checked state actually flips.
                this.mSwitchTwo.setOnCheckedChangeListener(null);
            }
            this.mSwitchTwo.setChecked(settingsModelInterruptAutoPauseEnabled);
        }
        // The inverse listeners passed here are always null, so each switch gets only the wrapper
        // that forwards to the model, or null when no model is bound.
        if ((dirtyFlags & 0x21L) != 0) {
            // api target 1

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mSwitchOne, settingsModelValueDefaultCheckedListenerAndroidWidgetCompoundButtonOnCheckedChangeListenerNull, mSwitchOneisCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mSwitchTwo, settingsModelValueVolumeCheckedListenerAndroidWidgetCompoundButtonOnCheckedChangeListenerNull, mSwitchTwoisCheckedAttrChanged);
        }
    }
    // Listener Stub Implementations
    public static class StatsClickListener implements android.view.View.OnClickListener{
        private com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment mFragment;

        /**
         * Points the reused wrapper at the given fragment and returns it, or returns null for a
         * null fragment so the view ends up with no listener at all.
         */
        public StatsClickListener setFragment(com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment value) {
            this.mFragment = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to onBackClick of whichever fragment the last setFragment call stored.
            this.mFragment.onBackClick(arg0);
        }
    }    public static class CloseClickListener implements android.view.View.OnClickListener{
        private com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment mFragment;

        /**
         * Same retargeting rule as StatsClickListener.setFragment: null in, null out.
         */
        public CloseClickListener setFragment(com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment value) {
            this.mFragment = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to onSendAudioClick of the stored fragment.
            this.mFragment.onSendAudioClick(arg0);
        }
    }    public static class VolumeCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener{
        private com.torrebex.android.viewmodels.AutoPauseViewModel mAudioSettings;

        /**
         * Retargets the wrapper at the given model, returning null for a null model so the switch
         * gets no listener.
         */
        public VolumeCheckedListener setAudioSettings(com.torrebex.android.viewmodels.AutoPauseViewModel value) {
            this.mAudioSettings = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.CompoundButton arg0,boolean arg1
        ) {
            // Passes the switch and its new checked state to onInterruptAutoPauseChanged of the
            // stored model.
            this.mAudioSettings.onInterruptAutoPauseChanged(arg0,arg1);
        }
    }    public static class DefaultCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener{
        private com.torrebex.android.viewmodels.AutoPauseViewModel mAudioSettings;

        /**
         * Same null-in, null-out rule as VolumeCheckedListener.setAudioSettings.
         */
        public DefaultCheckedListener setAudioSettings(com.torrebex.android.viewmodels.AutoPauseViewModel value) {
            this.mAudioSettings = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.CompoundButton arg0,boolean arg1
        ) {
            // Passes the switch and its new checked state to onAutoPauseChanged of the stored
            // model.
            this.mAudioSettings.onAutoPauseChanged(arg0,arg1);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): settingsModel._all
        flag 1 (0x2L): fragmentModel
        flag 2 (0x4L): settingsModel.interruptAutoPauseEnabled
        flag 3 (0x8L): settingsModel.supported
        flag 4 (0x10L): settingsModel.autoPauseEnabled
        flag 5 (0x20L): null
        flag 6 (0x40L): settingsModel.supported ? View.VISIBLE : View.GONE
        flag 7 (0x80L): settingsModel.supported ? View.VISIBLE : View.GONE
    flag mapping end*/
}
