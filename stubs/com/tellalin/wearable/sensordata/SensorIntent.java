/*
 * Stand-in for the wearable SDK's SensorIntent (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.wearable.sensordata;

/** The sensors a connection asks the wearable for; c asks for none. */
public class SensorIntent {
    public static final SensorIntent c = new SensorIntent();
}
