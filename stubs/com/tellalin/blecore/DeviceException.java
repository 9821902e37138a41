/*
 * Stand-in for the wearable SDK's DeviceException (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.blecore;

public class DeviceException extends Exception {
    public DeviceException(String message) {
        super(message);
    }
}
