/*
 * Stand-in for the wearable SDK's FirmwareUpdateRequiredException (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.blecore;

public class FirmwareUpdateRequiredException extends DeviceException {
    private final int generation;

    public FirmwareUpdateRequiredException(int generation) {
        super("Firmware update required");
        this.generation = generation;
    }

    /** Device generation: 1 or 2. */
    public int getGeneration() {
        return generation;
    }
}
