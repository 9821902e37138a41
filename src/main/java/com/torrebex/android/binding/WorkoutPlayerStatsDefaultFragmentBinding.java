/*
 * Binds a WorkoutPlayerState to the stats panel: heart rate text, calories, elapsed time, distance
 * text, a status block's visibility, and the workout title and status message inside it. setModel
 * stores and observes the state and sets dirty bit 0x1. onFieldChange picks either 0x4 (title and
 * message only) or 0x1 (everything), and invalidateAll sets 0x2. executeBindings reads and clears
 * the bits under the object's lock, then runs two blocks: mask 0x3 rewrites the figures and
 * visibility, and mask 0x7 rewrites the title and message. The mask split lets the status texts
 * change without touching the other views.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of workout_player_stats_default_fragment: the player's status, and the live heart rate, calories, elapsed
 * time and distance of the session.
 */
public class WorkoutPlayerStatsDefaultFragmentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // All eight views are found by tag, so none is mapped by id.
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.LinearLayout mboundView5;
    private final android.widget.TextView mboundView6;
    private final android.widget.TextView mboundView7;
    // variables
    private com.torrebex.android.viewmodels.WorkoutPlayerState mModel;

    public WorkoutPlayerStatsDefaultFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root in 0, four figures in 1 to 4, the status block in 5 and its two
        // texts in 6 and 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private WorkoutPlayerStatsDefaultFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, slot 0, the model.
        super(bindingComponent, root, 1);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the tag mapBindings used to place the view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        setRootTag(root);
        // The first pass runs with 0x2, leaving the texts null and the status block GONE until a
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any of the three bits is set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 85 is the model variable's id. Other ids return false, and a value of another type
        // throws ClassCastException.
        if (85 == variableId) {
            setModel((com.torrebex.android.viewmodels.WorkoutPlayerState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(com.torrebex.android.viewmodels.WorkoutPlayerState model) {
        // Moves the field 0 listener from the old model to the new one; a null model is left
        // unobserved.
        updateRegistration(0, model);
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Reports variable 85 to the binding's observers before scheduling the redraw.
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // The status title (80) and message (191) that working out the status announces
                // rebind only their texts; any other property of model rebinds every view.
                synchronized(this) {
                    // For example, fieldId 80 sets 0x4, so in the next pass 0x4 & 0x3 = 0 skips
                    // the figures while 0x4 & 0x7 rewrites title and message. Any other fieldId
                    // sets 0x1, which passes both masks.
                    if (fieldId == 80 || fieldId == 191) {
                        mDirtyFlags |= 0x4L;
                        return true;
                    }
                    mDirtyFlags |= 0x1L;
                }
                // Either branch returns true, so a pass is always scheduled for the model.
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and resetting under one lock means bits set during the pass lead to another
            // pass.
            mDirtyFlags = 0;
        }
        com.torrebex.android.viewmodels.WorkoutPlayerState model = this.mModel;

        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, model != null ? model.getHeartRateText() : null);
            TextViewBindingAdapter.setText(this.mboundView2, model != null ? String.valueOf(model.getCalories()) : null);
            TextViewBindingAdapter.setText(this.mboundView3, model != null ? model.getElapsedTime() : null);
            TextViewBindingAdapter.setText(this.mboundView4, model != null ? model.getDistanceText() : null);
            // Without a model the status block is hidden.
            this.mboundView5.setVisibility(model != null ? model.getStatusVisibility() : android.view.View.GONE);
        }
        // Mask 0x7 also covers 0x1 and 0x2, so a full change rewrites the title and message along
        // with the rest.
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, model != null ? model.getWorkoutTitle() : null);
            TextViewBindingAdapter.setText(this.mboundView7, model != null ? model.getStatusMessage() : null);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag 2 (0x4L): model.workoutTitle, model.statusMessage
    flag mapping end*/
}
