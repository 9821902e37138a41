/*
 * Base class for the per-technology controllers. SensorManager calls init with itself as the
 * SensorDataListener, then drives the lifecycle (pause, resume, workout start and stop, release,
 * destroy) and the per-device queries. Each of those defaults to a no-op, false or a neutral value
 * until a subclass overrides it. Subclasses must at least give their type, say whether a device is
 * connected and return a SensorReporter. The base holds the listener, an enabled flag and a
 * ControllerState, plus helpers that store each subclass's remembered devices as one JSON object
 * in shared preferences.
 */
package com.torrebex.android.sensors;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base of the controllers that the SensorManager drives (Bluetooth LE, the watch, the wearable,
 * location). A controller reports its devices and their data to the SensorDataListener; the
 * per-device questions below answer "no" unless a controller knows better.
 */
public abstract class SensorController {

    /**
     * The base only ever sets IDLE, on release; any other value comes from callers of setState.
     */
    public enum ControllerState {
        IDLE,
        INITIALIZING,
        INITIALIZED,
        STARTING,
        STARTED
    }

    /**
     * A source of sensor readings.
     */
    public interface SensorReporter {
        SensorDevice.SensorType getType();

        boolean usesLocation();
    }

    /**
     * A source of readings that is a device of its own (a watch).
     */
    public interface DeviceReporter extends SensorReporter {
    }

    /**
     * Null before init and after destroy, so any code that reports through it must check it first.
     */
    protected SensorDataListener listener;
    /** Remembered devices: address to name. */
    protected final Map<String, String> devices = new HashMap<>();
    /**
     * Starts false, becomes true on resume and false again on pause.
     */
    protected boolean foregroundRequested = false;

    private Context context;
    private ControllerState state = ControllerState.IDLE;
    private boolean enabled = true;

    public void init(Context context, SensorDataListener listener) {
        // Keeps the application context when there is one, so a controller does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    public void release() {
        setState(ControllerState.IDLE);
    }

    public void destroy() {
        release();
        // Clearing the listener after release means a destroyed controller no longer calls into
        // the manager.
        listener = null;
    }

    public void pause() {
        foregroundRequested = false;
    }

    public void resume() {
        foregroundRequested = true;
    }

    public void startWorkout() {
    }

    public void stopWorkout() {
    }

    public void onIdle() {
    }

    public void prepare() {
    }

    /**
     * Takes a boxed Boolean; passing null throws NullPointerException on unboxing.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected void setState(ControllerState state) {
        this.state = state;
    }

    public ControllerState getControllerState() {
        return state;
    }

    protected Context getContext() {
        return context;
    }

    /** The controller that the listener is told the data came from. */
    protected SensorController getDevice() {
        // Can be overridden to report data under another controller than this one.
        return this;
    }

    private SharedPreferences getDevicePreferences() {
        // All controllers share this one file, and each uses its own key, as described in
        // saveDevices.
        return context.getSharedPreferences("sensor_devices", Context.MODE_PRIVATE);
    }

    protected void saveDevices(Map<String, String> devices) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : devices.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The data is stored under the subclass's simple name; for example, MioSensorController
        // gets a value such as {"address":"name"}. apply updates memory at once and writes to disk
        // in the background.
        getDevicePreferences().edit().putString(getClass().getSimpleName(), json.toString()).apply();
    }

    protected Map<String, String> loadDevices() {
        Map<String, String> result = new HashMap<>();
        String saved = getDevicePreferences().getString(getClass().getSimpleName(), null);
        // When nothing has been saved, the result is an empty modifiable map, not null.
        if (saved == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(saved);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            // If parsing fails, the result keeps the entries read before the error.
            e.printStackTrace();
        }
        return result;
    }

    /** Session ids of results the device delivered since the last call, or null. */
    protected Set<String> getTempResults() {
        // Null here means the controller has no delivered results to offer.
        return null;
    }

    public abstract SensorDevice.SensorType getType();

    public abstract boolean isConnected(SensorDevice device);

    public abstract SensorReporter asSensorSource();

    public boolean canConnect(SensorDevice device) {
        return true;
    }

    public boolean connect(SensorDevice device) {
        return false;
    }

    public boolean pair(SensorDevice device) {
        return false;
    }

    public boolean unpair(SensorDevice device) {
        return false;
    }

    public void reset(SensorDevice device) {
    }

    public boolean isPaired(SensorDevice device) {
        // By default a connected device counts as paired.
        return isConnected(device);
    }

    public boolean removeDevice(SensorDevice device) {
        return false;
    }

    public boolean startScan() {
        return false;
    }

    public void stopScan() {
    }

    public boolean sendRequest(SensorDevice device, SensorDevice.RequestCallback callback) {
        return false;
    }

    public boolean setRequestFlag(SensorDevice device, SensorDevice.RequestFlag flag) {
        return false;
    }

    public SensorDevice.SensorError getSensorError(SensorDevice device) {
        return SensorDevice.SensorError.SENSOR_ERROR_NONE;
    }

    public SensorDevice.SensorState getState(SensorDevice device) {
        // The default has only two levels: FULL (4 dots) when connected and OFF (0) otherwise.
        return isConnected(device) ? SensorDevice.SensorState.STATE_FULL : SensorDevice.SensorState.STATE_OFF;
    }

    public boolean isRecordable(SensorDevice device) {
        return false;
    }

    public void cancelTransfer(SensorDevice device) {
    }

    public boolean startTransfer(SensorDevice device, SensorDevice.FileTransferObject fileTransferObject) {
        return false;
    }

    public boolean isTransferSupported(SensorDevice device) {
        return false;
    }

    public boolean isAppOpen(SensorDevice device) {
        return false;
    }

    public boolean updateDeviceData(SensorDevice device) {
        return false;
    }

    public boolean supportsInputType(SensorDevice device, SensorDevice.InputType type) {
        return false;
    }

    public boolean supportsFeature(SensorDevice device, SensorDevice.RequestFlag flag) {
        return false;
    }

    public boolean isSupported(SensorDevice device) {
        return false;
    }

    public boolean usesLocation() {
        return false;
    }

    public void sendComponentCommand(SensorDevice device) {
    }

    public void sendEngineCommand(SensorDevice device) {
    }

    public boolean commitSettings(SensorDevice device) {
        return false;
    }

    public boolean sync(SensorDevice device, SensorDevice.SyncListener listener) {
        return false;
    }
}
