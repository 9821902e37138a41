/*
 * Binds an image URL and a content description onto a list item's image, using a dirty-flag bit
 * mask. The setters record the new value, set one bit and request a rebind. executeBindings later
 * takes and clears the mask under the lock and updates only the views whose bits are set.
 * invalidateAll sets a bit that both checks in executeBindings include, so a full rebind refreshes
 * both the image and its description.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.results.adapters.ImageBindingAdapter;
import com.torrebex.android.samsung.R;

public class DiscoverListBindingImpl extends ImageBinding {

    /**
     * No included layouts, so mapBindings resolves only views in this layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Index 2 of the bindings array is the view with this id; the private constructor reads
        // indexes 0 and 1 as the root layout and the image.
        sViewsWithIds.put(R.id.discover_list_get, 2);
    }

    private final RelativeLayout rootLayout;
    private long mDirtyFlags;

    public DiscoverListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 3 is the size of the array mapBindings fills, which covers indexes 0 to 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Each known variable id goes to its setter, and any other id returns false. The ids used
        // here match those passed to notifyPropertyChanged in the setters.
        if (331 == variableId) {
            setName((String) variable);
        } else if (354 == variableId) {
            setLabel((String) variable);
        } else if (344 == variableId) {
            setImageUrl((String) variable);
        } else if (54 == variableId) {
            setContentDescription((String) variable);
        } else if (165 == variableId) {
            setDescription((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setImageUrl(String _imageUrl) {
        this.imageUrl = _imageUrl;
        synchronized (this) {
            // Bit 4 marks the image as stale. Example: a mask of 4 gives 4 & 36 = 4 and 4 & 40 =
            // 0, so only the image reloads.
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(344);
        super.requestRebind();
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
        synchronized (this) {
            // Bit 8 marks the description as stale and is tested by the mask 40 (8 | 32) in
            // executeBindings.
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long cachedDirtyFlags;
        synchronized (this) {
            cachedDirtyFlags = this.mDirtyFlags;
            // The mask is copied and cleared inside one lock, so a setter that runs during binding
            // sets a fresh bit for the next pass instead of being lost.
            this.mDirtyFlags = 0;
        }
        String imageUrl = this.imageUrl;
        String contentDescription = this.contentDescription;
        // 36 is 4 | 32, so this is true after setImageUrl or invalidateAll.
        boolean imageLoaded = (cachedDirtyFlags & 36) != 0;
        // content descriptions are only set from API level 4 on
        boolean sdk = (cachedDirtyFlags & 40) != 0 && ViewDataBinding.getBuildSdkInt() >= 4;

        if (sdk) {
            this.imageView.setContentDescription(contentDescription);
        }
        if (imageLoaded) {
            // Both placeholder drawables are looked up from resources on each image load and
            // handed to the adapter with the URL.
            ImageBindingAdapter.loadImage(this.imageView, imageUrl, ViewDataBinding.getDrawableFromResource(this.imageView, R.drawable.bg_free_format), ViewDataBinding.getDrawableFromResource(this.imageView, R.drawable.bg_default_ph));
        }

    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 is the bit that both checks in executeBindings include. It replaces rather than
            // adds to the mask, which also clears the -1 set in the constructor.
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }

    private DiscoverListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (Button) bindings[2]);
        // Every bit starts set, and invalidateAll then narrows the mask to 32 before the first
        // bind.
        this.mDirtyFlags = -1;
        // Tags are cleared on bound views so the tag lookup used while mapping is not left on
        // them.
        this.imageView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no field change triggers a
        // rebind.
        return false;
    }

    public void setName(String _all) {
    }

    public void setLabel(String _all) {
    }

    public void setDescription(String _all) {
    }
}
