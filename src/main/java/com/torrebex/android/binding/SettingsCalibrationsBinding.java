/*
 * Keeps the calibrations settings views in step with a ThresholdViewModel and a
 * SettingsCalibrationsFragment. The setters and onFieldChange only OR bits into mDirtyFlags under
 * a lock and then request a rebind. executeBindings takes and clears those bits and calls just the
 * model getters whose masks match. It writes the results as texts and as checked and selected
 * states, and it attaches click forwarders that call back into the fragment. The model is observed
 * in slot 0 and its titleText ObservableField in slot 1, so an edit to either one schedules a pass
 * without the fragment doing anything.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.ThresholdViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.SettingsCalibrationsFragment;

/**
 * Binding for the calibrations settings layout. It writes ThresholdViewModel values into the
 * views and forwards clicks to SettingsCalibrationsFragment. Dirty bits: 0x1 is the whole model,
 * 0x2 is the titleText field, 0x4 is the fragment, 0x8 to 0x1000 are single model properties, and
 * 0x2000 forces a full rebind.
 */
public class SettingsCalibrationsBinding extends BaseSettingsCalibrationsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These views carry no bound expression, and mapBindings puts them at indexes 14 to 16 of
        // its 17-slot array. The bound views sit at 0 to 13.
        sViewsWithIds.put(R.id.title_wrapper, 14);
        sViewsWithIds.put(R.id.workout_title, 15);
        sViewsWithIds.put(R.id.settings_calibrations_fragment_back_button_container, 16);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    private final android.widget.TextView mboundView10;
    private final android.widget.TextView mboundView11;
    private final android.widget.TextView mboundView7;
    private final android.widget.TextView mboundView8;
    private final android.widget.TextView mboundView9;
    // cached click forwarders
    private RadioClickForwarder mRadioClickForwarder;
    private BackClickForwarder mBackClickForwarder;
    private CustomValueClickForwarder mCustomValueClickForwarder;
    private CyclingClickForwarder mCyclingClickForwarder;
    private RunningClickForwarder mRunningClickForwarder;

    public SettingsCalibrationsBinding(DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private SettingsCalibrationsBinding(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 2 is the number of observed local slots: slot 0 for the model and slot 1 for its
        // titleText field.
        super(bindingComponent, root, 2
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.Button) bindings[5]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[1]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.Button) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[15]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to locate each bound view.
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.defaultRadioButton.setTag(null);
        this.customValueButton.setTag(null);
        this.customValueRadioButton.setTag(null);
        this.cyclingButton.setTag(null);
        this.backButton.setTag(null);
        this.customValueText.setTag(null);
        this.treadmillRadioButton.setTag(null);
        this.runningButton.setTag(null);
        setRootTag(root);
        // Starts with the full-rebind bit, so the first executeBindings writes every view and
        // attaches every listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This is an assignment, not an OR. 0x2000 alone is enough because every mask in
            // executeBindings contains it.
            mDirtyFlags = 0x2000L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Routes by variable id: 375 goes to setFragment and 61 to setCalibrationsModel. Any other
        // id leaves this binding unchanged and returns false.
        if (375 == variableId) {
            setFragment((SettingsCalibrationsFragment) variable);
        }
        else if (61 == variableId) {
            setCalibrationsModel((ThresholdViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(SettingsCalibrationsFragment Fragment) {
        // Only the fragment bit 0x4 is set, so the next pass rebuilds the click listeners but
        // reads no model property.
        this.fragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }
    @Override
    public void setCalibrationsModel(ThresholdViewModel CalibrationsModel) {
        // Moves observation slot 0 to the new model, so the old model's notifications stop
        // reaching onFieldChange and the new model's notifications do.
        updateRegistration(0, CalibrationsModel);
        this.calibrationsModel = CalibrationsModel;
        synchronized(this) {
            // 0x1 is in every model mask, so swapping the model rereads every getter and the
            // titleText field.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the model itself and slot 1 is the titleText ObservableField registered during
        // executeBindings. Any other slot is ignored.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            return onChangeCalibrationsModelTitleText((ObservableField<String>) object, fieldId);
        }
        return onChangeCalibrationsModel((ThresholdViewModel) object, fieldId);
    }

    // maps the model's changed property ids to the dirty flags of the bound expressions
    private boolean onChangeCalibrationsModel(ThresholdViewModel CalibrationsModel, int fieldId) {
        // fieldId 0 means that all properties changed, so it raises the same bit as a new model.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Each id sets one bit, which executeBindings tests together with 0x1 and 0x2000. For
        // example, 185 sets 0x8, and mask 0x2009 then rereads getUseDefault and sets only the
        // default radio button's checked state.
        if (fieldId == 185) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        if (fieldId == 137) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        if (fieldId == 193) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        if (fieldId == 278) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        if (fieldId == 49) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        if (fieldId == 76) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        if (fieldId == 286) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        if (fieldId == 220) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        if (fieldId == 346) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        // Id 7 sets 0x1000, which is the only property bit in mask 0x3001. That mask drives the
        // selected states of both the cycling and running buttons.
        if (fieldId == 7) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        // Unknown ids return false, so no rebind is requested for them.
        return false;
    }

    private boolean onChangeCalibrationsModelTitleText(ObservableField<String> CalibrationsModelTitleText, int fieldId) {
        // Only the all-properties notification counts, which is what ObservableField.set sends. It
        // sets 0x2, so only the custom value button's text is rewritten.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are read and cleared in one locked step. A change that arrives while the
            // views are being written sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SettingsCalibrationsFragment fragment = this.fragment;
        ThresholdViewModel calibrationsModel = this.calibrationsModel;
        RadioClickForwarder fragmentOnRadioClick = null;
        BackClickForwarder fragmentOnBackClick = null;
        CustomValueClickForwarder fragmentOnCustomValueClick = null;
        CyclingClickForwarder fragmentOnCyclingSelected = null;
        RunningClickForwarder fragmentOnRunningSelected = null;
        java.lang.String calibrationsModelZone4RangeValue = null;
        java.lang.String calibrationsModelTitleTextGet = null;
        ObservableField<java.lang.String> calibrationsModelTitleText = null;
        java.lang.String calibrationsModelZone5RangeValue = null;
        boolean calibrationsModelUseCustomValueValue = false;
        boolean calibrationsModelAutoModeEnabled = false;
        boolean calibrationsModelUseAutoModeEnabled = false;
        java.lang.String calibrationsModelZone5TextTimeValue = null;
        java.lang.String calibrationsModelZone2RangeValue = null;
        java.lang.String calibrationsModelZone3RangeValue = null;
        java.lang.String calibrationsModelCustomValueDisplayString = null;
        boolean calibrationsModelUseTreadmillValue = false;
        boolean calibrationsModelUseDefaultValue = false;

        // Listeners are rebuilt only when the fragment changed or on a full rebind. With a null
        // fragment every forwarder local stays null, so the click listeners below are cleared.
        if (((dirtyFlags & 0x2004L) != 0) && fragment != null) {
            // Each forwarder is created once and then reused. Its setFragment only swaps the
            // target, so later passes reattach the same instances.
            if (mRadioClickForwarder == null) {
                mRadioClickForwarder = new RadioClickForwarder();
            }
            fragmentOnRadioClick = mRadioClickForwarder.setFragment(fragment);
            if (mBackClickForwarder == null) {
                mBackClickForwarder = new BackClickForwarder();
            }
            fragmentOnBackClick = mBackClickForwarder.setFragment(fragment);
            if (mCustomValueClickForwarder == null) {
                mCustomValueClickForwarder = new CustomValueClickForwarder();
            }
            fragmentOnCustomValueClick = mCustomValueClickForwarder.setFragment(fragment);
            if (mCyclingClickForwarder == null) {
                mCyclingClickForwarder = new CyclingClickForwarder();
            }
            fragmentOnCyclingSelected = mCyclingClickForwarder.setFragment(fragment);
            if (mRunningClickForwarder == null) {
                mRunningClickForwarder = new RunningClickForwarder();
            }
            fragmentOnRunningSelected = mRunningClickForwarder.setFragment(fragment);
        }

        // 0x3ffb is every bit except the fragment bit 0x4, so a fragment-only change skips all
        // model reads.
        if ((dirtyFlags & 0x3ffbL) != 0) {


            if (((dirtyFlags & 0x3001L) != 0)) {

                    // With no model the flag stays false and its negation is true, so cycling ends
                    // up selected and running does not.
                    if (calibrationsModel != null) {
                        // read calibrationsModel.autoModeEnabled
                        calibrationsModelAutoModeEnabled = calibrationsModel.getAutoModeEnabled();
                    }


                    // read !calibrationsModel.autoModeEnabled
                    calibrationsModelUseAutoModeEnabled = !calibrationsModelAutoModeEnabled;
            }
            // Each getter below runs only when its own bit, 0x1 or 0x2000 is set. Otherwise the
            // local keeps its null or false default, which is never written because each view
            // write below uses the same mask.
            if (((dirtyFlags & 0x2801L) != 0)
                        && calibrationsModel != null) {
                    // read calibrationsModel.zone5TextTime
                    calibrationsModelZone5TextTimeValue = calibrationsModel.getZone5TextTime();
            }
            if (((dirtyFlags & 0x2401L) != 0)
                        && calibrationsModel != null) {
                    // read calibrationsModel.zone4Range
                    calibrationsModelZone4RangeValue = calibrationsModel.getZone4Range();
            }
            if (((dirtyFlags & 0x2201L) != 0)
                        && calibrationsModel != null) {
                    // read calibrationsModel.zone3Range
                    calibrationsModelZone3RangeValue = calibrationsModel.getZone3Range();
            }
            if (((dirtyFlags & 0x2081L) != 0)
                        && calibrationsModel != null) {
                    // read calibrationsModel.zone5Range
                    calibrationsModelZone5RangeValue = calibrationsModel.getZone5Range();
            }
            if (((dirtyFlags & 0x2009L) != 0)
                        && calibrationsModel != null) {
                    // read calibrationsModel.useDefault
                    calibrationsModelUseDefaultValue = calibrationsModel.getUseDefault();
            }
            if (((dirtyFlags & 0x2003L) != 0)) {


                    // read calibrationsModel.titleText
                    calibrationsModelTitleText = calibrationsModel != null ? calibrationsModel.titleText : null;
                    // Slot 1 follows whichever field is current. A null model passes null here,
                    // which drops the observation.
                    updateRegistration(1, calibrationsModelTitleText);


                    if (calibrationsModelTitleText != null) {
                        // read calibrationsModel.titleText.get()
                        calibrationsModelTitleTextGet = calibrationsModelTitleText.get();
                    }
            }
            if (((dirtyFlags & 0x2101L) != 0)
                        && calibrationsModel != null) {
                    // read calibrationsModel.zone2Range
                    calibrationsModelZone2RangeValue = calibrationsModel.getZone2Range();
            }
            if (((dirtyFlags & 0x2021L) != 0)
                        && calibrationsModel != null) {
                    // read calibrationsModel.useCustomValue
                    calibrationsModelUseCustomValueValue = calibrationsModel.getUseCustomValue();
            }
            if (((dirtyFlags & 0x2011L) != 0)
                        && calibrationsModel != null) {
                    // read calibrationsModel.useTreadmill
                    calibrationsModelUseTreadmillValue = calibrationsModel.getUseTreadmill();
            }
            if (((dirtyFlags & 0x2041L) != 0)
                        && calibrationsModel != null) {
                    // read calibrationsModel.customValueDisplayString
                    calibrationsModelCustomValueDisplayString = calibrationsModel.getCustomValueDisplayString();
            }
        }
        if ((dirtyFlags & 0x2401L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, calibrationsModelZone4RangeValue);
        }
        if ((dirtyFlags & 0x2801L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, calibrationsModelZone5TextTimeValue);
        }
        if ((dirtyFlags & 0x2081L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, calibrationsModelZone5RangeValue);
        }
        if ((dirtyFlags & 0x2101L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, calibrationsModelZone2RangeValue);
        }
        if ((dirtyFlags & 0x2201L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, calibrationsModelZone3RangeValue);
        }
        if ((dirtyFlags & 0x2009L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.defaultRadioButton, calibrationsModelUseDefaultValue);
        }
        if ((dirtyFlags & 0x2004L) != 0) {
            // The three radio buttons share one forwarder, and the fragment's onRadioClick
            // receives the clicked view as its argument.
            this.defaultRadioButton.setOnClickListener(fragmentOnRadioClick);
            this.customValueButton.setOnClickListener(fragmentOnCustomValueClick);
            this.customValueRadioButton.setOnClickListener(fragmentOnRadioClick);
            this.cyclingButton.setOnClickListener(fragmentOnCyclingSelected);
            this.backButton.setOnClickListener(fragmentOnBackClick);
            this.treadmillRadioButton.setOnClickListener(fragmentOnRadioClick);
            this.runningButton.setOnClickListener(fragmentOnRunningSelected);
        }
        if ((dirtyFlags & 0x2003L) != 0) {
            // The custom value button shows titleText, while customValueDisplayString goes to
            // customValueText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.customValueButton, calibrationsModelTitleTextGet);
        }
        if ((dirtyFlags & 0x2021L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.customValueRadioButton, calibrationsModelUseCustomValueValue);
        }
        if ((dirtyFlags & 0x3001L) != 0) {
            // Both buttons take opposite selected states from one flag: auto mode on selects
            // running, and auto mode off selects cycling.
            this.cyclingButton.setSelected(calibrationsModelUseAutoModeEnabled);
            this.runningButton.setSelected(calibrationsModelAutoModeEnabled);
        }
        if ((dirtyFlags & 0x2041L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.customValueText, calibrationsModelCustomValueDisplayString);
        }
        if ((dirtyFlags & 0x2011L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.treadmillRadioButton, calibrationsModelUseTreadmillValue);
        }
    }
    // Listener Stub Implementations
    public static class RunningClickForwarder implements android.view.View.OnClickListener{
        private SettingsCalibrationsFragment fragment;

        /**
         * Returns null for a null fragment, so the view gets no listener at all. Otherwise it
         * returns itself, ready to pass to setOnClickListener.
         */
        public RunningClickForwarder setFragment(SettingsCalibrationsFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls the fragment held from the last setFragment and passes it the clicked view.
            this.fragment.onRunningSelected(arg0); 
        }
    }
    /**
     * Follows the same null-returning setter pattern as RunningClickForwarder, with clicks going
     * to onCyclingSelected.
     */
    public static class CyclingClickForwarder implements android.view.View.OnClickListener{
        private SettingsCalibrationsFragment fragment;

        public CyclingClickForwarder setFragment(SettingsCalibrationsFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.fragment.onCyclingSelected(arg0); 
        }
    }
    /**
     * Follows the same pattern, with clicks going to onCustomValueClick.
     */
    public static class CustomValueClickForwarder implements android.view.View.OnClickListener{
        private SettingsCalibrationsFragment fragment;

        public CustomValueClickForwarder setFragment(SettingsCalibrationsFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.fragment.onCustomValueClick(arg0); 
        }
    }
    /**
     * Follows the same pattern, with clicks going to onBackClick on the back button.
     */
    public static class BackClickForwarder implements android.view.View.OnClickListener{
        private SettingsCalibrationsFragment fragment;

        public BackClickForwarder setFragment(SettingsCalibrationsFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.fragment.onBackClick(arg0); 
        }
    }
    /**
     * Follows the same pattern and is shared by the default, custom value and treadmill radio
     * buttons.
     */
    public static class RadioClickForwarder implements android.view.View.OnClickListener{
        private SettingsCalibrationsFragment fragment;

        public RadioClickForwarder setFragment(SettingsCalibrationsFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.fragment.onRadioClick(arg0); 
        }
    }
    // binding flag values
    private long mDirtyFlags = 0xffffffffffffffffL;
}
