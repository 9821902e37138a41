/*
 * Captures a workout detail layout's views and hands them to the base class, writing no data into
 * them. The constructor fills nine slots, clears the root's binding tag and calls invalidateAll.
 * executeBindings only resets mDirtyFlags, so hasPendingBindings turns false after each pass.
 * Changes reported for observer slot 0 set bit 0x1.
 */
package com.torrebex.android.binding;

import android.view.View;

import com.torrebex.android.samsung.R;

public class WorkoutDetailBinding extends WorkoutDetailBindingBase  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight layout ids map to slots 1 to 8; slot 0 is the root layout, found by its binding
        // tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.info_wrapper, 1);
        sViewsWithIds.put(R.id.title_wrapper, 2);
        sViewsWithIds.put(R.id.relativeLayout1, 3);
        sViewsWithIds.put(R.id.workout_title_exercise, 4);
        sViewsWithIds.put(R.id.transferCancelButton, 5);
        sViewsWithIds.put(R.id.scroll_paragraph, 6);
        sViewsWithIds.put(R.id.relative_paragraph, 7);
        sViewsWithIds.put(R.id.item_description, 8);
    }

    public WorkoutDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private WorkoutDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 1 reserves observer slot 0, the one onFieldChange checks.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ScrollView) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x2, so hasPendingBindings reports true until the first pass clears it.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 141 is accepted; it forwards the value to setWorkout after a cast, and other ids
        // return false.
        if (141 == variableId) {
            setWorkout((com.torrebex.android.viewmodels.WorkoutDetailItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWorkout(@androidx.annotation.Nullable com.torrebex.android.viewmodels.WorkoutDetailItem Workout) {
    }

    @Override
    protected void executeBindings() {
        // Clearing all bits under the lock is the pass's only effect, so every earlier setting
        // counts as handled.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any slot but 0 is ignored.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeWorkout((com.torrebex.android.viewmodels.WorkoutDetailItem) object, fieldId);
    }

    private boolean onChangeWorkout(com.torrebex.android.viewmodels.WorkoutDetailItem Workout, int fieldId) {
        // Field id 0, the whole workout, sets bit 0x1 and returns true so the base class requests
        // a rebind; other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): workout
        flag 1 (0x2L): null
    flag mapping end*/

}
