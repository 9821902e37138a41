/*
 * Stand-in for the Samsung Accessory SDK's SASocket (not served by any registry): a connection to
 * one peer agent. send() hands the bytes to the peer; the peer's answers arrive in onReceive.
 */
package com.samsung.android.sdk.accessory;

import java.io.IOException;

public abstract class SASocket {

    public static final int CONNECTION_LOST_UNKNOWN_REASON = 512;

    private SAPeerAgent peer;

    protected SASocket(String name) {
    }

    void attach(SAPeerAgent peer) {
        this.peer = peer;
        peer.onConnected(this);
    }

    public boolean isConnected() {
        return peer != null;
    }

    public void send(int channelId, byte[] data) throws IOException {
        SAPeerAgent target = peer;
        if (target == null) {
            throw new IOException("socket is not connected");
        }
        target.onDataReceived(this, channelId, data);
    }

    public void close() {
        peer = null;
    }

    public abstract void onReceive(int channelId, byte[] data);

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    protected abstract void onServiceConnectionLost(int reason);
}
