/*
 * Shows the fitness number panel for a workout result, with an info button whose dialog depends on
 * subscription status. The root view is inflated once and cached, while the info listener and the
 * view model binding are applied again on every onCreateView. Subscribers get an explanatory
 * dialog with a partner logo. Other users get a dialog offering to join, which opens the
 * subscription screen and closes itself, or to decline.
 */
package com.torrebex.android.ui.fragments.workoutresults;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.AbstractItemProgressBinding;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.viewmodels.WorkoutResultsViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.activities.SubscriptionActivity;
import com.torrebex.android.ui.activities.WorkoutResultsActivity;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;

public class WorkoutFitnessNumberFragment extends BaseFragment {

    private WorkoutResultsViewModel model;
    private AbstractItemProgressBinding binding;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls reuse the cached view and binding.
        if (rootView == null) {
            binding = (AbstractItemProgressBinding) DataBindingUtil.inflate(inflater,
                    R.layout.workout_results_fitness_number_fragment, container, false);
            rootView = binding.getRoot();
        }

        ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);
        infoButton.setOnClickListener(infoClickListener);

        // The activity must be a WorkoutResultsActivity, since its shared view model is taken by
        // cast; with no activity the binding keeps the item it had before.
        if (getActivity() != null) {
            model = ((WorkoutResultsActivity) getActivity()).getViewModel();
            binding.setItem(model);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        model = null;
        super.onDestroy();
    }

    /**
     * SubscriptionManager is asked at click time, so a change in subscription is reflected without
     * recreating the view.
     */
    private View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (SubscriptionManager.getInstance().isSubscribed()) {
                ErrorDialog dialog = new ErrorDialog(getActivity(), R.string.info_dialog_fitness_number_title, R.string.info_dialog_fitness_number_message);
                dialog.setImage(R.drawable.partners_logo_firstbeat);
                dialog.show();
            } else {
                // Declared final so the join button's listener can dismiss this same dialog after
                // navigating.
                final ErrorDialog dialog = new ErrorDialog(getActivity(), R.string.info_dialog_fitness_number_sub_required_title,R.string.info_dialog_fitness_number_sub_required_message);
                dialog.addButton(R.string.join_now_button_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PearBaseActivity) getActivity()).navigateTo(SubscriptionActivity.class);
                        dialog.dismiss();
                    }
                });
                dialog.addButton(R.string.no_thanks);
                dialog.show();
            }


        }
    };
}
