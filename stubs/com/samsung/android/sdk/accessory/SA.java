/*
 * Stand-in for the Samsung Accessory SDK's SA (not served by any registry). The stand-in
 * framework is always present, so initialisation succeeds; watches are reached through
 * SAPeerAgent objects handed to the agent.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }
}
