/*
 * Shows an activity-class card whose layout is inflated through data binding and bound to an
 * ActivityCard model. A tap on the card or its info button opens an explanatory dialog.
 * onCreateView builds the view, wires both click targets to showInfoDialog and creates the model.
 * onDestroyView deactivates that model, so the model lives only between those two callbacks. The
 * dialog depends on subscription state: subscribers get a plain message, and others get an offer
 * that can open the subscription screen.
 */
package com.torrebex.android.ui.fragments.userstats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.CircularSeekBinding;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.ui.insights.ActivityCard;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.activities.SubscriptionActivity;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.ui.widgets.CircularSeekBar;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;

public class UserStatsActivityClassFragment extends BaseFragment {
    /**
     * Created in onCreateView and deactivated in onDestroyView; it is null until the first
     * onCreateView.
     */
    ActivityCard activityClassModel;

    View rootView;

    CircularSeekBinding binding;

    public UserStatsActivityClassFragment() {
        super();
    }

    /**
     * Asks SubscriptionManager at the moment of the tap, so a change in subscription state shows
     * on the next tap. The cast requires the fragment to be attached to a PearBaseActivity.
     */
    public void showInfoDialog() {
        final PearBaseActivity activity = (PearBaseActivity)getActivity();

        if ( SubscriptionManager.getInstance().isSubscribed() ) {
            activity.showMessageDialog( getString(R.string.info_dialog_activity_class_title), getString(R.string.info_dialog_activity_class_message)  );
        } else {
            final ErrorDialog dialog = new ErrorDialog(activity, R.string.info_dialog_activity_class_title, R.string.info_dialog_activity_class_sub_required_message);
            // The dialog is final so this listener can dismiss it after starting navigation to the
            // subscription screen.
            dialog.setPositiveButton(R.string.join_now_button_title, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    activity.navigateTo(SubscriptionActivity.class);
                    dialog.dismiss();
                }
            });

            // Only a label is given; what a tap on this button does is left to ErrorDialog.
            dialog.setNegativeButton( R.string.no_thanks );
            dialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToParent is false because the fragment machinery adds the returned view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.user_stats_activity_class_fragment, container, false);
        rootView = binding.getRoot();

        CircularSeekBar progress = (CircularSeekBar)rootView.findViewById(R.id.activity_class_progress);

        // The whole card and the info button open the same dialog.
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

        // A new model is made for each created view, and the binding reads its values into the
        // layout.
        activityClassModel = new ActivityCard( getActivity() );
        binding.setSeekModel( activityClassModel );

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each recreated view gets a new ActivityCard, so the one made for this view is
        // deactivated as the view goes away.
        activityClassModel.deactivate();
    }

}
