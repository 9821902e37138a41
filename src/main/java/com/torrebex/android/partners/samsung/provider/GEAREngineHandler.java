/*
 * Talks to the workout engine on the watch: commands go out through the inherited send methods,
 * and each incoming message is decoded as UTF-8 JSON and dispatched on its type. A file transfer
 * is a handshake: startFileTransfer stores one pending callback and sends transfer_request, and
 * the watch's transfer_ready consumes that callback and calls onStartTransfer. Result messages go
 * to the interface set with setResultsTransferInterface; until it is set they are only logged and
 * dropped.
 */
package com.torrebex.android.partners.samsung.provider;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.torrebex.android.managers.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The link to the workout engine on the watch: workout files go to it, and it hands back the
 * results of workouts done on the watch.
 */
public class GEAREngineHandler extends GEARHandler {

    private static final String TAG = "GEAREngineHandler";

    public static final class MESSAGE_TYPE {
        public static final String COMMAND = "engine_command";
        public static final String TRANSFER_REQUEST = "transfer_request";
        public static final String TRANSFER_COMPLETE = "transfer_complete";
        public static final String TRANSFER_CANCEL = "transfer_cancel";
        public static final String DEVICE_DATA = "device_data";
        /** From the watch: ready to take the requested workout file. */
        public static final String TRANSFER_READY = "transfer_ready";
        /** From the watch, each with "session_id". */
        public static final String RESULTS_START = "results_start";
        public static final String RESULTS_START_RESPONSE = "results_start_response";
        public static final String RESULTS_COMPLETE = "results_complete";
        public static final String RESULTS_CANCEL = "results_cancel";
        public static final String RESULTS_SIMPLE = "results_simple";
    }

    /**
     * Used here only to name the watch app in the log line for unknown message types.
     */
    private final SAPeerAgent peerAgent;
    /**
     * The same handler passed to the superclass, kept so getSocketHandler can return it.
     */
    private final GEARServiceHandler socketHandler;
    private GEARProviderInterface.GEARResultsTransferInterface resultsTransferInterface;
    /**
     * Holds at most one waiting transfer; a second startFileTransfer before the reply replaces the
     * first callback.
     */
    private FileTransferInterface pendingTransfer;

    GEAREngineHandler(Context context, SAPeerAgent peerAgent, GEARServiceHandler serviceHandler, GEARHandlerInterface handlerInterface) {
        super(context, serviceHandler, handlerInterface);
        this.peerAgent = peerAgent;
        this.socketHandler = serviceHandler;
    }

    public void setResultsTransferInterface(GEARProviderInterface.GEARResultsTransferInterface resultsTransferInterface) {
        this.resultsTransferInterface = resultsTransferInterface;
    }

    public GEARServiceHandler getSocketHandler() {
        return socketHandler;
    }

    public void sendMessage(String type, Map<String, Object> params) {
        sendCommand(type, params);
    }

    /** Sends the user's units, which the engine uses for the workouts it plays. */
    public void refreshDeviceData() {
        Map<String, Object> data = new HashMap<>();
        // Metric is the default: it is false only when an account exists and reports isMetric
        // false, so a missing manager or account sends "km".
        boolean metric = AccountManager.getInstance() == null || AccountManager.getInstance().getAccount() == null
                || AccountManager.getInstance().getAccount().isMetric();
        // Uses the app link's KEY_UNIT key, "unit", so the value goes under the same key name on
        // both links.
        data.put(GEARAppHandler.MESSAGE_TYPE.KEY_UNIT, metric ? "km" : "mile");
        sendCommandWithData(MESSAGE_TYPE.DEVICE_DATA, data);
    }

    /**
     * Asks the watch to take a workout file described by the JSON text; when it is ready,
     * the interface is told to start sending.
     */
    public void startFileTransfer(String description, FileTransferInterface transferInterface) {
        // Stored before the request goes out, so a transfer_ready that arrives right after the
        // send finds the callback.
        pendingTransfer = transferInterface;
        Map<String, Object> data = new HashMap<>();
        try {
            JSONObject json = new JSONObject(description);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                data.put(key, json.get(key));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Bad transfer description: " + e.getMessage());
        }
        sendCommandWithData(MESSAGE_TYPE.TRANSFER_REQUEST, data);
    }

    @Override
    void handleReceivedData(byte[] data) {
        try {
            JSONObject message = new JSONObject(new String(data, "UTF-8"));
            String type = message.optString(TYPE_KEY);
            // Null, not an empty string, when the message has no session_id.
            String sessionId = message.optString("session_id", null);
            // Checked before the results-interface test, so transfers complete even when no
            // results handler is set.
            if (MESSAGE_TYPE.TRANSFER_READY.equals(type)) {
                FileTransferInterface transfer = pendingTransfer;
                // Cleared before the callback runs, so a repeated transfer_ready finds nothing and
                // is ignored.
                pendingTransfer = null;
                if (transfer != null) {
                    transfer.onStartTransfer();
                }
            } else if (resultsTransferInterface == null) {
                Log.w(TAG, "No results handler for " + type);
            } else if (MESSAGE_TYPE.RESULTS_START.equals(type)) {
                boolean accepted = resultsTransferInterface.onResultsTransferStart(sessionId);
                Map<String, Object> reply = new HashMap<>();
                reply.put("session_id", sessionId);
                reply.put("accepted", accepted);
                // The watch gets a reply either way; accepted carries the interface's answer for
                // that session id.
                sendCommand(MESSAGE_TYPE.RESULTS_START_RESPONSE, reply);
            } else if (MESSAGE_TYPE.RESULTS_COMPLETE.equals(type)) {
                resultsTransferInterface.onResultsTransferComplete(sessionId);
            } else if (MESSAGE_TYPE.RESULTS_CANCEL.equals(type)) {
                resultsTransferInterface.onResultsTransferCancel();
            } else if (MESSAGE_TYPE.RESULTS_SIMPLE.equals(type)) {
                resultsTransferInterface.onResultsSimple(sessionId);
            } else {
                Log.w(TAG, "Unknown message from " + peerAgent.getAppName() + ": " + type);
            }
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            Log.e(TAG, "Bad message from the watch: " + e.getMessage());
        }
    }

    @Override
    String getLogTag() {
        return TAG;
    }
}
