/*
 * Bridges a bound Bluetooth LE device service and a SensorController callback, turning service
 * events into Bundles for the client. init registers an adapter-state receiver, moves the
 * controller to INITIALIZED and then STARTING, and starts and binds BluetoothDeviceService. The
 * binding callback moves it to STARTED and promotes the service to the foreground. Scan results
 * arrive through onDeviceUpdate and GATT broadcasts arrive through GattEventReceiver; both update
 * the shared deviceStates map and report to the callback. Timed work (scan timeout, delayed device
 * loss) runs on one Handler, and init must run before anything can fire a callback.
 */
package com.torrebex.android.sensors.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrebex.android.pear.SensorController;
import com.torrebex.android.pear.service.NotificationBuilder;
import com.torrebex.android.pear.util.HeartRateData;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/*
 * Controller for Bluetooth LE devices
 *
 * 1. Binds to the Bluetooth device service.
 * 2. Sends/receives commands to/from the service as needed.
 * 3. Marshals data from the service to the client.
 */

public class BluetoothController implements SensorController, BleDeviceManager.BleDeviceListener {

    /**
     * Used as the log tag and as the "ControllerID" value in every Bundle sent to the callback, so
     * the client can tell which controller sent it.
     */
    private static final String sName = "BluetoothController";

    /**
     * Assigned in init and used without a null check by every notify and send method, so init has
     * to run before a scan result, binding or GATT event can reach them.
     */
    protected SensorController.ControllerCallback callback;

    // ---- Private Member Variables
    private BluetoothDeviceService service = null;
    /**
     * Created on the first startBleService and registered with LocalBroadcastManager;
     * stopBleService unregisters it and clears the field, so the next start registers a new
     * instance.
     */
    private GattEventReceiver gattReceiver = null;
    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that constructs
     * the controller, and both delayed tasks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Holds at most one DelayedDeviceTask; every GATT action handled by GattEventReceiver cancels
     * it, and stopBleService cancels it too.
     */
    private Runnable pendingTask = null;
    /**
     * The single scan timeout; startScan replaces it, so only the latest scan's 60 s window is
     * pending.
     */
    private Runnable scanTimeoutTask = null;

    protected SensorController.ControllerState state = SensorController.ControllerState.IDLE;   // just for initializing - will get set properly with a call to start

