/*
 * Bound service that keeps one BluetoothGatt per device address and turns GATT events into local
 * broadcasts. connectDevice opens a connection and starts a repeating signal-strength poll. The
 * connection callback then discovers services, onServicesDiscovered subscribes to heart-rate
 * notifications, and sendHeartRate parses each notification into bpm and RR values. The
 * connections map is shared by the public methods, the GATT callbacks and the poll, and every
 * access holds its lock. A disconnect from the device, forgetDevice, disconnect or onDestroy
 * removes the entry and closes its GATT.
 */
package com.torrebex.android.sensors.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrebex.android.pear.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the GATT connections to Bluetooth LE sensors. Connection changes and readings (heart
 * rate with RR intervals, signal strength) go out as local broadcasts
 * "com.torrebex.android.sensors.bluetooth.le.ACTION_*" with the device address in SENSOR_UUID.
 */
public class BluetoothDeviceService extends Service {

    private static final String TAG = "BluetoothDeviceService";
    private static final String PREFIX = "com.torrebex.android.sensors.bluetooth.le.";

    /** Heart Rate service. */
    public static final UUID FILTER_PRIMARY = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    /** Vendor display service of heart-rate watches. */
    public static final UUID FILTER_SECONDARY = UUID.fromString("6c721826-5bf1-4f64-9170-381c08ec57ee");
    public static final String DATA_TYPE_HEART_RATE = PREFIX + "HR_DATA_TYPE";

    private static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long RSSI_INTERVAL = 5000;

