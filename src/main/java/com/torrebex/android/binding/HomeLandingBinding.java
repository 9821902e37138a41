/*
 * Binds a title, a subtitle and an image URL onto a landing layout, using a bit mask of pending
 * changes. Each setter stores its value, ORs its own bit into dirtyFlags and asks for a rebind.
 * executeBindings later takes and clears the mask under the lock, and writes only the views whose
 * bit, or the 0x8 full-refresh bit, is set. The constructor maps seven view slots, hands them to
 * the base class, then calls invalidateAll so the first pass draws everything.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.results.adapters.ImageBindingAdapter;
import com.torrebex.android.samsung.R;

public class HomeLandingBinding extends AbstractHomeLandingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Layout ids that carry no binding tag, each with the slot mapBindings gives it; slots 0 to 3
     * are the tagged views, for 7 slots in all.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.home_landing_title_wrapper, 4);
        sViewsWithIds.put(R.id.home_landing_description_wrapper, 5);
        sViewsWithIds.put(R.id.home_landing_items, 6);
    }

    public HomeLandingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, sViewsWithIds));
    }
    private HomeLandingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (RelativeLayout) bindings[5]
            , (RecyclerView) bindings[6]
            , (TextView) bindings[1]
            , (RelativeLayout) bindings[4]
            );
        // The binding tags are cleared once the views are mapped, and setRootTag stores this
        // binding on the root view.
        this.imageView.setTag(null);
        this.subtitleView.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit, and every mask in executeBindings includes it, so
                // after this call the image, subtitle and title are all written.
                dirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false and changes nothing; a value that is not a String fails at
        // the cast.
        if (156 == variableId) {
            setTitle((String) variable);
        }
        else if (114 == variableId) {
            setImageUrl((String) variable);
        }
        else if (155 == variableId) {
            setSubtitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubtitle(@Nullable String Subtitle) {
        this.subtitle = Subtitle;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(155);
        super.requestRebind();
    }
    public void setTitle(@Nullable String Title) {
        this.title = Title;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(156);
        super.requestRebind();
    }
    public void setImageUrl(@Nullable String ImageUrl) {
        this.imageUrl = ImageUrl;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(114);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and zeroed inside the lock, so a setter that runs during this
            // pass sets a fresh bit and schedules another rebind instead of being wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String itemTitle = this.title;
        java.lang.String itemImageUrl = this.imageUrl;
        java.lang.String itemSubtitle = this.subtitle;

        // Each mask is one field bit plus 0x8: 0xa for the image URL, 0xc for the subtitle and 0x9
        // for the title. For example, after only setTitle the mask is 0x1, so only the title view
        // is written.
        if ((dirtyFlags & 0xaL) != 0) {

            ImageBindingAdapter.loadImage(this.imageView, itemImageUrl);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.subtitleView, itemSubtitle);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, itemTitle);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long dirtyFlags = -1;
    private RelativeLayout rootLayout;

}
