/*
 * Binds the sign-up page of a migrated account. The view model's e-mail goes into the first field,
 * its three TextWatchers are attached to the three EditTexts, and three clickable views call the
 * handler. Setters and onFieldChange raise dirty flags under the lock and request a rebind, and
 * executeBindings takes the flags, clears them and runs each of its three blocks only when that
 * block's flags are set. Flag 3 is raised only by setViewModel, so a property change or
 * invalidateAll rewrites the text and listeners but leaves the watchers as they are.
 */
package com.torrebex.android.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;

/**
 * Binding of the sign-up page of a migrated account: name, e-mail and password fields feeding the
 * view model's watchers, and the buttons wired to the handler.
 */
public class OnboardingSignupExternalFragmentBinding extends OnboardingSignupBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the password field is found through its id; it fills slot 2, which matches
        // mboundView2.
        sViewsWithIds.put(R.id.text_field_password, 2);
    }

    // views
    private final android.widget.ScrollView mboundView0;
    private final android.widget.EditText mboundView1;
    private final android.widget.EditText mboundView2;
    private final android.widget.Button mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.Button mboundView5;
    private final android.widget.EditText mboundView6;
    // variables
    private com.torrebex.android.viewmodels.OnBoardingViewModel mViewModel;
    private com.torrebex.android.ui.fragments.onboarding.ExternalSignUpFragment mHandler;
    /**
     * The watchers attached on the last pass are kept so the next pass can remove exactly those
     * before attaching others.
     */
    private android.text.TextWatcher mBoundEmailWatcher;
    private android.text.TextWatcher mBoundPasswordWatcher;
    private android.text.TextWatcher mBoundTextWatcher;

    public OnboardingSignupExternalFragmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private OnboardingSignupExternalFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.EditText) bindings[1];
        this.mboundView1.setTag(null);
        // This field is found by its id, so it keeps its tag, unlike the views around it.
        this.mboundView2 = (android.widget.EditText) bindings[2];
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.Button) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.EditText) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // invalidateAll overwrites the all-ones starting value with 0x4, so the first pass sets
        // the text and the listeners, and the watchers wait for a setViewModel call.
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
        if (284 == variableId) {
            setViewModel((com.torrebex.android.viewmodels.OnBoardingViewModel) variable);
        }
        else if (375 == variableId) {
            setHandler((com.torrebex.android.ui.fragments.onboarding.ExternalSignUpFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel viewModel) {
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x9 raises flag 0 and flag 3 together, so the e-mail text is rewritten and the
            // watchers are swapped for those of the new view model.
            mDirtyFlags |= 0x9L;
        }
        notifyPropertyChanged(284);
        super.requestRebind();
    }

    @Override
    public void setHandler(com.torrebex.android.ui.fragments.onboarding.ExternalSignUpFragment handler) {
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
                    // Only flag 0 is raised here, so a property change rewrites the e-mail text
                    // without touching the watchers.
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
        com.torrebex.android.ui.fragments.onboarding.ExternalSignUpFragment handler = this.mHandler;

        // Mask 0x5 takes flag 0 and the full refresh flag. For example, after setViewModel the
        // flags are 0x9, and 0x9 & 0x5 is 0x1, so the text is set. With a null view model the
        // field is given null.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, viewModel != null ? viewModel.getEmail() : null);
        }
        // the watchers are bound again only when the view model is replaced
        if ((dirtyFlags & 0x8L) != 0) {
            // The old watchers are removed first; otherwise, after a new view model arrives, the
            // previous one's watchers would still receive input.
            this.mboundView1.removeTextChangedListener(mBoundEmailWatcher);
            this.mboundView2.removeTextChangedListener(mBoundPasswordWatcher);
            this.mboundView6.removeTextChangedListener(mBoundTextWatcher);
            // With a null view model, all three remembered watchers become null and nothing is
            // attached.
            mBoundEmailWatcher = viewModel != null ? viewModel.emailWatcher : null;
            mBoundPasswordWatcher = viewModel != null ? viewModel.passwordWatcher : null;
            mBoundTextWatcher = viewModel != null ? viewModel.textWatcher : null;
            if (viewModel != null) {
                this.mboundView1.addTextChangedListener(viewModel.emailWatcher);
                this.mboundView2.addTextChangedListener(viewModel.passwordWatcher);
                this.mboundView6.addTextChangedListener(viewModel.textWatcher);
            }
        }

        // Mask 0x6 takes the handler flag and the full refresh flag; after setViewModel alone, 0x9
        // & 0x6 is 0, so the listeners stay as they are.
        if ((dirtyFlags & 0x6L) != 0) {
            // A null handler clears each of the three listeners; otherwise each new listener calls
            // the handler held on this pass.
            this.mboundView3.setOnClickListener(handler == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.togglePasswordVisibility(v);
                }
            });
            this.mboundView4.setOnClickListener(handler == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.showTerms(v);
                }
            });
            this.mboundView5.setOnClickListener(handler == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.signUp(v);
                }
            });
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): handler
        flag 2 (0x4L): null
        flag 3 (0x8L): viewModel replaced
    flag mapping end*/
}
