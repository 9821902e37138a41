/*
 * Stand-in for the wearable SDK's ResultCallback (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.wearable;

public interface ResultCallback<T> {
}
