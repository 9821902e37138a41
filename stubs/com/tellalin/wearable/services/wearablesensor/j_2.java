/*
 * Stand-in for the wearable SDK's gesture type j_2 (an obfuscated name) (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.wearable.services.wearablesensor;

public enum j_2 {
    INPUT
}
