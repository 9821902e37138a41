/*
 * Stand-in for the wearable SDK's DeviceInformation (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.blecore.deviceinformation;

public class DeviceInformation {
}
