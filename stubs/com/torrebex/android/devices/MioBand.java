/*
 * Stand-in for a Mio heart-rate band and its vendor's link to it (neither is served by any
 * registry here): a band in reach of the phone, which connects, keeps the settings the app writes
 * to it, syncs, and reports an error code (1: a Fuse that is not measuring heart rate). None is in
 * reach unless a test holds one up (inReach).
 */
package com.torrebex.android.devices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MioBand {

    /** Told when the band connects, disconnects or its error code changes. */
    public interface Listener {
        void onChanged(MioBand band);
    }

    public static final int ERROR_NONE = 0;
    /** A Fuse that is not in heart-rate mode. */
    public static final int ERROR_FUSE_NOT_MONITORING = 1;

    private static final Map<String, MioBand> inReach = new LinkedHashMap<>();

    private final String address;
    private final String name;
    private final Map<String, String> settings = new HashMap<>();
    private Listener listener;
    private boolean connected;
    private int errorCode = ERROR_NONE;
    private int syncCount;

    private MioBand(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /** A band comes in reach of the phone. */
    public static synchronized MioBand inReach(String address, String name) {
        MioBand band = new MioBand(address, name);
        inReach.put(address, band);
        return band;
    }

    public static synchronized void noneInReach() {
        inReach.clear();
    }

    /** The bands a scan finds. */
    public static synchronized List<MioBand> scan() {
        return new ArrayList<>(inReach.values());
    }

    public static synchronized MioBand find(String address) {
        return address == null ? null : inReach.get(address);
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public boolean connect(Listener listener) {
        this.listener = listener;
        connected = true;
        changed();
        return true;
    }

    public void disconnect() {
        connected = false;
        changed();
        listener = null;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Writes the settings to a connected band; the band keeps the values it was sent last. */
    public boolean writeSettings(Map<String, String> values) {
        if (!connected) {
            return false;
        }
        settings.putAll(values);
        return true;
    }

    public Map<String, String> getSettings() {
        return new HashMap<>(settings);
    }

    /** Syncs a connected band that reports no error. */
    public boolean sync() {
        if (!connected || errorCode != ERROR_NONE) {
            return false;
        }
        syncCount++;
        return true;
    }

    public int getSyncCount() {
        return syncCount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        changed();
    }

    private void changed() {
        if (listener != null) {
            listener.onChanged(this);
        }
    }
}
