/*
 * Stand-in for the wearable SDK's SensorData (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.wearable.sensordata;

public class SensorData {
}
