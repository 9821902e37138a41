package com.torrebex.android.pear;

import android.os.Bundle;

/**
 * A link to a kind of sensor hardware that reports to a ControllerCallback in bundles.
 */
public interface SensorController {

    enum ControllerState {
        IDLE,
        INITIALIZING,
        INITIALIZED,
        STARTING,
        STARTED
    }

    interface ControllerCallback {
        /** Device state and data bundles. */
        void onDataUpdate(Bundle bundle);

        /** Results of commands (CMD_TYPE, CMD_STATUS). */
        void onCommandResult(Bundle bundle);
    }

    boolean init(ControllerCallback callback);

    void start();

    void close();

    boolean startScan();

    void stopScan();

    boolean connect(String address, String name);
}
