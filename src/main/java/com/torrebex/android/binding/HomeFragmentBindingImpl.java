/*
 * Shows or hides the home page's header frame and card list from two boolean variables. Each
 * setter stores its value, sets its own dirty bit (0x1 for header, 0x2 for content) and schedules
 * executeBindings. That pass takes and clears the flags under the lock and updates only the views
 * whose bit, or the full-rebind bit 0x4, is set. Neither value is observed, so changes reach the
 * views only through the setters.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.samsung.R;

/**
 * Binding of the home page: shows or hides its header and its card list.
 */
public class HomeFragmentBindingImpl extends HomeFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The list is found by its id R.id.home_card_view and placed at index 2, the slot the
        // constructor reads it from.
        sViewsWithIds.put(R.id.home_card_view, 2);
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.FrameLayout mboundView1;
    private final androidx.recyclerview.widget.RecyclerView mboundView2;
    // variables
    private boolean mShowHeader;
    private boolean mShowContent;

    public HomeFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private HomeFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Unlike the other two views it is matched by id rather than by a binding tag, so no tag
        // is cleared.
        this.mboundView2 = (androidx.recyclerview.widget.RecyclerView) bindings[2];
        setRootTag(root);
        // Sets only 0x4, so the first pass applies both flags. Since booleans start false, header
        // and list are both GONE until a setter sets them true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (312 == variableId) {
            // The value is unboxed, so a null Boolean throws NullPointerException; other ids
            // return false.
            setShowHeader((Boolean) variable);
        }
        else if (313 == variableId) {
            setShowContent((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setShowHeader(boolean showHeader) {
        this.mShowHeader = showHeader;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(312);
        super.requestRebind();
    }

    @Override
    public void setShowContent(boolean showContent) {
        this.mShowContent = showContent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(313);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so no field change can arrive here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean showHeader = this.mShowHeader;
        boolean showContent = this.mShowContent;

        // 0x5 is the header bit plus the full bit. For example, setShowContent alone leaves flags
        // at 0x2, and 0x2 & 0x5 = 0, so the header is not touched.
        if ((dirtyFlags & 0x5L) != 0) {
            // GONE rather than INVISIBLE, so a hidden header takes no space in the layout.
            this.mboundView1.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        }

        // 0x6 is the content bit plus the full bit, so with 0x2 set, 0x2 & 0x6 = 0x2 and the list
        // visibility is updated.
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView2.setVisibility(showContent ? View.VISIBLE : View.GONE);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showHeader
        flag 1 (0x2L): showContent
        flag 2 (0x4L): null
    flag mapping end*/
}
