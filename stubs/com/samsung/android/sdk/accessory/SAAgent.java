/*
 * Stand-in for the Samsung Accessory SDK's SAAgent (not served by any registry): a service that
 * finds peer agents on connected watches and opens sockets to them. No watch is connected to the
 * stand-in, so a search answers FINDPEER_DEVICE_NOT_CONNECTED; a connection to a peer agent that
 * is handed in (requestServiceConnection / acceptServiceConnectionRequest) opens a socket of the
 * agent's socket class.
 */
package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.util.Log;

public abstract class SAAgent extends Service {

    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_ALREADY_EXIST = 1029;
    public static final int CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE = 1031;
    public static final int PEER_AGENT_FOUND = 0;
    public static final int PEER_AGENT_AVAILABLE = 0;
    public static final int FINDPEER_DEVICE_NOT_CONNECTED = 1793;
    public static final int FINDPEER_SERVICE_NOT_FOUND = 1794;

    private final String name;
    private final Class<? extends SASocket> socketClass;

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        this.name = name;
        this.socketClass = socketClass;
    }

    protected void findPeerAgents() {
        onFindPeerAgentsResponse(null, FINDPEER_DEVICE_NOT_CONNECTED);
    }

    protected void requestServiceConnection(SAPeerAgent peerAgent) {
        openSocket(peerAgent);
    }

    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        openSocket(peerAgent);
    }

    private void openSocket(SAPeerAgent peerAgent) {
        SASocket socket;
        try {
            socket = socketClass.newInstance();
        } catch (ReflectiveOperationException e) {
            onError(peerAgent, "Cannot create socket: " + e, CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE);
            return;
        }
        socket.attach(peerAgent);
        onServiceConnectionResponse(peerAgent, socket, CONNECTION_SUCCESS);
    }

    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    protected abstract void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result);

    protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authenticationToken, int errorCode) {
    }

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        Log.e(name, "Accessory error " + errorCode + ": " + errorMessage);
    }

    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
    }
}
