/*
 * Base for handlers that talk to a connected GEARServiceHandler by exchanging JSON text messages.
 * The constructor registers a callback on the service handler, so incoming bytes reach the
 * subclass's handleReceivedData and a lost connection reaches the owner's GEARHandlerInterface.
 * Outgoing commands are built as JSONObjects, turned into strings, and posted on an Android
 * Handler; after 200 ms a MessageSender passes the bytes to the service handler's send with 204.
 * close releases the service handler and drops queued sends, and any later sendMessage call does
 * nothing because serviceHandler is then null.
 */
package com.torrebex.android.partners.samsung.provider;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GEARHandler {

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds this object, and delayed sends run on that thread.
     */
    private Handler handler = new Handler();
    private GEARHandlerInterface handlerInterface;
    private GEARServiceHandler serviceHandler;
    /**
     * Held weakly so this handler does not keep the Context alive; getContext can return null once
     * it has been collected.
     */
    private WeakReference<Context> contextRef;

    protected Context getContext() {
        if (contextRef != null) {
            return contextRef.get();
        }
        return null;
    }

    public interface GEARHandlerInterface {
        void onConnectionLost();
    }

    public interface FileTransferInterface {
        void onStartTransfer();
    }

    GEARHandler(Context context, GEARServiceHandler serviceHandler, GEARHandlerInterface handlerInterface)
    {
        this.contextRef = new WeakReference<Context>(context);
        this.handlerInterface = handlerInterface;
        this.serviceHandler = serviceHandler;

        // With a null service handler no callbacks are registered and sendMessage drops every
        // message.
        if (this.serviceHandler != null) {
            this.serviceHandler.setServiceInterface(new GEARServiceHandler.GEARServiceHandlerInterface() {
                @Override
                public void onConnectionLost() {
                    GEARHandler.this.handlerInterface.onConnectionLost();
                }

                @Override
                public void onReceiveData(byte[] data) {
                    handleReceivedData(data);
                }
            });
        }
    }

    public void close() {

        if (serviceHandler != null) {
            serviceHandler.close();
            serviceHandler = null;
        }

        if (handler != null) {

            // A null token removes every pending MessageSender, so messages still in their 200 ms
            // delay are never sent after close.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    abstract void handleReceivedData(byte[] data);

    abstract String getLogTag();

    public static final String TYPE_KEY = "type";
    public static final String DATA_KEY = "data";

    /**
     * Data keys sit beside "type" at the top level, so a key named "type" overwrites the command;
     * sendCommand("x", {"a":1}) sends {"type":"x","a":1}. Values are put unconverted, and after a
     * JSONException the partly built object is still sent.
     */
    public void sendCommand(String commandKey, Map<String, Object> dataMap)
    {
        JSONObject msgObj = new JSONObject();

        try {
            msgObj.put(TYPE_KEY, commandKey);
            for (String key : dataMap.keySet())
            {
                msgObj.put(key, dataMap.get(key));
            }
        } catch (JSONException ex) {

            ex.printStackTrace();
        }
        String msg = msgObj.toString();
        sendMessage(msg);
    }

    /**
     * Nests the converted map under "data", giving {"type":"x","data":{...}}; on a JSONException
     * nothing is sent.
     */
    public void sendCommandWithData(String commandKey, Map<String, Object> data)
    {
        try {

            JSONObject commandObject = new JSONObject();
            commandObject.put(TYPE_KEY, commandKey);
            commandObject.put(DATA_KEY, toJson(data));

            sendMessage(commandObject.toString());

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-entry map, so ("x","k","v") sends {"type":"x","k":"v"}.
     */
    public void sendCommandWithKeyWithValue(String commandKey, String key, String value)
    {
        Map<String, Object> msgMap = new HashMap<String, Object>();
        msgMap.put(key, value);
        sendCommand(commandKey, msgMap);
    }

    /**
     * A null or empty message, or a missing service handler, is dropped silently; each accepted
     * message gets its own MessageSender posted with a 200 ms delay.
     */
    protected synchronized void sendMessage(String msg)
    {
        if (serviceHandler != null && msg != null && msg.isEmpty() == false) {
            Log.v(getLogTag(), "Message to send: " + msg);
            handler.postDelayed(new MessageSender(msg, serviceHandler, getLogTag()), 200);
            return;
        }
    }

    /**
     * Recursively turns ArrayList into JSONArray and Map into JSONObject and returns any other
     * value unchanged; map keys must be Strings.
     */
    private Object toJson(Object object) {
        try {
            if (object instanceof ArrayList<?>) {
                JSONArray array = new JSONArray();
                for (Object o : (ArrayList <?>)object) {
                    Object obj = toJson(o);
                    array.put(obj);
                }
                return array;
            } else if (object instanceof Map<?, ?>) {
                Map <?, ?> map = (Map<?,?>) object;
                JSONObject json = new JSONObject();
                for (String key : (Set<String>) map.keySet()) {
                    Object value = map.get(key);
                    Object obj = toJson(value);
                    json.put(key, obj);
                }
                return json;
            } else {
                return object;
            }
        } catch (JSONException ex) {

            ex.printStackTrace();
            return object;
        }


    }

    /**
     * Keeps only a weak reference to the service handler, so a queued send does not keep it alive;
     * if it has been collected, run sends nothing.
     */
    private static final class MessageSender implements Runnable {

        private String message;
        private String tag;
        private WeakReference<GEARServiceHandler> serviceRef;

        MessageSender(String msg, GEARServiceHandler service, String tag) {
            this.message = msg;
            this.serviceRef = new WeakReference<GEARServiceHandler>(service);
            this.tag = tag;
        }

        @Override
        public void run() {
            try {
                if (serviceRef != null && serviceRef.get() != null) {
                    Log.w(this.tag, "Message sent: " + message);
                    // The string is encoded with the platform default charset; an IOException is
                    // printed and that message is lost, with no retry.
                    serviceRef.get().send(204, message.getBytes());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
