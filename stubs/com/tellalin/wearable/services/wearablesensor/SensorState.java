/*
 * Stand-in for the wearable SDK's SensorState (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.wearable.services.wearablesensor;

public class SensorState {
}
