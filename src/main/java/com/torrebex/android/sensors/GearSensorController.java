/*
 * Bridges a paired watch, reached through a GEAR provider, to the sensor framework in both
 * directions. init obtains the provider in one of two ways: directly on Android O and later, or by
 * starting and binding GEARProviderService on older releases. Both paths end in onGearConnected,
 * which stores the provider, installs dataInterface as its callback and only then registers the
 * broadcast receivers. Workout broadcasts flow out to the watch: dataReceiver turns metric updates
 * into data maps, and playerStateReceiver turns workout state changes into commands. Watch events
 * flow in through dataInterface, which wraps heart rate and input data in Bundles for the
 * listener. The shared gearProvider field is null before connection and after release, so almost
 * every method checks it first.
 */
package com.torrebex.android.sensors;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.workout.WorkoutSessionManager;
import com.torrebex.android.partners.samsung.provider.GEARAppHandler;
import com.torrebex.android.partners.samsung.provider.GEAREngineHandler;
import com.torrebex.android.partners.samsung.provider.GEARProviderInterface;
import com.torrebex.android.partners.samsung.provider.GEARProviderService;
import com.torrebex.android.partners.samsung.provider.GEARProviderV2;
import com.torrebex.android.partners.samsung.provider.GearMessageTranslator;
import com.torrebex.android.pear.util.DateFormatter;
import com.torrebex.android.pear.util.DistanceUnit;
import com.torrebex.android.pear.util.Formatter;
import com.torrebex.android.pear.util.HeartRateData;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.system.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The controller is its own device reporter, and asSensorSource returns this same instance.
 */
public class GearSensorController extends SensorController implements SensorController.DeviceReporter {

    /**
     * Highest truncated time value already forwarded to the watch; prepare resets it to 0 so a new
     * workout's times are not dropped.
     */
    private int lastTime;
    /**
     * Set true by dataInterface.onStop and false by onStart; resume brings the provider to the
     * foreground only while this is true.
     */
    private boolean deviceAvailable = false;
    private GEARProviderInterface gearProvider;
    /**
     * Assigned only on the pre-O path; release uses it to decide whether to unbind and stop
     * GEARProviderService.
     */
    private ServiceConnection serviceConnection;

    /**
     * Registered once per action in GearMessageTranslator.translations; each matching broadcast
     * becomes one data map sent to the watch.
     */
    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields 0, which is then sent like any other value.
            double value = intent.getDoubleExtra("com.torrebex.android.pear.WorkoutSession.DATA_VALUE", 0);

            String key = intent.getAction();
            // Only push time updates that move forward
            if ("com.torrebex.android.pear.WorkoutSession.CURRENT_TIME_AVAILABLE".equalsIgnoreCase(key)) {
                // The time is truncated before comparing, so only a larger whole value passes. For
                // example, with lastTime 12, an incoming 12.9 truncates to 12 and is dropped,
                // while 13.2 becomes 13 and is sent as "13.0".
                int t = (int) value;
                if (t > lastTime) {
                    lastTime = t;
                    value = t;
                } else {
                    // Skip pushing this data to the watch
                    return;
                }
            }
            // Pace is sent as text formatted for the account's distance unit, as speed for bike
            // workouts and as pace otherwise, with "--:--" as the fallback text.
            if ("com.torrebex.android.pear.WorkoutSession.CURRENT_PACE_AVAILABLE".equalsIgnoreCase(key)) {
                boolean isBike = WorkoutSessionManager.getInstance().isBike();
                DistanceUnit dunit = AccountManager.getInstance().getAccount().getDistanceUnit();
                String formatted = null;
                if (isBike) {
                    formatted = Formatter.formatSpeed(value, dunit, "--:--");
                }
                else {
                    formatted = Formatter.formatPace(value, dunit, "--:--");
                }
                Logger.debug("GEARSensorController", "pace is: " + formatted);
                // From here on, key holds the value text rather than the action; the action is
                // read again from the intent for the translation lookup.
                key = formatted;
            }
            else {
                // Every non-pace action sends the raw double as text, e.g. 3.5 becomes "3.5".
                key = Double.toString(value);
            }

            // Actions without a translation still send a message, but it carries only unit and
            // mode.
            String k = GearMessageTranslator.translations.get(intent.getAction());
            Map<String, Object> lmessage = new HashMap<>();

            if (k != null) {
                lmessage.put(k, key);
                Logger.debug("GEARSensorController", k + ": " + key);
            }

