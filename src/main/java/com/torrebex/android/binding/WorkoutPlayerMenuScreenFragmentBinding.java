/*
 * Puts a plain session title string into the menu's single text view. setSessionTitle stores the
 * string and sets dirty bit 0x1, invalidateAll sets 0x2, and executeBindings reads and clears the
 * bits under the object's lock before writing the title. A String cannot be observed, so the
 * binding registers no local fields and reacts to a new title only when setSessionTitle is called
 * again.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of the player's exercise menu: the session title over the exercise list.
 */
public class WorkoutPlayerMenuScreenFragmentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Every bound view is found by tag; none by id.
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    // variables
    private String mSessionTitle;

    public WorkoutPlayerMenuScreenFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root layout and the title text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private WorkoutPlayerMenuScreenFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, because the only variable is a String.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Queues a first pass, which writes the still-null title.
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
        // 288 is the session title's variable id. Other ids return false, and a non-String value
        // throws ClassCastException.
        if (288 == variableId) {
            setSessionTitle((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSessionTitle(String sessionTitle) {
        // Nothing is registered for observation; changing the title requires another call here.
        this.mSessionTitle = sessionTitle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of the binding that variable 288 changed before the rebind is scheduled.
        notifyPropertyChanged(288);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields no change can arrive here, so no pass is ever requested from
        // this path.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and reset under one lock, so a title set mid-pass triggers a further pass.
            mDirtyFlags = 0;
        }
        String sessionTitle = this.mSessionTitle;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null title is passed through to the view.
            TextViewBindingAdapter.setText(this.mboundView1, sessionTitle);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): sessionTitle
        flag 1 (0x2L): null
    flag mapping end*/
}
