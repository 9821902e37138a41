/*
 * Binds the sign-up screen's views to a fragment and an OnBoardingViewModel through Android data
 * binding. Setters and view-model property callbacks only set bits in mDirtyFlags under a lock and
 * queue a rebind. executeBindings later takes and clears those bits, reads only the values the set
 * bits cover, and applies them to the views. The fragment supplies click handlers through seven
 * reusable listener objects. The view model supplies three text watchers, the email text, and two
 * flags that switch the visibility of the country row and of the sections driven by
 * isSamsungDevice.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingSignUpAccountFragment;

public class CreateAccountBinding extends BaseCreateAccountBinding {

    /**
     * No included layouts are declared, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private HideKeyboardClickListener hideKeyboardClickListener;
    private LoginClickListener loginClickListener;
    private TermsOfUseClickListener termsOfUseClickListener;
    private SamsungSignUpClickListener samsungSignUpClickListener;
    private TogglePasswordClickListener togglePasswordClickListener;
    private FacebookSignUpClickListener facebookSignUpClickListener;
    private PearSignUpClickListener pearSignUpClickListener;
    /**
     * Each field records which watcher this binding last attached to its EditText, so the next
     * pass can detach it before attaching the replacement; without them every view-model change
     * would stack another watcher on the field.
     */
    private android.text.TextWatcher boundEmailWatcher;
    private android.text.TextWatcher boundPasswordWatcher;
    private android.text.TextWatcher boundTextWatcher;

    static {
        // Maps the ids of views that carry no bound expression to slots 17 to 24 of the bindings
        // array, after slots 0 to 16 used by bound views, for 25 slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_logo, 17);
        sViewsWithIds.put(R.id.account_title, 18);
        sViewsWithIds.put(R.id.create_an_account_reason, 19);
        sViewsWithIds.put(R.id.textFields, 20);
        sViewsWithIds.put(R.id.connect_or_separator, 21);
        sViewsWithIds.put(R.id.textview_connect_with, 22);
        sViewsWithIds.put(R.id.partner_signup_buttons, 23);
        sViewsWithIds.put(R.id.text_member, 24);
    }

    // views
    private final ScrollView mboundView0;
    private final RelativeLayout mboundView1;
    private final LinearLayout mboundView11;
    private final RelativeLayout mboundView14;

    /**
     * Bits: 0x1 view model, 0x2 fragment, 0x4, 0x8 and 0x10 for view-model properties 74, 279 and
     * 121, and 0x20 for a full refresh. The constructor's invalidateAll replaces this initial
     * value with 0x20.
     */
    private long mDirtyFlags = -1;

    public CreateAccountBinding(DataBindingComponent bindingComponent,
                                View root
    ) {
        // mapBindings walks the root view and fills a 25-slot array, whose entries the private
        // constructor casts by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private CreateAccountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        // The 1 declares one observable slot, which setViewModel uses through
        // updateRegistration(0, ...); each cast must match the view type in its slot or
        // construction throws ClassCastException.
        super(bindingComponent, root, 1
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[10]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.TextView) bindings[19]
                , (android.widget.LinearLayout) bindings[23]
                , (android.widget.Button) bindings[5]
                , (android.widget.Button) bindings[7]
                , (android.widget.Button) bindings[6]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.ImageView) bindings[15]
                , (android.widget.Button) bindings[8]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.RelativeLayout) bindings[16]
                , (android.widget.EditText) bindings[2]
                , (android.widget.EditText) bindings[4]
                , (android.widget.EditText) bindings[3]
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.TextView) bindings[24]
                , (android.widget.TextView) bindings[22]
        );
        // The tags the layout used to mark bound views are cleared once each view has been
        // captured in a field.
        this.samsungSection.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (android.widget.LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView14 = (android.widget.RelativeLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.passwordToggle.setTag(null);
        this.termsOfUseLink.setTag(null);
        this.termsOfUseText.setTag(null);
        this.countryRow.setTag(null);
        this.facebookSignUpButton.setTag(null);
        this.pearSignUpButton.setTag(null);
        this.facebookSignUpIcon.setTag(null);
        this.samsungSignUpButton.setTag(null);
        this.loginButton.setTag(null);
        this.mboundView2.setTag(null);
        this.mboundView3.setTag(null);
        this.mboundView4.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks everything dirty so the first binding pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 alone is enough because every mask tested in executeBindings (0x22, 0x21, 0x3d,
            // 0x29, 0x31, 0x25) includes it.
            mDirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit waits for executeBindings, including bits set by property
            // callbacks that have not been bound yet.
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
            setFragment((OnBoardingSignUpAccountFragment) variable);
        } else if (284 == variableId) {
            setViewModel((OnBoardingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(OnBoardingSignUpAccountFragment Fragment) {
        // Only bit 0x2 is set, so the next pass rebuilds the click listeners and leaves the
        // view-model-driven views alone; requestRebind queues that pass instead of running it
        // here.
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
        // Slot 0 is the only registered slot, so changes from any other slot are ignored.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelField((OnBoardingViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelField(OnBoardingViewModel ViewModel, int fieldId) {
        // Field id 0 counts as a whole-model change and sets the same bit as setViewModel. Each
        // property id sets only the bit for the views it drives. For example, property 121 sets
        // 0x10, which passes only the 0x3d and 0x31 masks, so only the isSamsungDevice
        // visibilities are recomputed.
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
        } else if (fieldId == 279) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 121) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // Unrecognised property ids return false and request no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The bits are copied and cleared under the lock, so a change arriving during this
            // pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelIsSamsungDevice = false;
        android.text.TextWatcher viewModelPasswordWatcher = null;
        int viewModelIsSamsungDeviceViewVISIBLEViewGONE = 0;
        int viewModelIsSamsungDeviceViewGONEViewVISIBLE = 0;
        android.text.TextWatcher viewModelEmailWatcher = null;
        int viewModelIsCountryEnabledViewVISIBLEViewGONE = 0;
        android.text.TextWatcher viewModelTextWatcher = null;
        boolean viewModelIsCountryEnabled = false;
        String viewModelEmail = null;
        OnBoardingSignUpAccountFragment Fragment = this.fragment;
        OnBoardingViewModel ViewModel = this.viewModel;
        Boolean viewModelIsSamsungDeviceJavaLangBoolean = null;
        Boolean viewModelIsCountryEnabledJavaLangBoolean = null;
        HideKeyboardClickListener fragmentHideKeyboardAndroidViewViewOnClickListener = null;
        LoginClickListener fragmentOnLoginClickAndroidViewViewOnClickListener = null;
        TermsOfUseClickListener fragmentOnTermsOfUseAndroidViewViewOnClickListener = null;
        SamsungSignUpClickListener fragmentOnSamsungSignUpAndroidViewViewOnClickListener = null;
        TogglePasswordClickListener fragmentTogglePasswordVisibilityAndroidViewViewOnClickListener = null;
        FacebookSignUpClickListener fragmentOnFacebookSignUpAndroidViewViewOnClickListener = null;
        PearSignUpClickListener fragmentOnPearSignUpAndroidViewViewOnClickListener = null;

        // Mask 0x22 means a fragment change or a full refresh.
        if ((dirtyFlags & 0x22L) != 0) {


            // With a null fragment every listener local stays null, and the later
            // setOnClickListener calls remove the click handlers. Otherwise each listener is
            // created on first use, cached in its field, and only re-pointed at the current
            // fragment on later passes.
            if (Fragment != null) {
                // read fragment::hideKeyboard
                HideKeyboardClickListener value = hideKeyboardClickListener;
                if (value == null) {
                    value = new HideKeyboardClickListener();
                    hideKeyboardClickListener = value;
                }
                fragmentHideKeyboardAndroidViewViewOnClickListener = value.bind(Fragment);
                // read fragment::onLoginClick
                LoginClickListener value1 = loginClickListener;
                if (value1 == null) {
                    value1 = new LoginClickListener();
                    loginClickListener = value1;
                }
                fragmentOnLoginClickAndroidViewViewOnClickListener = value1.bind(Fragment);
                // read fragment::onTermsOfUse
                TermsOfUseClickListener value2 = termsOfUseClickListener;
                if (value2 == null) {
                    value2 = new TermsOfUseClickListener();
                    termsOfUseClickListener = value2;
                }
                fragmentOnTermsOfUseAndroidViewViewOnClickListener = value2.bind(Fragment);
                // read fragment::onSamsungSignUp
                SamsungSignUpClickListener value3 = samsungSignUpClickListener;
                if (value3 == null) {
                    value3 = new SamsungSignUpClickListener();
                    samsungSignUpClickListener = value3;
                }
                fragmentOnSamsungSignUpAndroidViewViewOnClickListener = value3.bind(Fragment);
                // read fragment::togglePasswordVisibility
                TogglePasswordClickListener value4 = togglePasswordClickListener;
                if (value4 == null) {
                    value4 = new TogglePasswordClickListener();
                    togglePasswordClickListener = value4;
                }
                fragmentTogglePasswordVisibilityAndroidViewViewOnClickListener = value4.bind(Fragment);
                // read fragment::onFacebookSignUp
                FacebookSignUpClickListener value5 = facebookSignUpClickListener;
                if (value5 == null) {
                    value5 = new FacebookSignUpClickListener();
                    facebookSignUpClickListener = value5;
                }
                fragmentOnFacebookSignUpAndroidViewViewOnClickListener = value5.bind(Fragment);
                // read fragment::onPearSignUp
                PearSignUpClickListener value6 = pearSignUpClickListener;
                if (value6 == null) {
                    value6 = new PearSignUpClickListener();
                    pearSignUpClickListener = value6;
                }
                fragmentOnPearSignUpAndroidViewViewOnClickListener = value6.bind(Fragment);
            }
        }
        // Mask 0x21 means the view-model bit or a full refresh. The watchers are plain fields that
        // no property bit reaches, so a new watcher inside the view model is picked up only when
        // the view model is set again or reports field id 0.
        if ((dirtyFlags & 0x21L) != 0) {


            if (ViewModel != null) {
                // read viewModel::textWatcher
                viewModelTextWatcher = ViewModel.textWatcher;
                // read viewModel::passwordWatcher
                viewModelPasswordWatcher = ViewModel.passwordWatcher;
                // read viewModel::emailWatcher
                viewModelEmailWatcher = ViewModel.emailWatcher;
            }
        }
        // 0x3d covers the view-model bit, the three property bits and a full refresh; the nested
        // masks then pick which values to read.
        if ((dirtyFlags & 0x3dL) != 0) {


            // 0x29 means the view-model bit, property 279 or a full refresh.
            if ((dirtyFlags & 0x29L) != 0) {
                if (ViewModel != null) {
                    // read viewModel.isCountryEnabled()
                    viewModelIsCountryEnabledJavaLangBoolean = ViewModel.isCountryEnabled();
                }
                // safeUnbox turns a null result, including the case of no view model, into false,
                // so the country row is hidden.
                viewModelIsCountryEnabled = safeUnbox(viewModelIsCountryEnabledJavaLangBoolean);
                if ((dirtyFlags & 0x29L) != 0) {
                    if (viewModelIsCountryEnabled) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }


                // country row is shown only while the country is enabled
                viewModelIsCountryEnabledViewVISIBLEViewGONE = ((viewModelIsCountryEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x31 means the view-model bit, property 121 or a full refresh.
            if ((dirtyFlags & 0x31L) != 0) {
                if (ViewModel != null) {
                    // read viewModel.isSamsungDevice()
                    viewModelIsSamsungDeviceJavaLangBoolean = ViewModel.isSamsungDevice();
                }
                // With no view model this is false, which hides samsungSection and mboundView11
                // and shows mboundView14.
                viewModelIsSamsungDevice = safeUnbox(viewModelIsSamsungDeviceJavaLangBoolean);
                if ((dirtyFlags & 0x31L) != 0) {
                    if (viewModelIsSamsungDevice) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                    }
                }


                // Samsung-only views are shown on Samsung devices, the others everywhere else
                viewModelIsSamsungDeviceViewVISIBLEViewGONE = ((viewModelIsSamsungDevice) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                viewModelIsSamsungDeviceViewGONEViewVISIBLE = ((viewModelIsSamsungDevice) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0x25 means the view-model bit, property 74 or a full refresh; with no view model,
            // null is passed to setText below.
            if ((dirtyFlags & 0x25L) != 0) {
                if (ViewModel != null) {
                    // read viewModel.email
                    viewModelEmail = ViewModel.getEmail();
                }
            }
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // mboundView14 always takes the opposite visibility to the other two views, so exactly
            // one of the two groups is shown.
            this.samsungSection.setVisibility(viewModelIsSamsungDeviceViewVISIBLEViewGONE);
            this.mboundView11.setVisibility(viewModelIsSamsungDeviceViewVISIBLEViewGONE);
            this.mboundView14.setVisibility(viewModelIsSamsungDeviceViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            // One listener instance serves both terms-of-use views, and another serves both the
            // facebookSignUpButton and the facebookSignUpIcon.
            this.mboundView1.setOnClickListener(fragmentHideKeyboardAndroidViewViewOnClickListener);
            this.passwordToggle.setOnClickListener(fragmentTogglePasswordVisibilityAndroidViewViewOnClickListener);
            this.termsOfUseLink.setOnClickListener(fragmentOnTermsOfUseAndroidViewViewOnClickListener);
            this.termsOfUseText.setOnClickListener(fragmentOnTermsOfUseAndroidViewViewOnClickListener);
            this.facebookSignUpButton.setOnClickListener(fragmentOnFacebookSignUpAndroidViewViewOnClickListener);
            this.pearSignUpButton.setOnClickListener(fragmentOnPearSignUpAndroidViewViewOnClickListener);
            this.facebookSignUpIcon.setOnClickListener(fragmentOnFacebookSignUpAndroidViewViewOnClickListener);
            this.samsungSignUpButton.setOnClickListener(fragmentOnSamsungSignUpAndroidViewViewOnClickListener);
            this.loginButton.setOnClickListener(fragmentOnLoginClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            this.countryRow.setVisibility(viewModelIsCountryEnabledViewVISIBLEViewGONE);
        }
        // When this runs in the same pass as the email text, the watchers are attached first, so
        // the new email watcher also sees the text set below.
        if ((dirtyFlags & 0x21L) != 0) {

            boundEmailWatcher = swapWatcher(this.mboundView2, boundEmailWatcher, viewModelEmailWatcher);
            boundPasswordWatcher = swapWatcher(this.mboundView3, boundPasswordWatcher, viewModelPasswordWatcher);
            boundTextWatcher = swapWatcher(this.mboundView4, boundTextWatcher, viewModelTextWatcher);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView2, viewModelEmail);
        }
    }

    /**
     * Detaches the watcher this binding attached before, attaches the new one if it is non-null,
     * and returns it so the caller can record what is now attached; with a null next, the field is
     * left with no watcher from this binding.
     */
    private static android.text.TextWatcher swapWatcher(android.widget.TextView view,
                                                        android.text.TextWatcher old,
                                                        android.text.TextWatcher next) {
        view.removeTextChangedListener(old);
        if (next != null) {
            view.addTextChangedListener(next);
        }
        return next;
    }

    // Listener Stub Implementations
    public static class HideKeyboardClickListener implements View.OnClickListener {
        private OnBoardingSignUpAccountFragment value;

        /**
         * Re-points the cached listener at the current fragment and returns null for a null
         * fragment, so a listener holding null is never installed and onClick can call through
         * without a check.
         */
        public HideKeyboardClickListener bind(OnBoardingSignUpAccountFragment value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.hideKeyboard(arg0);
        }
    }

    public static class FacebookSignUpClickListener implements View.OnClickListener {
        private OnBoardingSignUpAccountFragment value;

        /**
         * Same pattern as HideKeyboardClickListener; this instance is set on both
         * facebookSignUpButton and facebookSignUpIcon.
         */
        public FacebookSignUpClickListener bind(OnBoardingSignUpAccountFragment value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFacebookSignUp(arg0);
        }
    }

    public static class TogglePasswordClickListener implements View.OnClickListener {
        private OnBoardingSignUpAccountFragment value;

        /**
         * Installed only on passwordToggle.
         */
        public TogglePasswordClickListener bind(OnBoardingSignUpAccountFragment value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.togglePasswordVisibility(arg0);
        }
    }

    public static class SamsungSignUpClickListener implements View.OnClickListener {
        private OnBoardingSignUpAccountFragment value;

        /**
         * Installed only on samsungSignUpButton.
         */
        public SamsungSignUpClickListener bind(OnBoardingSignUpAccountFragment value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSamsungSignUp(arg0);
        }
    }

    public static class TermsOfUseClickListener implements View.OnClickListener {
        private OnBoardingSignUpAccountFragment value;

        /**
         * Installed on both termsOfUseLink and termsOfUseText.
         */
        public TermsOfUseClickListener bind(OnBoardingSignUpAccountFragment value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onTermsOfUse(arg0);
        }
    }

    public static class LoginClickListener implements View.OnClickListener {
        private OnBoardingSignUpAccountFragment value;

        /**
         * Installed only on loginButton.
         */
        public LoginClickListener bind(OnBoardingSignUpAccountFragment value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLoginClick(arg0);
        }
    }

    public static class PearSignUpClickListener implements View.OnClickListener {
        private OnBoardingSignUpAccountFragment value;

        /**
         * Installed only on pearSignUpButton.
         */
        public PearSignUpClickListener bind(OnBoardingSignUpAccountFragment value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPearSignUp(arg0);
        }
    }
}
