/*
 * Stand-in for the wearable SDK's BoseWearableException (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.wearable;

public class BoseWearableException extends Exception {
    public BoseWearableException(String message) {
        super(message);
    }
}
