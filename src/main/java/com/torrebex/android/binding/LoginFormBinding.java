/*
 * Binds the email login form to a fragment, for click handling, and to an observable onboarding
 * view model, for the email text and its watcher. Setters and observed field changes set bits in
 * dirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock and touches only the views whose masks intersect them. Bit 0x1 means the view model was
 * replaced, 0x2 the fragment was replaced, 0x4 the view model's email changed, and 0x8 a full
 * invalidate. The click listeners are reused objects that are repointed at the current fragment.
 */
package com.torrebex.android.binding;

import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;
import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.ui.fragments.LoginEmailFragment;

public class LoginFormBinding extends LoginEmailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Only the logo is found by id, at slot 4. The other four slots are filled by mapBindings
        // from the layout itself.
        viewsWithIds.put(R.id.app_logo, 4);
    }
    // views
    @NonNull
    private final android.widget.ScrollView scrollRoot;
    @NonNull
    private final android.widget.LinearLayout container;
    // listeners
    private ShowClickListener showListener;
    private ActionClickListener actionListener;
    /**
     * Holds the watcher currently attached to emailField, so it can be removed before a different
     * one is added.
     */
    private TextWatcher boundEmailWatcher;

    // dirty flag
    private  long dirtyFlags = -1L;

    private LoginFormBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 passed to super reserves one observable slot, which setViewModel uses through
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[4], (android.widget.Button) bindings[2], (android.widget.EditText) bindings[1]
                );
        // Clears the tags that mapBindings used to locate these views, so the tags are free again.
        this.emailSubmitButton.setTag(null);
        this.emailField.setTag(null);
        this.scrollRoot = (android.widget.ScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        this.container = (android.widget.LinearLayout) bindings[3];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public LoginFormBinding(@Nullable DataBindingComponent bindingComponent,  View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (375 == variableId) {
            setFragment((LoginEmailFragment) variable);
        }
        else if (284 == variableId) {
            setViewModel((OnBoardingViewModel) variable);
        }
        else {
            // Any id other than 375 or 284 returns false, telling the caller that this layout has
            // no such variable.
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setFragment(@Nullable LoginEmailFragment Fragment) {
        // Only the fragment bit is set, so the next pass rebuilds the click listeners but leaves
        // the email text and the watcher alone.
        this.fragment = Fragment;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable OnBoardingViewModel ViewModel) {
        // Registering in slot 0 makes the view model's property changes arrive in onFieldChange
        // with localFieldId 0. Passing a new view model swaps the registration.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(284);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelChange((OnBoardingViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChange(OnBoardingViewModel ViewModel, int fieldId) {
        // Field id 0 marks a change of the whole object and redoes everything that depends on the
        // view model. Field id 74 sets 0x4, which only the email mask 0xd includes, so only the
        // text is refreshed and the watcher stays attached.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 74: {
                synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the flags and clearing them under the lock means bits set while the views are
            // being updated are kept for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String viewModelEmail = null;
        TextWatcher viewModelEmailWatcher = null;
        LoginFormBinding.ShowClickListener androidViewViewOnClickListenerFragmentOnEmailSubmitClickAndroidViewViewJava = null;
        LoginEmailFragment Fragment = fragment;
        LoginFormBinding.ActionClickListener androidViewViewOnClickListenerFragmentOnLoginClickAndroidViewViewJava = null;
        OnBoardingViewModel ViewModel = viewModel;

        // 0xd combines the view model, email and invalidate bits. For example, a change of field
        // 74 gives flags 0x4. Since 0x4 & 0xd = 0x4, the email is reread. Since 0x4 & 0x9 = 0, the
        // watcher is not.
        if ((dirtyFlags & 0xdL) != 0) {

                if (ViewModel != null) {
                    // read viewModel.email
                    viewModelEmail = ViewModel.getEmail();
                }
            if ((dirtyFlags & 0x9L) != 0) {

                    if (ViewModel != null) {
                        // read viewModel.emailWatcher
                        viewModelEmailWatcher = ViewModel.emailWatcher;
                    }
            }
        }
        // 0xa covers fragment replacement and invalidate. With a null fragment both listener
        // locals stay null, so the views' click listeners are cleared below.
        if ((dirtyFlags & 0xaL) != 0) {

                if (Fragment != null) {
                    // read fragment::onEmailSubmitClick
                if (showListener == null) {
                    showListener = new LoginFormBinding.ShowClickListener();
                }
                // setFragment returns the same listener object each time, so repeated passes do
                // not allocate new listeners.
                androidViewViewOnClickListenerFragmentOnEmailSubmitClickAndroidViewViewJava = showListener.setFragment(Fragment)
                ;
                // read fragment::onLoginClick
                if (actionListener == null) {
                    actionListener = new LoginFormBinding.ActionClickListener();
                }
                androidViewViewOnClickListenerFragmentOnLoginClickAndroidViewViewJava = actionListener.setFragment(Fragment);
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.emailSubmitButton.setOnClickListener(androidViewViewOnClickListenerFragmentOnEmailSubmitClickAndroidViewViewJava);
            // A tap anywhere on the container is routed to the fragment's login click handler.
            this.container.setOnClickListener(androidViewViewOnClickListenerFragmentOnLoginClickAndroidViewViewJava);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.emailField, viewModelEmail);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The old watcher is removed before the new one is added. Otherwise each pass with bit
            // 0x1 or 0x8 would stack another watcher on the field.
            if (boundEmailWatcher != null) {
                this.emailField.removeTextChangedListener(boundEmailWatcher);
            }
            boundEmailWatcher = viewModelEmailWatcher;
            if (viewModelEmailWatcher != null) {
                this.emailField.addTextChangedListener(viewModelEmailWatcher);
            }
        }
    }
    // Listener Stub Implementations
    public static class ActionClickListener implements android.view.View.OnClickListener{
        private LoginEmailFragment Fragment;

        public LoginFormBinding.ActionClickListener setFragment(LoginEmailFragment Fragment) {
            this.Fragment = Fragment;
            // Returns null for a null fragment, so the caller unsets the view's listener rather
            // than installing one whose onClick would call through a null fragment.
            return Fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.Fragment.onLoginClick(arg0);
        }

    }
    public static class ShowClickListener implements android.view.View.OnClickListener{
        private LoginEmailFragment Fragment;

        public LoginFormBinding.ShowClickListener setFragment(LoginEmailFragment Fragment) {
            this.Fragment = Fragment;
            return Fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.Fragment.onEmailSubmitClick(arg0);
        }

    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving only the invalidate bit 0x8. Every mask in
                // executeBindings includes that bit, so the next pass redoes everything.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
