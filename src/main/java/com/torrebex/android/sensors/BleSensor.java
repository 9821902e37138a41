/*
 * Adapts a Bluetooth controller obtained from ServiceLocator to the SensorController interface for
 * BLE sensors, supporting connect, scan, remove and signal-strength-based state, while pairing,
 * transfers and requests just return false. Known device addresses and names live in the inherited
 * devices map, are persisted with saveDevices whenever they change and are reloaded in init. The
 * controller reports back through bleCallback, which turns its bundles into listener calls, caches
 * signal strength per address for getState, and reconnects devices still in the map. init must run
 * before resume, pause, startWorkout and stopWorkout, which use the controller without a null
 * check; destroy closes it and clears the field.
 */
package com.torrebex.android.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.torrebex.android.managers.ServiceLocator;
import com.torrebex.android.pear.ControllerCallback;
import com.torrebex.android.sensors.bluetooth.BluetoothController;

import java.util.HashMap;
import java.util.Map;

public class BleSensor extends SensorController implements SensorController.SensorReporter {
    /**
     * Last signal strength reported for each device address, written by bleCallback and read by
     * getState.
     */
    private final Map<String, Integer> rssiByAddress = new HashMap<>();
    private BluetoothController bluetoothManager;

    @Override
    public boolean connect(SensorDevice device) {
        // The device is recorded and persisted before connecting, even when there is no
        // controller, so bleCallback's reconnect check treats it as known.
        devices.put(device.address, device.deviceName);
        saveDevices(devices);

        if (bluetoothManager != null) {
            return bluetoothManager.connect(device.address, device.deviceName);
        }
        return false;
    }

    @Override
    public boolean pair(SensorDevice device) {
        return false;
    }

    @Override
    public void reset(SensorDevice device) {

    }

    @Override
    public boolean unpair(SensorDevice device) {
        return false;
    }

    @Override
    public boolean startTransfer(SensorDevice device, SensorDevice.FileTransferObject object) {
        return false;
    }

    @Override
    public boolean sendRequest(SensorDevice device, SensorDevice.RequestCallback callback) {
        return false;
    }

    @Override
    public boolean setRequestFlag(SensorDevice device, SensorDevice.RequestFlag flag) {
        return false;
    }

    @Override
    public SensorDevice.SensorError getSensorError(SensorDevice device) {
        return SensorDevice.SensorError.SENSOR_ERROR_NONE;
    }

    @Override
    public boolean isConnected(SensorDevice device) {

        if (bluetoothManager != null) {
            return bluetoothManager.isAddressConnected(device.address);
        }
        return false;
    }

    @Override
    public SensorDevice.SensorState getState(SensorDevice device) {
        // A connected device's signal strength picks the state, e.g. -50 gives FULL, -60 OK, -85
        // WEAK; at -100 or lower the result stays WORTHLESS.
        SensorDevice.SensorState result = SensorDevice.SensorState.STATE_WORTHLESS;

        if (isConnected(device)) {
            Integer rssi = rssiByAddress.get(device.address);
            // no signal strength may have been reported yet
            if (rssi != null) {
                if (rssi > -55) {
                    result = SensorDevice.SensorState.STATE_FULL;
                } else if (rssi > -70) {
                    result = SensorDevice.SensorState.STATE_OK;
                } else if (rssi > -100) {
                    result = SensorDevice.SensorState.STATE_WEAK;
                }
            }
        } else {
            result = SensorDevice.SensorState.STATE_OFF;
        }
        return result;
    }

    @Override
    public void pause() {
        // Asks the controller to stop unless its keep-alive, enabled in startWorkout and disabled
        // in stopWorkout, is set.
        bluetoothManager.stopIfNotKeptAlive();
        return;
    }

    @Override
    public boolean isPaired(SensorDevice device) {
        return false;
    }

