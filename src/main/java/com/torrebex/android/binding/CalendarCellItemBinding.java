/*
 * Shows one calendar day. setDay stores a CalendarDay, marks it dirty and asks for a rebind, and
 * executeBindings later copies the day number, its text colour and the visibility of two dots into
 * the four bound views. The day is also registered as observed field 0, so a property change on it
 * reaches onFieldChange and rebinds the same way. All pending work is kept in the mDirtyFlags bit
 * mask, guarded by synchronizing on the binding.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of one day of the month calendar: the day number in its colour and one dot for each
 * of up to two workouts.
 */
public class CalendarCellItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.ImageView mboundView2;
    private final android.widget.ImageView mboundView3;
    // variables
    private com.torrebex.android.viewmodels.WorkoutCalendar.CalendarDay mDay;

    public CalendarCellItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CalendarCellItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, used by updateRegistration(0, day) in setDay.
        super(bindingComponent, root, 1);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 stands for a full rebind. executeBindings tests the mask 0x3, so this bit
            // alone refreshes every view even when no day was ever set.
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
        // Any other id returns false, telling the caller this binding has no such variable.
        if (287 == variableId) {
            setDay((com.torrebex.android.viewmodels.WorkoutCalendar.CalendarDay) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDay(com.torrebex.android.viewmodels.WorkoutCalendar.CalendarDay day) {
        // Moves the observer in slot 0 to the new day, so changes on an earlier day stop rebinding
        // this cell.
        updateRegistration(0, day);
        this.mDay = day;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(287);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Any property of day may show in a view, so every change rebinds its views.
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
            // Flags are read and cleared together under the lock. A setDay that arrives while
            // views are being written sets its bit anew and is bound on the next pass.
            mDirtyFlags = 0;
        }
        com.torrebex.android.viewmodels.WorkoutCalendar.CalendarDay day = this.mDay;

        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, day != null ? day.getDayNumber() : null);
            // With a null day the text is cleared and both dots are GONE, but the text colour
            // keeps whatever it was last set to.
            if (day != null) {
                this.mboundView1.setTextColor(day.getTextColor());
            }
            this.mboundView2.setVisibility(day != null ? day.getDotVisibility() : View.GONE);
            this.mboundView3.setVisibility(day != null ? day.getSecondDotVisibility() : View.GONE);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): day
        flag 1 (0x2L): null
    flag mapping end*/
}
