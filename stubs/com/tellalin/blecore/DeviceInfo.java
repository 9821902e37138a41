/*
 * Stand-in for the wearable SDK's DeviceInfo (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.blecore;

public class DeviceInfo {
}
