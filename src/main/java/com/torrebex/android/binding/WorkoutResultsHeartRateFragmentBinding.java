/*
 * Binds the heart-rate result: thirteen views are located, but only two text views, average and
 * maximum heart rate, take values from a results view model set through variable id 333. The model
 * is observed through slot 0; replacing it or any change it reports sets bit 0x1, and
 * invalidateAll sets bit 0x2. executeBindings rewrites both texts when either bit is set and never
 * writes the other views. The graph view and the score value text are located only by layout id
 * and get no values here.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;

/**
 * Binding of the heart-rate result: the average and maximum heart rate.
 */
public class WorkoutResultsHeartRateFragmentBinding extends LoadingBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The id entries place hr_graph at index 11 and score_value_text at 12, after the tagged
        // views 0 to 10.
        sViewsWithIds.put(R.id.hr_graph, 11);
        sViewsWithIds.put(R.id.score_value_text, 12);
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.view.View mboundView1;
    private final android.view.View mboundView2;
    private final android.view.View mboundView3;
    private final android.view.View mboundView4;
    private final android.view.View mboundView5;
    private final android.widget.LinearLayout mboundView6;
    private final android.widget.ProgressBar mboundView7;
    private final android.widget.TextView mboundView8;
    private final android.widget.TextView mboundView9;
    private final android.widget.LinearLayout mboundView10;
    private final android.view.View mboundView11;
    private final android.widget.TextView mboundView12;

    public WorkoutResultsHeartRateFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // Thirteen slots: the eleven tagged views 0 to 10 plus the two views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private WorkoutResultsHeartRateFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views 1 to 10 are handed to the parent constructor, with one local field slot for the
        // observed model.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[10]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.ProgressBar) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        // Views 11 and 12 are found by id, so unlike the others their tags are left as they are.
        this.mboundView11 = (android.view.View) bindings[11];
        this.mboundView12 = (android.widget.TextView) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only the refresh bit 0x2 is set, and the single test in executeBindings includes it.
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
        // Any other id returns false and leaves the model unchanged.
        if (333 == variableId) {
            setViewModel((com.torrebex.android.viewmodels.WorkoutResultsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(com.torrebex.android.viewmodels.WorkoutResultsViewModel viewModel) {
        // Slot 0 links the new model to onFieldChange, which marks bit 0x1 on each of its changes.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(333);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Any property of viewModel may show in a view, so every change rebinds its views.
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                // Returning true reports that the change marked bindings dirty.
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
        com.torrebex.android.viewmodels.WorkoutResultsViewModel viewModel = this.viewModel;

        // For example, after setViewModel(m) the mask is 0x1, 0x1 & 0x3 is 1, so both texts come
        // from m; with a null model both become null.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView8, viewModel != null ? viewModel.getAvgHeartRateText() : null);
            TextViewBindingAdapter.setText(this.mboundView9, viewModel != null ? viewModel.getMaxHeartRateText() : null);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
