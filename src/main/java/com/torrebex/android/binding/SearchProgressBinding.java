/*
 * Binds a layout that only shows a progress bar inside a relative root and has no variables or
 * observed fields. It maps the two views and clears its pending flag on each rebind.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.samsung.R;

public class SearchProgressBinding extends SearchProgressBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // The progress bar is found by id at slot 1. Slot 0 is the root, which is kept below.
        viewsWithIds.put(R.id.searchResultsProgressBar, 1);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    // dirty flag
    private  long dirtyFlags = -1L;

    private SearchProgressBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable slots, so onFieldChange is never given anything to
        // handle.
        super(bindingComponent, root, 0
                , (android.widget.ProgressBar) bindings[1]
                );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public SearchProgressBinding(@Nullable DataBindingComponent bindingComponent,  View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id is accepted and ignored, since the layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Leaves only bit 0x1, so hasPendingBindings reports true until executeBindings
                // zeroes the flags.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
