/*
 * Binds the periodic stats settings layout, passing its views up to AbstractPageButtonsBinding.
 * The page variable (bit 0x1) drives the click listeners of the back button and the frequency row.
 * The item view model (bit 0x2) is observed in slot 0 and supplies the interval label.
 * invalidateAll sets 0x4 for a full rebind. Setters and field changes only set bits and request a
 * rebind; executeBindings clears the flags under the lock and rewrites only the views whose mask
 * matches.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;

/**
 * Binding of the periodic stats settings page: its title from the view model and the back
 * button wired to the page.
 */
public class SettingsWorkoutPeriodsStatsFragmentBinding extends AbstractPageButtonsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Places the list view in slot 4 of the array from mapBindings, so the constructor can
        // read it from bindings[4].
        sViewsWithIds.put(R.id.settings_workout_periods_stats_fragment_listview, 4);
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.Button mboundView1;
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.LinearLayout mboundView3;
    private final androidx.recyclerview.widget.RecyclerView mboundView4;
    private final android.widget.Button mboundView5;
    private final android.widget.LinearLayout mboundView6;
    private final android.widget.TextView mboundView7;

    public SettingsWorkoutPeriodsStatsFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 8 is the array size, covering slots 0 through 7 read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private SettingsWorkoutPeriodsStatsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observable slot, used by setItem. The views go to the superclass and are also kept in
        // this class's own fields below.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (androidx.recyclerview.widget.RecyclerView) bindings[4];
        this.mboundView5 = (android.widget.Button) bindings[5];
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
            // 0x4 alone passes both masks tested in executeBindings, 0x5 and 0x6, so every view is
            // written.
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
        // 375 selects the page and 141 the item. Other ids return false, and a value of the wrong
        // type throws ClassCastException.
        if (375 == variableId) {
            setPage((com.torrebex.android.ui.fragments.PeriodicStatsFragment) variable);
        }
        else if (141 == variableId) {
            setItem((com.torrebex.android.viewmodels.PeriodicSyncViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPage(com.torrebex.android.ui.fragments.PeriodicStatsFragment page) {
        // page and item are fields inherited from the superclass, and executeBindings reads them.
        this.page = page;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }

    @Override
    public void setItem(com.torrebex.android.viewmodels.PeriodicSyncViewModel item) {
        // Registering before storing moves the change listener from the old item to the new one. A
        // null item leaves slot 0 unobserved.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(141);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot, so any other id returns false and causes no rebind.
        switch (localFieldId) {
            case 0:
                // Any property of item may show in a view, so every change rebinds its views.
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
            mDirtyFlags = 0;
        }
        com.torrebex.android.ui.fragments.PeriodicStatsFragment page = this.page;
        com.torrebex.android.viewmodels.PeriodicSyncViewModel item = this.item;

        // 0x5 is the page bit or a full rebind. The label does not depend on the page, so it is
        // left alone here.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null page removes both listeners. Each listener captures the local page, so it
            // keeps calling that page until the next pass replaces it.
            this.mboundView1.setOnClickListener(page == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page.onClickButtonBack(v);
                }
            });
            // the frequency row above the interval label opens the frequency picker
            this.mboundView6.setOnClickListener(page == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page.onClickFrequency(v);
                }
            });
        }

        // 0x6 is the item bit or a full rebind. Example: a property change on the item sets 0x2,
        // so only the label is rewritten and the listeners stay.
        if ((dirtyFlags & 0x6L) != 0) {
            // A null item clears the label text.
            TextViewBindingAdapter.setText(this.mboundView7, item != null ? item.getIntervalLabel() : null);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): page
        flag 1 (0x2L): item
        flag 2 (0x4L): null
    flag mapping end*/
}
