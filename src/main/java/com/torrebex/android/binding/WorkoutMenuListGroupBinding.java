/*
 * Writes the label, title and subtitle of one ExerciseGroup into three text views. setGroup stores
 * the group, sets bit 0x1 and schedules a rebind. executeBindings clears the bits under the lock
 * and, when bit 0x1 or the initial bit 0x2 is set, rewrites all three texts from the stored group.
 * The group is not registered for changes, so edits inside it reach the views only through another
 * setGroup or invalidateAll.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of one exercise group of the player menu: label, title and subtitle over its sets.
 */
public class WorkoutMenuListGroupBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No view is looked up by id. All four views come from the index order that mapBindings
        // returns.
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    // variables
    private com.torrebex.android.viewmodels.ExerciseGroupViewModel.ExerciseGroup mGroup;

    public WorkoutMenuListGroupBinding(DataBindingComponent bindingComponent, View root) {
        // The array has 4 slots: the root LinearLayout and three text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private WorkoutMenuListGroupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, matching the absence of any updateRegistration call. onFieldChange
        // therefore never has anything to handle.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Leaves the flags at 0x2, so the first pass writes null into all three texts until a
        // group is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Variable id 294 is the only one this binding takes. Other ids return false and leave the
        // group unchanged.
        if (294 == variableId) {
            setGroup((com.torrebex.android.viewmodels.ExerciseGroupViewModel.ExerciseGroup) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Unlike the views, the group is not final and may be replaced or set to null at any time.
     * Each call forces a full rewrite of the three texts.
     */
    public void setGroup(com.torrebex.android.viewmodels.ExerciseGroupViewModel.ExerciseGroup group) {
        this.mGroup = group;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(294);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing together under the lock means a setGroup arriving mid-pass sets
            // its bit again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrebex.android.viewmodels.ExerciseGroupViewModel.ExerciseGroup group = this.mGroup;

        // Example: right after construction the flags are 0x2, and 0x2 & 0x3 = 2, so the views
        // bind. After the pass the flags are 0, and hasPendingBindings returns false.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, group != null ? group.getLabel() : null);
            TextViewBindingAdapter.setText(this.mboundView2, group != null ? group.getTitle() : null);
            TextViewBindingAdapter.setText(this.mboundView3, group != null ? group.getSubtitle() : null);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): group
        flag 1 (0x2L): null
    flag mapping end*/
}
