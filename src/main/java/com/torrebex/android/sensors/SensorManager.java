/*
 * Registry and dispatcher between the sensor controllers and the app. The constructor creates the
 * five controllers and inits them with itself as listener, prepares SensorDirectory and registers
 * for workout player-state broadcasts; release undoes these steps. Controllers report through the
 * SensorDataListener methods: deviceFor finds or creates the SensorDevice for a bundle's address,
 * and updates are rebroadcast. Readings go by Parcelable class to the heart-rate or input handler,
 * both built with this manager as their Listener; any other reading goes straight to
 * onDataReceived. The devices map is guarded by this object's monitor.
 */
package com.torrebex.android.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrebex.android.managers.BaseManager;
import com.torrebex.android.managers.workout.WorkoutSessionManager;
import com.torrebex.android.pear.util.HeartRateData;
import com.torrebex.android.pear.util.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the devices that the sensor controllers report and tells the app about them with local
 * broadcasts: INTENT_DEVICE_UPDATE when a device appears or changes, INTENT_DATA_UPDATE with a
 * DATA_TYPE and a DATA_VALUE (HeartRateData, Location or InputData) for each accepted reading.
 */
public class SensorManager extends BaseManager<SensorManager> implements SensorDataListener, SensorHandler.Listener {

    public static final String INTENT_DEVICE_UPDATE = "com.torrebex.android.sensors.SensorDeviceManager.INTENT_DEVICE_UPDATE";
    public static final String INTENT_DATA_UPDATE = "com.torrebex.android.sensors.SensorDataManager.INTENT_DATA_UPDATE";
    public static final String DATA_TYPE = "com.torrebex.android.sensors.SensorDataManager.DATA_TYPE";
    public static final String DATA_VALUE = "com.torrebex.android.sensors.SensorDataManager.DATA_VALUE";
    public static final String DATA_TYPE_HEART_RATE = "com.torrebex.android.sensors.SensorDataManager.DATA_TYPE_HEART_RATE";
    public static final String DATA_TYPE_LOCATION = "com.torrebex.android.sensors.SensorDataManager.DATA_TYPE_LOCATION";
    public static final String DATA_TYPE_INPUT = "com.torrebex.android.sensors.SensorDataManager.DATA_TYPE_INPUT";
    public static final String DATA_DEVICE_ADDRESS = "com.torrebex.android.sensors.SensorDataManager.DEVICE_ADDRESS";

    /**
     * Bundle keys shared with the controllers; they are package-private because only controllers
     * in this package build these bundles.
     */
    static final String KEY_ADDRESS = "com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_ADDRESS";
    static final String KEY_NAME = "com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_NAME";
    static final String KEY_DATA_TYPE = "com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_DATA_TYPE";
    static final String KEY_DATA = "com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_DATA";

    private static final String TAG = "SensorManager";
    /**
     * Set and cleared through BaseManager's setInstance and clearInstance; it is null otherwise,
     * so callers such as SensorDevice.connect check it.
     */
    private static SensorManager instance;

    private final List<SensorController> controllers = new ArrayList<>();
    /**
     * Kept in a field as well as in the list so that connect can file unknown addresses under this
     * controller.
     */
    private final BoseSensorController boseController = new BoseSensorController();
    /**
     * Keyed by address; insertion order is kept, so getDevices lists devices in the order they
     * were first reported.
     */
    private final Map<String, SensorDevice> devices = new LinkedHashMap<>();
    private final HeartRateSensorHandler heartRateHandler = new HeartRateSensorHandler(this);
    private final InputSensorHandler inputHandler = new InputSensorHandler(this);
    /**
     * Address of the device behind the latest reading, which each INTENT_DATA_UPDATE carries.
     */
    private String lastDataAddress;

