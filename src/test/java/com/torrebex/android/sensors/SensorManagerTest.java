/*
 * Feeds heart-rate readings into SensorManager as a sensor controller would, through onDeviceData,
 * and watches the data broadcast that results. setUp boots the app and registers a local receiver
 * that records each heart-rate value with its device address. One test reports from two belts and
 * checks that only the first belt's readings are broadcast, while both belts are listed as
 * heart-rate devices and none as location devices. The other checks that onDeviceRemoved takes a
 * reported device out of the list.
 */
package com.torrebex.android.sensors;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.AppTestSupport.waitForBackgroundWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.pear.util.HeartRateData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sensor core: readings that controllers report reach the app's data broadcast. */
@RunWith(RobolectricTestRunner.class)
public class SensorManagerTest {

    private ApiServer server;
    private final List<Integer> heartRates = new ArrayList<>();
    /**
     * Kept in step with heartRates: the same index gives the reading and the address of the device
     * that sent it.
     */
    private final List<String> addresses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        startApp();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (SensorManager.DATA_TYPE_HEART_RATE.equals(intent.getStringExtra(SensorManager.DATA_TYPE))) {
                    heartRates.add(((HeartRateData) intent.getParcelableExtra(SensorManager.DATA_VALUE)).getValue());
                    addresses.add(intent.getStringExtra(SensorManager.DATA_DEVICE_ADDRESS));
                }
            }
        }, new IntentFilter(SensorManager.INTENT_DATA_UPDATE));
    }

    @After
    public void tearDown() {
        // Background work is allowed to finish before the server stops.
        waitForBackgroundWork();
        server.stop();
    }

    /** A heart-rate reading as a controller reports it. */
    private static void report(SensorController source, String address, int bpm) {
        Bundle data = new Bundle();
        data.putString(SensorManager.KEY_ADDRESS, address);
        data.putString(SensorManager.KEY_NAME, "Belt " + address);
        data.putSerializable(SensorManager.KEY_DATA_TYPE, SensorDataListener.SensorDataType.SENSOR_DEVICE_DATA_TYPE_HEART_RATE);
        data.putParcelable(SensorManager.KEY_DATA, new HeartRateData(bpm, null));
        SensorManager.getInstance().onDeviceData(source, data);
    }

    @Test
    public void heartRateFollowsTheFirstMonitorAndKnowsItsDevice() {
        // A single BleSensor reports for both addresses, so the devices differ only by address.
        BleSensor source = new BleSensor();

        report(source, "AA:00:00:00:00:01", 120);
        report(source, "AA:00:00:00:00:02", 90);
        report(source, "AA:00:00:00:00:01", 121);
        // Three readings are reported, but two broadcasts are expected: 120 and 121 from the first
        // belt. The second belt's 90 is not broadcast, since heart rate follows the first monitor
        // that reported.
        waitFor("two readings", () -> heartRates.size() >= 2);

        assertEquals(Arrays.asList(120, 121), heartRates);
        assertEquals(Arrays.asList("AA:00:00:00:00:01", "AA:00:00:00:00:01"), addresses);
        List<SensorDevice> monitors = SensorManager.getInstance().getDevices(SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE);
        // Even the belt whose readings are not broadcast is still listed as a heart-rate monitor.
        assertEquals(2, monitors.size());
        assertTrue(SensorManager.getInstance().getDevices(SensorDevice.SensorServiceType.SERVICE_TYPE_LOCATION).isEmpty());
    }

    @Test
    public void aRemovedDeviceLeavesTheList() {
        BleSensor source = new BleSensor();
        report(source, "AA:00:00:00:00:01", 120);

        // The removal names the same source and address that reported, which is how the device is
        // found.
        SensorManager.getInstance().onDeviceRemoved(source, "AA:00:00:00:00:01");

        assertTrue(SensorManager.getInstance().getDevices(SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE).isEmpty());
    }
}
