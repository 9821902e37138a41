/*
 * Fills the fitness number card from a HeartRateCard: the value text, the zone name and a progress
 * bar, or, when the card reports itself pending, hides those three and shows the FrameLayout
 * instead. Setting a model, or any change it reports, raises dirty flag 0x1, and invalidateAll
 * raises 0x2. executeBindings reads and clears the flags under the lock, then rewrites every view
 * if either bit was set. The constructor maps the five tagged views and then calls invalidateAll,
 * so the first pass always runs, even with no model.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding of the fitness number card: the value, its zone and the gauge, or the graph while the
 * card is pending.
 */
public class UserStatsFitnessNumberFragmentBinding extends FitnessNumberFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.ProgressBar mboundView3;
    private final android.widget.FrameLayout mboundView4;
    // variables
    private com.torrebex.android.ui.insights.HeartRateCard mModel;

    public UserStatsFitnessNumberFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the layout and returns the five views in tag order 0 to 4; with
        // sViewsWithIds null, no view is found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private UserStatsFitnessNumberFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves a single observed-object slot, slot 0, which holds the model.
        super(bindingComponent, root, 1);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tag that mapBindings used to locate this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.FrameLayout) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, so earlier bits are dropped, but 0x2 alone still
            // passes the 0x3 test in executeBindings, so a pending model change is not lost.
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
        // Only id 85 maps to a variable; any other id returns false and changes nothing.
        if (85 == variableId) {
            setModel((com.torrebex.android.ui.insights.HeartRateCard) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(com.torrebex.android.ui.insights.HeartRateCard model) {
        // Binding slot 0 to the new model replaces the listener on the previous one, so only the
        // current model's property changes reach onFieldChange.
        updateRegistration(0, model);
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that variable 85 changed; the views themselves are
        // updated later through requestRebind, not here.
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Any property of model may show in a view, so every change rebinds its views.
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
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a change that arrives while the views are being
            // written sets a fresh bit and gets its own pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.torrebex.android.ui.insights.HeartRateCard model = this.mModel;

        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, model != null ? model.getValueText() : null);
            TextViewBindingAdapter.setText(this.mboundView2, model != null ? model.getZoneName() : null);
            // A null model gives null texts and zero progress; since pending is then false, the
            // value views stay shown and the frame stays hidden.
            this.mboundView3.setProgress(model != null ? model.getProgressPercent() : 0);
            boolean pending = model != null && model.isPending();
            // Example: a non-null model whose isPending() returns true hides views 1 to 3 and
            // shows view 4; once it returns false, the next pass swaps them back.
            this.mboundView1.setVisibility(pending ? View.GONE : View.VISIBLE);
            this.mboundView2.setVisibility(pending ? View.GONE : View.VISIBLE);
            this.mboundView3.setVisibility(pending ? View.GONE : View.VISIBLE);
            this.mboundView4.setVisibility(pending ? View.VISIBLE : View.GONE);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
