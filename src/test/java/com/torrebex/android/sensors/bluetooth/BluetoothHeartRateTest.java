/*
 * Exercises the app's Bluetooth LE heart-rate path on Robolectric's shadow adapter.
 * advertisement() builds a scan result for a belt, and acceptConnection() plays the belt's side of
 * GATT after the app has connected. One test enables Bluetooth, boots the app, scans, connects,
 * feeds one measurement notification and one signal reading, and checks the broadcast heart rate,
 * the device state and the saved address. The other disables Bluetooth and checks that the same
 * advertisement yields no device. The helpers are public static, so they can be used outside this
 * class.
 */
package com.torrebex.android.sensors.bluetooth;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.AppTestSupport.waitForBackgroundWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.pear.util.HeartRateData;
import com.torrebex.android.sensors.SensorDevice;
import com.torrebex.android.sensors.SensorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A Bluetooth LE heart-rate belt found by a scan, connected by address, and its readings. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothHeartRateTest {

    private static final String BELT = "C0:FF:EE:00:00:01";
    private static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private ApiServer server;
    /**
     * Filled by listenForHeartRate's receiver with each broadcast heart-rate value.
     */
    private final List<Integer> heartRates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        waitForBackgroundWork();
        server.stop();
    }

    /**
     * Tests reach the adapter through the BluetoothManager system service; the shadow of this
     * adapter is what turns Bluetooth on or off.
     */
    public static BluetoothAdapter adapter() {
        return ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** A belt advertising the Heart Rate service under its name. */
    public static ScanResult advertisement(BluetoothDevice device, String name) {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        // Sized exactly for two fixed leading records plus a name record; for "Belt 42" that is 3
        // + 4 + 2 + 7 = 16 bytes.
        byte[] bytes = new byte[3 + 4 + 2 + nameBytes.length];
        int i = 0;
        bytes[i++] = 2; bytes[i++] = 0x01; bytes[i++] = 0x06;
        bytes[i++] = 3; bytes[i++] = 0x03; bytes[i++] = 0x0d; bytes[i++] = 0x18;
        // Each record starts with its own length, which counts the type byte after it, hence the
        // name's length plus one.
        bytes[i++] = (byte) (nameBytes.length + 1); bytes[i++] = 0x09;
        System.arraycopy(nameBytes, 0, bytes, i, nameBytes.length);
        // The signal strength and timestamp are fixed, since nothing here reads them.
        return new ScanResult(device, ScanRecord.parseFromBytes(bytes), -50, System.nanoTime());
    }

    /** The belt's GATT side: the Heart Rate service with its measurement, once connected. */
    public static BluetoothGattCharacteristic acceptConnection(BluetoothDevice belt) {
        // Takes the first GATT client that the app opened on this device, so device.connect() must
        // have run before this.
        BluetoothGatt gatt = shadowOf(belt).getBluetoothGatts().get(0);
        // The service's UUID is the app's own filter constant, so the app's discovery finds the
        // service it looks for.
        BluetoothGattService service = new BluetoothGattService(BluetoothDeviceService.FILTER_PRIMARY, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(HEART_RATE_MEASUREMENT,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The measurement has a writable client config descriptor, since the app writes it to turn
        // on notifications.
        measurement.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(measurement);
        shadowOf(gatt).addDiscoverableService(service);
        // Reporting the connection comes last, once the service is in place, so the discovery that
        // follows it finds the measurement.
        shadowOf(gatt).notifyConnection(belt.getAddress());
        return measurement;
    }

    private void listenForHeartRate() {
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (SensorManager.DATA_TYPE_HEART_RATE.equals(intent.getStringExtra(SensorManager.DATA_TYPE))) {
                    HeartRateData data = intent.getParcelableExtra(SensorManager.DATA_VALUE);
                    heartRates.add(data.getValue());
                }
            }
        }, new IntentFilter(SensorManager.INTENT_DATA_UPDATE));
    }

    @Test
    public void scannedBeltConnectsAndItsHeartRateAndSignalReachTheApp() throws Exception {
        // Bluetooth is turned on before the boot, so the app starts with an enabled adapter.
        shadowOf(adapter()).setEnabled(true);
        startApp();
        listenForHeartRate();
        SensorManager sensors = SensorManager.getInstance();

        // the belt advertises; the scan finds it
        BluetoothDevice belt = adapter().getRemoteDevice(BELT);
        // The result is queued on the shadow scanner before scan(), so the scan delivers it.
        shadowOf(adapter().getBluetoothLeScanner()).addScanResult(advertisement(belt, "Belt 42"));
        sensors.scan();
        waitFor("the scanned belt", () -> !sensors.getDevices(SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE).isEmpty());
        SensorDevice device = sensors.getDevices(SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE).get(0);
        assertEquals("Belt 42", device.name);
        // A scan only lists the belt; it is not connected until connect() is called.
        assertFalse(device.isConnected());

        assertTrue(device.connect());
        BluetoothGattCharacteristic measurement = acceptConnection(belt);
        waitFor("the connected belt", device::isConnected);

        // Heart Rate Measurement: 8-bit bpm 142 with one RR interval of 1024/1024 s
        BluetoothGatt gatt = shadowOf(belt).getBluetoothGatts().get(0);
        measurement.setValue(new byte[]{0x10, (byte) 142, 0x00, 0x04});
        // The notification is delivered through the callback that the app registered on the GATT
        // client, as the belt would send it.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
        waitFor("the belt's heart rate", () -> heartRates.contains(142));

        shadowOf(gatt).getGattCallback().onReadRemoteRssi(gatt, -60, BluetoothGatt.GATT_SUCCESS);
        // A successful signal reading of -60 puts the device in STATE_OK.
        waitFor("the belt's signal", () -> device.getState() == SensorDevice.SensorState.STATE_OK);

        // the belt is remembered by its address for the next start
        assertTrue(app().getSharedPreferences("sensor_devices", Context.MODE_PRIVATE)
                .getString("BleSensor", "").contains(BELT));
    }

    @Test
    public void withBluetoothOffAScanFindsNothing() throws Exception {
        // Bluetooth is off before the boot, so the scan below runs against a disabled adapter.
        shadowOf(adapter()).setEnabled(false);
        startApp();
        SensorManager sensors = SensorManager.getInstance();

        shadowOf(adapter().getBluetoothLeScanner()).addScanResult(
                advertisement(adapter().getRemoteDevice(BELT), "Belt 42"));
        sensors.scan();
        waitFor("the scan", () -> true);

        // The advertisement was queued, yet no heart-rate device appears while Bluetooth is off.
        assertTrue(sensors.getDevices(SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE).isEmpty());
    }
}
