/*
 * Stand-in for the wearable SDK's SensorEvent (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.wearable.sensordata;

public class SensorEvent {
}
