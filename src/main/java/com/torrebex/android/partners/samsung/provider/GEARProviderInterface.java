/*
 * Declares what a GEAR connectivity provider exposes: queries on connection state, lifecycle and
 * foreground control, workout file transfer, and commands addressed to one of the GEARService
 * targets. It also declares two callback interfaces: one reports transfer results as a path or as
 * simple text, and the other reports start, stop, reset, heart-rate and command updates to
 * whatever is registered through setProviderInterface.
 */
package com.torrebex.android.partners.samsung.provider;

import com.torrebex.android.pear.util.HeartRateData;
import com.torrebex.android.sensors.InputData;
import com.torrebex.android.sensors.SensorDevice;

import java.util.Map;
import java.util.Set;

public interface GEARProviderInterface {

    boolean isGEARAppOpen();

    boolean isGEARConnected();

    boolean isGEARTransferSupported();

    /**
     * Selects which target receives a command sent through the two serviceType-taking send methods
     * below.
     */
    enum GEARService {
        App,
        Engine,
        WatchFace
    }

    void setProviderInterface(GEARProviderDataInterface interfaceData);

    void close();

    void cancelFileTransfer();

    void foregroundService(boolean start);

    void startWorkoutTransfer(SensorDevice.FileTransferObject fileTransfer);

    Set<String> getTempResults();

    void updateDeviceData();

    void findAgents();

    int getLastHeartRateValue();

    void sendWorkoutInitiatedCommand();

    /**
     * Same shape as GEARHandler's sendCommandWithData and sendCommandWithKeyWithValue, with the
     * added serviceType choosing the target.
     */
    void sendCommandWithData(final GEARService serviceType, final String commandKey, final Map<String, Object> data);

    void sendCommandWithKeyWithValue(final GEARService serviceType, final String commandKey, final String key, final String value);

    /**
     * Handler to receive results.
     */
    interface GEARResultsTransferInterface {

        boolean onResultsTransferStart(String resultsPath);

        void onResultsTransferComplete(String resultsPath);

        void onResultsTransferCancel();

        void onResultsSimple(String resultsText);

    }

    interface GEARProviderDataInterface {

        void onStart();

        void onStop();

        void onReset();

        void onHRUpdate(HeartRateData heartRate);

        void onCommandUpdate(InputData commandData);
    }


}
