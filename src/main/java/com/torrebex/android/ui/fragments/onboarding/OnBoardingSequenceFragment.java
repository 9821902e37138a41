package com.torrebex.android.ui.fragments.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.ui.activities.OnBoardingActivity;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.fragments.BaseFragment;

/**
 * This class represents a fragment that can be rendered as part of a specific sequence.  These fragments
 * can always advance to the next step by calling the goToNextStep() method.
 */
public class OnBoardingSequenceFragment extends BaseFragment<OnBoardingViewModel> implements PearBaseActivity.ScreenFragment {

    public interface OnBoardingNavigator {
    }

    /**
     * The host must be an OnBoardingActivity or the cast throws. Once the fragment is detached,
     * getActivity() is null and the step is only logged, never taken.
     */
    public void goToNextStep() {
        OnBoardingActivity act = (OnBoardingActivity) getActivity();
        if (act != null) {
            act.advanceOnBoardingStep();
        } else {
            Logger.error("OnBoardingSequenceFragment", "Activity has been killed, can not go to next!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Subclasses call this first and ignore its null return. Its only job is filling target
        // from the view model.
        target = (OnBoardingViewModel)getViewModel();
        return null;
    }
}
