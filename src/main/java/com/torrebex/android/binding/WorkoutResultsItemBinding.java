/*
 * Binds four strings into one set row, each to its own text view: number to view 1, label to view
 * 2, value to view 3 and reps to view 4. Each setter sets its own bit (label 0x1, value 0x2, reps
 * 0x4, number 0x8) and requests a rebind, and invalidateAll sets 0x10. executeBindings tests each
 * view against its own bit or 0x10, so a single setter rewrites only its view while a full refresh
 * rewrites all four. Strings are not observed, so nothing else marks the row dirty.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of one set of an exercise result: set number, label, value and reps.
 */
public class WorkoutResultsItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    // variables
    private String mLabel;
    private String mValue;
    private String mReps;
    private String mNumber;

    public WorkoutResultsItemBinding(DataBindingComponent bindingComponent, View root) {
        // Five bound views: the root at index 0 and four text views at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private WorkoutResultsItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local field slots, since none of the strings is observed.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The refresh bit 0x10 is part of all four masks, so every text is written, null until
            // set.
            mDirtyFlags = 0x10L;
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
        // Ids map as 222 to label, 22 to value, 100 to reps and 101 to number; any other id
        // returns false, and a non-String value throws ClassCastException.
        if (222 == variableId) {
            setLabel((String) variable);
        }
        else if (22 == variableId) {
            setValue((String) variable);
        }
        else if (100 == variableId) {
            setReps((String) variable);
        }
        else if (101 == variableId) {
            setNumber((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setLabel(String label) {
        this.mLabel = label;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(222);
        super.requestRebind();
    }

    public void setValue(String value) {
        this.mValue = value;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    public void setReps(String reps) {
        this.mReps = reps;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(100);
        super.requestRebind();
    }

    public void setNumber(String number) {
        this.mNumber = number;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(101);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed slots, so this always returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String label = this.mLabel;
        String value = this.mValue;
        String reps = this.mReps;
        String number = this.mNumber;

        // 0x18 is the number bit plus refresh; after setNumber alone the mask is 0x8, and only
        // this test is nonzero.
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, number);
        }

        // 0x11 is the label bit plus refresh; the mask 0x8 gives 0 here, so the label text stays.
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, label);
        }

        // 0x12 is the value bit plus refresh.
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, value);
        }

        // 0x14 is the reps bit plus refresh.
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, reps);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): label
        flag 1 (0x2L): value
        flag 2 (0x4L): reps
        flag 3 (0x8L): number
        flag 4 (0x10L): null
    flag mapping end*/
}