    public class LocalBinder extends Binder {
        public BluetoothDeviceService getService() {
            return BluetoothDeviceService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * Holds one GATT per address, including connections that are still being set up, since the
     * entry is added as soon as connectGatt returns.
     */
    private final Map<String, BluetoothGatt> connections = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Asks every open connection for its signal strength, and the answers arrive later in
     * onReadRemoteRssi.
     */
    private final Runnable rssiTask = new Runnable() {
        @Override
        public void run() {
            synchronized (connections) {
                for (BluetoothGatt gatt : connections.values()) {
                    try {
                        gatt.readRemoteRssi();
                    } catch (SecurityException e) {
                        Logger.error(TAG, "No permission to read the signal: " + e.getMessage());
                    }
                }
            }
            // Reschedules itself every RSSI_INTERVAL (5000 ms) on the main looper until disconnect
            // removes it.
            handler.postDelayed(this, RSSI_INTERVAL);
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String address = gatt.getDevice().getAddress();
            // The status argument is not checked, so only newState decides between these two
            // paths.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(new Intent(PREFIX + "ACTION_GATT_CONNECTED"), address);
                try {
                    // Services must be discovered before the heart-rate characteristic can be
                    // looked up, and the result arrives in onServicesDiscovered.
                    gatt.discoverServices();
                } catch (SecurityException e) {
                    Logger.error(TAG, "No permission to discover services: " + e.getMessage());
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (connections) {
                    // Removed from the map before closing, so the poll never reads the signal of a
                    // closed GATT.
                    connections.remove(address);
                }
                close(gatt);
                broadcast(new Intent(PREFIX + "ACTION_GATT_DISCONNECTED"), address);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            // FILTER_PRIMARY is used here as the GATT service to look for, so a device without it
            // is connected but sends no heart rate.
            BluetoothGattService hrService = gatt.getService(FILTER_PRIMARY);
            if (hrService != null) {
                BluetoothGattCharacteristic measurement = hrService.getCharacteristic(HEART_RATE_MEASUREMENT);
                if (measurement != null) {
                    enableNotifications(gatt, measurement);
                }
            }
            // Sent on every successful discovery, including when there is no heart-rate service to
            // subscribe to.
            broadcast(new Intent(PREFIX + "ACTION_GATT_SERVICES_DISCOVERED"), gatt.getDevice().getAddress());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
                sendHeartRate(gatt.getDevice().getAddress(), characteristic.getValue());
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // A failed read sends nothing, so listeners keep the last value they received.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Intent intent = new Intent(PREFIX + "ACTION_DATA_AVAILABLE");
                intent.putExtra(PREFIX + "DATA_TYPE", PREFIX + "RSSI_DATA_TYPE");
                intent.putExtra(PREFIX + "RSSI_DATA", rssi);
                broadcast(intent, gatt.getDevice().getAddress());
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the system kills the service, it is not recreated until something starts
        // or binds it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    /**
     * Opens a GATT connection to the device. False when Bluetooth is off, the address is not
     * valid, or the app may not connect.
     */
    public boolean connectDevice(String address) {
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        // checkBluetoothAddress accepts only the uppercase colon-separated form, so a malformed
        // address returns false before getRemoteDevice can throw.
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        synchronized (connections) {
            // An address already in the map, whether connecting or connected, counts as success
            // and is not opened a second time.
            if (connections.containsKey(address)) {
                return true;
            }
        }
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            // autoConnect false makes a direct connection attempt instead of waiting in the
            // background for the device to appear.
            BluetoothGatt gatt = device.connectGatt(this, false, gattCallback);
            if (gatt == null) {
                return false;
            }
            synchronized (connections) {
                connections.put(address, gatt);
            }
        } catch (SecurityException e) {
            Logger.error(TAG, "No permission to connect: " + e.getMessage());
            return false;
        }
        // Removing first keeps exactly one poll scheduled no matter how many devices are
        // connected.
        handler.removeCallbacks(rssiTask);
        handler.postDelayed(rssiTask, RSSI_INTERVAL);
        return true;
    }

    /** Closes every connection. */
    public void disconnect() {
        // The poll stops first so that it cannot run over connections while they are being closed.
        handler.removeCallbacks(rssiTask);
        List<BluetoothGatt> all;
        synchronized (connections) {
            // The GATTs are copied and the map is cleared under the lock, then closed outside it,
            // so the disconnected callbacks that follow find nothing left to remove.
            all = new ArrayList<>(connections.values());
            connections.clear();
        }
        for (BluetoothGatt gatt : all) {
            close(gatt);
        }
    }

    /** Closes the connection to one device, if there is one. */
    public void forgetDevice(String address) {
        BluetoothGatt gatt;
        synchronized (connections) {
            gatt = connections.remove(address);
        }
        if (gatt != null) {
            close(gatt);
        }
    }

    private void close(BluetoothGatt gatt) {
        try {
            // disconnect drops the link and close releases this client's GATT resources, after
            // which the object must not be used again.
            gatt.disconnect();
            gatt.close();
        } catch (SecurityException e) {
            Logger.error(TAG, "No permission to disconnect: " + e.getMessage());
        }
    }

    private void enableNotifications(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        try {
            // This only enables local delivery to onCharacteristicChanged; the write to the
            // configuration descriptor is what tells the sensor to start notifying.
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        } catch (SecurityException e) {
            Logger.error(TAG, "No permission to subscribe: " + e.getMessage());
        }
    }

    /**
     * Heart Rate Measurement: flags, then bpm (8 or 16 bit), energy expended (if flagged) and RR
     * intervals in 1/1024 s, sent on in milliseconds.
     */
    void sendHeartRate(String address, byte[] value) {
        // The flags byte plus an 8-bit bpm is the shortest valid value, which is why anything
        // under 2 bytes is dropped.
        if (value == null || value.length < 2) {
            return;
        }
        int flags = value[0] & 0xff;
        int offset = 1;
        int bpm;
        if ((flags & 0x01) != 0) {
            if (value.length < 3) {
                return;
            }
            // A 16-bit bpm is little-endian, so the bytes 0x2C, 0x01 give 0x012C = 300.
            bpm = (value[offset] & 0xff) | ((value[offset + 1] & 0xff) << 8);
            offset += 2;
        } else {
            bpm = value[offset] & 0xff;
            offset += 1;
        }
        if ((flags & 0x08) != 0) {
            // The energy field is skipped without being read, and its 2 bytes are counted even if
            // the value ends early; the length check below then leaves rr null.
            offset += 2;
        }
        int[] rr = null;
        if ((flags & 0x10) != 0 && value.length >= offset + 2) {
            // Each RR value takes 2 bytes and an odd trailing byte is dropped; for example, the
            // flags 0x10 with the bytes 72, 0x00, 0x04 give bpm 72, offset 2, and one RR value.
            rr = new int[(value.length - offset) / 2];
            for (int i = 0; i < rr.length; i++) {
                int raw = (value[offset + 2 * i] & 0xff) | ((value[offset + 2 * i + 1] & 0xff) << 8);
                // The conversion truncates: a raw value of 1024 becomes 1000 ms, and 800 becomes
                // 781 ms.
                rr[i] = raw * 1000 / 1024;
            }
        }
        Intent intent = new Intent(PREFIX + "ACTION_DATA_AVAILABLE");
        intent.putExtra(PREFIX + "DATA_TYPE", DATA_TYPE_HEART_RATE);
        intent.putExtra(PREFIX + "HR_BPM_DATA", bpm);
        // This extra is null when the RR flag is off or no full RR pair follows, so receivers must
        // handle a missing array.
        intent.putExtra(PREFIX + "HR_RR_DATA", rr);
        broadcast(intent, address);
    }

    private void broadcast(Intent intent, String address) {
        intent.putExtra(PREFIX + "SENSOR_UUID", address);
        // Local broadcasts reach only receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
