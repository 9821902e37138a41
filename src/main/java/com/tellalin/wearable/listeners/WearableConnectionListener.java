/*
 * Adds nothing to ConnectionListener and only names it in this package.
 */
package com.tellalin.wearable.listeners;

import com.tellalin.blecore.ConnectionListener;

public interface WearableConnectionListener extends ConnectionListener {
}
