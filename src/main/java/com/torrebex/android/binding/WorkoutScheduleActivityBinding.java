/*
 * Binds the workout schedule layout to one ProgramScheduleModel: its description, notification
 * switch, coach, title, date with time, and thumbnail. The constructor hands the mapped views to
 * the AbstractCheckItemBinding base and also keeps its own references. setItem stores the model in
 * the inherited item field, observes it and sets dirty flag 0, and a property change of the model
 * sets that flag again through onFieldChange. executeBindings clears the flags under the lock and
 * rewrites all bound views in one pass, writing null texts and an unchecked switch when there is
 * no item.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of the workout schedule screen: the scheduled workout's title, coach, date and time,
 * thumbnail and its notification switch.
 */
public class WorkoutScheduleActivityBinding extends AbstractCheckItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.CheckBox mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.LinearLayout mboundView5;
    private final android.widget.LinearLayout mboundView6;
    private final android.widget.TextView mboundView7;
    private final android.widget.ImageView mboundView8;
    private final android.widget.Button mboundView9;

    public WorkoutScheduleActivityBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns ten slots: the root layout at 0 and the bound views at 1 to 9, in
        // the order the base constructor receives them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private WorkoutScheduleActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observed local field, slot 0, for item. The views are cast from the same
        // slots that the private fields read below.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.Button) bindings[9]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.CheckBox) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.Button) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass runs even with no item set, leaving the texts
        // null and the switch unchecked.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Flag 1 alone makes executeBindings rewrite every view, so a pending item bit does
            // not need to be kept.
            mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the item's id is accepted; any other id returns false, and a value of another class
        // fails the cast.
        if (141 == variableId) {
            setItem((com.torrebex.android.viewmodels.ProgramScheduleModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(com.torrebex.android.viewmodels.ProgramScheduleModel item) {
        // Moves the observer on slot 0 to the new item, so the previous model's changes stop
        // reaching onFieldChange.
        updateRegistration(0, item);
        // item is inherited from AbstractCheckItemBinding, and executeBindings reads it back from
        // there.
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(141);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Any property of item may show in a view, so every change rebinds its views.
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step keeps a change made during the pass
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrebex.android.viewmodels.ProgramScheduleModel item = this.item;

        // Every view is rewritten when the item changed (0x1) or after invalidateAll (0x2). There
        // is no flag per property, so one changed property rewrites all six bound views.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, item != null ? item.getTitle() : null);
            TextViewBindingAdapter.setText(this.mboundView3, item != null ? item.getCoachName() : null);
            // Date and time share one text view, joined by a single space.
            TextViewBindingAdapter.setText(this.mboundView7, item != null ? item.getFormattedDate() + " " + item.getFormattedTime() : null);
            TextViewBindingAdapter.setText(this.mboundView1, item != null ? item.getDescriptionShort() : null);
            // With no item the switch is unchecked rather than left as it was.
            this.mboundView2.setChecked(item != null && item.isNotificationsEnabled());
            // A null URL is passed when there is no item, and what is shown then is up to
            // ImageBindingAdapter.loadImage.
            com.torrebex.android.results.adapters.ImageBindingAdapter.loadImage(this.mboundView8, item != null ? item.getThumbnailUrl() : null);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
