/*
 * Edits the profile model owned by the hosting activity. The layout's handlers change the unit
 * system, an opt-in flag, height, weight and birthday directly on that model, several of them
 * through dialogs. Each change goes straight into the shared model as it is made. saveProfile
 * validates the model in two stages and asks the activity to close only when both stages pass.
 */
package com.torrebex.android.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.ProfileEditBindingBase;
import com.torrebex.android.viewmodels.UserProfileModel;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.pear.util.UnitSystem;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.UserProfileEditActivity;
import com.torrebex.android.ui.widgets.AlertDialogs;
import com.torrebex.android.ui.widgets.dialogs.BirthdayDialog;
import com.torrebex.android.ui.widgets.dialogs.HeightInputDialog;
import com.torrebex.android.ui.widgets.dialogs.HeightPickerDialog;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;

import java.util.Calendar;

public class UserProfileEditFragment extends BaseFragment {

    protected UserProfileModel profile;

    private ProfileEditBindingBase binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host must be a UserProfileEditActivity, because the profile this page edits is that
        // activity's view model.
        profile = (UserProfileModel)((UserProfileEditActivity)getActivity()).getViewModel();
        binding = DataBindingUtil.inflate(inflater, R.layout.user_profile_edit_fragment, container, false);
        binding.setProfile(profile);
        binding.setPage(this);

        return binding.getRoot();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Required fields are checked before body metrics, and each failure uses a message resource
     * chosen by the model so the text matches what is missing. Only when both checks pass does the
     * activity's onClosePress run with this fragment's root view.
     */
    private void saveProfile() {
        if (!profile.hasRequiredFields()) {
            int messageId = profile.getSignUpErrorResId();
            new ErrorDialog(getActivity(), R.string.sign_on_error_title,
                    messageId, Integer.toString(4)).show();
        } else if (!profile.hasBodyMetrics()) {
            int messageId = profile.getProfileErrorResId();
            AlertDialogs.showAlert(getActivity(),
                    R.string.sign_on_error_title,
                    messageId, null);
        } else {
           ((UserProfileEditActivity)getActivity()).onClosePress(getView());
        }
    }

    public void onClickButtonSave(View v) {
        saveProfile();
    }

    /**
     * Only the unit system changes here. The height and weight dialogs read isMetric when they
     * open, so they follow the latest choice.
     */
    public void onClickEnglishUnits(View view) {
        Logger.d("UserProfileEditFragment", "onClickEnglishUnitsRadioButton");
        profile.setUnits(UnitSystem.ENGLISH_SYSTEM);
    }

    public void onClickMetric(View view) {
        Logger.d("UserProfileEditFragment", "onClickMetricUnitsRadioButton");
        profile.setUnits(UnitSystem.METRIC_SYSTEM);
    }

    public void onClickMale(View view) {
        Logger.d("UserProfileEditFragment", "onClickMaleRadioButton");
        profile.setMarketingOptIn(true);
        profile.refreshProfile();
    }

    public void onClickFemale(View view) {
        Logger.d("UserProfileEditFragment", "onClickFemaleRadioButton");
        profile.setMarketingOptIn(false);
        profile.refreshProfile();
    }

    /**
     * Opens a HeightPickerDialog with the stored weight or a default and the current unit system.
     * The value it returns goes to setWeight, and onClickWeight is the handler that reaches this
     * method.
     */
    private void showHeightDialog() {
        HeightPickerDialog dialog = new HeightPickerDialog(getActivity(),
                profile.getWeightOrDefault(), profile.isMetric());
        dialog.setListener(new HeightPickerDialog.HeightPickerListener() {
            @Override
            public void onValueSet(Dialog dialog, double weight) {
                profile.setWeight(weight);
            }
        });
        dialog.show();
    }

    public void onClickHeight(View view) {
        // showWeightDialog opens the height input and showHeightDialog the weight picker.
        showWeightDialog();
    }

    /**
     * Reached from onClickHeight, this opens a HeightInputDialog at the stored height or a
     * default, and the value it returns is written back with setHeight.
     */
    public void showWeightDialog() {
        HeightInputDialog dialog = new HeightInputDialog(getActivity(), profile.getHeightOrDefault(),
                profile.isMetric());
        dialog.setListener(new HeightInputDialog.OnHeightSetListener() {
            @Override
            public void onHeightSet(Dialog dialog, double height) {
                profile.setHeight(height);
            }
        });

        dialog.show();
    }

    public void onClickWeight(View view) {
        showHeightDialog();
    }

    /**
     * The dialog starts from the stored birthday, and the Calendar it returns is passed to the
     * model unchanged.
     */
    public void onClickBirthday(View view) {
        BirthdayDialog dialog = new BirthdayDialog(getActivity(), profile.getBirthday());
        dialog.setOnDateSetListener(new BirthdayDialog.OnDateSetListener() {
            @Override
            public void onDateSet(Dialog dialog, Calendar birthday) {
                UserProfileEditFragment.this.profile.setBirthday(birthday);
            }
        });
        dialog.show();
    }
}
