/*
 * Binds a result list layout around a nested RecyclerView. Dirty bits come from two sources:
 * invalidateAll sets 0x2, and a whole-object change on the observed WorkoutResultsViewModel sets
 * 0x1. executeBindings updates no view; it resets the flags to zero, so the binding then reports
 * nothing pending.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.viewmodels.WorkoutResultsViewModel;
import com.torrebex.android.samsung.R;

public class ResultListBinding extends AbstractResultListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Index 1 of the bindings array is the RecyclerView found by this id; index 0 is the root.
        sViewsWithIds.put(R.id.result_nested_list, 1);
    }

    public ResultListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has two slots, one for the root and one for the list.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, sViewsWithIds));
    }
    private ResultListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable local field is declared, and onFieldChange expects it at slot 0.
        super(bindingComponent, root, 1
            , (RecyclerView) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the all bit used for the first full pass.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the WorkoutResultsViewModel, is handled; other slots return false.
        switch (localFieldId) {
            case 0 :
                return onItemChanged((WorkoutResultsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onItemChanged(WorkoutResultsViewModel Item, int fieldId) {
        switch (fieldId) {
            // Field id 0 means the whole object changed. The method sets 0x1 and returns true,
            // which tells the library to request a rebind.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 141 is the item; unknown ids report false.
        if (141 == variableId) {
            setItem((WorkoutResultsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable WorkoutResultsViewModel Item) {}

    @Override
    protected void executeBindings() {
        // Resetting under the lock keeps hasPendingBindings consistent with concurrent setters.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = -1;
    private RelativeLayout rootLayout;

}
