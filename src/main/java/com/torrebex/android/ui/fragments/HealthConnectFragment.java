/*
 * Connects the user to a health platform through PartnerManager and shows the connection state on
 * its buttons. onCreateView picks SHealth or GoogleFit from the device manufacturer and shows one
 * of two buttons depending on the fragment tag. A tap on either button asks PartnerManager to
 * connect, with this fragment as the PartnerListener. The result returns through
 * onHealthPlatformResult, which refreshes the button text. On success it selects the platform and
 * notifies the parent fragment; on failure it shows an error dialog.
 */
package com.torrebex.android.ui.fragments;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torrebex.android.partner.PartnerListener;
import com.torrebex.android.partner.PartnerManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.analytics.Telemetry;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;

public class HealthConnectFragment extends BaseFragment implements View.OnClickListener, PartnerListener {

    private Button activeButton;
    private Button connectButton;

    /**
     * A fragment tag equal to this value, ignoring case, makes onCreateView show the connect
     * button instead of the active button.
     */
    public static String SHOW_CONNECT_BUTTON_KEY = "show_connect_button";

    /**
     * Stays GoogleFit unless onCreateView finds a matching manufacturer. Connecting, selecting and
     * the button text all use this field.
     */
    private HealthPlatform healthPlatform = HealthPlatform.GoogleFit;

    @Override
    public void onProviderResult(PartnerProvider provider, boolean success, int resultId) {
        // do nothing on this event
    }

    @Override
    public void onHealthPlatformResult(HealthPlatform platform, boolean success, int errorCode) {

        updateConnectButton();

        // update the manager's selection if successful
        if (success) {
            // Selects this fragment's own platform field, not the platform argument of the
            // callback.
            PartnerManager.getInstance().selectHealthPlatform(healthPlatform);

            if (isAdded()) {
                // send parent a onActivityResult when result is successful
                final Fragment parent = getParentFragment();
                if (parent != null) {
                    // Signals the parent with fixed request and result codes and no data intent,
                    // and only while the fragment is attached.
                    parent.onActivityResult(12, 1, null);
                }
            }
            else {
                Logger.log("HealthConnectFragment", "Health connect callback (successful) on unattached fragment");
            }
        }
        else {
            // create an error dialog
            if (getActivity() != null) {

                // An error code of 0 is replaced with the permission-not-allowed message; any
                // other value is passed on as given.
                if (errorCode == 0) {
                    errorCode = R.string.steps_permission_not_allowed_error;
                }

                ErrorDialog errorDialog = new ErrorDialog(getActivity(), R.string.shealth_connect_error_title, errorCode);
                errorDialog.show();
            }
            else {
                Logger.log("HealthConnectFragment", "Health connect callback (failure) on null activity");
            }
        }
    }

    public void updateConnectButton() {

        // check if we are attached, if not, return
        if (!isAdded()) {
            // Resources need an attached host, so a detached fragment leaves the buttons
            // unchanged.
            return;
        }


        // Both buttons get the same text for the chosen platform, and the connect button is
        // disabled once the platform is connected.
        int localResourceId = 0;
        boolean connected = false;
        if (healthPlatform == HealthPlatform.SHealth) {
            connected = PartnerManager.getInstance().isHealthPlatformConnected(HealthPlatform.SHealth);
            localResourceId = connected ? R.string.shealth_connected_button_title : R.string.shealth_not_connected_button_title;
        }
        else {
            connected = PartnerManager.getInstance().isHealthPlatformConnected(HealthPlatform.GoogleFit);
            localResourceId = connected ? R.string.google_fit_connected : R.string.google_fit_title;
        }

        activeButton.setText(getResources().getString(localResourceId));
        connectButton.setText(getResources().getString(localResourceId));
        connectButton.setEnabled(!connected);
    }

    @Override
    public void onClick(View view) {
        // connect to the partner
        PartnerManager.getInstance().connectHealthPlatform(getActivity(), healthPlatform, this);

        // swap button to setup_equipment_connecting for UI purposes
        connectButton.setText(getString(R.string.setup_equipment_connecting));

        // Logs a sign-up event named after the platform on every tap, whatever the outcome.
        Telemetry.logEvent(healthPlatform == HealthPlatform.SHealth ? "SignUp S Health" : "SignUp Google Fit");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.samsung_health_connect_fragment, container, false);

        // determine health platform
        if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
            healthPlatform = HealthPlatform.SHealth;
        }

        // A null tag counts as no match, so by default the active button shows and the connect
        // button is hidden.
        boolean showConnectButton = getTag() != null && getTag().equalsIgnoreCase(SHOW_CONNECT_BUTTON_KEY);

        activeButton = (Button) view.findViewById(R.id.shealth_active_button);
        activeButton.setOnClickListener(this);
        activeButton.setVisibility(showConnectButton ? View.GONE : View.VISIBLE);

        connectButton = (Button) view.findViewById(R.id.shealth_connect_button);
        connectButton.setOnClickListener(this);
        connectButton.setVisibility(showConnectButton ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateConnectButton();
    }
}
