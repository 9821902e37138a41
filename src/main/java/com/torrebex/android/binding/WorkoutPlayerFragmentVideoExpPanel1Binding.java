/*
 * Binds a WorkoutPlayerState to the portrait panel's views. setItem stores the state, observes it
 * and marks it dirty, and onFieldChange marks it dirty again on each property change.
 * executeBindings then copies the block activity title, the block and workout remaining times and
 * the block percent into four views. The steps share a long of dirty bits under the object's lock:
 * 0x1 means the state changed and 0x2 means a full redraw, and each pass reads and clears them
 * together. The constructor collects the inflated views into an array, passes views 1 to 10 to the
 * superclass, and ends with a full invalidation so the first pass fills every view.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;

/**
 * Binding of the first video-player panel (portrait): the block title, remaining times and
 * progress.
 */
public class WorkoutPlayerFragmentVideoExpPanel1Binding extends AbstractItemStatusBinding {

    /**
     * There are no included layouts, so mapBindings has none to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // zone_indicator has no expression, so it is mapped by id to slot 11 to be collected along
        // with the tagged views.
        sViewsWithIds.put(R.id.zone_indicator, 11);
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.ProgressBar mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.LinearLayout mboundView6;
    private final android.widget.ImageView mboundView7;
    private final android.widget.RelativeLayout mboundView8;
    private final android.widget.TextView mboundView9;
    private final android.widget.FrameLayout mboundView10;
    private final android.widget.FrameLayout mboundView11;

    public WorkoutPlayerFragmentVideoExpPanel1Binding(DataBindingComponent bindingComponent, View root) {
        // 12 is the size of the array mapBindings fills: slots 0 to 11, with zone_indicator last.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private WorkoutPlayerFragmentVideoExpPanel1Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; slot 0 is the item that setItem registers.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.FrameLayout) bindings[10]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that let mapBindings place this view in the array.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.ImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.RelativeLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.mboundView10 = (android.widget.FrameLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.FrameLayout) bindings[11];
        setRootTag(root);
        // Schedules a first pass with flag 0x2, so the views show their no-item values (null
        // texts, progress 0) before any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns instead of ORing, because 0x2 already redraws every view and any pending 0x1
            // adds nothing.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any change until the next executeBindings clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 85 is the id of this layout's state variable. Other ids return false so the caller can
        // tell the layout lacks them, and a value of another type fails the cast with a
        // ClassCastException.
        if (85 == variableId) {
            setItem((com.torrebex.android.viewmodels.WorkoutPlayerState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(com.torrebex.android.viewmodels.WorkoutPlayerState item) {
        // Moves the local field 0 listener from the previous item to the new one; a null item
        // leaves nothing observed.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 85 changed, then schedules the redraw.
        notifyPropertyChanged(85);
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
                // Returning true asks the binding to schedule a pass.
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the bits in one locked step, so a change arriving mid-pass sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrebex.android.viewmodels.WorkoutPlayerState item = this.item;

        // Either bit redraws all four views. After the constructor the flags are 0x2, and 0x2 &
        // 0x3 = 0x2, so the block runs.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView9, item != null ? item.getBlockActivityTitle() : null);
            TextViewBindingAdapter.setText(this.mboundView4, item != null ? item.getBlockRemainingTime() : null);
            TextViewBindingAdapter.setText(this.mboundView5, item != null ? item.getWorkoutRemainingTime() : null);
            // With no item the bar falls back to 0.
            this.mboundView3.setProgress(item != null ? item.getBlockPercent() : 0);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
