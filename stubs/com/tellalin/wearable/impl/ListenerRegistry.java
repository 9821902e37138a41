/*
 * Stand-in for the wearable SDK's ListenerRegistry (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.wearable.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerRegistry<T> {
    protected final List<T> listeners = new CopyOnWriteArrayList<>();
}
