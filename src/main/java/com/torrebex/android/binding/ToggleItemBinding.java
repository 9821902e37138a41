/*
 * Shows one member item as a name label and a switch that reflects its active state. setToggleItem
 * registers the item in observer slot 0, so later changes arrive through onFieldChange and set a
 * per-property bit. executeBindings then re-reads only the matching getter and updates its view.
 * The item bit 0x1 and the invalidate bit 0x8 refresh both views.
 */
package com.torrebex.android.binding;

import android.view.View;

public class ToggleItemBinding extends ToggleItemBindingBase  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    private final android.widget.TextView mboundView2;

    public ToggleItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots, all from layout tags: 0 root, 1 the switch, 2 the name text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ToggleItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Switch) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.toggleSwitch.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is in both 0xb and 0xd, so the first pass sets both the text and the
                // switch.
                mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setToggleItem((com.torrebex.android.viewmodels.GymViewModel.MemberItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setToggleItem(@androidx.annotation.Nullable com.torrebex.android.viewmodels.GymViewModel.MemberItem ToggleItem) {
        // Replaces whatever item slot 0 was watching; a null item clears it, and the next pass
        // shows no name and an unchecked switch.
        updateRegistration(0, ToggleItem);
        this.mToggleItem = ToggleItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock so bits set mid-pass are kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String toggleItemMemberName = null;
        boolean toggleItemIsActive = false;
        com.torrebex.android.viewmodels.GymViewModel.MemberItem toggleItem = mToggleItem;

        if ((dirtyFlags & 0xfL) != 0) {


                // 0xb is the item, isActive and invalidate bits; a null item leaves
                // toggleItemIsActive false.
                if ((dirtyFlags & 0xbL) != 0 && toggleItem != null) {
                    // read toggleItem.isActive
                    toggleItemIsActive = toggleItem.isActive();
                }
                // 0xd is the item, memberName and invalidate bits. Example: a memberName change
                // sets 0x4, which matches 0xd but not 0xb, so only the text is rewritten.
                if ((dirtyFlags & 0xdL) != 0 && toggleItem != null) {
                    // read toggleItem.memberName
                    toggleItemMemberName = toggleItem.getMemberName();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, toggleItemMemberName);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.toggleSwitch, toggleItemIsActive);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeToggleItem((com.torrebex.android.viewmodels.GymViewModel.MemberItem) object, fieldId);
    }

    private boolean onChangeToggleItem(com.torrebex.android.viewmodels.GymViewModel.MemberItem ToggleItem, int fieldId) {
        // Id 0 is the whole item (bit 0x1), and 38 and 156 set the isActive and memberName bits
        // per the flag mapping; any other id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        if (fieldId == 38) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        if (fieldId == 156) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): toggleItem
        flag 1 (0x2L): toggleItem.isActive
        flag 2 (0x4L): toggleItem.memberName
        flag 3 (0x8L): null
    flag mapping end*/

}
