/*
 * Binds a layout whose root LinearLayout holds a FrameLayout with id master_list_fragment and a
 * ViewPager with id pager. These two are handed to PagerBinding. mapBindings fills a three-slot
 * array: the root at slot 0 and the two ids at the slots that sViewsWithIds gives them. With no
 * variables, setVariable rejects every id and executeBindings only resets the dirty flags.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.samsung.R;

/**
 * Binding of the workout detail activity: a list frame and the image pager, found by id.
 */
public class ActivityWorkoutDetailBinding extends PagerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The values are slots in the bindings array; they must match the casts in the private
        // constructor and stay below the 3 given to mapBindings.
        sViewsWithIds.put(R.id.master_list_fragment, 1);
        sViewsWithIds.put(R.id.pager, 2);
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.FrameLayout mboundView1;
    private final androidx.viewpager.widget.ViewPager mboundView2;

    public ActivityWorkoutDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The 3 is the array size: one slot for the root plus one for each of the two ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityWorkoutDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.viewpager.widget.ViewPager) bindings[2]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView2 = (androidx.viewpager.widget.ViewPager) bindings[2];
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only one flag exists; invalidateAll sets it and requests a rebind, and
            // hasPendingBindings stays true until executeBindings clears it.
            mDirtyFlags = 0x1L;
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
        // Every id returns false, so no caller can set a variable on this binding.
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
