/*
 * Binds a discover card's strings to its views. Each setter stores its value, sets its own bit in
 * dirtyFlags and requests a rebind. executeBindings later writes only the values whose bits are
 * set into the title, label, badge, description and image views. setVariable routes numeric
 * variable ids to those setters. The constructor collects the views with mapBindings, clears their
 * tags and calls invalidateAll, so the first pass fills every view. dirtyFlags is guarded by
 * synchronized(this) wherever it is read or written.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.results.adapters.ImageBindingAdapter;
import com.torrebex.android.samsung.R;

public class DiscoverListBinding extends AbstractCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.discover_list_get, 7);
    }

    public DiscoverListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, covering indexes 0 to 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, sViewsWithIds));
    }
    private DiscoverListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (Button) bindings[7]
            );
        // The tags are cleared after mapBindings has used them to find the views. setRootTag then
        // ties the root to this binding.
        this.imageView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.badgeContainer = (LinearLayout) bindings[2];
        this.badgeContainer.setTag(null);
        this.badgeText = (TextView) bindings[3];
        this.badgeText.setTag(null);
        this.descriptionView = (TextView) bindings[4];
        this.descriptionView.setTag(null);
        this.labelView = (TextView) bindings[5];
        this.labelView.setTag(null);
        this.titleView = (TextView) bindings[6];
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the all bit. Every check in executeBindings includes it (0x41, 0x42,
                // 0x44, 0x50, 0x60), so one invalidateAll refreshes each view.
                dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is still set, whether from a setter or from invalidateAll.
            return dirtyFlags != 0;
        }
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids map to setters: 54 title, 344 image URL, 165 label, 354 caption, 1 badge, 331
        // content description. Any other id returns false so the caller knows this layout has no
        // such variable.
        if (54 == variableId) {
            setTitle((String) variable);
        }
        else if (344 == variableId) {
            setImageUrl((String) variable);
        }
        else if (165 == variableId) {
            setLabel((String) variable);
        }
        else if (354 == variableId) {
            setCaption((String) variable);
        }
        else if (1 == variableId) {
            setBadge((String) variable);
        }
        else if (331 == variableId) {
            setContentDescription((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same order: store the field, set its bit under the lock, notify
     * with the id setVariable uses, then request a rebind. The bits are title 0x1, image URL 0x2,
     * label 0x4, badge 0x10 and content description 0x20.
     */
    public void setTitle(@Nullable String Title) {
        this.title = Title;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    public void setBadge(@Nullable String Badge) {
        this.badge = Badge;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setImageUrl(@Nullable String ImageUrl) {
        this.imageUrl = ImageUrl;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(344);
        super.requestRebind();
    }
    public void setContentDescription(@Nullable String ContentDescription) {
        this.contentDescription = ContentDescription;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(331);
        super.requestRebind();
    }
    public void setLabel(@Nullable String Label) {
        this.label = Label;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(165);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A setter that runs during binding
            // then sets a fresh bit for the next pass instead of having it wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String itemTitle = this.title;
        java.lang.String itemImageUrl = this.imageUrl;
        java.lang.String itemCaption = this.label;
        java.lang.String itemBadge = this.badge;
        java.lang.String itemContentDescription = this.contentDescription;
        int itemBadgeLength = 0;
        boolean itemBadgeLengthJava0 = false;
        int javaLangStringItemBadgeLengthJava01 = 0;

        // Runs for the badge bit or the all bit. For example, badge "New" has length 3, so the
        // container becomes VISIBLE; a null or empty badge gives length 0 and INVISIBLE, which
        // hides the container but keeps its space in the layout.
        if ((dirtyFlags & 0x50L) != 0) {

                if (itemBadge != null) {
                    itemBadgeLength = itemBadge.length();
                }

            if((dirtyFlags & 0x50L) != 0) {
                    if(itemBadgeLength > 0) {
                            // 0x100 and 0x80 go into the local copy only and record which
                            // visibility branch was taken.
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
            }

                itemBadgeLengthJava0 = (itemBadgeLength) > (0);

                // the badge container is only shown when there is badge text
                javaLangStringItemBadgeLengthJava01 = (itemBadgeLengthJava0) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);
        }
        if ((dirtyFlags & 0x60L) != 0) {

                // The content description is applied to the image and also shown as text in
                // descriptionView, both under the 0x20 or all bit.
                if (ViewDataBinding.getBuildSdkInt() >= 4) {
                    this.imageView.setContentDescription(itemContentDescription);
                }
                TextViewBindingAdapter.setText(this.descriptionView, itemContentDescription);
        }
        if ((dirtyFlags & 0x42L) != 0) {

            // Runs for the image URL bit or the all bit and passes the URL together with the
            // bg_free_format and bg_default_ph drawables to ImageBindingAdapter.
            ImageBindingAdapter.loadImageWithPlaceholders(this.imageView, itemImageUrl, ViewDataBinding.getDrawableFromResource(imageView, R.drawable.bg_free_format), ViewDataBinding.getDrawableFromResource(imageView, R.drawable.bg_default_ph));
        }
        if ((dirtyFlags & 0x50L) != 0) {

            // Visibility and badge text are updated together, so the container state always
            // matches the text written into it.
            this.badgeContainer.setVisibility(javaLangStringItemBadgeLengthJava01);
            TextViewBindingAdapter.setText(this.badgeText, itemBadge);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            // labelView shows the label field, held here in the local named itemCaption.
            TextViewBindingAdapter.setText(this.labelView, itemCaption);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            // Title text is rewritten for the title bit 0x1 or the all bit.
            TextViewBindingAdapter.setText(this.titleView, itemTitle);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (localFieldCount is 0), so there is nothing to react
        // to.
        return false;
    }

    public void setCaption(@Nullable String Caption) {}

    // dirty flag
    private  long dirtyFlags = -1;
    private LinearLayout rootLayout;
    private LinearLayout badgeContainer;
    private TextView badgeText;
    private TextView descriptionView;
    private TextView labelView;
    private TextView titleView;

}