            String unit = AccountManager.getInstance().getAccount().isMetric() ? "km" : "mile";
            lmessage.put(GEARAppHandler.MESSAGE_TYPE.KEY_UNIT, unit);
            // Coach-assisted takes precedence over bike: coach-assisted gives "2", bike "1",
            // anything else "0".
            String mode = WorkoutSessionManager.getInstance().isCoachAssisted() ? "2" :
                    (WorkoutSessionManager.getInstance().isBike() ? "1" : "0");
            lmessage.put(GEARAppHandler.MESSAGE_TYPE.KEY_MODE, mode);

            if (gearProvider != null) {
                gearProvider.sendCommandWithData(GEARProviderInterface.GEARService.App, GEARAppHandler.MESSAGE_TYPE.COMMAND_DATA, lmessage);
            }
        }
    };

    /**
     * Maps workout state broadcasts to watch commands. WORKOUT_INITIALIZED has its own call,
     * states listed in GearMessageTranslator.commands are sent as a COMMAND_KEY value, and all
     * other states send nothing.
     */
    private BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WorkoutSessionManager.WorkoutState state = (WorkoutSessionManager.WorkoutState) intent.getSerializableExtra("com.torrebex.android.pear.WorkoutSession.DATA_VALUE");
            if (gearProvider != null) {
                if (WorkoutSessionManager.WorkoutState.WORKOUT_INITIALIZED == state) {
                    gearProvider.sendWorkoutInitiatedCommand();
                } else if (GearMessageTranslator.commands.containsKey(state)) {
                    gearProvider.sendCommandWithKeyWithValue(GEARProviderInterface.GEARService.App,
                            GEARAppHandler.MESSAGE_TYPE.COMMAND_KEY,
                            GEARAppHandler.MESSAGE_TYPE.COMMAND_KEY,
                            GearMessageTranslator.commands.get(state));
                }
            }
        }
    };

    /**
     * The same dataReceiver object is registered under several single-action filters; one
     * unregisterReceiver call in unregisterReceivers removes all of them.
     */
    private void registerReceivers() {
        for(String e: GearMessageTranslator.translations.keySet()) {
            registerActionReceiver(e, dataReceiver);
        }
        registerActionReceiver("com.torrebex.android.pear.WorkoutSession.PLAYER_STATE_CHANGED", playerStateReceiver);
    }

    /**
     * Called from release. IllegalArgumentException, which Android throws for a receiver that is
     * not registered (for example when the provider never connected), is printed and not rethrown.
     */
    private void unregisterReceivers() {
        try {
            getContext().unregisterReceiver(dataReceiver);
            getContext().unregisterReceiver(playerStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Provider callbacks, installed in onGearConnected. onStart reports the device as removed,
     * while onStop announces it as a heart rate source and marks it available.
     */
    private GEARProviderInterface.GEARProviderDataInterface dataInterface = new GEARProviderInterface.GEARProviderDataInterface() {
        @Override
        public void onStart() {
            deviceAvailable = false;

            if (listener != null) {
                // "GEAR_ADDRESS" is the fixed address in every Bundle and callback here, so the
                // listener always sees a single device.
                listener.onDeviceRemoved(getDevice(), "GEAR_ADDRESS");
            }

            if (gearProvider != null) {
                // Leaves the foreground when the device is removed; onStop restores it.
                gearProvider.foregroundService(false);
            }
        }

        @Override
        public void onStop() {
            if (listener != null) {
                Logger.info("GEARSensorController", "on DeviceUpdate");

                Bundle b = new Bundle();
                b.putString("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_ADDRESS", "GEAR_ADDRESS");
                b.putString("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_NAME", "Samsung Gear");
                // Here the data type is stored as its int value, whereas onCommandUpdate and
                // onHRUpdate store the enum itself under the same key.
                b.putInt("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_DATA_TYPE", SensorDataListener.SensorDataType.SENSOR_DEVICE_DATA_TYPE_HEART_RATE.getValue());

                // deviceAvailable becomes true only when a listener exists, so without a listener
                // resume never brings the provider to the foreground.
                deviceAvailable = true;
                listener.onDeviceUpdated(getDevice(), b);

                if (gearProvider != null) {
                    // Foreground state follows the inherited foregroundRequested flag rather than
                    // always turning on.
                    gearProvider.foregroundService(foregroundRequested);
                }

            } else {
                Logger.info("GEARSensorController", "no manager to update device!!!");
            }
        }

        @Override
        public void onReset() {

            if (listener != null) {
                listener.onDevicesReset();
            }

        }

        @Override
        public void onCommandUpdate(InputData id) {
            // Watch input is tagged with the DISPLAY data type. Unlike onHRUpdate, this method
            // builds the Bundle even when there is no listener.
            Bundle b = new Bundle();
            b.putString("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_ADDRESS", "GEAR_ADDRESS");
            b.putString("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_NAME", "Samsung Gear");
            b.putParcelable("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_DATA", id);
            b.putSerializable("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_DATA_TYPE", SensorDataListener.SensorDataType.SENSOR_DEVICE_DATA_TYPE_DISPLAY);

            if (listener != null) {
                listener.onDeviceData(getDevice(), b);
            }
        }

        @Override
        public void onHRUpdate(HeartRateData hrd) {
            if (listener != null) {

                Bundle b = new Bundle();
                b.putString("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_ADDRESS", "GEAR_ADDRESS");
                b.putString("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_NAME", "Samsung Gear");
                b.putParcelable("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_DATA", hrd);
                b.putSerializable("com.torrebex.android.sensors.SensorDeviceManagerInterface.SENSOR_DEVICE_DATA_TYPE", SensorDataListener.SensorDataType.SENSOR_DEVICE_DATA_TYPE_HEART_RATE);

                listener.onDeviceData(getDevice(), b);
            }
        }
    };

    /**
     * Both connection paths end here. The callback interface is installed and the state set to
     * INITIALIZED before the receivers are registered, so no workout broadcast reaches the watch
     * earlier.
     */
    private void onGearConnected(GEARProviderInterface pi) {
        gearProvider = pi;
        gearProvider.findAgents();

        Logger.info("GEARSensorController", "GEAR CONNECTED");

        Analytics.logEvent("Gear Connected");

        // Both properties are overwritten with the current time on every connection, not only the
        // first.
        Analytics.setProperty("Samsung GEAR First Use On", (Object) DateFormatter.now());
        Analytics.setProperty("Samsung GEAR First Discovered On", (Object) DateFormatter.now());

        gearProvider.setProviderInterface(dataInterface);

        setState(ControllerState.INITIALIZED);
        registerReceivers();
    }

    @Override
    public void init(Context context, SensorDataListener listener) {
        super.init(context, listener);
        Logger.verbose("GEARSensorController", "GEAR Init");

        // From Android O on, the provider is created directly and no service is started. onError
        // is empty, so a failure leaves gearProvider null and the state unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            GEARProviderV2.CreateInstance(context, new GEARProviderV2.GEARProviderConnectionInterface() {
                @Override
                public void onConnected(final GEARProviderV2 p) {
                    onGearConnected(p);
                }

                @Override
                public void onError(String error) {
                }
            });
        } else {
            Intent i = new Intent(context, GEARProviderService.class);
            // The service is both started and bound, so it keeps running after unbinding until
            // release stops it explicitly.
            context.startService(i);

            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder service) {
                    GEARProviderService.GEARServiceBinder serviceBinder = (GEARProviderService.GEARServiceBinder) service;
                    GEARProviderInterface pi = serviceBinder.getService();
                    onGearConnected(pi);
                }

                @Override
                public void onServiceDisconnected(ComponentName className) {
                }
            };
            context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);

        }
    }

    /**
     * Receivers are unregistered first, so no broadcast reaches a provider that is closing. The
     * provider is then closed and cleared, and on the pre-O path the service is unbound and
     * stopped before the parent release runs.
     */
    @Override
    public void release() {
        unregisterReceivers();

        if (gearProvider != null) {
            gearProvider.close();
        }
        gearProvider = null;

        if (serviceConnection != null) {
            getContext().unbindService(serviceConnection);
            getContext().stopService(new Intent(getContext(), GEARProviderService.class));
            serviceConnection = null;
        }

        super.release();
    }

    @Override
    public void cancelTransfer(SensorDevice device) {
        if (device.getType() == SensorDevice.SensorType.GEAR) {
            gearProvider.cancelFileTransfer();
        }
    }

    /**
     * Disabled devices and non-GEAR types return false. A GEAR device starts the transfer and
     * returns true at once, without waiting for the outcome.
     */
    @Override
    public boolean startTransfer(SensorDevice device, SensorDevice.FileTransferObject fileTransferObject) {
        if (device.isEnabled() == false) {
            return false;
        }

        if (device.getType() == SensorDevice.SensorType.GEAR) {
            gearProvider.startWorkoutTransfer(fileTransferObject);
            return true;
        }

        return false;
    }

    @Override
    public boolean isTransferSupported(SensorDevice device) {
        if (gearProvider != null) {
            return gearProvider.isGEARTransferSupported();
        }

        return false;
    }

    @Override
    public boolean isAppOpen(SensorDevice device) {
        if (gearProvider != null) {
            return gearProvider.isGEARAppOpen();
        }

        return false;
    }

    /**
     * The last heart rate value doubles as an error channel. -2, -3 and -5 map to their own error
     * codes, and any other value, as well as an unconnected provider, gives SENSOR_ERROR_NONE.
     */
    @Override
    public SensorDevice.SensorError getSensorError(SensorDevice device) {
        if (gearProvider != null) {
            int error = gearProvider.getLastHeartRateValue();

            if (error == -2) {
                return SensorDevice.SensorError.SENSOR_ERROR_GEAR_ERROR_2;
            } else if (error == -3) {
                return SensorDevice.SensorError.SENSOR_ERROR_GEAR_ERROR_3;
            } else if (error == -5) {
                return SensorDevice.SensorError.SENSOR_ERROR_GEAR_ERROR_5;
            }
        }

        return SensorDevice.SensorError.SENSOR_ERROR_NONE;
    }

    @Override
    public boolean isRecordable(SensorDevice device) {
        return false;
    }

    @Override
    public boolean isConnected(SensorDevice device) {
        if (gearProvider != null) {
            return gearProvider.isGEARConnected();
        }

        return false;
    }

    /**
     * Only two states are possible: STATE_FULL while the provider reports connected, otherwise
     * STATE_OFF.
     */
    @Override
    public SensorDevice.SensorState getState(SensorDevice device) {
        if (isConnected(device)) {
            return SensorDevice.SensorState.STATE_FULL;
        }

        return SensorDevice.SensorState.STATE_OFF;
    }

    @Override
    public boolean supportsInputType(SensorDevice device, SensorDevice.InputType callback) {
        // Only watch input is accepted; every other input type returns false.
        return callback == SensorDevice.InputType.INPUT_TYPE_WATCH;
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
    protected Set<String> getTempResults() {
        // Returns null, not an empty set, before connection or after release.
        if (gearProvider != null) {
            return gearProvider.getTempResults();
        }
        return null;
    }

    @Override
    public boolean usesLocation() {
        return false;
    }

    /**
     * Always leaves the foreground; resume brings it back only when the watch is marked available.
     */
    @Override
    public void pause() {
        super.pause();

        if (gearProvider != null) {
            gearProvider.foregroundService(false);
        }
    }

    /**
     * SensorController#resume
     */
    @Override
    public void resume() {
        super.resume();

        if (gearProvider != null && deviceAvailable) {
            gearProvider.foregroundService(true);
        }
    }

    @Override
    public boolean updateDeviceData(SensorDevice device) {
        // True only means the request was passed to a connected provider, not that new data
        // arrived.
        if (gearProvider != null) {
            gearProvider.updateDeviceData();
            return true;
        }

        return false;
    }

    /**
     * On Android 13 and later the receiver is registered as not exported, so broadcasts from other
     * apps are not delivered; earlier releases use the plain overload.
     */
    private void registerActionReceiver(String action, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * Sends the two fixed constants under the keys "component" and "command" as one
     * COMMAND_SEND_DATA message to the app service.
     */
    @Override
    public void sendComponentCommand(SensorDevice device) {
        if (gearProvider != null) {
            Map<String, Object> mapDataToSend = new HashMap<>();
            mapDataToSend.put("component", GEARAppHandler.MESSAGE_TYPE.KEY_COMPONENT);
            mapDataToSend.put("command", GEARAppHandler.MESSAGE_TYPE.KEY_COMMAND);
            gearProvider.sendCommandWithData(GEARProviderInterface.GEARService.App, GEARAppHandler.MESSAGE_TYPE.COMMAND_SEND_DATA, mapDataToSend);
        }
    }

    @Override
    public void sendEngineCommand(SensorDevice device) {
        if (gearProvider != null) {
            // Goes to the Engine service rather than App, with no key and no value.
            gearProvider.sendCommandWithKeyWithValue(GEARProviderInterface.GEARService.Engine,
                    GEAREngineHandler.MESSAGE_TYPE.COMMAND, null, null);
        }
    }

    @Override
    public SensorDevice.SensorType getType() {
        return SensorDevice.SensorType.GEAR;
    }

    @Override
    public void prepare() {
        // Without this reset, a workout ending at 1800 would cause the next workout's time 1 to be
        // skipped as a backward step.
        lastTime = 0;
    }

    /**
     * SensorController#onIdle
     */
    @Override
    public void onIdle() {
        super.onIdle();
    }

    @Override
    public SensorReporter asSensorSource() {
        return this;
    }
}
