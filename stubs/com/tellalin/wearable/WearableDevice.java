/*
 * Stand-in for a wearable of the wearable SDK (vendor SDK under com.tellalin, not served by any
 * registry): a device in reach of the phone, which the SDK's connector (DeviceConnectorActivity)
 * finds and connects, and which tells the listeners registered on it of its gestures. None is in
 * reach unless a test holds one up (inReach); its firmware may need an update through the
 * companion app of its generation.
 */
package com.tellalin.wearable;

import com.tellalin.wearable.listeners.WearableListener;
import com.tellalin.wearable.sensordata.SensorEvent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WearableDevice {

    private static final Map<String, WearableDevice> inReach = new LinkedHashMap<>();

    private final String address;
    private final String name;
    private final List<WearableListener> listeners = new CopyOnWriteArrayList<>();
    private int firmwareUpdateGeneration;

    private WearableDevice(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /** A wearable comes in reach of the phone. */
    public static synchronized WearableDevice inReach(String address, String name) {
        WearableDevice device = new WearableDevice(address, name);
        inReach.put(address, device);
        return device;
    }

    /** Every wearable goes out of reach. */
    public static synchronized void noneInReach() {
        inReach.clear();
    }

    /** The wearable in reach with this address, or null. */
    public static synchronized WearableDevice find(String address) {
        return address == null ? null : inReach.get(address);
    }

    /** The wearable that a scan finds first, or null. */
    public static synchronized WearableDevice nearest() {
        return inReach.isEmpty() ? null : inReach.values().iterator().next();
    }

    /** Its firmware must be updated through the companion app of this generation (1 or 2). */
    public WearableDevice needingFirmwareUpdate(int generation) {
        firmwareUpdateGeneration = generation;
        return this;
    }

    /** The generation whose companion app must update it, or 0 when it is up to date. */
    public int getFirmwareUpdateGeneration() {
        return firmwareUpdateGeneration;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void addListener(WearableListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WearableListener listener) {
        listeners.remove(listener);
    }

    /** The wearer makes the gesture the connection asked for. */
    public void gesture() {
        for (WearableListener listener : listeners) {
            listener.onSensorEvent(new SensorEvent());
        }
    }
}
