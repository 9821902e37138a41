/*
 * Fills an onboarding review screen from a view model's four text values and wires five click
 * targets to a fragment's handlers. The view model is registered in observer slot 0, so its
 * property changes arrive through onFieldChange, which maps each field id to its own dirty bit.
 * Fragment changes set bit 0x2 and invalidateAll sets 0x40. executeBindings snapshots and clears
 * the bits, re-reads only the getters whose bits are set, reuses one listener object per click
 * target, and writes text and listeners only to the views whose masks match.
 */
package com.torrebex.android.binding;

import android.view.View;

import com.torrebex.android.samsung.R;

public class RaceSummaryBinding extends OnboardingPlanReviewBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four layout ids map to slots 7 to 10, which the private constructor casts and passes to
        // the base class; slots 0 to 6 are the tagged views this class binds itself.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.page_indicator, 7);
        sViewsWithIds.put(R.id.content_scroller, 8);
        sViewsWithIds.put(R.id.app_logo, 9);
        sViewsWithIds.put(R.id.race_pace_title, 10);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.TextView mboundView2;
    // listeners
    private com.torrebex.android.binding.RaceSummaryBinding.StartClickListener mFragmentStartAndroidViewViewOnClickListener;
    private com.torrebex.android.binding.RaceSummaryBinding.ResetClickListener mFragmentResetAndroidViewViewOnClickListener;
    private com.torrebex.android.binding.RaceSummaryBinding.NextClickListener mFragmentNextAndroidViewViewOnClickListener;
    private com.torrebex.android.binding.RaceSummaryBinding.BackClickListener mFragmentBackAndroidViewViewOnClickListener;
    private com.torrebex.android.binding.RaceSummaryBinding.EditClickListener mFragmentEditAndroidViewViewOnClickListener;
    // views
    private final android.widget.Button mboundView3;
    private final android.widget.Button mboundView4;
    private final android.widget.Button mboundView5;
    private final android.widget.Button mboundView6;

    public RaceSummaryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private RaceSummaryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 1 is the number of observer slots; setViewModel registers the view model in
        // slot 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ScrollView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.Button) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // Sets only bit 0x40, which every mask in executeBindings includes, so the first pass
        // reads all four labels and sets all five listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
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
        // Id 284 takes the view model and 375 the fragment; any other id returns false, and a
        // value of the wrong type fails the cast.
        if (284 == variableId) {
            setViewModel((com.torrebex.android.viewmodels.OnBoardingViewModel) variable);
        }
        else if (375 == variableId) {
            setFragment((com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable com.torrebex.android.viewmodels.OnBoardingViewModel ViewModel) {
        // Puts the new view model in observer slot 0, replacing any previous one there; null just
        // clears the slot, so later property changes come from this object only.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(284);
        super.requestRebind();
    }

    @Override
    public void setFragment(@androidx.annotation.Nullable com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment Fragment) {
        // The fragment is not observed; only this setter's bit 0x2 makes the next pass rebuild the
        // listeners.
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
        // Taking and clearing the flags under the lock keeps bits set by a setter or a field
        // change during this pass for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment fragment = mFragment;
        java.lang.String fragmentResetLabelViewModelGetResetLabel = null;
        java.lang.String fragmentMNextLabelViewModelGetMNextLabel = null;
        com.torrebex.android.viewmodels.OnBoardingViewModel viewModel = mViewModel;
        java.lang.String viewModelGetMTitleText = null;
        java.lang.String viewModelGetMSkipLabel = null;
        android.view.View.OnClickListener fragmentOnContinue = null;
        android.view.View.OnClickListener fragmentOnTargetPace = null;
        android.view.View.OnClickListener fragmentOnTargetTime = null;
        android.view.View.OnClickListener fragmentHideKeyboard = null;
        android.view.View.OnClickListener fragmentOnSkip = null;

        // Mask 0x42 is the fragment bit plus the invalidate bit. Each listener object is made on
        // first use and afterwards only re-pointed at the current fragment. With a null fragment
        // this block is skipped, every listener variable stays null, and the later
        // setOnClickListener calls clear all five click targets.
        if ((dirtyFlags & 0x42L) != 0 && fragment != null) {
            fragmentOnContinue = (((mFragmentStartAndroidViewViewOnClickListener == null) ? (mFragmentStartAndroidViewViewOnClickListener = new com.torrebex.android.binding.RaceSummaryBinding.StartClickListener()) : mFragmentStartAndroidViewViewOnClickListener).setValue(fragment));
            fragmentOnTargetPace = (((mFragmentResetAndroidViewViewOnClickListener == null) ? (mFragmentResetAndroidViewViewOnClickListener = new com.torrebex.android.binding.RaceSummaryBinding.ResetClickListener()) : mFragmentResetAndroidViewViewOnClickListener).setValue(fragment));
            fragmentOnTargetTime = (((mFragmentNextAndroidViewViewOnClickListener == null) ? (mFragmentNextAndroidViewViewOnClickListener = new com.torrebex.android.binding.RaceSummaryBinding.NextClickListener()) : mFragmentNextAndroidViewViewOnClickListener).setValue(fragment));
            fragmentHideKeyboard = (((mFragmentBackAndroidViewViewOnClickListener == null) ? (mFragmentBackAndroidViewViewOnClickListener = new com.torrebex.android.binding.RaceSummaryBinding.BackClickListener()) : mFragmentBackAndroidViewViewOnClickListener).setValue(fragment));
            fragmentOnSkip = (((mFragmentEditAndroidViewViewOnClickListener == null) ? (mFragmentEditAndroidViewViewOnClickListener = new com.torrebex.android.binding.RaceSummaryBinding.EditClickListener()) : mFragmentEditAndroidViewViewOnClickListener).setValue(fragment));
        }
        // 0x7d is every bit except the fragment bit, so fragment-only changes skip the view-model
        // reads. Each getter mask joins the whole-view-model bit 0x1, its own property bit and
        // 0x40. For example, a titleText change sets 0x4, which matches only 0x45, so getTitleText
        // alone is called.
        if ((dirtyFlags & 0x7dL) != 0) {
            // A null view model leaves each label null, so the view shows no text.
            if ((dirtyFlags & 0x49L) != 0 && viewModel != null) {
                viewModelGetMSkipLabel = viewModel.getSkipLabel();
            }
            if ((dirtyFlags & 0x51L) != 0 && viewModel != null) {
                fragmentResetLabelViewModelGetResetLabel = viewModel.getResetLabel();
            }
            if ((dirtyFlags & 0x45L) != 0 && viewModel != null) {
                viewModelGetMTitleText = viewModel.getTitleText();
            }
            if ((dirtyFlags & 0x61L) != 0 && viewModel != null) {
                fragmentMNextLabelViewModelGetMNextLabel = viewModel.getNextLabel();
            }
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // Click routing: the container in mboundView1 calls hideKeyboard, and the buttons in
            // mboundView3 to mboundView6 call onSkip, onTargetPace, onTargetTime and onContinue,
            // in that order.
            this.mboundView1.setOnClickListener(fragmentHideKeyboard);
            this.mboundView3.setOnClickListener(fragmentOnSkip);
            this.mboundView4.setOnClickListener(fragmentOnTargetPace);
            this.mboundView5.setOnClickListener(fragmentOnTargetTime);
            this.mboundView6.setOnClickListener(fragmentOnContinue);
        }
        // Each text view updates only when its own mask matches, so one changed label does not
        // rewrite the other three.
        if ((dirtyFlags & 0x45L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelGetMTitleText);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelGetMSkipLabel);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // mboundView4 shows the reset label while its click calls onTargetPace.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, fragmentResetLabelViewModelGetResetLabel);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, fragmentMNextLabelViewModelGetMNextLabel);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only observer slot 0, which setViewModel fills, is handled; changes from any other slot
        // are reported as not handled.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModel((com.torrebex.android.viewmodels.OnBoardingViewModel) object, fieldId);
    }

    private boolean onChangeViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel ViewModel, int fieldId) {
        // Field id 0 marks the whole view model with bit 0x1, which re-reads all four labels; each
        // other listed id marks one label, per the flag mapping below. A true return lets the base
        // class request a rebind; an unlisted id returns false and changes nothing.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        if (fieldId == 68) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        if (fieldId == 70) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
                return true;
            }
        }
        if (fieldId == 5) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
                return true;
            }
        }
        if (fieldId == 217) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    // Listener Stub Implementations
        public static class StartClickListener implements android.view.View.OnClickListener{
            private com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment value;
            /**
             * Stores the fragment for onClick and returns null when it is null, so a caller never
             * gets a listener without a target.
             */
            public StartClickListener setValue(com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment value) {
                this.value = value;
                return value == null ? null : this;
            }

            @Override
            public void onClick(android.view.View arg0) {
                // value is the fragment given at the last binding pass in which the fragment bit
                // was set.
                this.value.onContinue(arg0); 
            }
        }
        public static class ResetClickListener implements android.view.View.OnClickListener{
            private com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment value;
            public ResetClickListener setValue(com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment value) {
                this.value = value;
                return value == null ? null : this;
            }

            @Override
            public void onClick(android.view.View arg0) {
                // Calls onTargetPace; in this layout it is attached to mboundView4.
                this.value.onTargetPace(arg0); 
            }
        }
        public static class NextClickListener implements android.view.View.OnClickListener{
            private com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment value;
            public NextClickListener setValue(com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment value) {
                this.value = value;
                return value == null ? null : this;
            }

            @Override
            public void onClick(android.view.View arg0) {
                // Calls onTargetTime; attached to mboundView5.
                this.value.onTargetTime(arg0); 
            }
        }
        public static class BackClickListener implements android.view.View.OnClickListener{
            private com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment value;
            public BackClickListener setValue(com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment value) {
                this.value = value;
                return value == null ? null : this;
            }

            @Override
            public void onClick(android.view.View arg0) {
                // Calls hideKeyboard; attached to the container mboundView1, not to a button.
                this.value.hideKeyboard(arg0); 
            }
        }
        public static class EditClickListener implements android.view.View.OnClickListener{
            private com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment value;
            public EditClickListener setValue(com.torrebex.android.ui.fragments.onboarding.OnBoardingPlanReviewFragment value) {
                this.value = value;
                return value == null ? null : this;
            }

            @Override
            public void onClick(android.view.View arg0) {
                // Calls onSkip; attached to mboundView3.
                this.value.onSkip(arg0); 
            }
        }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): fragment
        flag 2 (0x4L): viewModel.titleText
        flag 3 (0x8L): viewModel.skipLabel
        flag 4 (0x10L): viewModel.resetLabel
        flag 5 (0x20L): viewModel.nextLabel
        flag 6 (0x40L): null
    flag mapping end*/

}