    private BleDeviceManager bleManager = null;
    private Context context = null;
    private Intent serviceIntent;
    /**
     * Read only by stopIfNotKeptAlive; close and the adapter receiver stop the service whatever
     * its value.
     */
    private boolean keepAlive;
    // always check for bluetooth state changes - and then react accordingly
    private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in init and unregistered in close, so adapter changes are watched for the
            // whole time the controller is initialized.
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equalsIgnoreCase(action)) {
                // The current state is read from the adapter instead of from the intent extras, so
                // the branch follows the adapter's state when the broadcast is handled.
                BluetoothAdapter adapter = getBluetoothAdapter();
                if (adapter == null) {
                    // I don't really know what we should do here
                    // otherwise getting the bluetooth adapter should succeed
                    Logger.error(sName, "Bluetooth state change with no adapter available. This should never happen");
                    return;
                }
                int state = adapter.getState();
                if(state == BluetoothAdapter.STATE_TURNING_OFF)
                {
                    logDebug("Bluetooth turning OFF");
                    // The service is torn down while the radio is still shutting down. Nothing
                    // restarts it when the adapter comes back on; a later startScan starts it
                    // again because stopBleService leaves both service and serviceIntent null.
                    stopBleService();
                } else if (state == BluetoothAdapter.STATE_OFF)
                {
                    // nothing to do once bluetooth is off
                } else if (state == BluetoothAdapter.STATE_ON)
                {
                    logDebug("Bluetooth turned ON");
                }
            }
        }
    };

    /**
     * True only after service.startForeground has been called through updateForeground; it keeps
     * repeated start or stop requests from reaching the service twice.
     */
    private boolean foregroundActive = false;
    /**
     * Every device reported by a scan, with its last known state. Lookups by address walk the keys
     * and compare case-insensitively; stopBleService empties the map, and startScan rebuilds it.
     */
    private HashMap<BleDeviceManager.BleDevice, DeviceState> deviceStates;

    /**
     * In this class FOUND is set by scan results and device loss, and CONNECTED is set when
     * services are discovered.
     */
    public enum DeviceState
    {
        FOUND,
        CONNECTING,
        CONNECTED,
        MATCH,
        DISCARDED
    }

    /**
     * Constructor for the Bluetooth Controller.
     */
    protected BluetoothController(Context context) {
        // Holding the application context means the receivers and the service binding are tied to
        // the application, not to the component that created the controller.
        this.context = context.getApplicationContext();
        deviceStates = new HashMap<>();
        // The controller is passed as the listener, so scan results come back through
        // onDeviceUpdate.
        bleManager = BleDeviceManager.create(this.context, this);
    }

    // ---- Member Functions
    // ---- Interface
    // ---- SensorController
    // Initializes the controller and starts it
    public boolean init(ControllerCallback callback) {
        // Only an IDLE controller can be initialized; close resets the state to IDLE so the
        // controller can be initialized again.
        if (state != ControllerState.IDLE) {
            logError("init() OUT cannot start scan since we're in state: " + state);
            return false;
        }

        // The callback is stored before the availability check, so a failed init still replaces
        // any earlier callback.
        this.callback = callback;

        // Make sure bluetooth is available
        if (!isBluetoothAvailable()) {
            logError("Bluetooth adapter not available");
            return false;
        }

        // register listener
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receiver is registered before the service starts, so a Bluetooth shutdown during
        // startup is still seen.
        context.registerReceiver(adapterStateReceiver, filter);

        // Ends any scan left running from an earlier session before the new start.
        stopBleScan();

        state = ControllerState.INITIALIZED;

        // After a successful init the state is STARTING; it becomes STARTED only when
        // onServiceConnected runs.
        beginStart();

        return true;
    }

    /**
     * Works only from INITIALIZED, the state notifyServiceStopped leaves behind after the service
     * stops; in any other state it reports CMD_START with failure.
     */
    public void start() {
        beginStart();
    }

    private void beginStart() {
        if (state != ControllerState.INITIALIZED) {
            logDebug("start() cannot start scan since we're not in INITIALIZED state. Current state: " + state);
            // Failures go to onCommandResult with CMD_STATUS -1, not to onDataUpdate.
            sendCommandStatus("CMD_START", false);
            return;
        }

        state = ControllerState.STARTING;
        sendCommandStatus("CMD_START", true);
        Logger.info(sName, "Starting the Bluetooth LE service");
        startBleService();
    }

    public void stopIfNotKeptAlive() {
        // stop the service unless keep-alive is enabled
        if (keepAlive == false) {
            stopBleService();
        }
    }

    // stop the controller and disconnect from the service
    public void close() {
        // Foreground is dropped first, while the service reference may still be set, so
        // stopForeground can still reach it.
        updateForeground(false);

        logDebug("close() IN mState: " + state);
        if (state != ControllerState.IDLE) {
            // stopController unbinds and stops the service, and that path reports a stopped
            // service and CMD_STOP to the callback.
            stopController();
        }

        try {
            // The state becomes IDLE before the disconnect attempt, so init can run again even if
            // disconnect throws.
            state = ControllerState.IDLE;
            // break the connection so we make sure we can clean up properly
            if (service != null) {
                service.disconnect();
                service = null;
            }
        } catch (Exception ex) {
            Logger.warn(sName, "Bluetooth service connection could not disconnect");
        }

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example after a failed init or a second close.
            context.unregisterReceiver(adapterStateReceiver);
        } catch (IllegalArgumentException ex) {
            // the receiver was not registered
        }
    }

    public boolean startScan() {

        if (!isBluetoothAvailable()) {
            return false;
        }

        // in case the BLE service shut down in between - restart.
        if (service == null && serviceIntent == null) {
            // Both fields are null only when the service was never started or stopBleService has
            // run. While a bind is pending, serviceIntent is set, so no second start happens.
            startBleService();
        }

        // Stops the current scan so that the call to bleManager.startScan below begins a new one.
        stopBleScan();
        Logger.info(sName, "Scanning for devices");

        // Keep only the connected devices in the new map
        HashMap<BleDeviceManager.BleDevice, DeviceState> deviceStates = new HashMap<>();
        // Only CONNECTED entries survive. With three known devices of which one is connected, the
        // new map holds one entry, and the other two return as FOUND if the scan reports them
        // again.
        for(BleDeviceManager.BleDevice device: this.deviceStates.keySet())
        {
            DeviceState state = this.deviceStates.get(device);
            if (state == DeviceState.CONNECTED)
            {
                deviceStates.put(device, state);
            }
        }
        this.deviceStates = deviceStates;


        // This takes effect only if the service is already bound; otherwise notifyServiceStarted
        // promotes it once binding completes.
        updateForeground(true);

        // schedule scan timeout task
        if (scanTimeoutTask != null) {
            // Cancelling the old timeout means a repeated startScan gets a full new 60 s window
            // instead of ending early.
            handler.removeCallbacks(scanTimeoutTask);
            scanTimeoutTask = null;
        }
        // The task keeps only a weak reference, so the pending Handler message does not keep the
        // controller reachable.
        scanTimeoutTask = new ScanTimeoutTask(this);

        // 60s for scan
        handler.postDelayed(scanTimeoutTask, 60000);

        // The timeout above is posted even when this returns false, so the scan-finished
        // notification arrives in either case.
        return bleManager.startScan(BleDeviceManager.BleScanType.BT_LE_SCAN, BluetoothDeviceService.FILTER_PRIMARY, BluetoothDeviceService.FILTER_SECONDARY);
    }

    public void stopScan() {
        stopBleScan();
    }

    public boolean connect(String address, String name) {
        // make sure we have a service to launch the intent to
        if (service == null) {
            // A connection needs a bound service. Before onServiceConnected, or after
            // stopBleService, this returns false.
            Logger.warn(sName, "Attempt to connect with no LE service");
            return false;
        }
        // stop scanning before connecting
        stopBleScan();
        // Progress after this call is reported through GATT broadcasts handled by
        // GattEventReceiver, not by this return value.
        boolean success = service.connectDevice(address);
        logDebug("Connecting to " + address + (success ? " (ok)" : " (failed)"));
        return success;
    }

    public void enableKeepAlive() {
        keepAlive = true;
    }

    public void disableKeepAlive() {
        keepAlive = false;
    }

    private void stopController() {
        if (getBluetoothAdapter() == null) {
            // A missing adapter is only logged; the stop continues.
            logError("stop() invalid bluetooth adapter");
        }

        // pause the scan depending on current state
        if (state == ControllerState.INITIALIZING) {
            // stop the pending scan
            if (bleManager.isScanning()) bleManager.stopScan();
            // This branch stops the scan and goes straight to IDLE without touching the service.
            state = SensorController.ControllerState.IDLE;
        } else {
            // stop the service if running
            if (state == ControllerState.STARTING || state == ControllerState.STARTED || service != null) {
                // stopBleService ends by setting the state to INITIALIZED through
                // notifyServiceStopped.
                stopBleService();
            }
        }

        // CMD_STOP is always reported as successful, whichever branch ran.
        sendCommandStatus("CMD_STOP", true);
    }

    private void startBleService() {
        // Returning here leaves serviceIntent null and the state unchanged, so a later startScan
        // will try to start the service again.
        if (!isBluetoothEnabled(context)) {
            Logger.warn(sName, "Not fully starting BLE service - Bluetooth is off");
            return;
        }

        // Keeps the same connection object from being bound twice.
        if (service != null) {
            Logger.warn(sName, "BLE service already connected");
            return;
        }
        Logger.info(sName, "Starting BLE service");
        // allocate the components we'll need
        serviceIntent = new Intent(context, BluetoothDeviceService.class);
        // start/bind service
        try {
            // A service started with startForegroundService must enter the foreground soon after
            // starting; updateForeground(true) in notifyServiceStarted does that once binding
            // completes.
            ContextCompat.startForegroundService(context, serviceIntent);
            // BIND_AUTO_CREATE creates the service if needed, and the service field is set only
            // later, in onServiceConnected.
            boolean success = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

            if (!success) {
                logError("startBLEService() not able to bind to service!!!");
            } else {
                Logger.info(sName, "Bound to BLE service");
            }

            if (gattReceiver == null) {
                gattReceiver = new GattEventReceiver();
            }
            // GATT broadcasts are local to the process, so they are received through
            // LocalBroadcastManager, not through the context.
            LocalBroadcastManager.getInstance(context).registerReceiver(gattReceiver, createGattIntentFilter());
        } catch (Exception ex) {
            // Exceptions are only printed; the state is left as it was when the call started.
            ex.printStackTrace();
        }
    }

    // --- The Service connection.
    /* Handles the handshake with the BLE service and getting the service instance */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // get service instance
            BluetoothController.this.service = ((BluetoothDeviceService.LocalBinder) service).getService();
            // Only at this point does the state become STARTED, which allows heart-rate and
            // sensor-list data through.
            notifyServiceStarted();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Runs when the service connection is lost; the controller tears down the way it does
            // for a Bluetooth shutdown.
            stopBleService();
        }
    };

    private void stopBleService() {
        Logger.warn(sName, "Stopping BLE service");
        try {

            // Stops a queued device-loss check from running after the service is gone.
            if (pendingTask != null) {
                handler.removeCallbacks(pendingTask);
                pendingTask = null;
            }

            if (serviceConnection != null) {
                // An exception in any step of this try ends it early: the steps after it are
                // skipped, but the log and notifyServiceStopped below still run.
                context.unbindService(serviceConnection);
            }
            // Connected devices are dropped as well, so hasConnectedDevice is false until services
            // are discovered again.
            deviceStates.clear();
            // stop watching for gatt
            if (gattReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(gattReceiver);
                gattReceiver = null;
            }
            // stop service
            context.stopService(serviceIntent);
            serviceIntent = null;
            service = null;
        } catch (Exception ex) {
            Logger.error(sName, "stopBLEService() " + ex.getMessage());
        }
        logDebug("stopBLEService() OUT mState: " + state);
        // Kept outside the try, so the callback is told the service stopped even when a step above
        // threw.
        notifyServiceStopped();
    }

    private void notifyServiceStarted() {
        state = ControllerState.STARTED;
        Bundle bd = new Bundle();
        bd.putString("ControllerID", sName);
        // DEVICE_STATE codes used in this class: 3 service started, -3 service stopped, 4 scan
        // finished, 2 device seen, 0 device ready, -1 device disconnected.
        bd.putInt("DEVICE_STATE", 3);
        callback.onDataUpdate(bd);

        // Promotes the newly bound service to the foreground with the searching or connected text.
        updateForeground(true);
    }

    private void notifyServiceStopped() {
        // update the state
        state = ControllerState.INITIALIZED;
        Bundle bd = new Bundle();
        bd.putString("ControllerID", sName);
        bd.putInt("DEVICE_STATE", -3);
        callback.onDataUpdate(bd);

        updateForeground(false);
    }

    private void stopBleScan() {
        // Checking isScanning first means that stopping when no scan is running does not call into
        // the manager.
        if(bleManager != null && bleManager.isScanning())
        {
            bleManager.stopScan();
        }
    }

    // ---- Helper Functions
    private static void logDebug(String msg) {
    }

    private static void logInfo(String msg) {
    }

    private static void logError(String msg) {
        Logger.error(sName, msg);
    }

    private BluetoothAdapter getBluetoothAdapter() {
        // getSystemService can return null for the Bluetooth service, and in that case the adapter
        // stays null.
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = null;
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        return bluetoothAdapter;
    }

    private boolean isBluetoothAvailable() {
        return getBluetoothAdapter() != null;
    }

    private void sendHeartRate(BleDeviceManager.BleDevice device, int hrBpm, int[] rrIntervalsSec) {
        // Heart-rate samples are dropped unless the service is bound and the state is STARTED.
        if (state != ControllerState.STARTED) return;

        try {
            // for consistency we'll send it in a bundle
            Bundle bd = new Bundle();
            bd.putString("ControllerID", sName);
            bd.putString("DATA_TYPE", "DATA_HEARTRATE");
            // Samples from an address missing from deviceStates produce no Bundle.
            if(device != null) {
                bd.putString("DEVICE_NAME", device.getName());
                bd.putString("DEVICE_ADDRESS", device.getAddress());
                // HeartRateData is stored as a Parcelable under DATA_VALUE. rrIntervalsSec may be
                // null when the broadcast carried no RR array.
                bd.putParcelable("DATA_VALUE", new HeartRateData(hrBpm, rrIntervalsSec));
                callback.onDataUpdate(bd);
            }
        } catch (NumberFormatException except) {
            logError("BroadcastReceiver exception parsing data!!...");
        }
    }

    public static SensorController create(Context context) {
        // A factory that returns the controller typed as the SensorController interface.
        logDebug("create new Instance of " + sName + "...");
        return new BluetoothController(context);
    }

    // Callback from the scan timer of 60000ms = 1 min.
    private void notifyScanFinished() {
        // Sent when the 60 s timeout fires, after the scan has been stopped.
        Bundle bd = new Bundle();
        bd.putString("ControllerID", sName);
        bd.putInt("DEVICE_STATE", 4);
        callback.onDataUpdate(bd);
    }

    /**
     * A Runnable posted on the handler; its weak reference lets the controller be collected while
     * a timeout is still queued.
     */
    private static final class ScanTimeoutTask implements Runnable {
        private WeakReference<BluetoothController> controllerRef;

        ScanTimeoutTask(BluetoothController controller) {
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void run() {
            Logger.info(sName, "Scan complete!");
            if (this.controllerRef != null) {
                BluetoothController controller = this.controllerRef.get();
                if (controller != null) {
                    controller.stopBleScan();
                    // shut down the controller -
                    // if there are no active devices that we know about.
                    if(!controller.hasConnectedDevice()) {
                        // With no CONNECTED device the controller stops, which stops the service;
                        // with one connected, only the scan ends.
                        controller.stopController();
                    }
                    // The scan-finished state is reported whether or not the controller was
                    // stopped.
                    controller.notifyScanFinished();
                }
            }
        }
    }

    /**
     * Scheduled 500 ms after a GATT connect; if no other GATT event for the service cancels it
     * first, the device is treated as lost.
     */
    private static final class DelayedDeviceTask implements Runnable {
        private WeakReference<BluetoothController> controllerRef;
        private String deviceAddress;

        DelayedDeviceTask(BluetoothController controller, String deviceAddress) {
            this.controllerRef = new WeakReference<>(controller);
            this.deviceAddress = deviceAddress;
        }

        @Override
        public void run() {
            if (this.controllerRef != null) {
                BluetoothController controller = this.controllerRef.get();
                if (controller != null) {
                    // The controller is reached through a weak reference, so nothing happens if it
                    // has already been collected.
                    controller.onDeviceLost(this.deviceAddress);
                }
            }
        }
    }

    /**
     * Scans every entry; it is false for an empty map, including right after stopBleService.
     */
    private boolean hasConnectedDevice() {
        for(BleDeviceManager.BleDevice device: deviceStates.keySet())
        {
            if(deviceStates.get(device) == DeviceState.CONNECTED)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false only when a BluetoothManager exists and its adapter is missing or disabled;
     * with no manager it returns true.
     */
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells the service to forget the address, sets the matching device back to FOUND, and reports
     * DEVICE_STATE -1. For an address not in the map, only the service call runs.
     */
    public void onDeviceLost(String deviceAddress)
    {
        if(service != null)
        {
            service.forgetDevice(deviceAddress);
        }

        BleDeviceManager.BleDevice device = findDeviceByAddress(deviceAddress);
        if(device != null)
        {
            deviceStates.put(device, DeviceState.FOUND);
        }
        notifyDeviceDisconnected(device);
    }

    /**
     * The address match ignores case, and a device counts only while its state is CONNECTED; a
     * null address matches nothing.
     */
    public boolean isAddressConnected(String deviceAddress)
    {
        for(BleDeviceManager.BleDevice device: deviceStates.keySet())
        {
            if(device.getAddress().equalsIgnoreCase(deviceAddress) && deviceStates.get(device) == DeviceState.CONNECTED)
            {
                return true;
            }
        }
        return false;
    }

    private boolean isDeviceConnected(BleDeviceManager.BleDevice device)
    {
        return isAddressConnected(device.getAddress());
    }

    private void notifyDeviceDisconnected(BleDeviceManager.BleDevice device) {
        if(device == null) {
            return;
        }
        Bundle bd = new Bundle();
        bd.putString("ControllerID", sName);
        bd.putInt("DEVICE_STATE", -1);
        bd.putString("DEVICE_NAME", device.getName());
        bd.putString("DEVICE_ADDRESS", device.getAddress());
        callback.onDataUpdate(bd);
        // Foreground is dropped on any single disconnect, even if another device is still
        // connected.
        updateForeground(false);
    }

    private void notifyDeviceState(BleDeviceManager.BleDevice device) {
        // notify display controller to update display
        Bundle bd = new Bundle();
        bd.putString("ControllerID", sName);
        bd.putInt("DEVICE_STATE", 2);
        bd.putString("DEVICE_ADDRESS", device.getAddress());
        bd.putString("DEVICE_NAME", device.getName());
        // Bit flags: the primary filter gives 1 and the secondary filter ORs in 3. A device with
        // only the primary gets 1, with only the secondary gets 3, and with both gets 1 | 3 = 3.
        int serviceType = 0;
        if(device.hasService(BluetoothDeviceService.FILTER_PRIMARY)) {
            serviceType |= 0x01;
        }
        if(device.hasService(BluetoothDeviceService.FILTER_SECONDARY)) {
            serviceType |= 0x03;
        }
        bd.putInt("DEVICE_SERVICE", serviceType);
        callback.onDataUpdate(bd);
    }

    private void notifyDeviceReady(BleDeviceManager.BleDevice device) {
        if( device == null) {
            return;
        }
        // notify display controller to update display
        Bundle bd = new Bundle();
        bd.putString("ControllerID", sName);
        bd.putInt("DEVICE_STATE", 0);
        bd.putString("DEVICE_NAME", device.getName());
        bd.putString("DEVICE_ADDRESS", device.getAddress());
        callback.onDataUpdate(bd);
        // updateForeground(true) does nothing while the flag is already set, so it is cleared
        // first. The foreground notification is then rebuilt, now with the connected text because
        // the device was just marked CONNECTED.
        updateForeground(false);
        updateForeground(true);
    }

    private void sendCommandStatus(String cmdType, boolean isSuccess) {
        Bundle bd = new Bundle();
        bd.putString("ControllerID", sName);
        bd.putString("CMD_TYPE", cmdType);
        // 0 reports success and -1 reports failure, matching the CMD_STATUS values in beginStart
        // and stopController.
        bd.putInt("CMD_STATUS", isSuccess ? 0 : -1);
        callback.onCommandResult(bd);
    }

    /**
     * Make sure we receive the appropriate gatt broadcasts
     */
    private static IntentFilter createGattIntentFilter() {
        // These four actions are exactly the ones GattEventReceiver branches on; any other action
        // would reach its final error log.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torrebex.android.sensors.bluetooth.le.ACTION_GATT_CONNECTED");
        filter.addAction("com.torrebex.android.sensors.bluetooth.le.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.torrebex.android.sensors.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.torrebex.android.sensors.bluetooth.le.ACTION_DATA_AVAILABLE");
        return filter;
    }

    private void handleSensorsList(String text) {
        // The sensor list is forwarded only while STARTED; the same text goes into both the name
        // and the address field.
        if(state != ControllerState.STARTED) return;
        try {
            String data = text;
            // notify display controller to update display
            Bundle bd = new Bundle();
            logInfo("HR_SENSORS_LIST data is: " + data);
            bd.putString("DEVICE_NAME", data);
            bd.putString("DEVICE_ADDRESS", data);
            callback.onDataUpdate(bd);
        } catch (NumberFormatException except) {
            logError("BroadcastReceiver exception parsing data!!...");
        }
    }

    /**
     * Called by BleDeviceManager for each scan result. A device that is already CONNECTED keeps
     * that state, and any other device is stored as FOUND.
     */
    @Override
    public void onDeviceUpdate(BleDeviceManager.BleDevice device) {
        // see we found the device
        DeviceState state = DeviceState.FOUND;
        if (isDeviceConnected(device)) {
            state = DeviceState.CONNECTED;
        }
        deviceStates.put(device, state);

        notifyDeviceState(device);
    }

    /**
     * Handle GATT updates
     */
    private class GattEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The SENSOR_UUID extra is used as the device address; device is null when no known
            // device has that address.
            String deviceAddress = intent.getStringExtra("com.torrebex.android.sensors.bluetooth.le.SENSOR_UUID");
            BleDeviceManager.BleDevice device = findDeviceByAddress(deviceAddress);
            if ("com.torrebex.android.sensors.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // unlikely, but cancel the pending task if it exists.
                if (pendingTask != null) {
                    handler.removeCallbacks(pendingTask);
                    pendingTask = null;
                }
                // treat the device as lost unless something else arrives for it within 500 ms
                if (service != null) {
                    // The lost-device check is queued only while the service is bound.
                    pendingTask = new DelayedDeviceTask(BluetoothController.this, deviceAddress);
                    handler.postDelayed(pendingTask, 500);
                }
            } else if ("com.torrebex.android.sensors.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                // cancel any delayed device task
                if (pendingTask != null) {
                    handler.removeCallbacks(pendingTask);
                    pendingTask = null;
                }
                if (device != null) {
                    Logger.info(sName, "GATT disconnected: " + device.getName());
                }
                // The extra is read again here; it is the same value already held in
                // deviceAddress.
                onDeviceLost(intent.getStringExtra("com.torrebex.android.sensors.bluetooth.le.SENSOR_UUID"));
            } else if ("com.torrebex.android.sensors.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // cancel any delayed device task
                if (pendingTask != null) {
                    handler.removeCallbacks(pendingTask);
                    pendingTask = null;
                }
                // notify the display controller that we have discovered services for this set of GATTS
                if (device != null) {
                    Logger.info(sName, "GATT discovered: " + device.getName());
                }
                if(device != null) {
                    // Discovering services is the one place a device becomes CONNECTED, which
                    // later allows its data and keeps the controller alive at scan timeout.
                    deviceStates.put(device, DeviceState.CONNECTED);
                    notifyDeviceReady(device);
                }
            } else if ("com.torrebex.android.sensors.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // cancel any delayed device task
                if (pendingTask != null) {
                    handler.removeCallbacks(pendingTask);
                    pendingTask = null;
                }

                // get the data from the intent
                String dataType = intent.getStringExtra("com.torrebex.android.sensors.bluetooth.le.DATA_TYPE");
                // If it is an HR bpm communicate it to the sensor manager
                if (BluetoothDeviceService.DATA_TYPE_HEART_RATE.toString().equalsIgnoreCase(dataType)) {
                    // A missing BPM extra becomes 0, and that 0 is still passed on to
                    // sendHeartRate.
                    int bpm = intent.getIntExtra("com.torrebex.android.sensors.bluetooth.le.HR_BPM_DATA", 0);
                    // getIntArrayExtra returns null when the extra is absent.
                    int[] rrIntervals = intent.getIntArrayExtra("com.torrebex.android.sensors.bluetooth.le.HR_RR_DATA");
                    sendHeartRate(device, bpm, rrIntervals);
                } else if("com.torrebex.android.sensors.bluetooth.le.RSSI_DATA_TYPE".equalsIgnoreCase(dataType))
                {
                    Bundle bd = new Bundle();
                    bd.putString("ControllerID", sName);
                    bd.putString("DATA_TYPE", "DATA_RSSI");
                    if (device != null) {
                        bd.putString("DEVICE_NAME", device.getName());
                        bd.putString("DEVICE_ADDRESS", device.getAddress());
                        // A missing RSSI extra becomes 0. Unlike heart rate, RSSI is forwarded in
                        // any controller state.
                        bd.putInt("DATA_VALUE", intent.getIntExtra("com.torrebex.android.sensors.bluetooth.le.RSSI_DATA", 0));
                        callback.onDataUpdate(bd);
                    }
                } else if ("HR_SENSORS_LIST".equalsIgnoreCase(dataType)) {
                    // The sensor list arrives as plain text in the EXTRA_DATA extra.
                    String text = intent.getStringExtra("com.torrebex.android.sensors.bluetooth.le.EXTRA_DATA");
                    handleSensorsList(text);
                } else {
                    if(device != null) {
                        Logger.error(sName, "Unknown data : " + device.getName());
                    }
                }
            } else {
                Logger.error(sName, "Gatt action");
            }
        }
    }

    /**
     * Returns the first device whose address matches, ignoring case, or null when the map is empty
     * or nothing matches, including a null address.
     */
    private BleDeviceManager.BleDevice findDeviceByAddress(String deviceAddress)
    {
        for(BleDeviceManager.BleDevice device: deviceStates.keySet())
        {
            if(device.getAddress().equalsIgnoreCase(deviceAddress))
            {
                return device;
            }
        }
        return null;
    }

    private void updateForeground(boolean foreground) {
        // The flag is set only once a bound service has entered the foreground, so repeated calls
        // with the same value do nothing.
        if (foreground && !foregroundActive) {
            Log.d(sName, "FOREGROUND START - registerService");
            if (service != null) {
                // The id comes from the class object's hash, so every call in the same process
                // uses the same notification id.
                int id = BluetoothController.class.hashCode();
                // The notification text depends on hasConnectedDevice at the moment of the call,
                // so a later change needs the stop-then-start sequence used in notifyDeviceReady.
                service.startForeground(id, NotificationBuilder.build(this.context, null, this.context.getString( hasConnectedDevice() ? R.string.ble_notification_connected : R.string.ble_notification_search), false));
                foregroundActive = true;
            }
        } else if (foregroundActive && !foreground) {
            Log.d(sName, "FOREGROUND STOP - registerService");
            if (service != null) {
                // stopForeground(true) also removes the foreground notification.
                service.stopForeground(true);
            }
            // The flag is cleared even when the service is already gone, so the next foreground
            // request tries again.
            foregroundActive = false;
        }
    }
}
