/*
 * Shows a search header whose text is either the current search text or a default string resource.
 * setSearchText records the value, sets dirty bit 0x1 and queues a rebind. executeBindings then
 * chooses the header text and writes it into searchHeader. No object is observed, so only the
 * setter and invalidateAll trigger updates.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;

public class SearchHeaderBinding extends BaseSearchHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 2 and 3 hold views that have ids but no bound expression; slot 1 is the bound
        // header text and slot 0 the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_result_header, 2);
        sViewsWithIds.put(R.id.searchResultCloseButton, 3);
    }

    // views
    private final RelativeLayout rootLayout;

    /**
     * Bits: 0x1 search text, 0x2 full refresh. The constructor's invalidateAll replaces this
     * initial value with 0x2.
     */
    private long mDirtyFlags = -1;

    public SearchHeaderBinding(DataBindingComponent bindingComponent,
                               View root
    ) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SearchHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        // Zero observable slots are declared, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                , (android.widget.Button) bindings[3]
                , (android.widget.RelativeLayout) bindings[2]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.searchHeader.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false, so the caller learns the variable does not belong to this
        // layout.
        if (199 == variableId) {
            setSearchText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSearchText(String SearchText) {
        this.searchText = SearchText;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(199);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String searchText = this.searchText;
        java.lang.String searchHeaderText = null;
        boolean hasSearchText = false;

        if ((dirtyFlags & 0x3L) != 0) {


            if ((dirtyFlags & 0x3L) != 0) {
                // Only null counts as missing. An empty string is kept, so setSearchText("") shows
                // an empty header, while setSearchText(null) shows R.string.search.
                if (searchText != null) {
                    hasSearchText = true;
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (hasSearchText) {
                        dirtyFlags |= 0x8L;
                    } else {
                        dirtyFlags |= 0x4L;
                    }
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // falls back to the default search label when no search text is set
            searchHeaderText = hasSearchText ? searchText : searchHeader.getResources().getString(R.string.search);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both dirty bits fall inside mask 0x3, so every pass started by the setter or by
            // invalidateAll rewrites the header.
            TextViewBindingAdapter.setText(this.searchHeader, searchHeaderText);
        }
    }
}
