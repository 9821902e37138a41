/*
 * Stand-in for the wearable SDK's DeviceConnectorActivity (vendor SDK under com.tellalin, not
 * served by any registry). The SDK scans for and connects a wearable: the stand-in connects the
 * nearest WearableDevice in reach (RESULT_OK, "connected-destination" its address); with none in
 * reach it ends at once as a scan failure (result 1, "failure-reason"). A wearable whose firmware
 * must be updated is not connected: the SDK's FirmwareUpgradeFragment offers its companion app.
 */
package com.tellalin.bosewearableui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.tellalin.blecore.h_2;
import com.tellalin.wearable.WearableDevice;
import com.tellalin.wearable.sensordata.GestureIntent;
import com.tellalin.wearable.sensordata.SensorIntent;

public class DeviceConnectorActivity extends WorkoutPlayerBaseFragment {

    public static final int RESULT_SCAN_FAILED = 1;

    /** The intent that starts a connection, giving up after timeoutSeconds. */
    public static Intent a(Activity activity, int timeoutSeconds, SensorIntent sensorIntent, GestureIntent gestureIntent) {
        Intent intent = new Intent(activity, DeviceConnectorActivity.class);
        intent.putExtra("timeout", timeoutSeconds);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WearableDevice device = WearableDevice.nearest();
        if (device == null) {
            setResult(RESULT_SCAN_FAILED, new Intent().putExtra("failure-reason", h_2.SCAN_UNAVAILABLE));
            finish();
        } else if (device.getFirmwareUpdateGeneration() > 0) {
            ViewModelProviders.of(this).get(DeviceConnectorViewModel.class)
                    .firmwareUpdateRequired(device.getFirmwareUpdateGeneration());
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, FirmwareUpgradeFragment.newInstance(true)).commit();
            }
        } else {
            setResult(RESULT_OK, new Intent().putExtra("connected-destination", device.getAddress()));
            finish();
        }
    }
}
