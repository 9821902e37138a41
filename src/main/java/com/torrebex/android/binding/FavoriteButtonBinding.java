/*
 * Binds a favorite button layout's text view to a single String label. setLabel stores the value,
 * sets bit 0x1 and schedules a pass; executeBindings writes the text when that bit or the
 * full-refresh bit 0x2 is set.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;

public class FavoriteButtonBinding extends FavoriteButtonBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The favorite button carries no bound value, so it is found by its resource id and placed in
     * slot 2 of the three-slot array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.favorite_button, 2);
    }
    // views
    private long mDirtyFlags = -1L;
    private final RelativeLayout mRootLayout;

    public FavoriteButtonBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3,
                sIncludes, sViewsWithIds));
    }

    private FavoriteButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the label view and slot 2 the favorite button; the 0 means nothing is
        // observed.
        super(bindingComponent, root, 0, (TextView) bindings[1], (ImageView) bindings[2]);
        this.mLabelView.setTag(null);

        // view
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);

        // root tag
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 298 is accepted; anything else returns false.
        boolean variableSet = false;
        switch (variableId) {
            case 298: {
                setLabel((String) variable);
                variableSet = true;
                break;
            }
        }
        return variableSet;
    }

    // variable: label -- type:String -------------------------------

    public void setLabel(String label) {
        this.mLabel = label;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(298);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock so a concurrent setLabel is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String label = mLabel;

        // 0x3 is the label bit or full refresh; a null label clears the text.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.mLabelView, label);
        }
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
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 falls in the 0x3 mask, forcing the text to be written on the first pass even if
            // no label was set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
