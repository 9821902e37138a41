/*
 * Shows a target-pace card bound to a UserProfileModel that the host activity owns, so edits made
 * here go straight into that shared model. Taps on the card or the info button show a fixed
 * message. The edit button opens a number picker seeded from the model, and the picked number is
 * written back through setTargetDistanceInUnits. The fragment creates no model and releases
 * nothing in its lifecycle.
 */
package com.torrebex.android.ui.fragments.userstats;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.AbstractItemActionsBinding;
import com.torrebex.android.viewmodels.UserProfileModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.activities.UserProfileSettingsActivity;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.ui.widgets.dialogs.NumberPickerDialog;

public class UserStatsTargetPaceFragment extends BaseFragment {
    /**
     * Fetched from the host activity in onCreateView; the activity, not this fragment, owns it.
     */
    UserProfileModel targetPaceModel;

    View rootView;

    AbstractItemActionsBinding binding;

    public UserStatsTargetPaceFragment() {
        super();
    }

    /**
     * The picker starts at the distance truncated to an int, so 3.9 shows as 3. It is only usable
     * after onCreateView has set targetPaceModel.
     */
    public void showPaceDialog() {
        final NumberPickerDialog dialog = new NumberPickerDialog(getActivity(), "Target Pace", (int)targetPaceModel.getDistanceInMiles());
        dialog.setListener(new NumberPickerDialog.NumberPickedListener() {
            @Override
            public void onNumberPicked(Dialog dialog, int number) {
                // The whole number picked is widened to a double and stored in the shared model,
                // so the change is visible to anything else bound to that model.
                targetPaceModel.setTargetDistanceInUnits((double) number);
            }
        });

        dialog.show();
    }

    public void showTargetPaceInfo() {
        PearBaseActivity activity = (PearBaseActivity)getActivity();
        // The same message is shown for a tap anywhere on the card and for a tap on the info
        // button.
        activity.showMessageDialog( getString(R.string.user_stats_target_pace_title), getString(R.string.info_dialog_target_pace_message)  );
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.user_stats_target_pace_fragment, container, false);
        rootView = binding.getRoot();

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTargetPaceInfo();
            }
        });

        ImageButton infoButton = (ImageButton)rootView.findViewById(R.id.info_button);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTargetPaceInfo();
            }
        });

        Button editButton = (Button) rootView.findViewById(R.id.edit_pace_button);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaceDialog();
            }
        });

        // The cast requires the host to be a UserProfileSettingsActivity; any other host throws a
        // ClassCastException here.
        UserProfileSettingsActivity activity = (UserProfileSettingsActivity)getActivity();

        targetPaceModel = activity.getViewModel();

        // The binding reads its displayed values from the activity's model.
        binding.setItem(targetPaceModel);

        return rootView;
    }

}
