/*
 * Binds one assessment card layout to a HomeCard.AssessmentItem: setItem stores the item,
 * registers for its property changes and marks it dirty, and executeBindings later copies its
 * title, label, image URL and subtitle into the views. Changes are tracked in one bit mask guarded
 * by the instance lock: bit 0x1 for a replaced item, 0x2 to 0x10 for single properties reported
 * through onFieldChange, and 0x20 for a full refresh. Each view is written only when a bit in its
 * mask is set, so a label change leaves the title, image and subtitle untouched. The details
 * layout and subtitle share one mask, so they refresh together.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.results.adapters.ImageBindingAdapter;
import com.torrebex.android.presentation.viewmodels.home.HomeCard;

public class AssessmentItemBinding extends AssessmentItemBindingBase  {

    /**
     * Both are null: the layout has no included layouts and no extra views mapped by resource id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x20 before
     * any binding pass.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout mRootLayout;
    private final LinearLayout mDetailsLayout;
    private final TextView mSubtitle;

    public AssessmentItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a six-slot array from the inflated tree: slot 0 holds the root, 2 the
        // details layout and 3 the subtitle, while slots 1, 4 and 5 go to the base class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6,
                sIncludes, sViewsWithIds));
    }

    private AssessmentItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (TextView) bindings[5],
                (ImageView) bindings[1], (TextView) bindings[4]);
        // Tags are only needed while mapping, so they are cleared on every bound view; setRootTag
        // then associates this binding with the root.
        this.mTitle.setTag(null);
        this.mImageView.setTag(null);
        this.mLabel.setTag(null);
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mDetailsLayout = (LinearLayout) bindings[2];
        this.mDetailsLayout.setTag(null);
        this.mSubtitle = (TextView) bindings[3];
        this.mSubtitle.setTag(null);
        setRootTag(root);
        // Requests the first pass, so every view is written once, with null values if no item has
        // been set by then.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 309 is the only id accepted here; any other id returns false so the caller knows it was
        // not applied, and a value of another type throws ClassCastException.
        if (309 == variableId) {
            setItem((HomeCard.AssessmentItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(HomeCard.AssessmentItem item) {
        // Registers this binding on the new item as local field 0, so the item's later property
        // changes reach onFieldChange.
        updateRegistration(0, item);
        this.mItem = item;
        synchronized(this) {
            // Bit 0x1 is in every view mask, so replacing the item refreshes all views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(309);
        // Schedules a pass instead of running it now; several setter calls before it runs are
        // merged through the accumulated bits.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so a change arriving while views are written
        // sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeCard.AssessmentItem item = mItem;
        java.lang.String itemLabel = null;
        int itemSubtitleLengthViewVisibility = 0;
        java.lang.String itemImageUrl = null;
        java.lang.String itemSubtitle = null;
        java.lang.String itemTitle = null;
        int itemSubtitleLengthInt0 = 0;

        // 0x3f covers the six tracked bits, so any pending change enters this block.
        if ((dirtyFlags & 0x3fL) != 0) {

            // 0x29 is the item bit, the subtitle bit (field 360) and full refresh. Example:
            // subtitle "Hip" has length 3 > 0, so the details layout is VISIBLE; a null or empty
            // subtitle gives length 0 and INVISIBLE, which hides the layout but keeps its space.
            if ((dirtyFlags & 0x29L) != 0) {

                // A null item leaves every value null, so the text views are cleared and the
                // subtitle counts as empty.
                if (item != null) {
                    // read item.subtitle
                    itemSubtitle = item.getSubtitle();
                }

                    // read item.subtitle.length()
                    itemSubtitleLengthInt0 = (itemSubtitle != null) ? itemSubtitle.length() : 0;
                    if ((dirtyFlags & 0x29L) != 0) {

                            // read item.subtitle.length() > 0
                            if ((itemSubtitleLengthInt0) > (0)) {

                                dirtyFlags |= 0x80L;
                            } else {
                                dirtyFlags |= 0x40L;
                            }
                    }


                    // read item.subtitle.length() > 0 ? View.VISIBLE : View.INVISIBLE
                    itemSubtitleLengthViewVisibility = ((itemSubtitleLengthInt0) > (0) ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
            }
            // Field 156 sets 0x2; this mask refreshes the label text and the image's content
            // description together.
            if ((dirtyFlags & 0x23L) != 0) {

                if (item != null) {
                    // read item.label
                    itemLabel = item.getLabel();
                }
            }
        }
        // 0x25 is the item bit, the image URL bit (field 356) and full refresh.
        if ((dirtyFlags & 0x25L) != 0) {



                if (item != null) {
                    // read item.imageUrl
                    itemImageUrl = item.getImageUrl();
                }
        }
        // 0x31 is the item bit, the title bit (field 260) and full refresh.
        if ((dirtyFlags & 0x31L) != 0) {



                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }
        }
        if ((dirtyFlags & 0x31L) != 0) {

            TextViewBindingAdapter.setText(this.mTitle, itemTitle);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            // The label doubles as the image's accessibility description, applied only when
            // getBuildSdkInt reports at least 4.
            if (getBuildSdkInt() >= 4) { mImageView.setContentDescription(itemLabel); }
            TextViewBindingAdapter.setText(this.mLabel, itemLabel);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            // Receives null when the item or its URL is absent; what the image shows then is left
            // to ImageBindingAdapter.
            ImageBindingAdapter.loadImage(this.mImageView, itemImageUrl);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // The subtitle text is still set when the layout is hidden, to null when absent.
            this.mDetailsLayout.setVisibility(itemSubtitleLengthViewVisibility);
            TextViewBindingAdapter.setText(this.mSubtitle, itemSubtitle);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x20 left by invalidateAll before the first pass, means
            // the views are stale.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs: 0x20 is in every view mask, so other bits add nothing until
            // the pass clears it.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the item registered in setItem, is observed; other ids are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((HomeCard.AssessmentItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(HomeCard.AssessmentItem aItem, int fieldId) {
        // Field id 0 sets the same bit as replacing the item, so every view refreshes; ids 156,
        // 356, 360 and 260 map to the label, image, subtitle and title bits, and unknown ids
        // return false without requesting a pass.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 156) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 356) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 360) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 260) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

}
