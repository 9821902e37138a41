/*
 * Stand-in for the wearable SDK's GenerationProvider (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.wearable.firmwareupgrade;

public interface GenerationProvider {
    int getGeneration();
}
