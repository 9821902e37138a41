/*
 * Stand-in for the wearable SDK's DeviceConnectorActivity (vendor SDK under com.tellalin, not
 * served by any registry). The SDK scans for and connects a wearable; no wearable can be reached
 * through the stand-in, so it ends at once as a scan failure (result 1, "failure-reason").
 */
package com.tellalin.bosewearableui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tellalin.blecore.h_2;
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
        setResult(RESULT_SCAN_FAILED, new Intent().putExtra("failure-reason", h_2.SCAN_UNAVAILABLE));
        finish();
    }
}
