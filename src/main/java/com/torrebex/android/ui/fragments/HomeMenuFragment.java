/*
 * Builds the home menu panel and keeps its trainer button and membership subtitle in step with
 * account and subscription state. onCreateView inflates the layout, adds the child health-connect
 * fragment once, reveals optional buttons and fills the subtitle. onStart registers a
 * trainer-update listener and refreshes the trainer button; onStop removes the listener, so
 * updates arrive only while the fragment is started. Both update methods read rootView, so
 * onCreateView must run before them.
 */
package com.torrebex.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.StringConstants;
import com.torrebex.android.managers.AccountListener;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.model.CheckInState;
import com.torrebex.android.model.TrainerAccount;
import com.torrebex.android.results.adapters.TextBinder;
import com.torrebex.android.samsung.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class HomeMenuFragment extends BaseFragment {
    private View rootView;

    /**
     * Registered in onStart and removed in onStop. Each trainer-update event re-evaluates the
     * trainer buttons.
     */
    private AccountListener accountListener = new AccountListener() {
        @Override
        public void onEvent(Bundle extras) {
            updateTrainerMenu();
        }
    };

    /**
     * Chooses one of three states, and gym check-in entries take priority over an active trainer.
     * Example: one gym entry plus an active trainer shows the gym title. With neither, the trainer
     * button is hidden, and the find-trainer button is shown only when a URL is configured; if no
     * URL is set, its visibility is left as it was.
     */
    private void updateTrainerMenu() {
        TrainerAccount trainer = AccountManager.getInstance().getTrainer();
        CheckInState checkIn = AccountManager.getInstance().getConnections();

        final Button trainer_menu = (Button) rootView.findViewById(R.id.trainer_menu_button);
        final View find_trainer_menu = rootView.findViewById(R.id.find_trainer_menu_button);

        if (checkIn != null && checkIn.getGymEntries().size() > 0) {
            TextBinder.bindTextResource(trainer_menu, R.string.trainer_gym_title);
            trainer_menu.setVisibility(View.VISIBLE);
            find_trainer_menu.setVisibility(View.GONE);
        } else if (trainer != null && trainer.isActive()) {
            TextBinder.bindTextResource(trainer_menu, R.string.trainer_trainer_title);
            trainer_menu.setVisibility(View.VISIBLE);
            find_trainer_menu.setVisibility(View.GONE);
        } else {
            trainer_menu.setVisibility(View.GONE);
            if (StringConstants.findTrainerUrl != null) {
                find_trainer_menu.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the subtitle when there is no expiration date. Otherwise it picks the text by
     * checking, in order, an active trainer account, a trial, and how far away the expiration year
     * is.
     */
    public void updateMembershipSubtitle() {
        // Apply membership data to text
        TextView textView = (TextView) rootView.findViewById(R.id.home_menu_membership_subtitle);
        Date expirationDate = SubscriptionManager.getInstance().getExpirationDate();

        if (expirationDate == null) {
            textView.setVisibility(View.GONE);
            return;
        }

        String expirationText;

        // Expires text depends on type of subscription
        TrainerAccount trainer = AccountManager.getInstance().getTrainer();
        if (trainer != null && trainer.isActive()) {
            if (AccountManager.getInstance().hasTrainer()) {
                expirationText = getActivity().getString(R.string.subscription_expiration_info_trainer_pending);
            } else {
                expirationText = getActivity().getString(R.string.subscription_expiration_info_trainer_active);
            }
        } else if (SubscriptionManager.getInstance().isTrial()) {
            expirationText = getActivity().getString(R.string.subscription_expiration_info_trial);
        } else {
            // Check if it's more than a year in the future. This means an active subscription.
            Calendar cal = Calendar.getInstance();
            cal.setTime(expirationDate);
            int expirationYear = cal.get(Calendar.YEAR);
            cal.setTime(new Date());
            int currentYear = cal.get(Calendar.YEAR);
            // Only calendar years are compared, not full dates. With current year Y, an expiration
            // in Y+2 gives a difference of 2 and the undated text. An expiration in Y+1 gives 1
            // and the dated active or expired text, even if it is almost two years away.
            if (expirationYear - currentYear > 1) {
                expirationText = getActivity().getString(R.string.subscription_expiration_info_trainer_active);
            } else {
                int stringId;
                if (SubscriptionManager.getInstance().isActive()) {
                    stringId = R.string.subscription_expiration_info_active;
                } else {
                    stringId = R.string.subscription_expiration_info_expired;
                }
                // The date is formatted in the default locale's medium style and passed to the
                // chosen string resource as its format argument.
                DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
                String expirationDateText = formatter.format(expirationDate);
                expirationText = getActivity().getString(stringId, expirationDateText);
            }
        }

        TextBinder.bindText(textView, expirationText);
        textView.setVisibility(View.VISIBLE);
    }

    public void refreshHealthConnect() {
        // The child fragment is found by its container id. If it has not been added or restored,
        // nothing is refreshed.
        HealthConnectFragment healthFragment = (HealthConnectFragment) getChildFragmentManager().findFragmentById(R.id.samsung_health_connect_placeholder);
        if (healthFragment != null) {
            healthFragment.updateConnectButton();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.home_menu_fragment, container, false);

        rootView = binding.getRoot();


        // Add health fragment dynamically
        if (getChildFragmentManager().findFragmentById(R.id.samsung_health_connect_placeholder) == null) {
            HealthConnectFragment healthFragment = new HealthConnectFragment();
            getChildFragmentManager().beginTransaction().add(R.id.samsung_health_connect_placeholder, healthFragment).commit();
        }

        rootView.findViewById(R.id.partner_menu_button).setVisibility(View.VISIBLE);

        View shopGearMenuButton = rootView.findViewById(R.id.shop_gear_menu_button);
        // The null check lets a layout without this button still inflate and run; the partner
        // button above is used without such a check.
        if (shopGearMenuButton != null) {
            shopGearMenuButton.setVisibility(View.VISIBLE);
        }

        // The class schedule button is revealed only when a schedule URL is configured and the
        // view exists in the layout.
        if (StringConstants.classScheduleUrl != null) {
            View classScheduleMenuButton = rootView.findViewById(R.id.class_schedule_menu_button);
            if (classScheduleMenuButton != null) {
                classScheduleMenuButton.setVisibility(View.VISIBLE);
            }
        }

        // Filled once at creation. The method is public, so it can be run again later while
        // rootView is set.
        updateMembershipSubtitle();

        return rootView;
    }

    /**
     * Empty body without a super call, so activity results delivered to this fragment have no
     * effect here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart() {
        super.onStart();

        // Listen to trainer updates to refresh the menu button
        AccountManager.getInstance().addAccountListener(accountListener,
                AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_TRAINER_UPDATE);
        // Refreshes immediately because trainer updates that happened while the fragment was
        // stopped were not received.
        updateTrainerMenu();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop listening to trainer updates
        AccountManager.getInstance().removeAccountListener(accountListener);
    }
}
