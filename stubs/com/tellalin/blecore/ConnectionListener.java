/*
 * Stand-in for the wearable SDK's ConnectionListener (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.blecore;

public interface ConnectionListener {
}
