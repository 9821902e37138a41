package com.torrebex.android.pear;

import android.os.Bundle;

/**
 * A SensorController.ControllerCallback for clients that take data updates as device status and
 * command results as device messages.
 */
public abstract class ControllerCallback implements SensorController.ControllerCallback {

    public abstract void onDeviceStatus(Bundle bundle);

    public abstract void onDeviceMessage(Bundle bundle);

    @Override
    public void onDataUpdate(Bundle bundle) {
        onDeviceStatus(bundle);
    }

    @Override
    public void onCommandResult(Bundle bundle) {
        onDeviceMessage(bundle);
    }
}
