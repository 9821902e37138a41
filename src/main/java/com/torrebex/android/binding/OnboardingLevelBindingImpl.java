/*
 * Binds the fitness level page, where one click listener is shared by three buttons and passes
 * each click, with the clicked view, to the handler's onLevelSelected. setViewModel and setHandler
 * store their value, raise a flag and request a rebind, and a change inside the registered view
 * model raises flag 0 through onFieldChange. executeBindings takes the flags, clears them and
 * rebuilds the listener only when the handler flag or the full refresh flag is set.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.samsung.R;

/**
 * Binding of the fitness level page: three level buttons, each tagged with its level, that
 * report the choice to the handler.
 */
public class OnboardingLevelBindingImpl extends OnboardingLevelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The three buttons are found through their ids; indices 1 to 3 line up with mboundView1
        // to mboundView3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.onboarding_level_beginner, 1);
        sViewsWithIds.put(R.id.onboarding_level_intermediate, 2);
        sViewsWithIds.put(R.id.onboarding_level_advanced, 3);
    }

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.Button mboundView1;
    private final android.widget.Button mboundView2;
    private final android.widget.Button mboundView3;
    // variables
    private com.torrebex.android.viewmodels.OnBoardingViewModel mViewModel;
    private com.torrebex.android.ui.fragments.onboarding.OnBoardingLevelFragment mHandler;

    public OnboardingLevelBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private OnboardingLevelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // These buttons are found by id, so their tags are not cleared the way the root's tag is.
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView3 = (android.widget.Button) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Unknown ids return false, so the caller learns this binding has no such variable.
        if (284 == variableId) {
            setViewModel((com.torrebex.android.viewmodels.OnBoardingViewModel) variable);
        }
        else if (375 == variableId) {
            setHandler((com.torrebex.android.ui.fragments.onboarding.OnBoardingLevelFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel viewModel) {
        // Watching the view model at slot 0 routes its property changes to onFieldChange, though
        // executeBindings draws nothing from it.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(284);
        super.requestRebind();
    }

    @Override
    public void setHandler(com.torrebex.android.ui.fragments.onboarding.OnBoardingLevelFragment handler) {
        // The handler is not registered for changes, so only a new setHandler call rebuilds the
        // listener.
        this.mHandler = handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(375);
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
        com.torrebex.android.viewmodels.OnBoardingViewModel viewModel = this.mViewModel;
        com.torrebex.android.ui.fragments.onboarding.OnBoardingLevelFragment handler = this.mHandler;

        // Mask 0x6 takes the handler flag and the full refresh flag but not flag 0. For example, a
        // view model change leaves the flags at 0x1, and 0x1 & 0x6 is 0, so the buttons are left
        // alone.
        if ((dirtyFlags & 0x6L) != 0) {
            // With no handler, each button's listener is cleared to null. Otherwise the listener
            // calls the handler captured on this pass, and a later setHandler builds a new
            // listener.
            View.OnClickListener levelListener = handler == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.onLevelSelected(v);
                }
            };
            this.mboundView1.setOnClickListener(levelListener);
            this.mboundView2.setOnClickListener(levelListener);
            this.mboundView3.setOnClickListener(levelListener);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): handler
        flag 2 (0x4L): null
    flag mapping end*/
}
