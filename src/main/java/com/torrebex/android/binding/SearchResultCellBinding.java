/*
 * Binds a list item view model into a search result cell: the image URL goes to the image view,
 * and the title and short description go to two text views. Unlike the unobserved cells, setItem
 * registers the item as local field 0. Any property change the item reports then sets bit 0x1
 * through onFieldChange and rebinds all three views. Bit 0x2 is the full refresh that
 * invalidateAll sets.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of one search result: image, title and short description.
 */
public class SearchResultCellBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.ImageView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    // variables
    private com.torrebex.android.ui.viewmodels.listview.ListItemViewModel mItem;

    public SearchResultCellBinding(DataBindingComponent bindingComponent, View root) {
        // Four views are collected: the root, the image, the title text and the description text.
        // The private constructor casts them in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SearchResultCellBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is reserved so that the item can be observed.
        super(bindingComponent, root, 1);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 falls inside the 0x3 mask, so a full refresh writes all three views.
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
        // Only the item id is accepted; any other id returns false.
        if (173 == variableId) {
            setItem((com.torrebex.android.ui.viewmodels.listview.ListItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(com.torrebex.android.ui.viewmodels.listview.ListItemViewModel item) {
        // Registration comes before the item is stored. It moves the change listener from the
        // previous item to the new one, and a null item leaves nothing observed.
        updateRegistration(0, item);
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(173);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field 0 is ever registered. Any other id returns false, meaning there is no rebind.
        switch (localFieldId) {
            case 0:
                // Any property of item may show in a view, so every change rebinds its views.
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
            mDirtyFlags = 0;
        }
        com.torrebex.android.ui.viewmodels.listview.ListItemViewModel item = this.mItem;

        if ((dirtyFlags & 0x3L) != 0) {
            // All three views are written together. A null item sends null to each of them.
            com.torrebex.android.results.adapters.ImageBindingAdapter.loadImage(this.mboundView1, item != null ? item.getImageUrl() : null);
            TextViewBindingAdapter.setText(this.mboundView2, item != null ? item.getTitle() : null);
            TextViewBindingAdapter.setText(this.mboundView3, item != null ? item.getShortDescription() : null);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
