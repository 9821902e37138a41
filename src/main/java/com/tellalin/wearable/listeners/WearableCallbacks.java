/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.tellalin.wearable.listeners;

public interface WearableCallbacks {
}
