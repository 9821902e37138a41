/*
 * Collects height, weight, birthday and a gender radio choice during onboarding and writes each
 * value into the shared OnBoardingViewModel held in target. A tap on height or weight first asks
 * for a unit system when none is set, then opens the matching picker, whose listener stores the
 * chosen number in the model. onNextClick checks that body metrics and a birthday are present,
 * then calls loadAccount and moves on only from its success callback. When the view is built, a
 * HealthConnectFragment is nested into a placeholder of the layout.
 */
package com.torrebex.android.ui.fragments.onboarding;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.databinding.DataBindingUtil;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.torrebex.android.binding.AbstractProfileBioBinding;
import com.torrebex.android.viewmodels.OnBoardingViewModel;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.pear.util.UnitSystem;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.analytics.Analytics;
import com.torrebex.android.ui.fragments.HealthConnectFragment;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;
import com.torrebex.android.ui.widgets.dialogs.BirthdayDialog;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;
import com.torrebex.android.ui.widgets.dialogs.HeightInputDialog;
import com.torrebex.android.ui.widgets.dialogs.HeightPickerDialog;

import java.util.Calendar;

public class OnBoardingBiometricsFragment extends OnBoardingSequenceFragment {
    private AbstractProfileBioBinding binding;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 12:
                Analytics.trackEvent("onboarding-samsung-1", "SHealth", "false");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.onboarding_signup_biometrics_fragment, container, false);
        // target is assigned by the superclass onCreateView called just above, so that call must
        // come first or the binding would receive null.
        binding.setViewModel(target);
        // The layout calls the public click handlers below through this handler binding.
        binding.setHandler(this);

        HealthConnectFragment frag = new HealthConnectFragment();
        FragmentManager fm = getChildFragmentManager();
        // The child fragment manager can still hold the nested fragment when the view is created
        // again, so it is added only when no fragment with this tag exists, which avoids a
        // duplicate in the placeholder.
        if (fm.findFragmentByTag(HealthConnectFragment.SHOW_CONNECT_BUTTON_KEY) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.samsung_health_connect_placeholder, frag, HealthConnectFragment.SHOW_CONNECT_BUTTON_KEY);
            ft.commit();
        }

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        // The onboarding state is recorded before super.onResume runs.
        target.setOnBoardingState(OnBoardingViewModel.OnBoardingState.ON_BOARDING_PAGES_BIOMETRICS);
        super.onResume();
    }

    /**
     * Shared by the height and weight taps: the message resource alone decides whether feet/meters
     * or pounds/kilograms are offered and which picker opens next. The positive button stores the
     * English system and the negative button the metric one.
     */
    private void showUnitsDialog(final int messageResId) {
        final AlertDialog dialog = new AlertDialog(getActivity(), messageResId);

        // Any message other than the height one is treated as the weight case.
        boolean isHeightMessage = messageResId == R.string.user_info_height_message_units;

        int primaryString = isHeightMessage ? R.string.feet : R.string.pounds;
        int altString = isHeightMessage ? R.string.meters : R.string.kilograms;

        dialog.setPositiveButton(primaryString, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnBoardingViewModel model = (OnBoardingViewModel)target;
                // The unit system is stored before the picker is built, because the picker is
                // created with target.isMetric().
                model.setUnitSystem(UnitSystem.ENGLISH_SYSTEM);
                if (messageResId == R.string.user_info_height_message_units) {
                    showHeightPicker();
                } else {
                    showWeightPicker();
                }
                // The dialog is dismissed only after the follow-up picker has been shown.
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(altString, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnBoardingViewModel model = (OnBoardingViewModel)target;
                model.setUnitSystem(UnitSystem.METRIC_SYSTEM);
                if (messageResId == R.string.user_info_height_message_units) {
                    showHeightPicker();
                } else {
                    showWeightPicker();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Weight also uses HeightPickerDialog, seeded with getWeightOrDefault and the metric flag; the
     * value the listener receives is stored with setWeight despite its parameter name.
     */
    private void showWeightPicker() {
        HeightPickerDialog d = new HeightPickerDialog(getActivity(), target.getWeightOrDefault(), target.isMetric());
        d.setListener(new HeightPickerDialog.HeightPickerListener() {
            @Override
            public void onValueSet(Dialog dialog, double newHeightInches) {
                OnBoardingViewModel model = (OnBoardingViewModel)target;
                model.setWeight(newHeightInches);
            }
        });
        d.show();
    }

    /**
     * Opens on the model's current birthday; the chosen Calendar is written back through
     * setBirthday.
     */
    public void onBirthdayClick(View view) {
        BirthdayDialog dialog = new BirthdayDialog(getActivity(), target.getBirthday());
        dialog.setOnDateSetListener(new BirthdayDialog.OnDateSetListener() {
            @Override
            public void onDateSet(Dialog dialog, Calendar newDate) {
                OnBoardingViewModel model = (OnBoardingViewModel)target;
                model.setBirthday(newDate);
            }
        });
        dialog.show();
    }
    /**
     * The radio button's text is compared with the male label: a match sets the flag to true, any
     * other button to false, and setAccepted(true) runs in both cases.
     */
    public void onGenderChanged(View view) {
        RadioButton rb = (RadioButton)view;
        target.setMarketingOptIn(getString(R.string.user_info_gender_male).contentEquals(rb.getText()));
        target.setAccepted(true);
    }

    /**
     * A null or UNDEFINED unit system sends the user through the units dialog first; otherwise the
     * picker opens at once.
     */
    public void onWeightClick(View view) {
        if (target.getUnitSystem() == null || target.getUnitSystem() == UnitSystem.UNDEFINED) {
            showUnitsDialog(R.string.user_info_weight_message_units);
        } else {
            showWeightPicker();
        }
    }

    public void onNextClick(View view) {
        // Both checks must pass. The error text comes from getProfileErrorResId.
        if (!target.hasBodyMetrics() || !target.hasBirthday()) {
            ErrorDialog error_dialog = new ErrorDialog(getActivity(), R.string.sign_on_error_title, (target.getProfileErrorResId()));
            error_dialog.show();
        }
        else {
            // The step advances only in onSuccess. On error a generic message is shown and the
            // user stays on this page.
            target.loadAccount(new OnBoardingViewModel.TermsCallback() {
                @Override
                public void onSuccess() {
                    Analytics.trackEvent("onboarding-samsung-1", "biometrics", "next");
                    goToNextStep();
                }

                @Override
                public void onError() {
                    ErrorDialog dialog = new ErrorDialog(getActivity(), R.string.sign_on_error_title, R.string.signup_generic_error);
                    dialog.show();
                    Logger.error("onSaveBiometrics", "Could not update biometrics data");
                }

            });
        }
    }

    /**
     * Seeded with getHeightOrDefault and the metric flag; the value from the listener is saved
     * with setHeight.
     */
    public void showHeightPicker() {
        HeightInputDialog d = new HeightInputDialog(getActivity(), target.getHeightOrDefault(), target.isMetric());
        d.setListener(new HeightInputDialog.OnHeightSetListener() {
            @Override
            public void onHeightSet(Dialog dialog, double heightInches) {
                OnBoardingViewModel model = (OnBoardingViewModel)target;
                model.setHeight(heightInches);
            }
        });
        d.show();
    }

    /**
     * Same unit check as onWeightClick, but with the height message, so the units dialog opens the
     * height picker afterwards.
     */
    public void onHeightClick(View view) {
        if (target.getUnitSystem() == null || target.getUnitSystem() == UnitSystem.UNDEFINED) {
            showUnitsDialog(R.string.user_info_height_message_units);
        } else {
            showHeightPicker();
        }
    }

}
