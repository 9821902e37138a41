/*
 * Connects a change-password layout to a UserProfileModel and a ChangePasswordFragment. The model,
 * observed in slot 0, supplies two TextWatchers that executeBindings swaps onto the two EditTexts.
 * It also supplies an isPasswordValid flag that enables the save-password button. The fragment
 * receives clicks on the root view, the save button and the back button through cached forwarders.
 * Setters and property notifications only set dirty bits and request a rebind, and each pass
 * applies just the parts whose bits are set.
 */
package com.torrebex.android.binding;

import android.text.TextWatcher;
import android.util.SparseIntArray;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.viewmodels.UserProfileModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.ChangePasswordFragment;

public class UserProfileEditChangePasswordFragmentBinding extends BaseUserProfileEditBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the biometrics container is found by id, at index 5. Indexes 0 to 4 are the bound
        // views.
        sViewsWithIds.put(R.id.user_profile_edit_biometrics_container, 5);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    private final android.widget.EditText mboundView1;
    private final android.widget.EditText mboundView2;
    private final android.widget.Button mboundView3;
    // cached click forwarders
    private SavePasswordClickForwarder mSavePasswordClickForwarder;
    private BackgroundClickForwarder mBackgroundClickForwarder;
    private BackButtonClickForwarder mBackButtonClickForwarder;
    // watchers currently attached to the password fields
    private TextWatcher mOldEditModelPasswordWatcher;
    private TextWatcher mOldEditModelConfirmPasswordWatcher;

    public UserProfileEditChangePasswordFragmentBinding(DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private UserProfileEditChangePasswordFragmentBinding(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // There is one observed slot, 0, for the edit model. The fragment is not observed.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Button) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.EditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.EditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.backButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is the full-rebind bit and is part of every mask in executeBindings: 0xd, 0x9
            // and 0xa.
            mDirtyFlags = 0x8L;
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
        // Id 21 goes to setEditModel and 375 to setFragment. Other ids return false.
        if (21 == variableId) {
            setEditModel((UserProfileModel) variable);
        }
        else if (375 == variableId) {
            setFragment((ChangePasswordFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEditModel(UserProfileModel EditModel) {
        // Moves slot 0 to the new model, so only that model's property changes reach
        // onFieldChange.
        updateRegistration(0, EditModel);
        this.editModel = EditModel;
        synchronized(this) {
            // 0x1 makes the next pass reattach the watchers and reread isPasswordValid.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setFragment(ChangePasswordFragment Fragment) {
        this.fragment = Fragment;
        synchronized(this) {
            // 0x2 is only in mask 0xa, so it touches just the three click listeners.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeEditModel((UserProfileModel) object, fieldId);
    }

    // maps the model's changed property ids to the dirty flags of the bound expressions
    private boolean onChangeEditModel(UserProfileModel EditModel, int fieldId) {
        // An all-properties notification has the same effect as a new model.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Id 223 sets 0x4, which appears only in mask 0xd. The save button's enabled state is
        // recomputed from isPasswordValid, while the watchers (mask 0x9) and listeners (mask 0xa)
        // stay as they are.
        if (fieldId == 223) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserProfileModel editModel = this.editModel;
        TextWatcher editModelConfirmPasswordWatcher = null;
        TextWatcher editModelPasswordWatcher = null;
        ChangePasswordFragment fragment = this.fragment;
        boolean editModelIsPasswordValid = false;
        SavePasswordClickForwarder fragmentOnClickSavePassword = null;
        BackgroundClickForwarder fragmentOnClickBackground = null;
        BackButtonClickForwarder fragmentOnClickButtonBack = null;

        if ((dirtyFlags & 0xdL) != 0) {


            // The watchers are fields read directly, and they are fetched only on a model change
            // or a full rebind.
            if (((dirtyFlags & 0x9L) != 0)
                        && editModel != null) {
                    // read editModel.confirmPasswordWatcher
                    editModelConfirmPasswordWatcher = editModel.confirmPasswordWatcher;
                    // read editModel.passwordWatcher
                    editModelPasswordWatcher = editModel.passwordWatcher;
            }
            // Validity is read on any bit of 0xd, including 0x4 alone. With no model it stays
            // false, so the save button is disabled.
            if (editModel != null) {
                    // read editModel.isPasswordValid()
                    editModelIsPasswordValid = editModel.isPasswordValid();
            }
        }
        // With a null fragment all three forwarder locals stay null, so the listeners below are
        // cleared.
        if (((dirtyFlags & 0xaL) != 0) && fragment != null) {
            if (mSavePasswordClickForwarder == null) {
                mSavePasswordClickForwarder = new SavePasswordClickForwarder();
            }
            fragmentOnClickSavePassword = mSavePasswordClickForwarder.setFragment(fragment);
            if (mBackgroundClickForwarder == null) {
                mBackgroundClickForwarder = new BackgroundClickForwarder();
            }
            fragmentOnClickBackground = mBackgroundClickForwarder.setFragment(fragment);
            if (mBackButtonClickForwarder == null) {
                mBackButtonClickForwarder = new BackButtonClickForwarder();
            }
            fragmentOnClickButtonBack = mBackButtonClickForwarder.setFragment(fragment);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // The root view's click goes to onClickBackground, and mboundView3 gets the
            // save-password forwarder.
            this.mboundView0.setOnClickListener(fragmentOnClickBackground);
            this.mboundView3.setOnClickListener(fragmentOnClickSavePassword);
            this.backButton.setOnClickListener(fragmentOnClickButtonBack);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // The previously attached watchers are removed first, so each field carries only the
            // current watcher from this binding, even after the model or its watcher objects
            // change.
            this.mboundView1.removeTextChangedListener(mOldEditModelPasswordWatcher);
            this.mboundView2.removeTextChangedListener(mOldEditModelConfirmPasswordWatcher);
            this.mboundView1.addTextChangedListener(editModelPasswordWatcher);
            this.mboundView2.addTextChangedListener(editModelConfirmPasswordWatcher);
            // Stores what was just attached, so the next swap removes exactly these instances.
            mOldEditModelPasswordWatcher = editModelPasswordWatcher;
            mOldEditModelConfirmPasswordWatcher = editModelConfirmPasswordWatcher;
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.mboundView3.setEnabled(editModelIsPasswordValid);
        }
    }
    // Listener Stub Implementations
    public static class BackButtonClickForwarder implements android.view.View.OnClickListener{
        private ChangePasswordFragment fragment;

        public BackButtonClickForwarder setFragment(ChangePasswordFragment value) {
            this.fragment = value;
            // A null fragment gives a null listener; any other fragment gives the forwarder
            // itself. The other two forwarders below use the same pattern.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.fragment.onClickButtonBack(arg0); 
        }
    }
    public static class BackgroundClickForwarder implements android.view.View.OnClickListener{
        private ChangePasswordFragment fragment;

        public BackgroundClickForwarder setFragment(ChangePasswordFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.fragment.onClickBackground(arg0); 
        }
    }
    public static class SavePasswordClickForwarder implements android.view.View.OnClickListener{
        private ChangePasswordFragment fragment;

        public SavePasswordClickForwarder setFragment(ChangePasswordFragment value) {
            this.fragment = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.fragment.onClickSavePassword(arg0); 
        }
    }
    // binding flag values
    private long mDirtyFlags = 0xffffffffffffffffL;
}
