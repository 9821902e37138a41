/*
 * Stand-in for the wearable SDK's SecurityEvent (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.wearable.listeners;

public class SecurityEvent {
}
