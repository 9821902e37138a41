/*
 * Runs the GPS service as the location source for the sensor framework. setEnabled(true) starts
 * and binds GPSService, and registers two local broadcast receivers, one for tracking and one for
 * status updates. Both receivers feed doHandleNotificationUpdate, which passes each location to
 * the listener as device data or reports availability as a device update. The bound gpsService is
 * shared by the priority calls in prepare, onIdle, setHighAccuracy and lowerPriority, each of
 * which does nothing until the service has connected. stopAll removes the receivers, the binding
 * and the service, and returns the controller to IDLE.
 */
package com.torrebex.android.sensors;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrebex.android.pear.service.GPSService;
import com.torrebex.android.pear.util.Logger;

public class LocationSensorController extends SensorController implements SensorController.SensorReporter {

    /**
     * Non-null once a bind has been attempted; setEnabled(true) uses it to tear down the earlier
     * bind and receivers before binding again.
     */
    private ServiceConnection gpsConnection;

    /**
     * Both receivers are recreated on every enable. Keeping them as separate objects lets each be
     * unregistered on its own.
     */
    private GpsStatusReceiver gpsStatusReceiver;
    private GpsTrackingReceiver gpsTrackingReceiver;

    /**
     * Set only in onServiceConnected; every call on it checks for null first.
     */
    private GPSService gpsService;
    /**
     * Built once and then reused to start, bind and stop the same service.
     */
    private Intent serviceIntent;

    /**
     * Every trace message in this class is logged at error level.
     */
    private static void logMessage(String message) {
        Logger.error("LocationSensorController", message);
    }

    private class GpsStatusReceiver extends BroadcastReceiver {

