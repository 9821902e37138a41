/*
 * Shows an intensity-balance card through data binding, driven by a GoalCard model that
 * onCreateView creates and onDestroyView deactivates. The card and its info button both call
 * showInfoDialog. That method checks the subscription when tapped: subscribers see a plain
 * explanation, and others see a dialog whose join button leads to the subscription screen.
 */
package com.torrebex.android.ui.fragments.userstats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.IntensityBalanceFragmentBinding;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.ui.insights.GoalCard;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.activities.SubscriptionActivity;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.ui.widgets.CircularSeekBar;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;

public class UserStatsIntensityBalanceFragment extends BaseFragment {
    /**
     * Exists only between onCreateView and onDestroyView; it is null before the view is first
     * built.
     */
    GoalCard intensityBalanceModel;

    View rootView;

    IntensityBalanceFragmentBinding binding;

    public UserStatsIntensityBalanceFragment() {
        super();
    }

    /**
     * The host must be a PearBaseActivity for the cast to succeed. The subscription check runs on
     * every tap, so the dialog follows the current state.
     */
    public void showInfoDialog() {
        final PearBaseActivity activity = (PearBaseActivity)getActivity();

        if ( SubscriptionManager.getInstance().isSubscribed() ) {
            activity.showMessageDialog( getString(R.string.info_dialog_intensity_balance_title), getString(R.string.info_dialog_intensity_balance_message) );
        } else {
            final ErrorDialog dialog = new ErrorDialog(activity, R.string.info_dialog_intensity_balance_title, R.string.info_dialog_intensity_balance_sub_required_message);
            // The listener navigates first and then dismisses the dialog, which is final so the
            // anonymous class can reach it.
            dialog.setPositiveButton(R.string.join_now_button_title, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    activity.navigateTo(SubscriptionActivity.class);
                    dialog.dismiss();
                }
            });

            // Only a label is supplied; what this button does when tapped is up to ErrorDialog.
            dialog.setNegativeButton( R.string.no_thanks );
            dialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed for layout parameters only; attachToParent stays false because
        // the fragment returns the view instead.
        binding = DataBindingUtil.inflate(inflater, R.layout.user_stats_intensity_balance_fragment, container, false);
        rootView = binding.getRoot();

        CircularSeekBar progress = (CircularSeekBar)rootView.findViewById(R.id.intensity_balance_progress);

        // Any tap on the card, not only on the info button, opens the dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog();
            }
        });

        ImageButton infoButton = (ImageButton)rootView.findViewById(R.id.info_button);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog();
            }
        });

        // Binding the model after the click wiring is harmless, because the listeners do not touch
        // the model.
        intensityBalanceModel = new GoalCard( getActivity() );
        binding.setModel(intensityBalanceModel);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each created view has its own GoalCard, so deactivating here ends the one built for the
        // view being destroyed.
        intensityBalanceModel.deactivate();
    }

}