    /**
     * Follows the workout: the controllers keep their links alive while one plays and let
     * location go idle when it ends.
     */
    private final BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compared by identity with the enum constants; a missing extra is null, matches
            // neither and does nothing.
            Object state = intent.getSerializableExtra("com.torrebex.android.pear.WorkoutSession.DATA_VALUE");
            for (SensorController controller : controllers) {
                if (state == WorkoutSessionManager.WorkoutState.WORKOUT_INITIALIZED) {
                    controller.startWorkout();
                } else if (state == WorkoutSessionManager.WorkoutState.WORKOUT_ENDED) {
                    controller.stopWorkout();
                    // Once the workout ends, each controller gets onIdle right after stopWorkout.
                    controller.onIdle();
                }
            }
        }
    };

    public SensorManager(Context context) {
        super(context);
        // The directory is set up before any controller can report, because its lookups return
        // null until init.
        SensorDirectory.getInstance().init(getContext());

        controllers.add(new BleSensor());
        controllers.add(new GearSensorController());
        controllers.add(new LocationSensorController());
        controllers.add(boseController);
        controllers.add(new MioSensorController());
        for (SensorController controller : controllers) {
            // A controller whose init throws is logged but stays in the list, and the others still
            // start.
            try {
                controller.init(getContext(), this);
            } catch (RuntimeException e) {
                Logger.error(TAG, controller.getType() + " controller failed to start: " + e);
            }
        }

        IntentFilter filter = new IntentFilter("com.torrebex.android.pear.WorkoutSession.PLAYER_STATE_CHANGED");
        // From API 33, a runtime receiver must state whether it is exported; NOT_EXPORTED limits
        // it to broadcasts from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(playerStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(playerStateReceiver, filter);
        }
    }

    public static SensorManager getInstance() {
        return instance;
    }

    @Override
    protected void setInstance(SensorManager manager) {
        instance = manager;
    }

    @Override
    protected void clearInstance() {
        super.clearInstance();
        // The static is cleared only if it still points at this manager, so an old manager's
        // teardown does not wipe a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void release() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that is ignored so release can run more than once.
            getContext().unregisterReceiver(playerStateReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        for (SensorController controller : controllers) {
            // destroy releases each controller and clears its listener.
            controller.destroy();
        }
        devices.clear();
    }

    // ---- devices

    /**
     * The known devices offering any of the services; all known devices when none is given.
     */
    public synchronized List<SensorDevice> getDevices(SensorDevice.SensorServiceType... services) {
        List<SensorDevice> result = new ArrayList<>();
        for (SensorDevice device : devices.values()) {
            // Devices that onDeviceRemoved marked unavailable are skipped but stay in the map, so
            // they come back when reported again.
            if (!device.isAvailable()) {
                continue;
            }
            // No arguments, or a null array, means no filter. For example,
            // getDevices(SERVICE_TYPE_HEART_RATE) keeps devices with mask 1 or 5 but not one with
            // mask 4.
            boolean match = services == null || services.length == 0;
            if (!match) {
                for (SensorDevice.SensorServiceType service : services) {
                    if (device.hasService(service)) {
                        match = true;
                        break;
                    }
                }
            }
            if (match) {
                result.add(device);
            }
        }
        return result;
    }

    /**
     * True when a device offers the service or, for heart rate, the phone can talk to
     * Bluetooth LE monitors.
     */
    public boolean hasService(SensorDevice.SensorServiceType service) {
        if (!getDevices(service).isEmpty()) {
            return true;
        }
        if (service == SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE) {
            // With no heart-rate device listed yet, Bluetooth LE support on the phone counts as
            // the service being available.
            return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        }
        return false;
    }

    public void scan() {
        for (SensorController controller : controllers) {
            controller.startScan();
        }
    }

    public void stopScanning() {
        for (SensorController controller : controllers) {
            controller.stopScan();
        }
    }

    /**
     * Connects the device with this address; an address no controller has reported (one found by
     * the wearable's connector) is taken to be a wearable.
     */
    public boolean connect(String address) {
        if (address == null) {
            return false;
        }
        SensorDevice device;
        synchronized (this) {
            // Lookup and insertion share the lock, so two callers cannot add the same address
            // twice.
            device = devices.get(address);
            if (device == null) {
                // The address is also used as the name, and the mask is 4 (audio only).
                device = new SensorDevice(boseController, address, address,
                        SensorDevice.maskOf(SensorDevice.SensorServiceType.SERVICE_TYPE_AUDIO));
                devices.put(address, device);
            }
        }
        // Connects outside the lock, so a slow controller does not block other device queries.
        return device.connect();
    }

    /** A workout is about to start: location is switched on and every controller gets ready. */
    public void prepareSensors() {
        for (SensorController controller : controllers) {
            // Only location-using controllers that are still INITIALIZING are re-enabled; prepare
            // is called on every controller regardless.
            if (controller.usesLocation() && controller.getControllerState() == SensorController.ControllerState.INITIALIZING) {
                controller.setEnabled(true);
            }
            controller.prepare();
        }
    }

    /** Reconnects what dropped while the app was away. */
    public void refreshConnections() {
        for (SensorController controller : controllers) {
            // The base resume only sets foregroundRequested; any reconnecting is up to each
            // controller's override.
            controller.resume();
        }
    }

    void onConnectRequested(SensorDevice device) {
        // Only heart-rate devices are recorded in SensorDirectory here.
        if (device.hasService(SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE)) {
            SensorDirectory.getInstance().setDevice(SensorDirectory.SensorKind.HEART_RATE, device);
        }
    }

    // ---- SensorDataListener

    private synchronized SensorDevice deviceFor(SensorController source, Bundle data) {
        String address = data.getString(KEY_ADDRESS);
        // A bundle without an address gives no device; onDeviceData then drops the reading, while
        // onDeviceUpdated still broadcasts.
        if (address == null) {
            return null;
        }
        SensorDevice device = devices.get(address);
        // When a different controller reports a known address, the old entry is replaced, so the
        // map holds one device per address.
        if (device == null || device.getController() != source) {
            int mask = 0;
            // The data type may arrive as an Integer mask or as the enum itself, as the wearable
            // controller's readings do; anything else leaves the mask at 0.
            Object type = data.get(KEY_DATA_TYPE);
            if (type instanceof Integer) {
                mask = (Integer) type;
            } else if (type instanceof SensorDataType) {
                mask = ((SensorDataType) type).getMask();
            }
            String name = data.getString(KEY_NAME);
            // For example, a heart-rate report with no name from a new address becomes a device
            // named by its address, with mask 1.
            device = new SensorDevice(source, address, name != null ? name : address, mask);
            devices.put(address, device);
        }
        // Any report, whether data or update, makes a removed device available again.
        device.setAvailable(true);
        return device;
    }

    @Override
    public void onDeviceData(SensorController source, Bundle data) {
        SensorDevice device = deviceFor(source, data);
        if (device == null) {
            return;
        }
        // Stamps the time that isActive checks, before any routing.
        device.onData();
        Parcelable value = data.getParcelable(KEY_DATA);
        // Set before the hand-off, so onDataReceived names this device whether it is reached
        // through a handler or directly.
        lastDataAddress = device.address;
        if (value instanceof HeartRateData) {
            heartRateHandler.getHandler().onDataReceived(SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE, value, device);
        } else if (value instanceof InputData) {
            // Input from the wearable controller's devices is tagged as audio, and all other input
            // as display.
            inputHandler.getHandler().onDataReceived(device.getType() == SensorDevice.SensorType.Bose
                    ? SensorDevice.SensorServiceType.SERVICE_TYPE_AUDIO : SensorDevice.SensorServiceType.SERVICE_TYPE_DISPLAY, value, device);
        } else if (value != null) {
            // Any other non-null Parcelable is treated as a location reading and broadcast without
            // going through a handler.
            onDataReceived(SensorDirectory.SensorKind.LOCATION, value);
        }
    }

    @Override
    public void onDeviceUpdated(SensorController source, Bundle data) {
        // The lookup is done only for its side effect of registering the device; the broadcast
        // carries no extras.
        deviceFor(source, data);
        sendDeviceUpdate();
    }

    @Override
    public void onDeviceRemoved(SensorController source, String address) {
        synchronized (this) {
            SensorDevice device = devices.get(address);
            // A removal reported by a controller that does not own the entry is ignored; the
            // device is only marked unavailable, not deleted.
            if (device != null && device.getController() == source) {
                device.setAvailable(false);
            }
        }
        sendDeviceUpdate();
    }

    @Override
    public void onDevicesReset() {
        sendDeviceUpdate();
    }

    // ---- SensorHandler.Listener

    @Override
    public void onDataReceived(SensorDirectory.SensorKind kind, Parcelable data) {
        String type;
        // InputData takes precedence over the kind, so input is labelled DATA_TYPE_INPUT whatever
        // kind was passed; otherwise any kind other than heart rate counts as location.
        if (data instanceof InputData) {
            type = DATA_TYPE_INPUT;
        } else if (kind == SensorDirectory.SensorKind.HEART_RATE) {
            type = DATA_TYPE_HEART_RATE;
        } else {
            type = DATA_TYPE_LOCATION;
        }
        Intent intent = new Intent(INTENT_DATA_UPDATE);
        intent.putExtra(DATA_TYPE, type);
        intent.putExtra(DATA_VALUE, data);
        intent.putExtra(DATA_DEVICE_ADDRESS, lastDataAddress);
        // Local broadcasts stay within this app's process.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void sendDeviceUpdate() {
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(INTENT_DEVICE_UPDATE));
    }
}
