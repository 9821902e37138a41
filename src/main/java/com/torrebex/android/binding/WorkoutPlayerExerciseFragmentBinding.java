/*
 * Holds the ExerciseGroupViewModel for the exercise page of the player and registers it in slot 0,
 * so any property change in it sets dirty bit 0x1 through onFieldChange. The only bound view is
 * the root LinearLayout. Its rebind pass takes and clears the dirty bits and reads the stored
 * model, and setViewModel stays the single way to swap that model.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the exercise page of the player: it holds the exercise view model for the video
 * and set panes, which the fragment fills.
 */
public class WorkoutPlayerExerciseFragmentBinding extends ExerciseFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    // variables
    private com.torrebex.android.viewmodels.ExerciseGroupViewModel mViewModel;

    public WorkoutPlayerExerciseFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // One slot, the root LinearLayout, and no lookups by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private WorkoutPlayerExerciseFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, for the model registered in slot 0.
        super(bindingComponent, root, 1);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the initial bit. It keeps hasPendingBindings true until the first pass clears
            // it.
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
        // Only id 284 sets the model, and any other id returns false.
        if (284 == variableId) {
            setViewModel((com.torrebex.android.viewmodels.ExerciseGroupViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(com.torrebex.android.viewmodels.ExerciseGroupViewModel viewModel) {
        // Moves the change listener from the old model to the new one. A null model just drops the
        // old listener.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(284);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot, so every other localFieldId returns false.
        switch (localFieldId) {
            case 0:
                // Any property of viewModel may show in a view, so every change rebinds its views.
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
            // Clearing under the lock means a model change arriving after this point marks the
            // binding dirty again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrebex.android.viewmodels.ExerciseGroupViewModel viewModel = this.mViewModel;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
