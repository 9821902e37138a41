/*
 * Binds a title string and a nullable Boolean to a row made of a text view and a switch. setTitle
 * and setChecked store the value, set bit 0x1 or 0x2 in dirtyFlags and request a rebind;
 * executeBindings clears the mask and updates only the views whose bits are set. Bit 0x4, the full
 * invalidation, refreshes both views, and no object is observed, so values arrive only through the
 * setters.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class SwitchRowBinding extends SwitchBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    private final android.widget.TextView titleText;
    /**
     * Bits: 0x1 title, 0x2 checked, 0x4 full invalidation; the -1 start value is overwritten by
     * invalidateAll in the constructor.
     */
    private long dirtyFlags = -1;

    public SwitchRowBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 203 routes to setTitle and 276 to setChecked; any other id returns false.
        if (203 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (276 == variableId) {
            setChecked((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setChecked(java.lang.Boolean Checked) {
        this.checked = Checked;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(276);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The title lives in the label field, which setTitle writes.
        java.lang.String title = this.label;
        java.lang.Boolean checked = this.checked;
        boolean checkedValue = false;

        // 0x6 is the checked bit or the invalidation bit, and safeUnbox turns a null checked into
        // false, so null unchecks the switch.
        if ((dirtyFlags & 0x6L) != 0) {
                checkedValue = ViewDataBinding.safeUnbox(checked);
        }
        // 0x5 is the title bit or the invalidation bit.
        if ((dirtyFlags & 0x5L) != 0) {

                TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x6L) != 0) {

                this.toggleSwitch.setChecked(checkedValue);
        }
    }

    private SwitchRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed slots; the switch comes from array slot 2 and is stored by the superclass.
        super(bindingComponent, root, 0
            , (android.widget.Switch) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        this.toggleSwitch.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is in both masks, so the next pass rewrites the title and the switch.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setTitle(java.lang.String Title) {
        this.label = Title;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(203);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No object is observed, so there are no field changes to handle.
        return false;
    }



}
