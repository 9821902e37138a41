/*
 * Binds a sign-in layout to an onboarding view model and to a login fragment, using the same
 * dirty-bit scheme. Setters and view model property notifications OR bits into mDirtyFlags.
 * executeBindings then applies only the groups whose mask overlaps the cleared snapshot.
 * Handler-driven work sets the title text and the click listeners, each listener being a cached
 * object that forwards to one fragment method. View-model-driven work sets the email text, swaps
 * the email and password text watchers, and toggles the visibility of several view groups from
 * boolean flags. The attached watchers are kept in fields, so each rebind can detach exactly the
 * ones it added earlier.
 */
package com.torrebex.android.binding;

import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.LoginFragment;
import com.torrebex.android.viewmodels.OnBoardingViewModel;

public class SignInBindingImpl extends AbstractSignInBinding {

    /**
     * sViewsWithIds gives the four views that have no binding expression fixed slots 16 to 19 in
     * the 20-slot array. Slots 0 to 15 hold the tagged bound views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_logo, 16);
        sViewsWithIds.put(R.id.connect_or_separator, 17);
        sViewsWithIds.put(R.id.textview_connect_with, 18);
        sViewsWithIds.put(R.id.createAccountInstead, 19);
    }
    // views
    private final ScrollView scrollView;
    /**
     * The base class keeps no field for these four views, so they are held here. relativeLayout1
     * always gets the opposite visibility of the two views driven by property 121. relativeLayout2
     * carries both the sign-up click and the visibility flag from property 228.
     */
    private final RelativeLayout relativeLayout1;
    private final RelativeLayout relativeLayout2;
    private final Space space;
    // cached click listeners
    private ClickListenerE clickListenerE;
    /**
     * Each listener is created on the first pass with a non-null handler, then reused and
     * repointed on later passes.
     */
    private ClickListenerF clickListenerF;
    private ClickListenerC clickListenerC;
    private ClickListenerD clickListenerD;
    private ClickListenerG clickListenerG;
    private ClickListenerB clickListenerB;
    // watchers currently attached to the fields
    private TextWatcher boundEmailWatcher;
    private TextWatcher boundPasswordWatcher;
    // one bit per variable or view model property whose change is not yet bound
    private long mDirtyFlags = -1L;

