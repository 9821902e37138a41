/*
 * Fills a results panel from two observable sources. TextBindings drives seven text views, and
 * PercentBindings drives the percent text and a ProgressBar. Each source is registered in its own
 * slot, 0 and 1, so its property changes come back through onFieldChange and set that source's
 * dirty bit. executeBindings then takes the bits and updates only the group of views whose mask
 * they hit: 0x5 for the texts and 0x6 for the percent views. Bit 0x4 from invalidateAll hits both
 * masks and forces a full pass.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of the percent panel of the results: heading, label, summary, the values and the
 * percent bar.
 */
public class WorkoutPercentPanelFragmentBinding extends WorkoutPercentPanelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No view is found by id. All ten come from index order.
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.TextView mboundView6;
    private final android.widget.TextView mboundView7;
    private final android.widget.TextView mboundView8;
    /**
     * The only non-text view. It receives an int progress, not text.
     */
    private final android.widget.ProgressBar mboundView9;
    // variables
    private com.torrebex.android.ui.fragments.workoutresults.WorkoutPercentPanelFragment.TextBindings mTextBindings;
    private com.torrebex.android.ui.fragments.workoutresults.WorkoutPercentPanelFragment.PercentBindings mPercentBindings;

    public WorkoutPercentPanelFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 10 slots: the root LinearLayout, eight text views and the ProgressBar, in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private WorkoutPercentPanelFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, one for each updateRegistration slot used by the two setters.
        super(bindingComponent, root, 2);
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
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.ProgressBar) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the initial bit. 0x4 & 0x5 = 4 and 0x4 & 0x6 = 4, so both view groups bind.
            mDirtyFlags = 0x4L;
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
        // Id 330 goes to TextBindings and id 260 to PercentBindings. Any other id returns false.
        if (330 == variableId) {
            setTextBindings((com.torrebex.android.ui.fragments.workoutresults.WorkoutPercentPanelFragment.TextBindings) variable);
        }
        else if (260 == variableId) {
            setPercentBindings((com.torrebex.android.ui.fragments.workoutresults.WorkoutPercentPanelFragment.PercentBindings) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTextBindings(com.torrebex.android.ui.fragments.workoutresults.WorkoutPercentPanelFragment.TextBindings textBindings) {
        // Moves the slot 0 listener from the previous TextBindings to this one. With null, the old
        // listener is only removed.
        updateRegistration(0, textBindings);
        this.mTextBindings = textBindings;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(330);
        super.requestRebind();
    }

    @Override
    public void setPercentBindings(com.torrebex.android.ui.fragments.workoutresults.WorkoutPercentPanelFragment.PercentBindings percentBindings) {
        // Slot 1 is the percent source. It must differ from slot 0, or the two sources would
        // overwrite each other's registration.
        updateRegistration(1, percentBindings);
        this.mPercentBindings = percentBindings;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(260);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, so it tells which source changed.
        // The fieldId is not checked, so every property change counts.
        switch (localFieldId) {
            case 0:
                // Any property of textBindings may show in a view, so every change rebinds its views.
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            case 1:
            // same for percentBindings
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        // Returning false for an unknown slot tells the library that no rebind is needed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing in one locked step keeps a change made mid-pass for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrebex.android.ui.fragments.workoutresults.WorkoutPercentPanelFragment.TextBindings textBindings = this.mTextBindings;
        com.torrebex.android.ui.fragments.workoutresults.WorkoutPercentPanelFragment.PercentBindings percentBindings = this.mPercentBindings;

        // Example: a lone setTextBindings leaves the flags at 0x1. 0x1 & 0x5 = 1, so the texts
        // update, and 0x1 & 0x6 = 0, so the percent views stay as they were.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, textBindings != null ? textBindings.getHeading() : null);
            TextViewBindingAdapter.setText(this.mboundView2, textBindings != null ? textBindings.getLabel() : null);
            TextViewBindingAdapter.setText(this.mboundView3, textBindings != null ? textBindings.getSummary() : null);
            TextViewBindingAdapter.setText(this.mboundView4, textBindings != null ? textBindings.getTimeValue() : null);
            TextViewBindingAdapter.setText(this.mboundView5, textBindings != null ? textBindings.getLeftValue() : null);
            TextViewBindingAdapter.setText(this.mboundView6, textBindings != null ? textBindings.getRightValue() : null);
            TextViewBindingAdapter.setText(this.mboundView7, textBindings != null ? textBindings.getUnitLabel() : null);
        }

        // Example: a percent change sets 0x2. 0x2 & 0x6 = 2, so this block runs, and 0x2 & 0x5 =
        // 0, so the seven texts are skipped.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView8, percentBindings != null ? percentBindings.getPercentText() : null);
            // Without PercentBindings the bar drops to 0 instead of keeping its last value.
            this.mboundView9.setProgress(percentBindings != null ? percentBindings.getPercentValue() : 0);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): textBindings
        flag 1 (0x2L): percentBindings
        flag 2 (0x4L): null
    flag mapping end*/
}
