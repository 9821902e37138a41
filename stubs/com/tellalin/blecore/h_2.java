/*
 * Stand-in for the wearable SDK's scan-failure reason h_2 (an obfuscated name) (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.blecore;

public enum h_2 {
    /** No wearable could be scanned for on this device. */
    SCAN_UNAVAILABLE
}
