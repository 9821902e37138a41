/*
 * Shows the discover detail header. setImageUrl and setTitle, overriding the abstract setters of
 * DiscoverDetailBindingBase, store a value, set its dirty bit and request a rebind;
 * executeBindings then loads the image and sets the title text. Neither value is observed, so only
 * the setters and invalidateAll can trigger a rebind.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;

/**
 * Binding of the discover detail page: its header image and title over the item list.
 */
public class DiscoverDetailListBinding extends DiscoverDetailBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.ImageView mboundView1;
    private final android.widget.TextView mboundView2;
    // variables
    private String mImageUrl;
    private String mTitle;

    public DiscoverDetailListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private DiscoverDetailListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local field slots, because both variables are plain Strings set from outside.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x4 makes both masks in executeBindings match, so construction writes the image
            // and the title once, with null values if none were set.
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
        // Routes the two known ids to the setters. The casts to String throw ClassCastException
        // for other types, and unknown ids return false.
        if (344 == variableId) {
            setImageUrl((String) variable);
        }
        else if (54 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(344);
        super.requestRebind();
    }

    @Override
    public void setTitle(String title) {
        this.mTitle = title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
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
        String imageUrl = this.mImageUrl;
        String title = this.mTitle;

        // Masks 0x5 and 0x6 pair each variable with the full-rebind bit. setTitle alone leaves
        // 0x2, so only the title text is rewritten and the image is not loaded again.
        if ((dirtyFlags & 0x5L) != 0) {
            // Each image load looks up both drawables from resources again and hands them to
            // loadImage together with the URL, which may be null.
            com.torrebex.android.results.adapters.ImageBindingAdapter.loadImage(this.mboundView1, imageUrl, getDrawableFromResource(this.mboundView1, R.drawable.bg_free_format), getDrawableFromResource(this.mboundView1, R.drawable.bg_default_ph));
        }

        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, title);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): imageUrl
        flag 1 (0x2L): title
        flag 2 (0x4L): null
    flag mapping end*/
}
