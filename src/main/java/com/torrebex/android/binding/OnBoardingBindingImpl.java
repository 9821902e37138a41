/*
 * Binds the onboarding goals screen and routes its clicks to the goals fragment. setViewModel
 * stores the fragment, sets bit 2 and requests a rebind, and invalidateAll sets bit 4.
 * executeBindings attaches the click listeners when bit 2 or bit 4 is set, and writes the title
 * only when bit 4 is set. The two listener objects are created once and reused, and each rebind
 * points them at the current fragment. The three goal buttons share one listener and are told
 * apart by the tags set in the constructor.
 */
package com.torrebex.android.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.results.adapters.TextBinder;
import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.onboarding.OnBoardingGoalsFragment;

public class OnBoardingBindingImpl extends OnBoardingBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The ids fill indexes 6 to 8. Indexes 0 to 5 are read in the constructor as the root,
        // options container, title and three buttons.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.page_indicator, 6);
        sViewsWithIds.put(R.id.content_scroller, 7);
        sViewsWithIds.put(R.id.app_logo, 8);
    }

    private final RelativeLayout rootLayout;
    private final LinearLayout optionsContainer;
    private final Button completeRaceButton;
    private final Button personalBestButton;
    private final Button runSteadyRaceButton;
    private long mDirtyFlags;

    private PreviousClickListener previousClickListener;
    private NextClickListener nextClickListener;

    public OnBoardingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 is one more than the highest mapped index, 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The view model is cast to the fragment type. The goal id goes to setGoal, and any other
        // id returns false.
        if (375 == variableId) {
            setViewModel((OnBoardingGoalsFragment) variable);
        } else if (284 == variableId) {
            setGoal((OnBoardingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long cachedDirtyFlags;
        View.OnClickListener nextClickListener;
        View.OnClickListener previousClickListener;

        synchronized (this) {
            cachedDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        OnBoardingGoalsFragment viewModel = this.viewModel;
        // 6 is 2 | 4. Example: after setViewModel the mask is 2, so 2 & 6 is nonzero and the
        // listeners rebind, while 2 & 4 = 0 leaves the title alone.
        boolean bindCurrent = (6 & cachedDirtyFlags) != 0;
        if (bindCurrent && viewModel != null) {
            // The listener is made once and kept in the field, so later rebinds reuse the same
            // object.
            PreviousClickListener previousListener = this.previousClickListener;
            if (previousListener == null) {
                previousListener = new PreviousClickListener();
                this.previousClickListener = previousListener;
            }
            previousClickListener = previousListener.setViewModel(viewModel);
            NextClickListener nextListener = this.nextClickListener;
            if (nextListener == null) {
                nextListener = new NextClickListener();
                this.nextClickListener = nextListener;
            }
            nextClickListener = nextListener.setViewModel(viewModel);
        } else {
            // A null fragment makes both listeners null, so the views below get their click
            // handlers removed.
            nextClickListener = null;
            previousClickListener = null;
        }

        if (bindCurrent) {
            // A tap on the options container hides the keyboard. Taps on any of the three buttons
            // report the chosen goal.
            this.optionsContainer.setOnClickListener(previousClickListener);
            this.completeRaceButton.setOnClickListener(nextClickListener);
            this.personalBestButton.setOnClickListener(nextClickListener);
            this.runSteadyRaceButton.setOnClickListener(nextClickListener);
        }
        // Only bit 4, set by invalidateAll, rewrites the title. Setting the view model alone does
        // not.
        if ((4 & cachedDirtyFlags) != 0) {
            TextBinder.bindText(this.titleText, this.titleText.getResources().getString(R.string.on_boarding_goals_title));
        }

    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the whole mask with 4. Because 4 & 6 is nonzero, a full rebind also
            // reattaches the listeners.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    private OnBoardingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 lets field 0 be observed, and onFieldChange handles that field.
        super(bindingComponent, root, 1, (ImageView) bindings[8], (ScrollView) bindings[7], (ImageView) bindings[6], (TextView) bindings[2]);
        this.mDirtyFlags = -1;
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.optionsContainer = (LinearLayout) bindings[1];
        this.optionsContainer.setTag(null);
        this.personalBestButton = (Button) bindings[3];
        // These tags let onGoalSelected tell which of the three buttons sent the click, since all
        // three share one listener.
        this.personalBestButton.setTag("personal_best");
        this.runSteadyRaceButton = (Button) bindings[4];
        this.runSteadyRaceButton.setTag("run_steady_race");
        this.completeRaceButton = (Button) bindings[5];
        this.completeRaceButton.setTag("complete_race");
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(OnBoardingGoalsFragment _all) {
        this.viewModel = _all;
        synchronized (this) {
            // Bit 2 makes the next pass reattach the listeners without rewriting the title.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(375);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Field 0 carries the goal model. Other fields return false.
                return onGoalChanged((OnBoardingViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onGoalChanged(OnBoardingViewModel viewModel, int fieldId) {
        // field id 0 means that all properties changed
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            // Returning true reports the change after bit 1 has been set.
            return true;
        }
        return false;
    }

    @Override
    public void setGoal(OnBoardingViewModel _all) {
    }


    /**
     * Holds the current fragment and forwards goal-button clicks to its onGoalSelected with the
     * clicked view.
     */
    public static class NextClickListener implements View.OnClickListener {
        private OnBoardingGoalsFragment viewModel;

        public NextClickListener setViewModel(OnBoardingGoalsFragment viewModel) {
            this.viewModel = viewModel;
            // Returning null for a null fragment lets the caller install no listener instead of
            // one with nothing to call.
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.viewModel.onGoalSelected(view);
        }
    }

    public static class PreviousClickListener implements View.OnClickListener {
        private OnBoardingGoalsFragment viewModel;

        /**
         * Same null rule as NextClickListener: a null fragment yields a null listener.
         */
        public PreviousClickListener setViewModel(OnBoardingGoalsFragment viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Forwards the clicked view to the fragment so it can hide the keyboard.
            this.viewModel.hideKeyboard(view);
        }
    }
}
