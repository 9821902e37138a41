/*
 * Runs an onboarding screen that walks the user through pairing an audio wearable and trying one
 * of its gestures. The current ConnectState lives in the data binding, and setConnectState both
 * stores it and redraws the screen through one of the show methods; advanceState, reached through
 * the binding, picks the next state from the stored one. Pairing happens in an external connector
 * activity started for a result, after which SensorManager connects, and local broadcasts from the
 * sensor managers report the connected device and later input events. The usual path is prompt,
 * connect, connected, demo, then finish.
 */
package com.torrebex.android.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tellalin.blecore.h_2;
import com.tellalin.bosewearableui.DeviceConnectorActivity;
import com.tellalin.wearable.sensordata.GestureIntent;
import com.tellalin.wearable.sensordata.SensorIntent;
import com.torrebex.android.binding.BoseConnectBinding;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.sensors.InputData;
import com.torrebex.android.sensors.SensorDevice;
import com.torrebex.android.sensors.SensorManager;

import java.util.Collections;

public class BoseConnectActivity extends PearBaseActivity {


    private BoseConnectBinding binding;

    /**
     * Matched in onActivityResult; any other request code goes to the superclass, so this value
     * must stay distinct from request codes used elsewhere in the activity.
     */
    private static final int REQUEST_DEVICE_CONNECT = 0x0B05;

    /**
     * Set from the connected device's touch support and read by showDemoState to pick the demo
     * message; stays false until a device update arrives.
     */
    public Boolean isTouchInput = false;

    public enum ConnectState {
        CONNECT_STATES_DEFAULT,
        CONNECT_STATES_CONNECT,
        CONNECT_STATES_CONNECTED,
        CONNECT_STATES_NO_DEVICE,
        CONNECT_STATES_DEMO
    }

    /**
     * Registered in onCreate for device updates and sensor data updates, and unregistered in
     * onDestroy.
     */
    BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isDeviceUpdate = "com.torrebex.android.sensors.SensorDeviceManager.INTENT_DEVICE_UPDATE"
                    .equalsIgnoreCase(intent.getAction());