    public SignInBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Twenty slots cover the sixteen tagged views plus the four id-only ones.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private SignInBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observed local, slot 0, which is the view model.
        super(bindingComponent, root, 1
            , (TextView) bindings[4]
            , (TextView) bindings[9]
            , (ImageView) bindings[16]
            , (LinearLayout) bindings[17]
            , (TextView) bindings[19]
            , (Button) bindings[5]
            , (LinearLayout) bindings[10]
            , (EditText) bindings[2]
            , (LinearLayout) bindings[8]
            , (EditText) bindings[3]
            , (Button) bindings[7]
            , (TextView) bindings[1]
            , (ImageView) bindings[14]
            , (ImageView) bindings[11]
            , (ImageView) bindings[12]
            , (TextView) bindings[18]
            );
        // Each bound view's lookup tag is cleared once the view has been assigned.
        this.facebookSignInText.setTag(null);
        this.samsungInfoText.setTag(null);
        this.samsungSignInButton.setTag(null);
        this.samsungLayout.setTag(null);
        this.emailEditText.setTag(null);
        this.emailLayout.setTag(null);
        this.passwordEditText.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.relativeLayout1 = (RelativeLayout) bindings[13];
        this.relativeLayout1.setTag(null);
        this.relativeLayout2 = (RelativeLayout) bindings[15];
        this.relativeLayout2.setTag(null);
        this.space = (Space) bindings[6];
        this.space.setTag(null);
        this.emailSignInButton.setTag(null);
        this.titleText.setTag(null);
        this.forgotPasswordImage.setTag(null);
        this.forgotPasswordImageSecondary.setTag(null);
        this.facebookImage.setTag(null);
        // setRootTag ties this binding to the root view, and invalidateAll then schedules the
        // first full pass.
        setRootTag(root);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized (this) {
                // Every mask tested in executeBindings contains 0x80, so assigning this single bit
                // forces a complete pass and replaces any older bits.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Any id other than the two known ones returns false and leaves the state untouched.
        boolean variableSet = true;
        // 375 and 284 are the BR ids of the handler and view model variables
        if (375 == variableId) {
            setHandler((com.torrebex.android.ui.fragments.LoginFragment) variable);
        }
        else if (284 == variableId) {
            setViewModel((com.torrebex.android.viewmodels.OnBoardingViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(com.torrebex.android.ui.fragments.LoginFragment Handler) {
        // A null fragment leaves every listener local and the title null on the next pass. All
        // click listeners are then removed and the title text is set to null.
        this.handler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }
    @Override
    public void setViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel ViewModel) {
        // The observer in slot 0 is moved to the new view model first, so onFieldChange only hears
        // from the current one.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x1 is part of every view-model mask, including 0x81, which is the only mask that
            // rebinds the text watchers.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(284);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed local. Any other slot is reported as unchanged.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.torrebex.android.viewmodels.OnBoardingViewModel) object, fieldId);
        }
        return false;
    }
    // fieldId is the BR id of the view model property that changed, 0 for all of them
    private boolean onChangeViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel ViewModel, int fieldId) {
        // A fieldId of 0 acts like replacing the view model. For example, id 228 sets 0x40, which
        // only mask 0xc1 tests, so the next pass re-reads the first-name flag and sets only
        // relativeLayout2's visibility. No single property id reaches the watchers; only id 0 or a
        // new view model does.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 74) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 273) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 300) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 121) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 228) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // An unknown id changes no bit and returns false, so no rebind follows.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared under the lock, so a change during the pass sets
            // fresh bits and triggers its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String handlerTitle = null;
        TextWatcher viewModelPasswordOnTextChanged = null;
        int viewModelIsInSamsungViewVISIBLEViewGONE = 0;
        LoginFragment handler = this.handler;
        TextWatcher viewModelEmailOnTextChanged = null;
        OnBoardingViewModel viewModel = this.viewModel;
        int viewModelIsLastNameEnabledViewVISIBLEViewGONE = 0;
        int viewModelIsEmailEnabledViewVISIBLEViewGONE = 0;
        int viewModelIsInSamsungViewGONEViewVISIBLE = 0;
        java.lang.String viewModelEmail = null;
        int viewModelIsFirstNameEnabledViewVISIBLEViewGONE = 0;
        ClickListenerB handlerOnSignUpClickAndroid = null;
        ClickListenerE handlerOnFacebookSignInClickAndroid = null;
        ClickListenerF handlerOnSamsungSignInClickAndroid = null;
        ClickListenerC handlerOnFacebookButtonClickAndroid = null;
        ClickListenerD handlerOnForgotPasswordClickAndroid = null;
        ClickListenerG handlerOnEmailSignInClickAndroid = null;

        // Mask 0x82 matches a replaced handler or a full invalidation. getTitle is read together
        // with the listeners, and the fragment is not observed. A title change inside the fragment
        // therefore shows only after setHandler or invalidateAll runs again.
        if ((dirtyFlags & 0x82L) != 0) {
                if (handler != null) {
                    handlerTitle = handler.getTitle();

                    if (clickListenerB == null) {
                        clickListenerB = new ClickListenerB();
                    }
                    handlerOnSignUpClickAndroid = clickListenerB.setHandler(handler);

                    if (clickListenerE == null) {
                        clickListenerE = new ClickListenerE();
                    }
                    handlerOnFacebookSignInClickAndroid = clickListenerE.setHandler(handler);

                    if (clickListenerF == null) {
                        clickListenerF = new ClickListenerF();
                    }
                    handlerOnSamsungSignInClickAndroid = clickListenerF.setHandler(handler);

                    if (clickListenerC == null) {
                        clickListenerC = new ClickListenerC();
                    }
                    handlerOnFacebookButtonClickAndroid = clickListenerC.setHandler(handler);

                    if (clickListenerD == null) {
                        clickListenerD = new ClickListenerD();
                    }
                    handlerOnForgotPasswordClickAndroid = clickListenerD.setHandler(handler);

                    if (clickListenerG == null) {
                        clickListenerG = new ClickListenerG();
                    }
                    handlerOnEmailSignInClickAndroid = clickListenerG.setHandler(handler);
                }
        }
        // 0xfd is the union of the six view-model masks below, which is every bit except the
        // handler's 0x2.
        if ((dirtyFlags & 0xfdL) != 0) {
            if ((dirtyFlags & 0xa1L) != 0) {
                // safeUnbox maps a null result, including the null used when no view model is set,
                // to false.
                boolean viewModelIsInSamsung = safeUnbox(viewModel != null ? viewModel.isInSamsung() : null);
                if (viewModelIsInSamsung) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x10000L;
                }
                // One flag yields two opposite values. True gives VISIBLE to the first pair of
                // views and GONE to relativeLayout1; false, or a missing view model, gives the
                // reverse.
                viewModelIsInSamsungViewVISIBLEViewGONE = viewModelIsInSamsung ? View.VISIBLE : View.GONE;
                viewModelIsInSamsungViewGONEViewVISIBLE = viewModelIsInSamsung ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x89L) != 0) {
                boolean viewModelIsLastNameEnabled = safeUnbox(viewModel != null ? viewModel.isLastNameEnabled() : null);
                dirtyFlags |= viewModelIsLastNameEnabled ? 0x2000L : 0x1000L;
                viewModelIsLastNameEnabledViewVISIBLEViewGONE = viewModelIsLastNameEnabled ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x85L) != 0) {
                if (viewModel != null) {
                    viewModelEmail = viewModel.getEmail();
                }
            }
            if ((dirtyFlags & 0x91L) != 0) {
                boolean viewModelIsEmailEnabled = safeUnbox(viewModel != null ? viewModel.isEmailEnabled() : null);
                dirtyFlags |= viewModelIsEmailEnabled ? 0x8000L : 0x4000L;
                viewModelIsEmailEnabledViewVISIBLEViewGONE = viewModelIsEmailEnabled ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x81L) != 0) {
                if (viewModel != null) {
                    // The watchers are read from public fields of the view model, not from
                    // getters. They are read only under 0x81, so only a new view model, a
                    // whole-object change or invalidateAll picks up a replaced watcher.
                    viewModelPasswordOnTextChanged = viewModel.passwordOnTextChanged;
                    viewModelEmailOnTextChanged = viewModel.emailOnTextChanged;
                }
            }
            if ((dirtyFlags & 0xc1L) != 0) {
                boolean viewModelIsFirstNameEnabled = safeUnbox(viewModel != null ? viewModel.isFirstNameEnabled() : null);
                dirtyFlags |= viewModelIsFirstNameEnabled ? 0x200L : 0x100L;
                viewModelIsFirstNameEnabledViewVISIBLEViewGONE = viewModelIsFirstNameEnabled ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0x82L) != 0) {
            this.facebookSignInText.setOnClickListener(handlerOnFacebookSignInClickAndroid);
            this.samsungSignInButton.setOnClickListener(handlerOnSamsungSignInClickAndroid);
            // relativeLayout2 is the sign-up click target, and its visibility is also bound
            // further down.
            this.relativeLayout2.setOnClickListener(handlerOnSignUpClickAndroid);
            this.emailSignInButton.setOnClickListener(handlerOnEmailSignInClickAndroid);
            TextViewBindingAdapter.setText(this.titleText, handlerTitle);
            this.forgotPasswordImage.setOnClickListener(handlerOnForgotPasswordClickAndroid);
            // Both forgot-password images share one listener object.
            this.forgotPasswordImageSecondary.setOnClickListener(handlerOnForgotPasswordClickAndroid);
            this.facebookImage.setOnClickListener(handlerOnFacebookButtonClickAndroid);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            this.samsungInfoText.setVisibility(viewModelIsInSamsungViewVISIBLEViewGONE);
            this.samsungLayout.setVisibility(viewModelIsInSamsungViewVISIBLEViewGONE);
            // relativeLayout1 always gets the opposite visibility of the two views above.
            this.relativeLayout1.setVisibility(viewModelIsInSamsungViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            // TextViewBindingAdapter.setText returns early when the text already matches. If the
            // view model echoes back what the user typed, the field is not rewritten.
            TextViewBindingAdapter.setText(this.emailEditText, viewModelEmail);
        }
        if ((dirtyFlags & 0x81L) != 0) {
            // The old watchers are removed before the new ones are added, and the new ones are
            // then remembered. This makes repeated passes replace the watchers instead of piling
            // them up. Clearing and re-adding happen in this order so the fields never carry both
            // at once.
            this.emailEditText.removeTextChangedListener(boundEmailWatcher);
            this.passwordEditText.removeTextChangedListener(boundPasswordWatcher);
            this.emailEditText.addTextChangedListener(viewModelEmailOnTextChanged);
            this.passwordEditText.addTextChangedListener(viewModelPasswordOnTextChanged);
            boundEmailWatcher = viewModelEmailOnTextChanged;
            boundPasswordWatcher = viewModelPasswordOnTextChanged;
        }
        if ((dirtyFlags & 0x91L) != 0) {
            // The email group follows the flag from property 300. A missing view model hides it.
            this.emailLayout.setVisibility(viewModelIsEmailEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // relativeLayout2 follows the first-name flag, which comes from property 228.
            this.relativeLayout2.setVisibility(viewModelIsFirstNameEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            // The spacer and the email sign-in button both follow the last-name flag from property
            // 273, so they appear and disappear together.
            this.space.setVisibility(viewModelIsLastNameEnabledViewVISIBLEViewGONE);
            this.emailSignInButton.setVisibility(viewModelIsLastNameEnabledViewVISIBLEViewGONE);
        }
    }

    // Listener Stub Implementations
    public static class ClickListenerB implements android.view.View.OnClickListener{
        /**
         * This field holds the fragment that receives the click. onClick uses it without a null
         * check, which is why setHandler returns null instead of this when the fragment is null.
         */
        private com.torrebex.android.ui.fragments.LoginFragment value;
        public ClickListenerB setHandler(com.torrebex.android.ui.fragments.LoginFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to onSignUpClick. The listener is attached to relativeLayout2.
            this.value.onSignUpClick(arg0); 
        }
    }
    public static class ClickListenerE implements android.view.View.OnClickListener{
        /**
         * Follows the same pattern, forwarding to onFacebookSignInClick. It is attached to
         * facebookSignInText.
         */
        private com.torrebex.android.ui.fragments.LoginFragment value;
        public ClickListenerE setHandler(com.torrebex.android.ui.fragments.LoginFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFacebookSignInClick(arg0); 
        }
    }
    public static class ClickListenerF implements android.view.View.OnClickListener{
        /**
         * Follows the same pattern, forwarding to onSamsungSignInClick. It is attached to the
         * sign-in button bound at slot 5.
         */
        private com.torrebex.android.ui.fragments.LoginFragment value;
        public ClickListenerF setHandler(com.torrebex.android.ui.fragments.LoginFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSamsungSignInClick(arg0); 
        }
    }
    public static class ClickListenerC implements android.view.View.OnClickListener{
        /**
         * Follows the same pattern, forwarding to onFacebookButtonClick. It is attached to
         * facebookImage.
         */
        private com.torrebex.android.ui.fragments.LoginFragment value;
        public ClickListenerC setHandler(com.torrebex.android.ui.fragments.LoginFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFacebookButtonClick(arg0); 
        }
    }
    public static class ClickListenerD implements android.view.View.OnClickListener{
        /**
         * Follows the same pattern, forwarding to onForgotPasswordClick. One instance serves both
         * forgot-password images.
         */
        private com.torrebex.android.ui.fragments.LoginFragment value;
        public ClickListenerD setHandler(com.torrebex.android.ui.fragments.LoginFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onForgotPasswordClick(arg0); 
        }
    }
    public static class ClickListenerG implements android.view.View.OnClickListener{
        /**
         * Follows the same pattern, forwarding to onEmailSignInClick. It is attached to
         * emailSignInButton, whose visibility follows the last-name flag.
         */
        private com.torrebex.android.ui.fragments.LoginFragment value;
        public ClickListenerG setHandler(com.torrebex.android.ui.fragments.LoginFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onEmailSignInClick(arg0); 
        }
    }
}
