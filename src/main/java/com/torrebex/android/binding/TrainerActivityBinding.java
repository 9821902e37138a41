/*
 * Binds the trainer screen layout. The view model is observed in slot 0, and its gym name and
 * address fill the two text views. setViewModel and any property change set bit 0x1, while
 * invalidateAll sets 0x2. executeBindings clears the flags under the lock and rewrites both texts
 * when either bit is set.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of the trainer screen: the gym's name and address over the trainer pager and the
 * campaign list.
 */
public class TrainerActivityBinding extends TrainerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no id table, mapBindings fills all three slots from the views' layout tags.
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    // variables
    private com.torrebex.android.viewmodels.GymViewModel mViewModel;

    public TrainerActivityBinding(DataBindingComponent bindingComponent, View root) {
        // 3 is the array size: slot 0 is the root layout, 1 and 2 the text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TrainerActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observable slot, used by setViewModel for the view model.
        super(bindingComponent, root, 1);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs. 0x2 alone passes the 0x3 mask, so the first pass writes
            // both texts.
            mDirtyFlags = 0x2L;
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
        // 333 is the view model's id. Other ids return false, and a wrong type throws
        // ClassCastException.
        if (333 == variableId) {
            setViewModel((com.torrebex.android.viewmodels.GymViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(com.torrebex.android.viewmodels.GymViewModel viewModel) {
        // Registering before storing moves the change listener from the old view model to the new
        // one. Null leaves slot 0 unobserved.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(333);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Any property of viewModel may show in a view, so every change rebinds its views.
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        // Only slot 0 is registered, so other slots return false and cause no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrebex.android.viewmodels.GymViewModel viewModel = this.mViewModel;

        // Both texts share one mask, so any change rewrites name and address together. A null view
        // model clears both.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, viewModel != null ? viewModel.getGymName() : null);
            TextViewBindingAdapter.setText(this.mboundView2, viewModel != null ? viewModel.getAddress() : null);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
