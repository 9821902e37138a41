/*
 * Binds a prompt screen's views to a LoginEmailSentFragment and an OnBoardingViewModel. Setters
 * and view-model callbacks set bits in mDirtyFlags under a lock and queue a rebind.
 * executeBindings then clears the bits, writes the view model's email into a text view, and
 * installs three fragment click handlers on two buttons and a layout. The listener objects are
 * cached and re-pointed at the current fragment on each pass that needs them.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.LoginEmailSentFragment;

public class PromptBinding extends BasePromptBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Listener caches shared across passes; each is created on first use and later only re-bound
     * to the current fragment.
     */
    private SignInClickListener signInClickListener;
    private OpenEmailAppClickListener openEmailAppClickListener;
    private ResendEmailClickListener resendEmailClickListener;
    // views
    private final ScrollView mboundView0;
    private final TextView mboundView1;
    private final LinearLayout mboundView4;

    /**
     * Bits: 0x1 view model, 0x2 fragment, 0x4 view-model property 74, 0x8 full refresh. The
     * constructor's invalidateAll replaces this initial value with 0x8.
     */
    private long mDirtyFlags = -1;

    public PromptBinding(DataBindingComponent bindingComponent,
                         View root
    ) {
        // mapBindings fills a 7-slot array: slots 5 and 6 come from sViewsWithIds, and slots 0 to
        // 4 are bound views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private PromptBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        // One observable slot is declared, which setViewModel uses through updateRegistration(0,
        // ...).
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.Button) bindings[2]
                , (android.widget.Button) bindings[3]
        );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is in both masks tested by executeBindings (0xa and 0xd), so a full refresh
            // reruns every block.
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false, so the caller learns the variable does not belong to this
        // layout.
        if (375 == variableId) {
            setFragment((LoginEmailSentFragment) variable);
        } else if (284 == variableId) {
            setViewModel((OnBoardingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(LoginEmailSentFragment Fragment) {
        // Only bit 0x2 is set, so the next pass rebuilds just the click listeners.
        this.fragment = Fragment;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }

    @Override
    public void setViewModel(OnBoardingViewModel ViewModel) {
        // Moves observation slot 0 to the new view model, so its property changes reach
        // onFieldChange and the previous model's changes no longer do.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(284);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((OnBoardingViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(OnBoardingViewModel ViewModel, int fieldId) {
        // Field id 0 counts as a whole-model change and sets the same bit as setViewModel.
        // Property 74 sets 0x4, which passes only the 0xd mask, so only the email is re-read.
        // Other ids return false and request no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 74) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a change arriving during this pass
        // triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String email = null;
        LoginEmailSentFragment Fragment = this.fragment;
        OnBoardingViewModel ViewModel = this.viewModel;
        SignInClickListener fragmentOnSignInClickAndroidViewViewOnClickListener = null;
        OpenEmailAppClickListener fragmentOnOpenEmailAppClickAndroidViewViewOnClickListener = null;
        ResendEmailClickListener fragmentOnResendEmailClickAndroidViewViewOnClickListener = null;

        // 0xa means a fragment change or a full refresh. With a null fragment the listener locals
        // stay null, and the three views lose their click handlers.
        if ((dirtyFlags & 0xaL) != 0) {


            if (Fragment != null) {
                // read fragment::onSignInClick
                SignInClickListener value = signInClickListener;
                if (value == null) {
                    value = new SignInClickListener();
                    signInClickListener = value;
                }
                fragmentOnSignInClickAndroidViewViewOnClickListener = value.bind(Fragment);
                // read fragment::onOpenEmailAppClick
                OpenEmailAppClickListener value1 = openEmailAppClickListener;
                if (value1 == null) {
                    value1 = new OpenEmailAppClickListener();
                    openEmailAppClickListener = value1;
                }
                fragmentOnOpenEmailAppClickAndroidViewViewOnClickListener = value1.bind(Fragment);
                // read fragment::onResendEmailClick
                ResendEmailClickListener value2 = resendEmailClickListener;
                if (value2 == null) {
                    value2 = new ResendEmailClickListener();
                    resendEmailClickListener = value2;
                }
                fragmentOnResendEmailClickAndroidViewViewOnClickListener = value2.bind(Fragment);
            }
        }
        // 0xd means the view-model bit, property 74 or a full refresh; with no view model, null is
        // passed to setText.
        if ((dirtyFlags & 0xdL) != 0) {


            if (ViewModel != null) {
                // read viewModel::email
                email = ViewModel.getEmail();
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, email);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // The email-app handler goes on firstButton, the resend handler on secondButton, and
            // the sign-in handler on the whole mboundView4 layout.
            this.firstButton.setOnClickListener(fragmentOnOpenEmailAppClickAndroidViewViewOnClickListener);
            this.mboundView4.setOnClickListener(fragmentOnSignInClickAndroidViewViewOnClickListener);
            this.secondButton.setOnClickListener(fragmentOnResendEmailClickAndroidViewViewOnClickListener);
        }
    }

    // Listener Stub Implementations
    public static class OpenEmailAppClickListener implements View.OnClickListener {
        private LoginEmailSentFragment value;

        /**
         * Returns null for a null fragment, so onClick never runs against a missing fragment.
         */
        public OpenEmailAppClickListener bind(LoginEmailSentFragment value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onOpenEmailAppClick(arg0);
        }
    }

    public static class SignInClickListener implements View.OnClickListener {
        private LoginEmailSentFragment value;

        /**
         * Same pattern as OpenEmailAppClickListener; this instance is installed on mboundView4.
         */
        public SignInClickListener bind(LoginEmailSentFragment value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSignInClick(arg0);
        }
    }

    public static class ResendEmailClickListener implements View.OnClickListener {
        private LoginEmailSentFragment value;

        /**
         * Same pattern; this instance is installed on secondButton.
         */
        public ResendEmailClickListener bind(LoginEmailSentFragment value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onResendEmailClick(arg0);
        }
    }

    static {
        // Static initializers run in source order at class load, so this block fills the map
        // before any constructor calls mapBindings, even though it sits after the nested classes.
        // Slots 5 and 6 are cast to ImageView and TextView in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_logo, 5);
        sViewsWithIds.put(R.id.createAccountInstead, 6);
    }
}
