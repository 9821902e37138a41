/*
 * A handle for one known sensor. Name and address are plain fields, while connection, pairing,
 * errors, signal state, transfers and settings are all forwarded to the SensorController that
 * reported it, so the same call can behave differently per controller. The device keeps only a few
 * values of its own: the service bitmask fixed at construction, an availability flag that
 * SensorManager sets and clears, the time of the last reading and a numeric value. The nested
 * enums and FileTransferObject are the terms that controllers and callers share.
 */
package com.torrebex.android.sensors;

/**
 * One sensor known to the SensorManager: a heart-rate belt, a watch, a wearable or the phone's
 * location provider. Its state and its commands go through the controller that reported it.
 */
public class SensorDevice {

    public enum SensorType {
        Mio,
        GEAR,
        Bose,
        BLE,
        Location
    }

    /**
     * Bit i of a service mask stands for the constant with ordinal i. This order must therefore
     * match SensorDataListener.SensorDataType and SensorDirectory.SensorKind, whose ordinals are
     * used the same way.
     */
    public enum SensorServiceType {
        SERVICE_TYPE_HEART_RATE,
        SERVICE_TYPE_DISPLAY,
        SERVICE_TYPE_AUDIO,
        SERVICE_TYPE_LOCATION
    }

    public enum SensorError {
        SENSOR_ERROR_NONE,
        SENSOR_ERROR_MIO_FUSE_ERROR_1,
        SENSOR_ERROR_GEAR_ERROR_2,
        SENSOR_ERROR_GEAR_ERROR_3,
        SENSOR_ERROR_GEAR_ERROR_5
    }

    /**
     * Signal quality; getLevel() counts the signal dots (OFF 0 .. FULL 4).
     */
    public enum SensorState {
        STATE_OFF(0),
        STATE_WORTHLESS(1),
        STATE_WEAK(2),
        STATE_OK(3),
        STATE_FULL(4);

        private final int level;

        SensorState(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    public enum InputType {
        INPUT_TYPE_TOUCH,
        INPUT_TYPE_WATCH
    }

    public enum RequestFlag {
        REQUEST_FLAG_NONE
    }

    /**
     * A request to a device, answered through the controller's callback.
     */
    public interface RequestCallback {
    }

    /**
     * No method is required; a sync reports through the device-update broadcast.
     */
    public interface SyncListener {
    }

    /**
     * A file to copy to a device (a workout to a watch slot).
     */
    public static class FileTransferObject {
        public interface TransferCallback {
            void onTransferStarted();

            void onTransferFailed();

            void onTransferProgress(int progress);

            void onTransferComplete();
        }

        public int slot;
        public String itemId;
        public String itemType;
        public String filePath;
        public TransferCallback transferCallback;

        public FileTransferObject(int slot, String itemId, String itemType, String filePath, TransferCallback transferCallback) {
            this.slot = slot;
            this.itemId = itemId;
            this.itemType = itemType;
            this.filePath = filePath;
            this.transferCallback = transferCallback;
        }
    }

    /**
     * name is what the manager lists, and deviceName starts out as the same value.
     */
    public String name;
    public String address;
    public String deviceName;

    /**
     * Fixed for the device's lifetime; when another controller reports the same address,
     * SensorManager replaces the whole SensorDevice.
     */
    private final SensorController controller;
    private final int serviceMask;
    private boolean available = true;
    /**
     * Zero until the first reading, so isActive is false until then.
     */
    private long lastDataTime;
    private double value;

    public SensorDevice(SensorController controller, String address, String name, int serviceMask) {
        this.controller = controller;
        this.address = address;
        this.name = name;
        this.deviceName = name;
        this.serviceMask = serviceMask;
    }

    SensorController getController() {
        return controller;
    }

    public boolean hasService(SensorServiceType service) {
        // For example, a mask of 5 (binary 101) has heart rate (bit 0) and audio (bit 2) but not
        // display (bit 1).
        return (serviceMask & (1 << service.ordinal())) != 0;
    }

    /**
     * maskOf(SERVICE_TYPE_AUDIO) is 1 << 2 = 4; with no arguments the mask is 0, which matches no
     * service.
     */
    static int maskOf(SensorServiceType... services) {
        int mask = 0;
        for (SensorServiceType service : services) {
            mask |= 1 << service.ordinal();
        }
        return mask;
    }

    void setAvailable(boolean available) {
        this.available = available;
    }

    void onData() {
        lastDataTime = System.currentTimeMillis();
    }

    public SensorType getType() {
        return controller.getType();
    }

    public boolean isConnected() {
        return controller.isConnected(this);
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Connected and delivering data within the last 5 seconds.
     */
    public boolean isActive() {
        // For example, a device whose last reading was 4999 ms ago is active, while one at 5000 ms
        // is not.
        return isConnected() && System.currentTimeMillis() - lastDataTime < 5000;
    }

    public boolean isEnabled() {
        return controller.isEnabled();
    }

    public boolean isPaired() {
        return controller.isPaired(this);
    }

    public boolean isReady() {
        // Readiness here is the controller's transfer support for this device.
        return controller.isTransferSupported(this);
    }

    public boolean isAppRunning() {
        return controller.isAppOpen(this);
    }

    public boolean isSessionOpen() {
        // This makes the same controller query as isAppRunning.
        return controller.isAppOpen(this);
    }

    public boolean canConnect() {
        // A device that SensorManager has marked unavailable is refused before the controller is
        // asked.
        return available && controller.canConnect(this);
    }

    public boolean connect() {
        // The manager records a heart-rate device as the chosen one before the controller tries,
        // so this happens even if the connect then fails.
        if (SensorManager.getInstance() != null) {
            SensorManager.getInstance().onConnectRequested(this);
        }
        return controller.connect(this);
    }

    public boolean disconnect() {
        return controller.removeDevice(this);
    }

    public void stop() {
        // Pauses the whole controller, not just this device.
        controller.pause();
    }

    public void reopenSession() {
        controller.sendEngineCommand(this);
    }

    public void stopGearSession() {
        controller.sendComponentCommand(this);
    }

    public SensorError getError() {
        return controller.getSensorError(this);
    }

    public SensorState getState() {
        return controller.getState(this);
    }

    public boolean supportsInput(InputType type) {
        return controller.supportsInputType(this, type);
    }

    public boolean startTransfer(FileTransferObject object) {
        return controller.startTransfer(this, object);
    }

    public void cancelTransfer() {
        controller.cancelTransfer(this);
    }

    public boolean commitSettings() {
        return controller.commitSettings(this);
    }

    public boolean sync(SyncListener listener) {
        return controller.sync(this, listener);
    }

    public boolean syncSettings() {
        // This makes the same controller call as update.
        return controller.updateDeviceData(this);
    }

    public boolean update() {
        return controller.updateDeviceData(this);
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
