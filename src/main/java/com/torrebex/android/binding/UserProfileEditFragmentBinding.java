/*
 * Keeps the profile edit screen in step with a UserProfileModel and routes its clicks to a
 * UserProfileEditFragment. setViewModel registers the model for property changes, and
 * onViewModelChanged turns each changed property id into a dirty bit. executeBindings then pushes
 * only the affected values into the fields, buttons and avatar image. setFragment is not observed;
 * it only sets a bit that makes executeBindings point eight reusable click listeners at the new
 * fragment. Text typed into the name, last name and email fields reaches the model through the
 * model's own TextWatcher fields, which are swapped whenever the model is replaced.
 */
package com.torrebex.android.binding;

import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.results.adapters.ImageBindingAdapter;
import com.torrebex.android.viewmodels.UserProfileModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.UserProfileEditFragment;

/**
 * Keeps only the root view itself; the bound views are fields of ProfileEditBindingBase, filled
 * from the slot array passed to its constructor.
 */
public class UserProfileEditFragmentBinding extends ProfileEditBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no bound value are placed in slots 13 to 17 by mapBindings.
        // They are handed to the base class and get no setup here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.personal_info_wrapper, 13);
        sViewsWithIds.put(R.id.user_profile_edit_password_edittext, 14);
        sViewsWithIds.put(R.id.user_profile_edit_biometrics_container, 15);
        sViewsWithIds.put(R.id.user_profile_edit_checkbox_group_mygoals, 16);
        sViewsWithIds.put(R.id.checkbox_group, 17);
    }
    // views
    private final LinearLayout mRootView;
    // click listeners, reused between bindings
    private WeightClickListener mWeightClickListener;
    private BirthdayClickListener mBirthdayClickListener;
    private FemaleClickListener mFemaleClickListener;
    private MetricClickListener mMetricClickListener;
    private SaveClickListener mSaveClickListener;
    private HeightClickListener mHeightClickListener;
    private EnglishUnitsClickListener mEnglishUnitsClickListener;
    private MaleClickListener mMaleClickListener;
    // watchers currently attached to the fields
    private TextWatcher mOldViewmodelEmailWatcher;
    /**
     * Kept so that executeBindings can detach these exact watchers before attaching the ones from
     * a newly bound model.
     */
    private TextWatcher mOldViewmodelLastNameWatcher;
    private TextWatcher mOldViewmodelNameWatcher;
    /**
     * Starts with all bits set. 0x1 means the model was replaced or all its properties changed,
     * and 0x2 means the fragment was replaced. 0x4 to 0x400 are single model properties, and 0x800
     * is a full rebind.
     */
    private long mDirtyFlags = -1L;

    public UserProfileEditFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 18 slots: 0 to 12 are bound views and 13 to 17 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private UserProfileEditFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves the single observed slot that setViewModel registers; the fragment never
        // takes a slot.
        super(bindingComponent, root, 1
            , (android.widget.RadioGroup) bindings[17]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.Button) bindings[9]
            , (android.widget.RadioGroup) bindings[16]
            , (android.widget.EditText) bindings[4]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.Button) bindings[8]
            , (android.widget.EditText) bindings[3]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[11]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[14]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[7]
            );
        this.mRootView = (android.widget.LinearLayout) bindings[0];
        this.mRootView.setTag(null);
        this.avatarView.setTag(null);
        this.birthdayButton.setTag(null);
        this.emailEditText.setTag(null);
        this.englishUnitsButton.setTag(null);
        this.femaleButton.setTag(null);
        this.heightEditText.setTag(null);
        this.lastNameEditText.setTag(null);
        this.maleButton.setTag(null);
        this.metricButton.setTag(null);
        this.nameEditText.setTag(null);
        this.saveButton.setTag(null);
        this.weightEditText.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x800 appears in every mask in executeBindings, including the fragment mask
                // 0x802. This one bit therefore rebinds listeners, watchers and all values.
                this.mDirtyFlags = 0x800L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 375 routes to setFragment and 21 to setViewModel; any other id returns false so the
        // caller knows it was not taken.
        if (375 == variableId) {
            setFragment((UserProfileEditFragment) variable);
        }
        else if (21 == variableId) {
            setViewModel((UserProfileModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(UserProfileEditFragment Fragment) {
        // There is no updateRegistration here, so changes inside the fragment never trigger a
        // rebind; only passing a new fragment does. Bit 0x2 is only in the fragment mask 0x802, so
        // no model value is re-read.
        this.fragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }
    @Override
    public void setViewModel(UserProfileModel ViewModel) {
        // Registering in slot 0 delivers the model's property changes to onFieldChange with
        // localFieldId 0. Passing a new model moves the registration to it.
        updateRegistration(0, ViewModel);
        this.profileModel = ViewModel;
        synchronized(this) {
            // 0x1 is in every model mask, so a new model re-reads every value and also swaps the
            // three text watchers (mask 0x801).
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so other local ids report no change.
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((UserProfileModel) object, fieldId);
        }
        return false;
    }
    // maps a changed view model property id to its dirty flag
    private boolean onViewModelChanged(UserProfileModel ViewModel, int fieldId) {
        // Worked example: property id 108 sets 0x400, which only mask 0xc01 contains, so just the
        // metric and English-units buttons are updated. Likewise 74 sets 0x20 and touches only the
        // email field through mask 0x821. Unknown ids return false and schedule nothing.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 332: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 134: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 238: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 74: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 204: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 355: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 17: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 46: {
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 108: {
                synchronized (this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear happen in one locked step, so a change flagged while views are
            // being updated starts a fresh pass instead of being lost.
            mDirtyFlags = 0;
        }
        UserProfileEditFragment fragment = this.fragment;
        UserProfileModel viewModel = this.profileModel;
        // The listeners depend only on a fragment change (0x2) or a full rebind (0x800).
        long fragmentDirtyFlags = dirtyFlags & 0x802L;
        WeightClickListener fragmentOnClickWeight;
        BirthdayClickListener fragmentOnClickBirthday;
        FemaleClickListener fragmentOnClickFemale;
        MetricClickListener fragmentOnClickMetric;
        SaveClickListener fragmentOnClickButtonSave;
        HeightClickListener fragmentOnClickHeight;
        EnglishUnitsClickListener fragmentOnClickEnglishUnits;
        MaleClickListener fragmentOnClickMale;

        // When the bit is set but there is no fragment, every listener stays null and the block
        // further down clears the click listeners on all eight views.
        if ((fragmentDirtyFlags != 0) && (fragment != null)) {
            WeightClickListener weightClickListener = mWeightClickListener;
            if (weightClickListener == null) {
                weightClickListener = new WeightClickListener();
                mWeightClickListener = weightClickListener;
            }
            // setFragment returns the listener itself for a non-null fragment, so the same cached
            // instance is installed again on each bind.
            fragmentOnClickWeight = weightClickListener.setFragment(fragment);
            BirthdayClickListener birthdayClickListener = mBirthdayClickListener;
            if (birthdayClickListener == null) {
                birthdayClickListener = new BirthdayClickListener();
                mBirthdayClickListener = birthdayClickListener;
            }
            fragmentOnClickBirthday = birthdayClickListener.setFragment(fragment);
            FemaleClickListener femaleClickListener = mFemaleClickListener;
            if (femaleClickListener == null) {
                femaleClickListener = new FemaleClickListener();
                mFemaleClickListener = femaleClickListener;
            }
            fragmentOnClickFemale = femaleClickListener.setFragment(fragment);
            MetricClickListener metricClickListener = mMetricClickListener;
            if (metricClickListener == null) {
                metricClickListener = new MetricClickListener();
                mMetricClickListener = metricClickListener;
            }
            fragmentOnClickMetric = metricClickListener.setFragment(fragment);
            SaveClickListener saveClickListener = mSaveClickListener;
            if (saveClickListener == null) {
                saveClickListener = new SaveClickListener();
                mSaveClickListener = saveClickListener;
            }
            fragmentOnClickButtonSave = saveClickListener.setFragment(fragment);
            HeightClickListener heightClickListener = mHeightClickListener;
            if (heightClickListener == null) {
                heightClickListener = new HeightClickListener();
                mHeightClickListener = heightClickListener;
            }
            fragmentOnClickHeight = heightClickListener.setFragment(fragment);
            EnglishUnitsClickListener englishUnitsClickListener = mEnglishUnitsClickListener;
            if (englishUnitsClickListener == null) {
                englishUnitsClickListener = new EnglishUnitsClickListener();
                mEnglishUnitsClickListener = englishUnitsClickListener;
            }
            fragmentOnClickEnglishUnits = englishUnitsClickListener.setFragment(fragment);
            MaleClickListener maleClickListener = mMaleClickListener;
            if (maleClickListener == null) {
                maleClickListener = new MaleClickListener();
                mMaleClickListener = maleClickListener;
            }
            fragmentOnClickMale = maleClickListener.setFragment(fragment);
        }
        else {
            fragmentOnClickWeight = null;
            fragmentOnClickBirthday = null;
            fragmentOnClickMale = null;
            fragmentOnClickFemale = null;
            fragmentOnClickMetric = null;
            fragmentOnClickButtonSave = null;
            fragmentOnClickHeight = null;
            fragmentOnClickEnglishUnits = null;
        }

        java.lang.String viewModelLastName;
        boolean viewModelIsMarketingOptIn;
        java.lang.String viewModelName;
        boolean viewModelIsMetric;
        boolean viewModelIsMetricEnglishUnits;
        java.lang.String viewModelFormattedHeight;
        boolean viewModelIsNotMarketingOptIn;
        java.lang.String viewModelEmail;
        java.lang.String viewModelAvatarUrl;
        java.lang.String viewModelWeightText;
        java.lang.String viewModelBirthdayText;
        TextWatcher viewmodelNameWatcher;
        TextWatcher viewmodelLastNameWatcher;
        TextWatcher viewmodelEmailWatcher;

        // 0xffd is every bit except 0x2, so a change of the fragment alone skips all model reads.
        if ((dirtyFlags & 0xffdL) != 0) {
            if (((dirtyFlags & 0x801L) != 0) && (viewModel != null)) {
                // Watchers are read only when the model is replaced or on a full rebind, never on
                // a single property change.
                viewmodelEmailWatcher = viewModel.emailWatcher;
                viewmodelNameWatcher = viewModel.nameWatcher;
                viewmodelLastNameWatcher = viewModel.lastNameWatcher;
            }
            else {
                viewmodelEmailWatcher = null;
                viewmodelNameWatcher = null;
                viewmodelLastNameWatcher = null;
            }
            if (((dirtyFlags & 0x809L) != 0) && (viewModel != null)) {
                viewModelName = viewModel.getName();
            }
            else {
                viewModelName = null;
            }
            if (((dirtyFlags & 0xc01L) != 0)) {
                // safeUnbox turns a null Boolean, or a missing model, into false. For example, a
                // model whose isMetric() returns null gives metric false and English units true,
                // so exactly one of the two unit values is true.
                viewModelIsMetric = safeUnbox((viewModel != null) ? viewModel.isMetric() : null);
                viewModelIsMetricEnglishUnits = safeUnbox(Boolean.valueOf(!viewModelIsMetric));
            }
            else {
                viewModelIsMetric = false;
                viewModelIsMetricEnglishUnits = false;
            }
            if (((dirtyFlags & 0x901L) != 0) && (viewModel != null)) {
                viewModelFormattedHeight = viewModel.getFormattedHeight();
            }
            else {
                viewModelFormattedHeight = null;
            }
            if (((dirtyFlags & 0x841L) != 0)) {
                if (viewModel != null) {
                    viewModelIsMarketingOptIn = viewModel.isMarketingOptIn();
                }
                else {
                    // With no model the opt-in value falls back to false, and its negation below
                    // becomes true.
                    viewModelIsMarketingOptIn = false;
                }
                viewModelIsNotMarketingOptIn = !viewModelIsMarketingOptIn;
            }
            else {
                viewModelIsMarketingOptIn = false;
                viewModelIsNotMarketingOptIn = false;
            }
            if (((dirtyFlags & 0x821L) != 0) && (viewModel != null)) {
                viewModelEmail = viewModel.getEmail();
            }
            else {
                viewModelEmail = null;
            }
            viewModelBirthdayText = ((dirtyFlags & 0xa01L) != 0) && (viewModel != null) ? viewModel.getBirthdayText() : null;
            if (((dirtyFlags & 0x805L) != 0) && (viewModel != null)) {
                // Bit 0x4, set by property id 332, is the only single-property bit that reloads
                // the avatar.
                viewModelAvatarUrl = viewModel.getAvatarUrl();
            }
            else {
                viewModelAvatarUrl = null;
            }
            if (((dirtyFlags & 0x881L) != 0) && (viewModel != null)) {
                viewModelWeightText = viewModel.getWeightText();
            }
            else {
                viewModelWeightText = null;
            }
            if (((dirtyFlags & 0x811L) != 0) && (viewModel != null)) {
                viewModelLastName = viewModel.getLastName();
            }
            else {
                viewModelLastName = null;
            }
        }
        else {
            viewModelBirthdayText = null;
            viewmodelEmailWatcher = null;
            viewmodelLastNameWatcher = null;
            viewmodelNameWatcher = null;
            viewModelAvatarUrl = null;
            viewModelEmail = null;
            viewModelIsMetricEnglishUnits = false;
            viewModelIsMetric = false;
            viewModelIsNotMarketingOptIn = false;
            viewModelIsMarketingOptIn = false;
            viewModelFormattedHeight = null;
            viewModelLastName = null;
            viewModelName = null;
            viewModelWeightText = null;
        }

        if (((dirtyFlags & 0x805L) != 0)) {
            ImageView avatarView = this.avatarView;
            // The same placeholder drawable is passed for both drawable arguments. A missing model
            // still reaches loadImage, with a null URL.
            ImageBindingAdapter.loadImage(avatarView, viewModelAvatarUrl,
                    getDrawableFromResource(avatarView, R.drawable.common_ph_profile_picture),
                    getDrawableFromResource(this.avatarView, R.drawable.common_ph_profile_picture),
                    Boolean.valueOf(true), Boolean.valueOf(true));
        }
        // Runs when the fragment changes or on a full rebind. A null listener removes click
        // handling from that view.
        if (fragmentDirtyFlags != 0) {
            this.birthdayButton.setOnClickListener(fragmentOnClickBirthday);
            this.englishUnitsButton.setOnClickListener(fragmentOnClickEnglishUnits);
            this.femaleButton.setOnClickListener(fragmentOnClickFemale);
            this.heightEditText.setOnClickListener(fragmentOnClickHeight);
            this.maleButton.setOnClickListener(fragmentOnClickMale);
            this.metricButton.setOnClickListener(fragmentOnClickMetric);
            this.saveButton.setOnClickListener(fragmentOnClickButtonSave);
            this.weightEditText.setOnClickListener(fragmentOnClickWeight);
        }
        if (((dirtyFlags & 0xa01L) != 0)) {
            TextViewBindingAdapter.setText(this.birthdayButton, viewModelBirthdayText);
        }
        if (((dirtyFlags & 0x801L) != 0)) {
            // Old watchers are removed before the new ones are added, so a replaced model stops
            // receiving edits. The new watchers are attached before the text is set further down,
            // so any text change made by this same pass reaches them.
            this.emailEditText.removeTextChangedListener(mOldViewmodelEmailWatcher);
            this.lastNameEditText.removeTextChangedListener(mOldViewmodelLastNameWatcher);
            this.nameEditText.removeTextChangedListener(mOldViewmodelNameWatcher);
            this.emailEditText.addTextChangedListener(viewmodelEmailWatcher);
            this.lastNameEditText.addTextChangedListener(viewmodelLastNameWatcher);
            this.nameEditText.addTextChangedListener(viewmodelNameWatcher);
            // Remembered so that the next model swap can detach exactly these watchers.
            mOldViewmodelEmailWatcher = viewmodelEmailWatcher;
            mOldViewmodelLastNameWatcher = viewmodelLastNameWatcher;
            mOldViewmodelNameWatcher = viewmodelNameWatcher;
        }
        if (((dirtyFlags & 0x821L) != 0)) {
            TextViewBindingAdapter.setText(this.emailEditText, viewModelEmail);
        }
        // Both unit buttons are written together from a value and its negation, so their checked
        // states are always opposite.
        if (((dirtyFlags & 0xc01L) != 0)) {
            this.englishUnitsButton.setChecked(viewModelIsMetricEnglishUnits);
            this.metricButton.setChecked(viewModelIsMetric);
        }
        if (((dirtyFlags & 0x841L) != 0)) {
            this.femaleButton.setChecked(viewModelIsNotMarketingOptIn);
            this.maleButton.setChecked(viewModelIsMarketingOptIn);
        }
        if (((dirtyFlags & 0x901L) != 0)) {
            // The height shown is the model's formatted text; clicks on this field are routed to
            // the fragment rather than edited in place.
            TextViewBindingAdapter.setText(this.heightEditText, viewModelFormattedHeight);
        }
        if (((dirtyFlags & 0x811L) != 0)) {
            TextViewBindingAdapter.setText(this.lastNameEditText, viewModelLastName);
        }
        if (((dirtyFlags & 0x809L) != 0)) {
            TextViewBindingAdapter.setText(this.nameEditText, viewModelName);
        }
        if (((dirtyFlags & 0x881L) != 0)) {
            // The weight field is likewise filled from text and takes clicks through the
            // fragment's weight listener.
            TextViewBindingAdapter.setText(this.weightEditText, viewModelWeightText);
        }
    }
    // Listener Stub Implementations
    public static class WeightClickListener implements View.OnClickListener{
        /**
         * Replaced on every bind that has a fragment; onClick forwards to whichever fragment was
         * set last.
         */
        private UserProfileEditFragment fragment;
        /**
         * Returns null for a null fragment, so executeBindings installs no listener rather than
         * one with nothing to forward to.
         */
        public WeightClickListener setFragment(UserProfileEditFragment fragment) {
            this.fragment = fragment;
            return fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            fragment.onClickWeight(arg0);
        }
    }
    public static class BirthdayClickListener implements View.OnClickListener{
        private UserProfileEditFragment fragment;
        /**
         * Same rule as the weight listener: the return value is what lands on the birthday button.
         */
        public BirthdayClickListener setFragment(UserProfileEditFragment fragment) {
            this.fragment = fragment;
            return fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            fragment.onClickBirthday(arg0);
        }
    }
    public static class FemaleClickListener implements View.OnClickListener{
        private UserProfileEditFragment fragment;
        public FemaleClickListener setFragment(UserProfileEditFragment fragment) {
            this.fragment = fragment;
            return fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            fragment.onClickFemale(arg0);
        }
    }
    public static class MetricClickListener implements View.OnClickListener{
        private UserProfileEditFragment fragment;
        /**
         * Re-pointed together with the other listeners, so the metric button always targets the
         * same fragment as the save button.
         */
        public MetricClickListener setFragment(UserProfileEditFragment fragment) {
            this.fragment = fragment;
            return fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            fragment.onClickMetric(arg0);
        }
    }
    public static class SaveClickListener implements View.OnClickListener{
        private UserProfileEditFragment fragment;
        /**
         * A null fragment here leaves the save button with no click listener after the next bind.
         */
        public SaveClickListener setFragment(UserProfileEditFragment fragment) {
            this.fragment = fragment;
            return fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            fragment.onClickButtonSave(arg0);
        }
    }
    public static class HeightClickListener implements View.OnClickListener{
        private UserProfileEditFragment fragment;
        public HeightClickListener setFragment(UserProfileEditFragment fragment) {
            this.fragment = fragment;
            return fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            fragment.onClickHeight(arg0);
        }
    }
    public static class EnglishUnitsClickListener implements View.OnClickListener{
        private UserProfileEditFragment fragment;
        /**
         * The returned instance is what executeBindings puts on the English-units button, and null
         * clears it.
         */
        public EnglishUnitsClickListener setFragment(UserProfileEditFragment fragment) {
            this.fragment = fragment;
            return fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            fragment.onClickEnglishUnits(arg0);
        }
    }
    public static class MaleClickListener implements View.OnClickListener{
        private UserProfileEditFragment fragment;
        /**
         * As with the other seven listeners, the return value is what gets installed, so a null
         * fragment leaves the male button without a listener.
         */
        public MaleClickListener setFragment(UserProfileEditFragment fragment) {
            this.fragment = fragment;
            return fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            fragment.onClickMale(arg0);
        }
    }
}
