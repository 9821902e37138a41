/*
 * Binds the fitness result card: three text views and a progress bar take their values from one
 * results view model, set through variable id 333 and observed through slot 0. Replacing the model
 * or any reported property change sets bit 0x1, and invalidateAll sets bit 0x2. Under either bit
 * executeBindings writes the number text, the category, the message and the progress percent
 * together. An image button is located by its layout id and receives no data here.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;

/**
 * Binding of the fitness number result: the number, its category and message, and the gauge.
 */
public class WorkoutResultsFitnessNumberFragmentBinding extends AbstractItemProgressBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Mapping R.id.info_button to index 4 makes mapBindings place that button at bindings[4],
        // although no data is bound to it.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.info_button, 4);
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.ProgressBar mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.ImageButton mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.LinearLayout mboundView6;
    private final android.widget.TextView mboundView7;

    public WorkoutResultsFitnessNumberFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // Eight bound views, indexes 0 to 7, with index 4 found through the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private WorkoutResultsFitnessNumberFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views 1 to 7 are handed to the parent constructor, with one local field slot for the
        // observed model.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageButton) bindings[4];
        // Only index 4, found through its id, keeps its tag; each other bound view has its tag
        // cleared.
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only the refresh bit 0x2 is set, which the single mask test in executeBindings
            // includes.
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
        if (333 == variableId) {
            setItem((com.torrebex.android.viewmodels.WorkoutResultsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(com.torrebex.android.viewmodels.WorkoutResultsViewModel item) {
        // Slot 0 links the new model to onFieldChange; with null nothing is observed and the next
        // bind clears the views.
        updateRegistration(0, item);
        this.item = item;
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
                // Any property of item may show in a view, so every change rebinds its views.
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                // Returning true tells the caller the change marked bindings dirty, which leads to
                // a rebind.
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
        com.torrebex.android.viewmodels.WorkoutResultsViewModel item = this.item;

        // 0x3 covers the model and refresh bits; with a null model the three texts become null and
        // the progress becomes 0.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, item != null ? item.getFitnessNumberText() : null);
            TextViewBindingAdapter.setText(this.mboundView7, item != null ? item.getFitnessCategory() : null);
            TextViewBindingAdapter.setText(this.mboundView1, item != null ? item.getFitnessMessage() : null);
            // ProgressBar clamps the value to its range, so a percent outside the bar's bounds
            // shows as empty or full.
            this.mboundView2.setProgress(item != null ? item.getFitnessPercent() : 0);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
