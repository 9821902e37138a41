/*
 * Stand-in for the Samsung Accessory SDK's SAPeerAgent (not served by any registry): an app on a
 * watch. Data that a socket sends to it arrives in onDataReceived; a watch stand-in overrides it
 * and answers through SASocket.onReceive of the socket handed to onConnected. The plain peer drops the data.
 */
package com.samsung.android.sdk.accessory;

public class SAPeerAgent {

    private final String appName;
    private final String peerId;

    public SAPeerAgent(String appName, String peerId) {
        this.appName = appName;
        this.peerId = peerId;
    }

    public String getAppName() {
        return appName;
    }

    public String getPeerId() {
        return peerId;
    }

    protected void onDataReceived(SASocket socket, int channelId, byte[] data) {
    }

    /** A socket to this peer was opened; a watch stand-in answers through it. */
    protected void onConnected(SASocket socket) {
    }
}
