/*
 * Binds a row with a text label, a container and three image buttons to five plain values:
 * editable, active, title, locked and selected. Each setter stores its value, sets one dirty bit
 * and schedules a pass; executeBindings then turns each Boolean into VISIBLE or GONE and writes
 * only the views whose bit, or the full-refresh bit 0x20, is set. None of the values is observed,
 * so a change takes effect only by calling its setter again. A null Boolean is unboxed by
 * safeUnbox as false, which hides its view.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ButtonGroupBinding extends ButtonGroupBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x20.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mRootLayout;
    private final TextView mLabel;
    private final LinearLayout mContainer;

    public ButtonGroupBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root is 0, the label 1 and the container 2; slots 3, 4 and 5 are the
        // three image buttons handed to the base class.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6,
                sIncludes, sViewsWithIds));
    }

    private ButtonGroupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed here means no observable objects are registered, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0, (android.widget.ImageButton) bindings[3],
                (android.widget.ImageButton) bindings[5],
                (android.widget.ImageButton) bindings[4]);
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mLabel = (android.widget.TextView) bindings[1];
        this.mLabel.setTag(null);
        this.mContainer = (android.widget.LinearLayout) bindings[2];
        this.mContainer.setTag(null);
        this.mEditableButton.setTag(null);
        this.mActiveButton.setTag(null);
        this.mSelectedButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 39, 290, 105, 314 and 370 select editable, active, title, locked and selected; any
        // other id returns false, and a value of the wrong type throws ClassCastException.
        boolean variableSet = true;
        if (39 == variableId) {
            setEditable((Boolean) variable);
        }
        else if (290 == variableId) {
            setActive((Boolean) variable);
        }
        else if (105 == variableId) {
            setTitle((String) variable);
        }
        else if (314 == variableId) {
            setLocked((Boolean) variable);
        }
        else if (370 == variableId) {
            setSelected((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x10 feeds only the selected button's visibility.
     */
    public void setSelected(Boolean selected) {
        this.mSelected = selected;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(370);
        super.requestRebind();
    }

    /**
     * Bit 0x2 feeds only the active button's visibility.
     */
    public void setActive(Boolean active) {
        this.mActive = active;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(290);
        super.requestRebind();
    }

    /**
     * Bit 0x1 feeds only the editable button's visibility.
     */
    public void setEditable(Boolean editable) {
        this.mEditable = editable;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    /**
     * Bit 0x8 feeds only the container's visibility.
     */
    public void setLocked(Boolean locked) {
        this.mLocked = locked;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(314);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so a setter called during the pass sets fresh
        // bits and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean editable = mEditable;
        int editableButtonVisibilityVisibleInvisibleGone = 0;
        Boolean active = mActive;
        int activeButtonVisibilityVisibleInvisibleGone = 0;
        String title = mTitle;
        int lockedViewVisibilityVisibleGone = 0;
        Boolean locked = mLocked;
        int booleanBindingVisibilityVisibleGoneMSelectedBooleanBindingVisibilityVisibleGone = 0;
        Boolean selected = mSelected;

        // 0x21 is the editable bit or full refresh. Example: editable true gives VISIBLE; false or
        // null gives GONE, so the button takes no space.
        if ((dirtyFlags & 0x21L) != 0) {
            if((dirtyFlags & 0x21L) != 0) {
                if(ViewDataBinding.safeUnbox(editable)) {
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }
            }
            editableButtonVisibilityVisibleInvisibleGone = ViewDataBinding.safeUnbox(editable) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // 0x22 is the active bit or full refresh; the same true-to-VISIBLE, otherwise-GONE rule
        // applies.
        if ((dirtyFlags & 0x22L) != 0) {
            if((dirtyFlags & 0x22L) != 0) {
                if(ViewDataBinding.safeUnbox(active)) {
                    dirtyFlags |= 0x800L;
                }
                else {
                    dirtyFlags |= 0x400L;
                }
            }
            activeButtonVisibilityVisibleInvisibleGone = ViewDataBinding.safeUnbox(active) ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        // 0x30 is the selected bit or full refresh; a null selected value hides the button.
        if ((dirtyFlags & 0x30L) != 0) {
            booleanBindingVisibilityVisibleGoneMSelectedBooleanBindingVisibilityVisibleGone = ViewDataBinding.safeUnbox(selected) ? android.view.View.VISIBLE : android.view.View.GONE;
            if((dirtyFlags & 0x30L) != 0) {
                if(ViewDataBinding.safeUnbox(selected)) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }
        }


        // 0x28 is the locked bit or full refresh; the whole container is shown only when locked is
        // true and collapsed with GONE otherwise.
        if ((dirtyFlags & 0x28L) != 0) {
            if((dirtyFlags & 0x28L) != 0) {
                if(ViewDataBinding.safeUnbox(locked)) {
                    dirtyFlags |= 0x2000L;
                }
                else {
                    dirtyFlags |= 0x1000L;
                }
            }
            lockedViewVisibilityVisibleGone = ViewDataBinding.safeUnbox(locked) ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        // 0x24 is the title bit or full refresh; a null title clears the label text.
        if ((dirtyFlags & 0x24L) != 0) {
            TextViewBindingAdapter.setText(this.mLabel, title);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.mContainer.setVisibility(lockedViewVisibilityVisibleGone);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.mSelectedButton.setVisibility(booleanBindingVisibilityVisibleGoneMSelectedBooleanBindingVisibilityVisibleGone);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            this.mActiveButton.setVisibility(activeButtonVisibilityVisibleInvisibleGone);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            this.mEditableButton.setVisibility(editableButtonVisibilityVisibleInvisibleGone);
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
            // Assigns rather than ORs, since 0x20 already falls in every view mask.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered as observable, so no field change is ever handled here.
        return false;
    }


    /**
     * Bit 0x4 feeds only the label text.
     */
    public void setTitle(String title) {
        this.mTitle = title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }
}
