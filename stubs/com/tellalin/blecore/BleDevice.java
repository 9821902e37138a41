/*
 * Stand-in for the wearable SDK's BleDevice (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.blecore;

public class BleDevice {
}
