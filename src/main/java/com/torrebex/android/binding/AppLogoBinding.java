/*
 * Binds an inflated layout to a fragment so that one button's clicks call the fragment's
 * onContinueClick. Setters and observed changes OR bits into mDirtyFlags and request a rebind.
 * executeBindings then snapshots and clears those bits under the lock and touches only the views
 * whose bits are set. The click listener object is created once and then re-pointed at each new
 * fragment.
 */
package com.torrebex.android.binding;

import android.view.View;

import com.torrebex.android.samsung.R;

public class AppLogoBinding extends AppLogoBindingBase  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps the app_logo view id to slot 2 of the bindings array, which the private constructor
        // casts to the ImageView passed to the base class.
        sViewsWithIds.put(R.id.app_logo, 2);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private com.torrebex.android.binding.AppLogoBinding.ClickHandler mFragmentClickHandler;

    public AppLogoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots: 0 is the root layout, 1 the button and 2 the logo image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AppLogoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Button) bindings[1]
            );
        // Clears the binding tag left on the button once it has been captured from the array.
        this.btnEmailDoneContinue.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets only the invalidate bit, so the first executeBindings pass, with mask 0x6, assigns
        // the button listener.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false so the caller can tell the variable is not part of this layout.
        if (284 == variableId) {
            setViewModel((com.torrebex.android.viewmodels.OnBoardingViewModel) variable);
        }
        else if (375 == variableId) {
            setFragment((com.torrebex.android.ui.fragments.OnBoardingEmailDoneFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable com.torrebex.android.viewmodels.OnBoardingViewModel ViewModel) {
    }

    @Override
    public void setFragment(@androidx.annotation.Nullable com.torrebex.android.ui.fragments.OnBoardingEmailDoneFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps any bit set by a setter during this pass for
        // the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrebex.android.binding.AppLogoBinding.ClickHandler fragmentOnContinueClick = null;
        com.torrebex.android.ui.fragments.OnBoardingEmailDoneFragment fragment = mFragment;

        // 0x6 is the fragment bit 0x2 plus the invalidate bit 0x4; with a null fragment the
        // listener stays null, so the button's listener is removed.
        if ((dirtyFlags & 0x6L) != 0 && fragment != null) {
            fragmentOnContinueClick = (((mFragmentClickHandler == null) ? (mFragmentClickHandler = new com.torrebex.android.binding.AppLogoBinding.ClickHandler()) : mFragmentClickHandler).withFragment(fragment));
        }

        if ((dirtyFlags & 0x6L) != 0) {
            this.btnEmailDoneContinue.setOnClickListener(fragmentOnContinueClick);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModel((com.torrebex.android.viewmodels.OnBoardingViewModel) object, fieldId);
    }

    private boolean onChangeViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel ViewModel, int fieldId) {
        // Only field id 0 is handled, marking the view-model bit 0x1; a true result lets the base
        // class request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    // Listener Stub Implementations
        public static class ClickHandler implements android.view.View.OnClickListener{
            private com.torrebex.android.ui.fragments.OnBoardingEmailDoneFragment value;
            public ClickHandler withFragment(com.torrebex.android.ui.fragments.OnBoardingEmailDoneFragment value) {
                this.value = value;
                // Returning null for a null fragment lets executeBindings pass null to
                // setOnClickListener rather than a handler with no target.
                return value == null ? null : this;
            }

            @Override
            public void onClick(android.view.View arg0) {
                // value is set by withFragment before this handler is attached, so it names the
                // fragment current at the last binding pass.
                this.value.onContinueClick(arg0); 
            }
        }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): fragment
        flag 2 (0x4L): null
    flag mapping end*/

}
