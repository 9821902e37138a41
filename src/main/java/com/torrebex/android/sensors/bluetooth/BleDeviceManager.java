/*
 * Runs a Bluetooth LE scan filtered to two service UUIDs and turns each scan result into a
 * BleDevice, which it reports to the listener given at creation. startScan builds the filters and
 * registers the shared scanCallback with the system scanner. Every result, single or batched, goes
 * through onResult, which finds or creates the device by address, merges in its advertised name
 * and services, and then notifies the listener. The known map and the scanning flag are the state
 * that the caller's methods and the callback share. stopScan must pass the same callback object
 * that startScan registered.
 */
package com.torrebex.android.sensors.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import com.torrebex.android.pear.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Scans for Bluetooth LE devices that offer the given services and reports each one found. A
 * device keeps one BleDevice object for the whole process, so it can be used as a map key.
 */
public class BleDeviceManager {

    private static final String TAG = "BleDeviceManager";

    public enum BleScanType {
        BT_LE_SCAN
    }

    public interface BleDeviceListener {
        void onDeviceUpdate(BleDevice device);
    }

    public static class BleDevice {
        private final String address;
        /**
         * Set from the scan record's name whenever one is advertised, otherwise from the system
         * device name, and it stays null if neither is available.
         */
        private String name;
        /**
         * Holds every service UUID this device has advertised across all of its results, and UUIDs
         * are only ever added.
         */
        private final Set<UUID> services = new HashSet<>();

        BleDevice(String address) {
            this.address = address;
        }

        public String getName() {
            return name != null ? name : address;
        }

        public String getAddress() {
            return address;
        }

        public boolean hasService(UUID service) {
            return services.contains(service);
        }
    }

    private final Context context;
    private final BleDeviceListener listener;
    /**
     * Maps a device address to its BleDevice, and entries are only added, so repeated results for
     * one address update and report the same object for as long as this manager lives.
     */
    private final Map<String, BleDevice> known = new HashMap<>();
    /**
     * Shows the outcome of the last start attempt, and both stopScan and a failed scan clear it.
     */
    private boolean scanning = false;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.error(TAG, "Scan failed: " + errorCode);
            scanning = false;
        }
    };

    private BleDeviceManager(Context context, BleDeviceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static BleDeviceManager create(Context context, BleDeviceListener listener) {
        return new BleDeviceManager(context, listener);
    }

    /**
     * Returns null when there is no Bluetooth service, no adapter, or the adapter is off, and
     * callers treat null as "cannot scan".
     */
    private BluetoothLeScanner getScanner() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        return adapter.getBluetoothLeScanner();
    }

    /**
     * Starts a scan for devices offering either service. False when Bluetooth is off or the scan
     * could not start.
     */
    public boolean startScan(BleScanType type, UUID primary, UUID secondary) {
        BluetoothLeScanner scanner = getScanner();
        if (scanner == null) {
            return false;
        }
        List<ScanFilter> filters = new ArrayList<>();
        // The scanner treats a list of filters as alternatives, so a device that advertises either
        // UUID passes.
        filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(primary)).build());
        filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(secondary)).build());
        // Low latency scans with the highest duty cycle, which finds devices sooner but uses more
        // power.
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        try {
            scanner.startScan(filters, settings, scanCallback);
            // Set only after startScan returns; without the scan permission the call throws and
            // the method returns false.
            scanning = true;
        } catch (SecurityException e) {
            Logger.error(TAG, "No permission to scan: " + e.getMessage());
            scanning = false;
        }
        return scanning;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void stopScan() {
        // Cleared before looking up the scanner, so isScanning reads false even when Bluetooth is
        // already off and there is nothing to stop.
        scanning = false;
        BluetoothLeScanner scanner = getScanner();
        // A null scanner means Bluetooth is off, and then no stop call is made.
        if (scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException e) {
                Logger.error(TAG, "No permission to stop the scan: " + e.getMessage());
            }
        }
    }

    private void onResult(ScanResult result) {
        if (result.getDevice() == null) {
            return;
        }
        String address = result.getDevice().getAddress();
        // The first result from an address creates its entry, and later results reuse it.
        BleDevice device = known.get(address);
        if (device == null) {
            device = new BleDevice(address);
            known.put(address, device);
        }
        ScanRecord record = result.getScanRecord();
        if (record != null) {
            if (record.getDeviceName() != null) {
                device.name = record.getDeviceName();
            }
            if (record.getServiceUuids() != null) {
                // Services accumulate, so a device that advertises its UUIDs in separate packets
                // ends up with all of them.
                for (ParcelUuid uuid : record.getServiceUuids()) {
                    device.services.add(uuid.getUuid());
                }
            }
        }
        // The system name is read only while no advertised name is known, and that read can throw
        // SecurityException when the connect permission is missing.
        if (device.name == null) {
            try {
                device.name = result.getDevice().getName();
            } catch (SecurityException e) {
                // the name stays the address
            }
        }
        // The listener is called for every result, repeats included, always with the device's
        // shared object.
        listener.onDeviceUpdate(device);
    }
}