    @Override
    public boolean removeDevice(SensorDevice device) {
        // Removing the address from the map first stops bleCallback from reconnecting the device
        // on its next status update.
        devices.remove(device.address);
        saveDevices(devices);

        if (bluetoothManager != null) {
            bluetoothManager.onDeviceLost(device.address);
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (bluetoothManager != null) {
            // Clearing the field makes the null-checked methods return false or do nothing after
            // destroy.
            bluetoothManager.close();
            bluetoothManager = null;
        }
    }

    @Override
    public void resume() {
        super.resume();

        bluetoothManager.start();
    }

    @Override
    public boolean startScan() {

        if (bluetoothManager != null) {
            return bluetoothManager.startScan();
        } else {
            return false;
        }
    }

    @Override
    public void stopScan() {
        if (bluetoothManager != null) {
            bluetoothManager.stopScan();
        }
    }

    @Override
    public void startWorkout() {
        super.startWorkout();

        // Keep-alive is enabled before the block progress receiver is registered; stopWorkout
        // undoes both in reverse order.
        bluetoothManager.enableKeepAlive();
        registerBlockProgressReceiver();
    }

    @Override
    public SensorDevice.SensorType getType() {
        return SensorDevice.SensorType.BLE;
    }

    @Override
    public SensorReporter asSensorSource() {
        return this;
    }

    @Override
    public void init(Context context, SensorDataListener listener) {
        super.init(context, listener);

        final Map<String, String> devicesMap = loadDevices();
        if (devicesMap != null && !devicesMap.isEmpty()) {
            devices.putAll(devicesMap);
        }

        bluetoothManager = (BluetoothController) ServiceLocator.getBluetoothService(context);
        // The controller is handed bleCallback, through which device status and data arrive.
        bluetoothManager.init(bleCallback);
    }

    @Override
    public void stopWorkout() {
        super.stopWorkout();
        unregisterBlockProgressReceiver();
        bluetoothManager.disableKeepAlive();
    }

    private void registerBlockProgressReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torrebex.android.pear.WorkoutSession.BLOCK_PROGRESS_AVAILABLE");
        // From Android 13 (API 33) a dynamically registered receiver must declare whether it is
        // exported; RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(deviceReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(deviceReceiver, intentFilter);
        }
    }

    private void unregisterBlockProgressReceiver() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // e.g. stopWorkout without a prior startWorkout; it is caught and printed so stopping
        // continues.
        try {
            getContext().unregisterReceiver(deviceReceiver);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private final ControllerCallback bleCallback = new ControllerCallback() {
        @Override
        public void onDeviceStatus(Bundle bundle) {
            String deviceAddress = bundle.getString("DEVICE_ADDRESS");
            String deviceName = bundle.getString("DEVICE_NAME");

            // Bundles with both address and name describe one device; the rest carry
            // controller-level status handled in the else branch.
            if (deviceAddress != null && deviceName != null) {
                Bundle sensorData = new Bundle();
                sensorData.putString("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_ADDRESS", deviceAddress);
                sensorData.putString("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_NAME", deviceName);

                int dataType = 0;
                // The service number selects one data-type mask: 1 gives the heart rate mask, 3
                // the display mask, anything else leaves 0.
                int service = bundle.getInt("DEVICE_SERVICE");
                switch (service) {
                    // heart rate service
                    case 1:
                        dataType |= SensorDataListener.SensorDataType.SENSOR_DEVICE_DATA_TYPE_HEART_RATE.getMask();
                        break;

                    // display service
                    case 3:
                        dataType |= SensorDataListener.SensorDataType.SENSOR_DEVICE_DATA_TYPE_DISPLAY.getMask();
                        break;

                    default:
                        break;
                }
                sensorData.putInt("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_DATA_TYPE", dataType);

                if (bundle.containsKey("DATA_TYPE")) {
                    String type = bundle.getString("DATA_TYPE");
                        if ("DATA_HEARTRATE".equalsIgnoreCase(type)) {
                            sensorData.putParcelable("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_DATA", bundle.getParcelable("DATA_VALUE"));
                            // This puts the enum under the same key as the int mask stored above,
                            // replacing it in the bundle sent to the listener.
                            sensorData.putSerializable("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_DATA_TYPE", SensorDataListener.SensorDataType.SENSOR_DEVICE_DATA_TYPE_HEART_RATE);
                            if (listener != null) {
                                listener.onDeviceData(getDevice(), sensorData);
                            }
                        } else if ("DATA_RSSI".equalsIgnoreCase(type)) {
                            // The reading is only cached here; getState turns it into a state when
                            // asked.
                            int rssi = bundle.getInt("DATA_VALUE");
                            rssiByAddress.put(deviceAddress, rssi);
                        }
                } else if (bundle.containsKey("DEVICE_STATE")) {
                    // The listener hears of the state change before any reconnect is attempted.
                    if (listener != null) {
                        listener.onDeviceUpdated(getDevice(), sensorData);
                    }

                    // if it has been removed don't reconnect
                    if (devices.containsKey(deviceAddress) && !bluetoothManager.isAddressConnected(deviceAddress)) {
                        bluetoothManager.connect(deviceAddress, deviceName);
                    }
                }
            } else {
                // Without address and name the bundle carries controller state; only the value 3
                // moves this sensor to INITIALIZED, other values are ignored.
                int state = bundle.getInt("DEVICE_STATE");
                if (state == 3) {
                    BleSensor.this.setState(ControllerState.INITIALIZED);
                }
            }
        }

        @Override
        public void onDeviceMessage(final Bundle sensorData) {
        }
    };
}