        public GpsStatusReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            doHandleNotificationUpdate(intent);
        }
    }

    private class GpsTrackingReceiver extends BroadcastReceiver {

        public GpsTrackingReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            doHandleNotificationUpdate(intent);
        }
    }

    /**
     * Unregisters both receivers, unbinds only if a connection exists, stops the service only if
     * an intent was ever built, and then sets IDLE.
     */
    public void stopAll() {

        disableGpsStatus();
        disableGpsTracking();

        if (gpsConnection != null) {
            getContext().unbindService(gpsConnection);
            gpsConnection = null;
        }
        if (serviceIntent != null) {
            getContext().stopService(serviceIntent);
        }

        setState(ControllerState.IDLE);
    }

    public void lowerPriority() {

        if (gpsService != null) {
            Logger.verbose("LocationSensorController", "Set GPS prio to OFF!");
            gpsService.setPriority(GPSService.GpsPriority.GPS_PRIORITY_OFF);
        }
    }

    /**
     * Has no effect before the service has connected.
     */
    public void setHighAccuracy(boolean highAccuracy) {
        if (gpsService != null) {
            if (highAccuracy) {
                Logger.verbose("LocationSensorController", "Set GPS prio to high!");
                gpsService.setPriority(GPSService.GpsPriority.GPS_PRIORITY_HIGH);
            }
            else {
                Logger.verbose("LocationSensorController", "Set GPS prio to low!");
                gpsService.setPriority(GPSService.GpsPriority.GPS_PRIORITY_LOW);
            }
        }
    }

    @Override
    public void init(Context context, SensorDataListener listener) {
        super.init(context, listener);

        // Only records the context and listener and moves to INITIALIZING; the service is not
        // started until setEnabled(true).
        setState(ControllerState.INITIALIZING);
    }

    @Override
    public void release() {

        super.release();

        stopAll();
    }

    @Override
    public boolean isRecordable(SensorDevice device) {
        return false;
    }

    @Override
    public void cancelTransfer(SensorDevice device) {
        // Transfer not supported
    }

    @Override
    public boolean startTransfer(SensorDevice device, SensorDevice.FileTransferObject fileTransferObject) {
        // Transfer not supported
        return false;
    }

    @Override
    public boolean isTransferSupported(SensorDevice device) {
        return false;
    }

    @Override
    public boolean isAppOpen(SensorDevice device) {
        return false;
    }

    @Override
    public SensorDevice.SensorError getSensorError(SensorDevice device) {
        return SensorDevice.SensorError.SENSOR_ERROR_NONE;
    }

    @Override
    public boolean isConnected(SensorDevice device) {
        // Connected means the service is bound and its connection state is anything other than
        // GPS_NOT_CONNECTED.
        return gpsService != null && gpsService.getConnectionState() != GPSService.GpsConnection.GPS_NOT_CONNECTED;
    }

    @Override
    public SensorDevice.SensorState getState(SensorDevice device) {

        SensorDevice.SensorState returnState;
        if (gpsService == null) {
            return SensorDevice.SensorState.STATE_OFF;
        }
        // Service states map one-to-one to sensor states. Any state not listed, like an unbound
        // service, gives STATE_OFF.
        switch (gpsService.getState()) {
            case GPS_STATE_OK:
                returnState = SensorDevice.SensorState.STATE_OK;
                break;

            case GPS_STATE_WEAK:
                returnState = SensorDevice.SensorState.STATE_WEAK;
                break;

            case GPS_STATE_WORTHLESS:
                returnState = SensorDevice.SensorState.STATE_WORTHLESS;
                break;

            case GPS_STATE_FULL:
                returnState = SensorDevice.SensorState.STATE_FULL;
                break;

            default:
                returnState = SensorDevice.SensorState.STATE_OFF;
                break;
        }

        return returnState;
    }

    @Override
    public boolean updateDeviceData(SensorDevice device) {
        return false;
    }

    @Override
    public boolean supportsInputType(SensorDevice device, SensorDevice.InputType callback) {
        return false;
    }

    @Override
    public boolean supportsFeature(SensorDevice device, SensorDevice.RequestFlag flag) {
        return false;
    }

    @Override
    public boolean isSupported(SensorDevice device) {
        return false;
    }

    @Override
    public boolean usesLocation() {
        return true;
    }

    @Override
    public void setEnabled(Boolean enabled) {

        super.setEnabled(enabled);
        if (enabled) {

            // A previous connection is torn down first, so repeated enables do not stack receivers
            // or bindings.
            if (gpsConnection != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(gpsStatusReceiver);
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(gpsTrackingReceiver);
                try {
                    getContext().unbindService(gpsConnection);
                } catch (IllegalArgumentException ex) {
                    // the earlier bind did not take
                }
                gpsConnection = null;
            }

            gpsStatusReceiver = new GpsStatusReceiver();
            gpsTrackingReceiver = new GpsTrackingReceiver();

            // The controller reaches INITIALIZED only once the service is bound, and GPS starts
            // right after that. A disconnect drops the state back to IDLE.
            gpsConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder service) {

                    logMessage("doInit() onServiceConnected");

                    gpsService = ((GPSService.GPSServiceBinder) service).getService();

                    setState(ControllerState.INITIALIZED);

                    gpsService.start();
                }

                @Override
                public void onServiceDisconnected(ComponentName className) {

                    setState(ControllerState.IDLE);
                }
            };

            if (serviceIntent == null) {
                Class classType;
                try {
                    // The class is looked up by name, falling back to the class literal if the
                    // lookup fails; both refer to GPSService.
                    classType = Class.forName("com.torrebex.android.pear.service.GPSService");
                } catch (ClassNotFoundException e) {
                    classType = GPSService.class;
                }

                serviceIntent = new Intent(getContext(), classType);
            }

            try {
                getContext().startService(serviceIntent);
                // Receivers are registered only when bindService returns true. An exception from
                // starting or binding is printed, and the controller is left without receivers.
                if (getContext().bindService(serviceIntent, gpsConnection, Context.BIND_AUTO_CREATE)) {
                    enableGpsStatus();
                    enableGpsTracking();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else {
            // Step through INITIALIZED before going idle
            setState(ControllerState.INITIALIZED);
            setState(ControllerState.IDLE);
        }
    }

    /**
     * Both broadcasts are handled the same way. An intent carrying a "location" extra becomes
     * device data, and the data-type entry is overwritten from its int form to the enum. An intent
     * without one is an availability notice, reported as a device update only when "availability"
     * is true.
     */
    private void doHandleNotificationUpdate(Intent intent) {
        logMessage("doHandleNotificationUpdate()");

        Bundle b = new Bundle();
        b.putString("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_ADDRESS", "LOCATION_DEVICE_ADDRESS");
        b.putString("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_NAME", "LOCATION_DEVICE_NAME");
        b.putInt("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_DATA_TYPE", SensorDataListener.SensorDataType.SENSOR_DEVICE_DATA_TYPE_LOCATION.getValue());

        Location location = intent.getParcelableExtra("location");
        if (location != null) {
            b.putParcelable("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_DATA", location);
            b.putSerializable("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_DATA_TYPE", SensorDataListener.SensorDataType.SENSOR_DEVICE_DATA_TYPE_LOCATION);

            if (listener != null) {
                listener.onDeviceData(getDevice(), b);
            }
        }
        else {
            new Bundle().putString("SensorManagerID", "LocationSensorController");

            boolean isAvailable = intent.getBooleanExtra("availability", false);
            if (isAvailable) {

                if (listener != null) {
                    listener.onDeviceUpdated(getDevice(), b);
                }

                logMessage("Location available!");
            } else {
                logMessage("Location not available!");
            }
        }
    }

    @Override
    public SensorDevice.SensorType getType() {
        return SensorDevice.SensorType.Location;
    }

    /**
     * SensorController#onIdle
     */
    @Override
    public void onIdle() {

        // Idling turns GPS off but keeps the binding and receivers, so prepare can raise the
        // priority again.
        if (gpsService != null) {
            Logger.verbose("LocationSensorController", "Set GPS prio to off!");
            gpsService.setPriority(GPSService.GpsPriority.GPS_PRIORITY_OFF);
        }
    }

    /**
     * SensorController#asSensorSource
     */
    @Override
    public SensorReporter asSensorSource() {
        return this;
    }

    /**
     * GPS is turned off before the tracking receiver is removed; stopAll calls this after
     * disableGpsStatus.
     */
    private void disableGpsTracking() {
        logMessage("disableGPSTracking()");

        if (gpsService != null) {
            gpsService.setPriority(GPSService.GpsPriority.GPS_PRIORITY_OFF);
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(gpsTrackingReceiver);
    }

    private void disableGpsStatus() {
        logMessage("disableGPSStatus()");

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(gpsStatusReceiver);
    }

    // Register BroadcastReceiver to receive GPS tracking updates
    private void enableGpsTracking() {
        logMessage("enableGPSTracking()");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torrebex.android.pear.gps");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(gpsTrackingReceiver, filter);
    }

    // Register BroadcastReceiver to receive GPS status updates
    private void enableGpsStatus() {
        logMessage("enableGPSStatus()");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torrebex.android.pear.gpsStatus");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(gpsStatusReceiver, filter);
    }

    /**
     * SensorController#prepare
     */
    @Override
    public void prepare() {

        // Raises GPS to high priority before recording starts; does nothing before the service has
        // connected.
        if (gpsService != null) {

            Logger.verbose("LocationSensorController", "Set GPS prio to high!");
            gpsService.setPriority(GPSService.GpsPriority.GPS_PRIORITY_HIGH);
        }
    }
}
