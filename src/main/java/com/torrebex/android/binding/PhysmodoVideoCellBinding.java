/*
 * Binds one video of an assessment group into a cell. The "thumbnail" value goes to the image view
 * through ImageBindingAdapter.loadImage, and the "title" value goes to the text view. setVideo
 * stores the video, sets bit 0x1 and asks for a rebind. executeBindings writes both views together
 * whenever that bit or the full-refresh bit 0x2 is set. A null video sends null to both views.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of one assessment video: thumbnail and title.
 */
public class PhysmodoVideoCellBinding extends ViewDataBinding {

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
    private com.torrebex.android.model.PhysmodoData.PhysmodoGroup.PhysmodoVideo mVideo;

    public PhysmodoVideoCellBinding(DataBindingComponent bindingComponent, View root) {
        // Three views are collected: the root, then the thumbnail image, then the title text. The
        // private constructor casts them in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PhysmodoVideoCellBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
            // 0x2 is the full-refresh bit, and it falls inside the 0x3 mask that executeBindings
            // tests.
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
        // Only the video id is accepted. Any other id returns false and leaves the cell unchanged.
        if (253 == variableId) {
            setVideo((com.torrebex.android.model.PhysmodoData.PhysmodoGroup.PhysmodoVideo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVideo(com.torrebex.android.model.PhysmodoData.PhysmodoGroup.PhysmodoVideo video) {
        this.mVideo = video;
        synchronized(this) {
            // ORing the bit keeps any pending 0x2. If the first bind has not run yet, the flags
            // become 0x3, and both views are still written once.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(253);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The video is not observed. A change inside it appears only after the next setVideo or
        // invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags under the lock means a setVideo that runs during this pass leaves
            // a bit set for the next pass.
            mDirtyFlags = 0;
        }
        com.torrebex.android.model.PhysmodoData.PhysmodoGroup.PhysmodoVideo video = this.mVideo;

        if ((dirtyFlags & 0x3L) != 0) {
            // Both values are read by string key through getString. When the video is null, each
            // view receives null instead of a value.
            com.torrebex.android.results.adapters.ImageBindingAdapter.loadImage(this.mboundView1, video != null ? video.getString("thumbnail") : null);
            TextViewBindingAdapter.setText(this.mboundView2, video != null ? video.getString("title") : null);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): video
        flag 1 (0x2L): null
    flag mapping end*/
}
