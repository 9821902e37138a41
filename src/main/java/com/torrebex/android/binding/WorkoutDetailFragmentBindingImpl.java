/*
 * Binds one WorkoutDetailItem to three text views: title, description, and trainer notes joined
 * one per line. setItem stores the item, sets a dirty bit and asks for a rebind. executeBindings
 * later takes and clears the bits under the lock and writes all three texts whenever the item bit
 * or the initial bit is set. The item is never registered as an observable, so changes made inside
 * it show only after setItem or invalidateAll is called again.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;

/**
 * Binding of a workout detail page: title, description and the trainer's notes.
 */
public class WorkoutDetailFragmentBindingImpl extends WorkoutDetailFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the trainer notes view id to slot 3 of the array that mapBindings fills, which is how
     * that view ends up in mboundView3.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.trainer_notes, 3);
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    // variables
    private com.torrebex.android.viewmodels.WorkoutDetailItem mItem;

    public WorkoutDetailFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the layout from root and returns 4 slots, one per bound view, in the
        // order mboundView0 to mboundView3 read them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private WorkoutDetailFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing here is observed, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        setRootTag(root);
        // Sets the 0x2 bit, so the first pass fills all three views even before any item is set,
        // each with null text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs. 0x2 alone is enough because the executeBindings mask 0x3
            // includes it.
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
        // Only variable id 141 is accepted, and any other id returns false. A value of another
        // type with id 141 fails on the cast.
        if (141 == variableId) {
            setItem((com.torrebex.android.viewmodels.WorkoutDetailItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(com.torrebex.android.viewmodels.WorkoutDetailItem item) {
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Reports the change for id 141 to listeners on this binding, then schedules
        // executeBindings.
        notifyPropertyChanged(141);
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
            // Snapshot and clear under the lock. A setItem racing with this pass then sets its bit
            // for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrebex.android.viewmodels.WorkoutDetailItem item = this.mItem;

        // Example: after a lone setItem the flags are 0x1, and 0x1 & 0x3 = 1, so all three views
        // are written.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, item != null ? item.getTitle() : null);
            TextViewBindingAdapter.setText(this.mboundView2, item != null ? item.getDescription() : null);
            // Notes are joined with a newline between them, so ["a","b"] shows as two lines. A
            // null item or null notes leaves null text, and an empty list gives an empty string.
            TextViewBindingAdapter.setText(this.mboundView3, item != null && item.getTrainerNotes() != null ? android.text.TextUtils.join("\n", item.getTrainerNotes()) : null);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
