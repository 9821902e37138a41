/*
 * Binds one set row of the results to a plain String, the set number, shown in the row's text
 * view. setNumber stores the string, sets dirty flag 0 and requests a rebind, and executeBindings
 * takes and clears the flags under the lock and writes the text. A String reports no changes, so
 * nothing is observed and the row only changes when setNumber is called again.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of one set row of the results: the set number.
 */
public class WorkoutSetListItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    // variables
    private String mNumber;

    public WorkoutSetListItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private WorkoutSetListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero observed local fields, because the only variable is a String, which
        // cannot report changes.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Flag 1 alone makes executeBindings write the text, so an earlier number bit does not
            // need to be kept.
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
        // Only the number's id is accepted. Other ids return false, and a value that is not a
        // String fails the cast.
        if (101 == variableId) {
            setNumber((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setNumber(String number) {
        // There is no updateRegistration here, unlike the view-model bindings, since there is
        // nothing to observe.
        this.mNumber = number;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(101);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false: no local field is ever registered, so no change can arrive here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock keeps a number set during the pass for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String number = this.mNumber;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null number writes null text, which clears the row's label.
            TextViewBindingAdapter.setText(this.mboundView1, number);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): number
        flag 1 (0x2L): null
    flag mapping end*/
}
