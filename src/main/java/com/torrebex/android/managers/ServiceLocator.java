/*
 * Lazily creates one SensorController through BluetoothController.create and returns that instance
 * afterwards; synchronized so concurrent first calls create only one, using the first caller's
 * Context.
 */
package com.torrebex.android.managers;

import android.content.Context;

import com.torrebex.android.pear.SensorController;
import com.torrebex.android.sensors.bluetooth.BluetoothController;

/**
 * Hands out the process-wide hardware controllers.
 */
public class ServiceLocator {

    private static SensorController bluetoothService;

    public static synchronized SensorController getBluetoothService(Context context) {
        if (bluetoothService == null) {
            bluetoothService = BluetoothController.create(context);
        }
        return bluetoothService;
    }
}
