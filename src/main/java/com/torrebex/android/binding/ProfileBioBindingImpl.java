/*
 * Binds a profile-details layout to an onboarding view model and to a fragment that handles its
 * clicks. Only the views affected by a change are updated. Setting either variable, or a property
 * change reported by the observed view model through onFieldChange, ORs a bit into mDirtyFlags and
 * requests a rebind. executeBindings then takes and clears that mask under the lock and tests it
 * against one mask per group of views. Listener objects are created once and reused, each
 * forwarding clicks to one handler method, while view model values drive two radio buttons, three
 * text fields and one container's visibility.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment;
import com.torrebex.android.viewmodels.OnBoardingViewModel;

public class ProfileBioBindingImpl extends AbstractProfileBioBinding {

    /**
     * There are no included layouts. sViewsWithIds gives the four views that have no binding
     * expression fixed slots 8 to 11 in the array that mapBindings fills. Slots 0 to 7 hold the
     * views that mapBindings finds by their tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_logo, 8);
        sViewsWithIds.put(R.id.samsung_health_connect_placeholder, 9);
        sViewsWithIds.put(R.id.gender_radio_group, 10);
        sViewsWithIds.put(R.id.bioTextFields, 11);
    }
    // views
    private final LinearLayout linearLayout1;
    private final LinearLayout linearLayout2;
    /**
     * Both radio buttons get the same gender listener, but each button's checked state comes from
     * its own view model flag.
     */
    private final RadioButton radioButton1;
    private final RadioButton radioButton2;
    // cached click listeners
    private ClickListenerE clickListenerE;
    /**
     * Each listener is created on the first pass that has a non-null handler and is kept
     * afterwards. Later passes only repoint it at the current handler instead of allocating a new
     * one.
     */
    private ClickListenerD clickListenerD;
    private ClickListenerC clickListenerC;
    private ClickListenerB clickListenerB;
    private ClickListenerF clickListenerF;
    // one bit per variable or view model property whose change is not yet bound
    private long mDirtyFlags = -1L;

    public ProfileBioBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Twelve slots cover the eight tagged views plus the four id-only views at slots 8 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ProfileBioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed locals: slot 0, which setViewModel registers for the
        // view model.
        super(bindingComponent, root, 1
            , (ImageView) bindings[8]
            , (RelativeLayout) bindings[11]
            , (RadioGroup) bindings[10]
            , (FrameLayout) bindings[9]
            , (Button) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            );
        this.linearLayout1 = (LinearLayout) bindings[0];
        // Each bound view's lookup tag is cleared once the view has been stored.
        this.linearLayout1.setTag(null);
        this.linearLayout2 = (LinearLayout) bindings[1];
        this.linearLayout2.setTag(null);
        this.radioButton1 = (RadioButton) bindings[2];
        this.radioButton1.setTag(null);
        this.radioButton2 = (RadioButton) bindings[3];
        this.radioButton2.setTag(null);
        this.nextButton.setTag(null);
        this.birthdayText.setTag(null);
        this.heightText.setTag(null);
        this.weightText.setTag(null);
        // setRootTag ties this binding to the root view, and invalidateAll then schedules the
        // first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means executeBindings still has work to do, including the initial
            // all-ones value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // The mask is assigned here, not OR-ed. Every mask tested in executeBindings
                // contains 0x100, so this one bit stands in for all the older bits.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Any id other than the two known ones returns false and leaves the state untouched.
        boolean variableSet = true;
        // 375 and 284 are the BR ids of the handler and view model variables
        if (375 == variableId) {
            setHandler((com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment) variable);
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
    public void setHandler(com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment Handler) {
        // Only the dirty bit is updated under the lock; the field itself is written outside it. A
        // null handler is accepted, and on the next pass it leaves every listener local null,
        // which detaches all click listeners.
        this.handler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }
    @Override
    public void setViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel ViewModel) {
        // The observer in slot 0 is moved to the new view model before the field is stored. This
        // way, later notifications from the old view model no longer reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is part of all six view-model masks in executeBindings, so every value read
            // from the view model is read again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(284);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed local. A change reported for any other slot is treated as no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.torrebex.android.viewmodels.OnBoardingViewModel) object, fieldId);
        }
        return false;
    }
    // fieldId is the BR id of the view model property that changed, 0 for all of them
    private boolean onChangeViewModel(com.torrebex.android.viewmodels.OnBoardingViewModel ViewModel, int fieldId) {
        // A fieldId of 0 sets the same bit as replacing the view model, which refreshes everything
        // read from it. Every other known id sets a single bit. For example, id 17 sets 0x20,
        // which only the height mask 0x121 tests, so the next pass re-reads and sets only the
        // height text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 121) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 376) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 180) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 355) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 46) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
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
            // The mask is copied and cleared under the lock. A change that arrives during the pass
            // then sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are copied into locals once. A handler or view model set during the pass
        // is picked up by the next pass.
        OnBoardingBiometricsFragment handler = this.handler;
        boolean viewModelIsMaleSelected = false;
        boolean viewModelIsFemaleSelected = false;
        int viewModelIsInSamsungViewVISIBLEViewGONE = 0;
        OnBoardingViewModel viewModel = this.viewModel;
        java.lang.String viewModelWeight = null;
        java.lang.String viewModelBirthday = null;
        ClickListenerE handlerOnWeightClickAndroid = null;
        ClickListenerD handlerOnHeightClickAndroid = null;
        java.lang.String viewModelHeight = null;
        ClickListenerC handlerOnBirthdayClickAndroid = null;
        ClickListenerB handlerOnGenderChangedAndroid = null;
        ClickListenerF handlerOnNextClickAndroid = null;

        // Mask 0x102 matches a replaced handler or a full invalidation. If the handler is null,
        // the listener locals stay null, and the code below clears the listeners on the views.
        if ((dirtyFlags & 0x102L) != 0) {
                if (handler != null) {
                    if (clickListenerE == null) {
                        clickListenerE = new ClickListenerE();
                    }
                    // setHandler returns the cached object itself here, because handler is known
                    // to be non-null.
                    handlerOnWeightClickAndroid = clickListenerE.setHandler(handler);

                    if (clickListenerD == null) {
                        clickListenerD = new ClickListenerD();
                    }
                    handlerOnHeightClickAndroid = clickListenerD.setHandler(handler);

                    if (clickListenerC == null) {
                        clickListenerC = new ClickListenerC();
                    }
                    handlerOnBirthdayClickAndroid = clickListenerC.setHandler(handler);

                    if (clickListenerB == null) {
                        clickListenerB = new ClickListenerB();
                    }
                    handlerOnGenderChangedAndroid = clickListenerB.setHandler(handler);

                    if (clickListenerF == null) {
                        clickListenerF = new ClickListenerF();
                    }
                    handlerOnNextClickAndroid = clickListenerF.setHandler(handler);
                }
        }
        // 0x1fd is the union of the six view-model masks below, which is every bit except the
        // handler's 0x2.
        if ((dirtyFlags & 0x1fdL) != 0) {
            if ((dirtyFlags & 0x121L) != 0) {
                if (viewModel != null) {
                    viewModelHeight = viewModel.getHeight();
                }
            }
            if ((dirtyFlags & 0x111L) != 0) {
                // safeUnbox turns a null Boolean into false, including the null used when no view
                // model is set, so the female radio button ends up unchecked.
                viewModelIsFemaleSelected = safeUnbox(viewModel != null ? viewModel.isFemaleSelected() : null);
            }
            if ((dirtyFlags & 0x181L) != 0) {
                if (viewModel != null) {
                    viewModelBirthday = viewModel.getBirthdayText();
                }
            }
            if ((dirtyFlags & 0x105L) != 0) {
                // A true flag gives View.VISIBLE to linearLayout2. A false flag, or a missing view
                // model, gives View.GONE.
                boolean viewModelIsInSamsung = safeUnbox(viewModel != null ? viewModel.isInSamsung() : null);
                dirtyFlags |= viewModelIsInSamsung ? 0x400L : 0x200L;
                viewModelIsInSamsungViewVISIBLEViewGONE = viewModelIsInSamsung ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x141L) != 0) {
                if (viewModel != null) {
                    viewModelWeight = viewModel.getWeight();
                }
            }
            if ((dirtyFlags & 0x109L) != 0) {
                viewModelIsMaleSelected = safeUnbox(viewModel != null ? viewModel.isMaleSelected() : null);
            }
        }
        if ((dirtyFlags & 0x105L) != 0) {
            // This container's visibility is the only one bound in this layout, so a missing view
            // model hides it.
            this.linearLayout2.setVisibility(viewModelIsInSamsungViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x102L) != 0) {
            // Both radio buttons share one listener, so the view passed to onGenderChanged is the
            // only thing that tells the two apart.
            this.radioButton1.setOnClickListener(handlerOnGenderChangedAndroid);
            this.radioButton2.setOnClickListener(handlerOnGenderChangedAndroid);
            this.nextButton.setOnClickListener(handlerOnNextClickAndroid);
            this.birthdayText.setOnClickListener(handlerOnBirthdayClickAndroid);
            this.heightText.setOnClickListener(handlerOnHeightClickAndroid);
            this.weightText.setOnClickListener(handlerOnWeightClickAndroid);
        }
        if ((dirtyFlags & 0x109L) != 0) {
            this.radioButton1.setChecked(viewModelIsMaleSelected);
        }
        if ((dirtyFlags & 0x111L) != 0) {
            this.radioButton2.setChecked(viewModelIsFemaleSelected);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // TextViewBindingAdapter.setText returns early when the new text matches what the view
            // already shows, so repeated passes do not rewrite the field. With no view model, null
            // is passed.
            TextViewBindingAdapter.setText(this.birthdayText, viewModelBirthday);
        }
        if ((dirtyFlags & 0x121L) != 0) {
            TextViewBindingAdapter.setText(this.heightText, viewModelHeight);
        }
        if ((dirtyFlags & 0x141L) != 0) {
            TextViewBindingAdapter.setText(this.weightText, viewModelWeight);
        }
    }

    // Listener Stub Implementations
    public static class ClickListenerF implements android.view.View.OnClickListener{
        /**
         * This field holds the handler that receives the click. onClick uses it without a null
         * check, so the listener is only attached while it is set.
         */
        private com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment value;
        public ClickListenerF setHandler(com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment value) {
            this.value = value;
            // Returning null for a null handler makes the caller attach no listener at all,
            // instead of one that would throw a NullPointerException on click.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onNextClick(arg0); 
        }
    }
    public static class ClickListenerE implements android.view.View.OnClickListener{
        /**
         * Follows the same pattern as ClickListenerF, but forwards to onWeightClick. It is
         * attached to weightText.
         */
        private com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment value;
        public ClickListenerE setHandler(com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onWeightClick(arg0); 
        }
    }
    public static class ClickListenerD implements android.view.View.OnClickListener{
        /**
         * Follows the same pattern, forwarding to onHeightClick. It is attached to heightText.
         */
        private com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment value;
        public ClickListenerD setHandler(com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onHeightClick(arg0); 
        }
    }
    public static class ClickListenerC implements android.view.View.OnClickListener{
        /**
         * Follows the same pattern, forwarding to onBirthdayClick. It is attached to birthdayText.
         */
        private com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment value;
        public ClickListenerC setHandler(com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBirthdayClick(arg0); 
        }
    }
    public static class ClickListenerB implements android.view.View.OnClickListener{
        /**
         * Follows the same pattern, forwarding to onGenderChanged. This one instance is attached
         * to both radio buttons.
         */
        private com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment value;
        public ClickListenerB setHandler(com.torrebex.android.ui.fragments.onboarding.OnBoardingBiometricsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onGenderChanged(arg0); 
        }
    }
}
