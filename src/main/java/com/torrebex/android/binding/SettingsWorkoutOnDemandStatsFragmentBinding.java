/*
 * Binds the on-demand stats settings layout. The constructor maps three views and calls
 * invalidateAll to schedule the first pass. setPage, or setVariable with id 375, stores the page
 * and sets dirty bit 0x1. executeBindings then copies and clears the flags under the lock, and
 * when bit 0x1 or 0x2 is set it attaches a back-button listener that calls the page's
 * onClickButtonBack. No observable is registered, so only setPage and invalidateAll cause a
 * rebind.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.samsung.R;

/**
 * Binding of the on-demand stats settings page: the back button wired to the page, over the
 * list of stats.
 */
public class SettingsWorkoutOnDemandStatsFragmentBinding extends OnDemandStatsFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Places the list view in slot 2 of the array built by mapBindings, so the constructor can
        // read it from bindings[2].
        sViewsWithIds.put(R.id.settings_workout_on_demand_stats_fragment_listview, 2);
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.Button mboundView1;
    private final androidx.recyclerview.widget.RecyclerView mboundView2;
    // variables
    private com.torrebex.android.ui.fragments.OnDemandStatsFragment mPage;

    public SettingsWorkoutOnDemandStatsFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 3 is the array size: slot 0 is the root layout, 1 the button and 2 the list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SettingsWorkoutOnDemandStatsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, because the page is stored as a plain field and never registered.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.recyclerview.widget.RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs. 0x2 alone passes the 0x3 mask in executeBindings, so the
            // first pass writes every view.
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
        // 375 is the page variable's id. Any other id returns false so the caller knows it was not
        // taken, and a wrong type for 375 throws ClassCastException.
        if (375 == variableId) {
            setPage((com.torrebex.android.ui.fragments.OnDemandStatsFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPage(com.torrebex.android.ui.fragments.OnDemandStatsFragment page) {
        this.mPage = page;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No slot is registered, so no field change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrebex.android.ui.fragments.OnDemandStatsFragment page = this.mPage;

        // Example: after setPage alone, dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so the
        // listener is rebuilt.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null page removes the listener. The listener captures the local page, so a later
            // setPage takes effect only once the next pass replaces it.
            this.mboundView1.setOnClickListener(page == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page.onClickButtonBack(v);
                }
            });
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): page
        flag 1 (0x2L): null
    flag mapping end*/
}
