/*
 * Stand-in for the wearable SDK's GestureIntent (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.wearable.sensordata;

import com.tellalin.wearable.services.wearablesensor.j_2;

import java.util.Set;

/** The gestures a connection asks the wearable for. */
public class GestureIntent {
    private final Set<j_2> gestures;

    public GestureIntent(Set<j_2> gestures) {
        this.gestures = gestures;
    }
}
