package com.torrebex.android.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Listener of manager events (BaseManager.addListener) and of the local broadcasts that
 * ActionManager registers it for. Both deliver to onEvent: the event's extras from a manager, the
 * intent's extras from a broadcast.
 */
public abstract class AccountListener {

    private BroadcastReceiver receiver;

    public void onEvent(Bundle bundle) {
    }

    /**
     * The same receiver every time, so that it can be unregistered.
     */
    public synchronized BroadcastReceiver getReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle extras = intent.getExtras();
                    onEvent(extras != null ? extras : new Bundle());
                }
            };
        }
        return receiver;
    }
}