            if (isDeviceUpdate) {
                // Only the first connected device of the matching type among audio-service devices
                // counts; the loop stops there either way.
                for (SensorDevice device : SensorManager.getInstance().getDevices(
                        new SensorDevice.SensorServiceType[]{SensorDevice.SensorServiceType.SERVICE_TYPE_AUDIO})) {
                    if (device.getType() == SensorDevice.SensorType.Bose && device.isConnected()) {
                        // While the demo is showing, a repeated device update leaves the state
                        // alone, so the screen is not pulled back to the connected view.
                        if (binding.getState() == ConnectState.CONNECT_STATES_DEMO) {
                            break;
                        }
                        isTouchInput = device.supportsInput(SensorDevice.InputType.INPUT_TYPE_TOUCH);
                        setConnectState(ConnectState.CONNECT_STATES_CONNECTED);
                        break;
                    }
                }
            }
            else if ("com.torrebex.android.sensors.SensorDataManager.INTENT_DATA_UPDATE"
                    .equalsIgnoreCase(intent.getAction())) {
                String dataType = intent.getStringExtra("com.torrebex.android.sensors.SensorDataManager.DATA_TYPE");
                // Any on-demand input event shows the continue button, whatever the current state;
                // the stored state does not change, so in the demo state the next advanceState
                // finishes the activity.
                if (dataType.equalsIgnoreCase("com.torrebex.android.sensors.SensorDataManager.DATA_TYPE_INPUT")) {
                    InputData inputData = intent.getParcelableExtra("com.torrebex.android.sensors.SensorDataManager.DATA_VALUE");
                    if (inputData.getType() == InputData.InputEventType.OnDemand) {
                        showContinueState();
                    }
                }
            }
        }
    };

    /**
     * Sets the title and all seven visibility flags but keeps the image and message of the
     * previous view.
     */
    private void showContinueState() {
        binding.setButtonTitle(getString(R.string.continue_title));
        binding.setButtonHidden(false);
        binding.setNoDeviceLinkHidden(true);
        binding.setNoDeviceMessageHidden(true);
        binding.setLearnMoreHidden(true);
        binding.setDemoHintHidden(true);
        binding.setFooterHidden(true);
        binding.setContinueHidden(false);
    }

    /**
     * Launches the Bose device connector, asking for gesture input. The request code is
     * REQUEST_DEVICE_CONNECT, which onActivityResult compares against.
     */
    private void startDeviceConnect() {
        // Stop the audio device scanning
        SensorManager.getInstance().stopScanning();

        GestureIntent gestureIntent = new GestureIntent(Collections.singleton(
                com.tellalin.wearable.services.wearablesensor.j_2.INPUT));
        startActivityForResult(
                DeviceConnectorActivity.a(
                        this,
                        60,
                        SensorIntent.c, gestureIntent),
                REQUEST_DEVICE_CONNECT);
    }

    /**
     * Each show method sets every one of the seven visibility flags, so nothing from the previous
     * view stays visible by accident.
     */
    private void showConnectedState() {
        binding.setImage(R.drawable.bose_connect_2);
        binding.setMessage(getString(R.string.bose_connect_onboarding_connected));
        binding.setButtonTitle(getString(R.string.bose_connect_onboarding_begin_btn));
        binding.setButtonHidden(false);
        binding.setNoDeviceLinkHidden(true);
        binding.setNoDeviceMessageHidden(true);
        binding.setLearnMoreHidden(true);
        binding.setDemoHintHidden(true);
        binding.setFooterHidden(true);
        binding.setContinueHidden(true);
    }

    private void showConnectPrompt() {
        binding.setImage(R.drawable.bose_connect_1);
        binding.setMessage(getString(R.string.bose_connect_onboarding_welcome));
        binding.setButtonTitle(getString(R.string.bose_connect_onboarding_connect_btn));
        binding.setButtonHidden(false);
        binding.setNoDeviceLinkHidden(false);
        binding.setNoDeviceMessageHidden(true);
        binding.setLearnMoreHidden(true);
        binding.setDemoHintHidden(true);
        binding.setFooterHidden(true);
        binding.setContinueHidden(true);
    }

    private void showDemoState() {
        binding.setImage(R.drawable.bose_connect_3);
        binding.setMessage(getString(isTouchInput ? R.string.bose_connect_onboarding_demo_touch_hold
                : R.string.bose_connect_onboarding_demo_doubletap));
        binding.setButtonHidden(true);
        binding.setNoDeviceLinkHidden(true);
        binding.setNoDeviceMessageHidden(true);
        binding.setLearnMoreHidden(true);
        binding.setDemoHintHidden(false);
        binding.setFooterHidden(true);
        binding.setContinueHidden(true);
    }

    /**
     * Leaves the image and message unchanged and shows the no-device message and learn-more link
     * instead.
     */
    private void showNoDeviceState() {
        binding.setButtonTitle(getString(R.string.bose_connect_onboarding_begin_btn));
        binding.setButtonHidden(false);
        binding.setNoDeviceLinkHidden(true);
        binding.setNoDeviceMessageHidden(false);
        binding.setLearnMoreHidden(false);
        binding.setDemoHintHidden(true);
        binding.setFooterHidden(true);
        binding.setContinueHidden(true);
    }


    /**
     * The state is stored before the switch, so CONNECT is recorded even though its branch only
     * launches the connector and keeps the prompt on screen.
     */
    private void setConnectState(ConnectState state) {
        binding.setState(state);
        switch (state) {
            case CONNECT_STATES_CONNECT:
                startDeviceConnect();
                break;
            case CONNECT_STATES_CONNECTED:
                showConnectedState();
                break;
            case CONNECT_STATES_NO_DEVICE:
                showNoDeviceState();
                break;
            case CONNECT_STATES_DEMO:
                showDemoState();
                break;
            case CONNECT_STATES_DEFAULT:
            default:
                showConnectPrompt();
                break;
        }
    }

    /**
     * Example: from the prompt the button leads to CONNECT and launches the connector; a later
     * device update sets CONNECTED, the next press shows the demo, and a press in the demo or
     * no-device state closes the activity.
     */
    public void advanceState() {
        ConnectState state = binding.getState();
        switch (state) {
            case CONNECT_STATES_CONNECT:
            case CONNECT_STATES_DEFAULT:
                setConnectState(ConnectState.CONNECT_STATES_CONNECT);
                break;
            case CONNECT_STATES_CONNECTED:
                setConnectState(ConnectState.CONNECT_STATES_DEMO);
                break;
            case CONNECT_STATES_DEMO:
            case CONNECT_STATES_NO_DEVICE:
                finish();
        }
    }

    public void openLearnMore() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(getString(R.string.bose_connect_onboarding_lear_more_url)));
        startActivity(browserIntent);
    }

    public void onDeviceLost() {
        setConnectState(ConnectState.CONNECT_STATES_NO_DEVICE);
    }

    /**
     * Shows the continue button with the same flags as showContinueState and does not touch the
     * stored state, so the next advanceState acts on whatever state was current.
     */
    public void showResumeState() {
        binding.setButtonTitle(getString(R.string.continue_title));
        binding.setButtonHidden(false);
        binding.setNoDeviceLinkHidden(true);
        binding.setNoDeviceMessageHidden(true);
        binding.setLearnMoreHidden(true);
        binding.setDemoHintHidden(true);
        binding.setFooterHidden(true);
        binding.setContinueHidden(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result only starts the connection; the switch to CONNECTED comes later from
        // the device update broadcast.
        if (requestCode == REQUEST_DEVICE_CONNECT) {
            if (resultCode == RESULT_OK) {

                // Connect to the device
                String destination = data.getStringExtra("connected-destination");
                SensorManager.getInstance().connect(destination);
            } else if (resultCode == 1) {
                // Scan failure
                h_2 reason = (h_2) data
                        .getSerializableExtra("failure-reason");
                // The value 1 equals Activity.RESULT_FIRST_USER, the first result code an activity
                // may define for itself.
                Logger.info(logTag, "Scan error");
            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling leaves the stored state at CONNECT, so the prompt stays and the same
                // button launches the connector again.
                Logger.info(logTag, "User cancelled");
            } else {
                Logger.info(logTag, "Connect error");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLogTag("BoseConnectActivity");
        Logger.debug(logTag, "onCreate");

        // The binding must exist before setConnectState, which stores the state in it.
        binding = DataBindingUtil.setContentView(this, R.layout.bose_connect_activity);
        binding.setActivity(this);

        setConnectState(ConnectState.CONNECT_STATES_DEFAULT);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torrebex.android.sensors.SensorDeviceManager.INTENT_DEVICE_UPDATE");
        intentFilter.addAction("com.torrebex.android.sensors.SensorDataManager.INTENT_DATA_UPDATE");

        // Registered only after the binding is set up, because the receiver reads and writes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceReceiver,
                intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreate so the local broadcast manager no longer
        // holds this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceReceiver);
    }
}
