/*
 * Binds the race pace onboarding screen and wires three click targets to a race pace fragment.
 * setFragment marks bit 0x2 and requests a rebind, and invalidateAll sets bit 0x4. executeBindings
 * reacts to either bit by pointing reused listener objects at the current fragment and installing
 * them. The button row calls hideKeyboard, the next button calls onContinue and the not-sure
 * button calls onNotSure. Change notifications from the observed view model are routed through
 * onFieldChange.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.samsung.R;
import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingRacePaceFragment;

public class PacePickerBinding extends OnboardingRacePaceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Six views are found by id at slots 4 to 9, and the constructor hands them to the base
        // class. Slots 0 to 3 come from the layout and are kept or cleared here.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.page_indicator, 4);
        viewsWithIds.put(R.id.content_scroller, 5);
        viewsWithIds.put(R.id.app_logo, 6);
        viewsWithIds.put(R.id.race_pace_title, 7);
        viewsWithIds.put(R.id.pace_min_picker, 8);
        viewsWithIds.put(R.id.pace_sec_picker, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout buttonRow;
    @NonNull
    private final android.widget.Button nextButton;
    // listeners
    private StartClickListener startListener;
    private PrevClickListener prevListener;
    private NextClickListener nextListener;

    // dirty flag
    private  long dirtyFlags = -1L;

    private PacePickerBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not in slot order.
        // Reordering either side would bind the wrong view or fail a cast.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[6], (android.widget.ScrollView) bindings[5], (android.widget.Button) bindings[2]
                , (android.widget.NumberPicker) bindings[8], (android.widget.NumberPicker) bindings[9], (android.widget.ImageView) bindings[4]
                , (android.widget.TextView) bindings[7]);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.buttonRow = (android.widget.LinearLayout) bindings[1];
        this.buttonRow.setTag(null);
        this.nextButton = (android.widget.Button) bindings[3];
        this.nextButton.setTag(null);
        // notSureButton is a base-class field, so only its tag is cleared here.
        this.notSureButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public PacePickerBinding(@Nullable DataBindingComponent bindingComponent,  View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (375 == variableId) {
            setFragment((OnBoardingRacePaceFragment) variable);
        }
        else if (284 == variableId) {
            setViewModel((OnBoardingViewModel) variable);
        }
        else {
            // Ids other than 375 and 284 return false, so the caller knows the variable does not
            // belong to this layout.
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setFragment(@Nullable OnBoardingRacePaceFragment Fragment) {
        // The field is assigned before the bit is set, so the executeBindings pass that the bit
        // triggers reads the new fragment.
        this.fragment = Fragment;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable OnBoardingViewModel ViewModel) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelChange((OnBoardingViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 means the whole observed object changed. Any other field id is ignored and
     * returns false, which tells the binding framework that no rebind is needed.
     */
    private boolean onViewModelChange(OnBoardingViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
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
            // Taking and zeroing the flags under the lock lets a setter that runs during binding
            // set fresh bits, which trigger another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        OnBoardingRacePaceFragment Fragment = fragment;
        PacePickerBinding.PrevClickListener androidViewViewOnClickListenerFragmentHideKeyboardAndroidViewViewJava = null;
        PacePickerBinding.NextClickListener androidViewViewOnClickListenerFragmentOnContinueAndroidViewViewJava = null;
        PacePickerBinding.StartClickListener androidViewViewOnClickListenerFragmentOnNotSureAndroidViewViewJava = null;

        // 0x6 is the fragment bit 0x2 plus the invalidate bit 0x4. After setFragment(null) the
        // flags are 0x2, so the block runs, but the null check leaves all three locals null. The
        // listeners are then removed from the views below.
        if ((dirtyFlags & 0x6L) != 0) {

                if (Fragment != null) {
                    // read fragment::hideKeyboard
                if (prevListener == null) {
                    prevListener = new PacePickerBinding.PrevClickListener();
                }
                androidViewViewOnClickListenerFragmentHideKeyboardAndroidViewViewJava = prevListener.setFragment(Fragment);
                // read fragment::onContinue
                if (nextListener == null) {
                    nextListener = new PacePickerBinding.NextClickListener();
                }
                androidViewViewOnClickListenerFragmentOnContinueAndroidViewViewJava = nextListener.setFragment(Fragment);
                // read fragment::onNotSure
                if (startListener == null) {
                    startListener = new PacePickerBinding.StartClickListener();
                }
                androidViewViewOnClickListenerFragmentOnNotSureAndroidViewViewJava = startListener.setFragment(Fragment);
                }
        }
        // Runs whenever the listeners were recomputed and installs null values as well, so
        // clearing the fragment also clears the click handlers.
        if ((dirtyFlags & 0x6L) != 0) {

            this.buttonRow.setOnClickListener(androidViewViewOnClickListenerFragmentHideKeyboardAndroidViewViewJava);
            this.nextButton.setOnClickListener(androidViewViewOnClickListenerFragmentOnContinueAndroidViewViewJava);
            this.notSureButton.setOnClickListener(androidViewViewOnClickListenerFragmentOnNotSureAndroidViewViewJava);
        }
    }
    // Listener Stub Implementations
    public static class NextClickListener implements android.view.View.OnClickListener{
        private OnBoardingRacePaceFragment Fragment;

        public PacePickerBinding.NextClickListener setFragment(OnBoardingRacePaceFragment Fragment) {
            this.Fragment = Fragment;
            // A null input yields null, so setOnClickListener receives null instead of a listener
            // whose onClick would call through a null fragment.
            return Fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.Fragment.onContinue(arg0);
        }

    }
    public static class PrevClickListener implements android.view.View.OnClickListener{
        private OnBoardingRacePaceFragment Fragment;

        public PacePickerBinding.PrevClickListener setFragment(OnBoardingRacePaceFragment Fragment) {
            this.Fragment = Fragment;
            return Fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // A tap on the button row is handed to the fragment's hideKeyboard along with the
            // tapped view.
            this.Fragment.hideKeyboard(arg0);
        }

    }
    public static class StartClickListener implements android.view.View.OnClickListener{
        private OnBoardingRacePaceFragment Fragment;

        public PacePickerBinding.StartClickListener setFragment(OnBoardingRacePaceFragment Fragment) {
            this.Fragment = Fragment;
            return Fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.Fragment.onNotSure(arg0);
        }

    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The constructor relies on this to replace the -1 starting value with only the
                // invalidate bit before the first bind.
                dirtyFlags = 0x4L;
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
