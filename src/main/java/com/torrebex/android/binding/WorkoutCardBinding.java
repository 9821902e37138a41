/*
 * Shows an Exercise's title, label and image URL as text on a workout card. setItem stores the
 * exercise, sets bit 0x1 and requests a rebind. executeBindings takes a snapshot of the flags and,
 * when bit 0x1 or the all bit 0x2 is set, reads the three getters and writes their values to
 * titleView, labelView and imageUrlView. A null item leaves all three values null. The constructor
 * calls invalidateAll, so the first pass always writes the views.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.model.Exercise;
import com.torrebex.android.samsung.R;

public class WorkoutCardBinding extends WorkoutCardBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These ids locate views without bound expressions at indexes 4 to 10; indexes 0 to 3 are
        // the root and the three text views found by their tags.
        sViewsWithIds.put(R.id.workout_card_view, 4);
        sViewsWithIds.put(R.id.parent_layout, 5);
        sViewsWithIds.put(R.id.idLinearLayoutProductImage, 6);
        sViewsWithIds.put(R.id.id_product_image, 7);
        sViewsWithIds.put(R.id.idTopLayout, 8);
        sViewsWithIds.put(R.id.linearlayour_vertical_line, 9);
        sViewsWithIds.put(R.id.vertical_line, 10);
    }
    // views
    @NonNull
    private final TextView titleView;

    public WorkoutCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the size of the bindings array, covering indexes 0 to 10.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, includes, sViewsWithIds));
    }
    private WorkoutCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go to the base by position, so the casts must keep this order; bindings[3] is
        // not passed here but kept locally as titleView.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[6]
            , (ImageView) bindings[7]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[9]
            , (LinearLayout) bindings[5]
            , (View) bindings[10]
            , (CardView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        // Tags are cleared after mapBindings has used them to locate the views.
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[3];
        this.titleView.setTag(null);
        this.labelView.setTag(null);
        this.imageUrlView.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the card is filled on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every field change returns false.
        switch (localFieldId) {
            case 0 :
                return false;
        }
        return false;
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 248 is the item variable id; any other id returns false.
        if (248 == variableId) {
            setItem((Exercise) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The item is stored before its bit is set, so a pass triggered by requestRebind reads the new
     * exercise.
     */
    public void setItem(@Nullable Exercise Item) {
        this.item = Item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(248);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock so a setItem during binding schedules another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String itemTitle = null;
        java.lang.String itemLabel = null;
        java.lang.String itemImageUrl = null;
        Exercise item = this.item;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null item, all three locals stay null and each view is given null text.
                if (item != null) {
                    itemTitle = item.getTitle();
                    itemLabel = item.getLabel();
                    itemImageUrl = item.getImageUrl();
                }
        }
        // Runs for bit 0x1 or 0x2; the image URL string is written as plain text, not loaded as an
        // image.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, itemTitle);
            TextViewBindingAdapter.setText(this.labelView, itemLabel);
            TextViewBindingAdapter.setText(this.imageUrlView, itemImageUrl);
        }
    }
    // dirty flag
    private  long dirtyFlags = -1;
}
