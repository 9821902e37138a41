/*
 * Drives a row's visibility, text and image from six nullable values: a label, a description and
 * four Booleans. Each setter stores its value, ORs its own bit into mDirtyFlags and requests a
 * rebind. executeBindings snapshots the flags, works out a visibility for each value whose bit or
 * the invalidate bit 0x40 is set, and applies only those. A null String, or a null or false
 * Boolean, hides its view with GONE. No observable fields are tracked, so updates come only
 * through the setters or invalidateAll.
 */
package com.torrebex.android.binding;

import android.view.View;

import com.torrebex.android.samsung.R;

public class FreeFormatBinding extends FreeFormatBindingBase  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no id map, every captured view comes from binding tags in the layout.
        sViewsWithIds = null;
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.LinearLayout mboundView3;

    public FreeFormatBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots: 0 root, 1 icon, 2 description text, 3 inner layout, and 4 to 6 the three
        // image buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FreeFormatBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // mboundView1 holds slot 2, not slot 1; slot 1 is the icon image passed to the base class.
        this.mboundView1 = (android.widget.TextView) bindings[2];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.ivWorkoutIcon.setTag(null);
        this.ivWorkoutButton1.setTag(null);
        this.ivWorkoutButton2.setTag(null);
        this.ivWorkoutButton3.setTag(null);
        setRootTag(root);
        // Sets only bit 0x40, which every mask in executeBindings includes, so the first pass
        // applies all six values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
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
        // Each known id routes to its typed setter, a value of the wrong type fails the cast with
        // ClassCastException, and an unknown id returns false.
        boolean variableSet = true;
        if (197 == variableId) {
            setLabel((java.lang.String) variable);
        }
        else if (290 == variableId) {
            setChecked((java.lang.Boolean) variable);
        }
        else if (95 == variableId) {
            setDescription((java.lang.String) variable);
        }
        else if (39 == variableId) {
            setVisible((java.lang.Boolean) variable);
        }
        else if (314 == variableId) {
            setEnabled((java.lang.Boolean) variable);
        }
        else if (370 == variableId) {
            setExpanded((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1; the next pass redoes the icon's visibility and image.
     */
    public void setLabel(@androidx.annotation.Nullable java.lang.String Label) {
        this.mLabel = Label;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(197);
        super.requestRebind();
    }
    /**
     * Bit 0x2; drives ivWorkoutButton2's visibility.
     */
    public void setChecked(@androidx.annotation.Nullable java.lang.Boolean Checked) {
        this.mChecked = Checked;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(290);
        super.requestRebind();
    }
    /**
     * Bit 0x8; drives ivWorkoutButton3's visibility.
     */
    public void setVisible(@androidx.annotation.Nullable java.lang.Boolean Visible) {
        this.mVisible = Visible;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    /**
     * Bit 0x10; drives the visibility of the inner layout held in mboundView3.
     */
    public void setEnabled(@androidx.annotation.Nullable java.lang.Boolean Enabled) {
        this.mEnabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(314);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a setter that runs mid-pass leaves
        // its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String label = mLabel;
        java.lang.Boolean checked = mChecked;
        java.lang.String description = mDescription;
        java.lang.Boolean visible = mVisible;
        java.lang.Boolean enabled = mEnabled;
        java.lang.Boolean expanded = mExpanded;
        int labelVisibility = 0;
        int checkedVisibility = 0;
        int descriptionVisibility = 0;
        int visibleVisibility = 0;
        int enabledVisibility = 0;
        int expandedVisibility = 0;

        // Mask 0x41 is the label bit plus the invalidate bit; a non-null label shows the icon and
        // a null one hides it. Example: setLabel(null) sets 0x1, so labelVisibility becomes GONE.
        if ((dirtyFlags & 0x41L) != 0) {
            // label != null
            boolean labelJavaLangObjectNull = (label) != (null);
            dirtyFlags |= labelJavaLangObjectNull ? 0x4000L : 0x2000L;
            labelVisibility = labelJavaLangObjectNull ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // safeUnbox turns a null Boolean into false, so checked == null hides the button just as
        // false does.
        if ((dirtyFlags & 0x42L) != 0) {
            // checked == true
            boolean checkedBooleanTrue = safeUnbox(checked);
            dirtyFlags |= checkedBooleanTrue ? 0x1000L : 0x800L;
            checkedVisibility = checkedBooleanTrue ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x44L) != 0) {
            // description != null
            boolean descriptionJavaLangObjectNull = (description) != (null);
            dirtyFlags |= descriptionJavaLangObjectNull ? 0x400L : 0x200L;
            descriptionVisibility = descriptionJavaLangObjectNull ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // visible == true
            boolean visibleBooleanTrue = safeUnbox(visible);
            dirtyFlags |= visibleBooleanTrue ? 0x100L : 0x80L;
            visibleVisibility = visibleBooleanTrue ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // enabled only sets the inner layout's visibility: VISIBLE for true, GONE for false or
        // null.
        if ((dirtyFlags & 0x50L) != 0) {
            // enabled == true
            boolean enabledBooleanTrue = safeUnbox(enabled);
            dirtyFlags |= enabledBooleanTrue ? 0x10000L : 0x8000L;
            enabledVisibility = enabledBooleanTrue ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // expanded == true
            boolean expandedBooleanTrue = safeUnbox(expanded);
            dirtyFlags |= expandedBooleanTrue ? 0x40000L : 0x20000L;
            expandedVisibility = expandedBooleanTrue ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        if ((dirtyFlags & 0x44L) != 0) {
            // Text and visibility change together, so a null description clears the text and
            // collapses the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, description);
            this.mboundView1.setVisibility(descriptionVisibility);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            this.mboundView3.setVisibility(enabledVisibility);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            this.ivWorkoutIcon.setVisibility(labelVisibility);
            // The third argument is the drawable R.drawable.bg_free_format, looked up through the
            // icon view; it is passed even when label is null.
            com.torrebex.android.results.adapters.ImageBindingAdapter.setImageUrl(this.ivWorkoutIcon, label, getDrawableFromResource(this.ivWorkoutIcon, R.drawable.bg_free_format));
        }
        // Each remaining Boolean feeds exactly one button: expanded the first, checked the second,
        // visible the third.
        if ((dirtyFlags & 0x60L) != 0) {
            this.ivWorkoutButton1.setVisibility(expandedVisibility);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            this.ivWorkoutButton2.setVisibility(checkedVisibility);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            this.ivWorkoutButton3.setVisibility(visibleVisibility);
        }
    }

    /**
     * Bit 0x4; the next pass rewrites the description text and its visibility.
     */
    public void setDescription(@androidx.annotation.Nullable java.lang.String Description) {
        this.mDescription = Description;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(95);
        super.requestRebind();
    }
    /**
     * Bit 0x20; drives ivWorkoutButton1's visibility.
     */
    public void setExpanded(@androidx.annotation.Nullable java.lang.Boolean Expanded) {
        this.mExpanded = Expanded;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(370);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered, since the base constructor got a count of 0, so there is
        // never a change to handle.
        return false;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): label
        flag 1 (0x2L): checked
        flag 2 (0x4L): description
        flag 3 (0x8L): visible
        flag 4 (0x10L): enabled
        flag 5 (0x20L): expanded
        flag 6 (0x40L): null
    flag mapping end*/

}
