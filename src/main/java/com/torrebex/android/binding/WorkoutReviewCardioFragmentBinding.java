/*
 * Binds a ProductDetailPresenter's title text and subtitle into two TextViews of a layout that
 * also holds a RecyclerView, radio buttons, image buttons and a ListView. The layout's 18 views
 * are gathered once: slots 0 to 14 by their binding tags and slots 15 to 17 by resource id through
 * sViewsWithIds. Views 1 to 14 are passed to the base constructor and also kept here as fields.
 * The presenter is observed in slot 0; setting it or any change it reports sets bit 0x1 and
 * schedules a rebind, whose pass rewrites both texts together.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;

/**
 * Binding of the cardio review: the workout title and subtitle over its list.
 */
public class WorkoutReviewCardioFragmentBinding extends WorkoutListBinding {

    /**
     * No included layouts, so every view belongs directly to this layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each entry maps a view id to its slot in the bindings array: the list view to 15, the
        // video title to 16 and the videos container to 17.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bundleWorkoutsListView, 15);
        sViewsWithIds.put(R.id.video_title, 16);
        sViewsWithIds.put(R.id.workout_videos_container, 17);
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final androidx.recyclerview.widget.RecyclerView mboundView1;
    private final android.widget.RadioButton mboundView2;
    private final android.widget.RadioButton mboundView3;
    private final android.widget.LinearLayout mboundView4;
    private final android.widget.RadioButton mboundView5;
    private final android.widget.TextView mboundView6;
    private final android.widget.ImageButton mboundView7;
    private final android.widget.RelativeLayout mboundView8;
    private final android.widget.TextView mboundView9;
    private final android.widget.ImageView mboundView10;
    private final android.widget.TextView mboundView11;
    private final android.widget.RelativeLayout mboundView12;
    private final android.widget.ImageButton mboundView13;
    private final android.widget.LinearLayout mboundView14;
    private final android.widget.ListView mboundView15;
    private final android.widget.TextView mboundView16;
    private final android.widget.LinearLayout mboundView17;

    public WorkoutReviewCardioFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 18 is the 15 tagged views in slots 0 to 14 plus the three id-mapped views in slots 15 to
        // 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private WorkoutReviewCardioFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class receives views 1 to 14 in this exact order, one observed slot first;
        // changing the layout shifts these positions, and the casts must move with them.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.LinearLayout) bindings[14]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tag removes the marker mapBindings used to find this view by tag.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.RadioButton) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.RadioButton) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.RadioButton) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.ImageButton) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.RelativeLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.mboundView10 = (android.widget.ImageView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.RelativeLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.ImageButton) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.LinearLayout) bindings[14];
        this.mboundView14.setTag(null);
        // Views found by id keep their tag, so no setTag(null) follows these three.
        this.mboundView15 = (android.widget.ListView) bindings[15];
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView17 = (android.widget.LinearLayout) bindings[17];
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x2 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assignment drops any pending 0x1 bit; 0x2 alone still triggers a full pass.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any flag bit is set, from construction until a pass clears them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only this id is accepted; other ids return false, and a value under this id that is not
        // a ProductDetailPresenter fails the cast.
        if (79 == variableId) {
            setViewModel((com.torrebex.android.viewmodels.ProductDetailPresenter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(com.torrebex.android.viewmodels.ProductDetailPresenter viewModel) {
        // Slot 0's listener moves from the previous presenter to this one, so only the current
        // presenter's changes reach onFieldChange.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of the binding object learn of the new presenter; the views change only in the
        // next pass.
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Any property of viewModel may show in a view, so every change rebinds its views.
                synchronized(this) {
                    // Any property change of the presenter rebinds, whether or not it affects the
                    // title or subtitle.
                    mDirtyFlags |= 0x1L;
                }
                // True asks the base class to schedule the rebind.
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and resetting under one lock means a bit set during the pass survives and
            // schedules another.
            mDirtyFlags = 0;
        }
        com.torrebex.android.viewmodels.ProductDetailPresenter viewModel = this.mViewModel;

        // Only mboundView9 and mboundView11 receive values; no pass of this binding writes to the
        // other sixteen views.
        if ((dirtyFlags & 0x3L) != 0) {
            // Example: flags 0x1 after setViewModel, 0x1 & 0x3 = 1, so title and subtitle are set;
            // with a null presenter both are set to null.
            TextViewBindingAdapter.setText(this.mboundView9, viewModel != null ? viewModel.getTitleText() : null);
            TextViewBindingAdapter.setText(this.mboundView11, viewModel != null ? viewModel.getSubTitle() : null);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
