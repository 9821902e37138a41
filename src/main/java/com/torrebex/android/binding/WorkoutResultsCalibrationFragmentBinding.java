/*
 * Binds the calibration question: two buttons call a fragment's yes and no handlers, and a text
 * view shows the zone limit text of a results view model. The fragment arrives through variable id
 * 375 and sets bit 0x1, the view model through id 333 and sets bit 0x2, and invalidateAll sets the
 * refresh bit 0x4. Only the view model is observed, through slot 0; the fragment is read only when
 * its setter runs. executeBindings rebuilds the click listeners under the fragment or refresh bit
 * and rewrites the text under the model or refresh bit.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of the calibration question after a run: the measured threshold and the accept and
 * decline buttons.
 */
public class WorkoutResultsCalibrationFragmentBinding extends DialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.Button mboundView1;
    private final android.widget.Button mboundView2;
    private final android.widget.LinearLayout mboundView3;
    private final android.widget.TextView mboundView4;

    public WorkoutResultsCalibrationFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // Five bound views, indexes 0 to 4, with no views located by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private WorkoutResultsCalibrationFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views 1 to 4 are also handed to the parent constructor, with one local field slot for
        // the observed view model.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only the refresh bit 0x4 is set, and both groups of bindings in executeBindings test
            // it.
            mDirtyFlags = 0x4L;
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
        // Any id other than 375 or 333 returns false and leaves both variables as they were.
        if (375 == variableId) {
            setResultsModel((com.torrebex.android.ui.fragments.workoutresults.WorkoutCalibrationFragment) variable);
        }
        else if (333 == variableId) {
            setItemModel((com.torrebex.android.viewmodels.WorkoutResultsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setResultsModel(com.torrebex.android.ui.fragments.workoutresults.WorkoutCalibrationFragment resultsModel) {
        // There is no updateRegistration here, so changes inside the fragment object never cause a
        // rebind; only another call to this setter does.
        this.mResultsModel = resultsModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }

    @Override
    public void setItemModel(com.torrebex.android.viewmodels.WorkoutResultsViewModel itemModel) {
        // Slot 0 ties the new view model to onFieldChange, which marks bit 0x2 on each of its
        // changes.
        updateRegistration(0, itemModel);
        this.mItemModel = itemModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(333);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Any property of itemModel may show in a view, so every change rebinds its views.
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrebex.android.ui.fragments.workoutresults.WorkoutCalibrationFragment resultsModel = this.mResultsModel;
        com.torrebex.android.viewmodels.WorkoutResultsViewModel itemModel = this.mItemModel;

        // 0x5 is the fragment bit plus the refresh bit; calling setResultsModel alone gives 0x1,
        // so the listeners are rebuilt while 0x1 & 0x6 is 0 and the text stays.
        if ((dirtyFlags & 0x5L) != 0) {
            // Each listener captures the fragment read at bind time; with a null fragment both
            // buttons get null listeners and clicks do nothing.
            this.mboundView1.setOnClickListener(resultsModel == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultsModel.onYesClick(v);
                }
            });
            this.mboundView2.setOnClickListener(resultsModel == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultsModel.onNoClick(v);
                }
            });
        }

        // 0x6 is the view model bit plus the refresh bit; a null model sets the text to null.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, itemModel != null ? itemModel.getZoneLimitText() : null);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): resultsModel
        flag 1 (0x2L): itemModel
        flag 2 (0x4L): null
    flag mapping end*/
}
