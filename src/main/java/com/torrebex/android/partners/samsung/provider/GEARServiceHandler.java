/*
 * Adapts the accessory SDK's SASocket callbacks for one watch connection to a single
 * GEARServiceHandlerInterface. Received bytes go to onReceiveData and a lost connection to
 * onConnectionLost, while channel errors are only logged. The listener is set after construction,
 * so data or a loss arriving before setServiceInterface is dropped.
 */
package com.torrebex.android.partners.samsung.provider;

import android.util.Log;

import com.samsung.android.sdk.accessory.SASocket;

/**
 * The socket of one connection to a watch app. Incoming bytes and the loss of the connection go
 * to the handler that owns it.
 */
public class GEARServiceHandler extends SASocket {

    private static final String TAG = "GEARServiceHandler";

    public interface GEARServiceHandlerInterface {
        void onConnectionLost();

        void onReceiveData(byte[] data);
    }

    private GEARServiceHandlerInterface serviceInterface;

    public GEARServiceHandler() {
        super(GEARServiceHandler.class.getName());
    }

    public void setServiceInterface(GEARServiceHandlerInterface serviceInterface) {
        this.serviceInterface = serviceInterface;
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        if (serviceInterface != null) {
            serviceInterface.onReceiveData(data);
        }
    }

    @Override
    public void onError(int channelId, String errorMessage, int errorCode) {
        // Channel errors never reach the listener; the owner learns of trouble only through
        // onServiceConnectionLost.
        Log.e(TAG, "Channel " + channelId + " error " + errorCode + ": " + errorMessage);
    }

    @Override
    protected void onServiceConnectionLost(int reason) {
        Log.w(TAG, "Connection lost: " + reason);
        if (serviceInterface != null) {
            serviceInterface.onConnectionLost();
        }
    }
}
