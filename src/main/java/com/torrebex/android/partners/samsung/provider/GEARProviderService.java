/*
 * Runs as an accessory-SDK agent that accepts connections from watch-side peers and routes each
 * connected socket to one of three handlers, chosen by the peer's application name: an engine
 * handler, a watch-face handler and an app handler. Clients bind through GEARServiceBinder and use
 * the GEARProviderInterface methods to send commands, start or cancel workout file transfers, and
 * read heart rate or pending result session ids. Data from the watch flows back through
 * appHandlerInterface and the results-transfer callbacks to the single GEARProviderDataInterface
 * set by setProviderInterface. Result session ids collect in default SharedPreferences until
 * getTempResults drains them.
 */
package com.torrebex.android.partners.samsung.provider;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torrebex.android.navigation.ActivityNavigator;
import com.torrebex.android.pear.service.NotificationBuilder;
import com.torrebex.android.pear.util.HeartRateData;
import com.torrebex.android.samsung.R;
import com.torrebex.android.sensors.InputData;
import com.torrebex.android.sensors.SensorDevice;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GEARProviderService extends SAAgent implements GEARProviderInterface {

    private static final String TAG = "GEARProviderService";

    /**
     * The socket class given to the SAAgent constructor. registerService relies on the sockets
     * reported to onServiceConnectionResponse being this type when it casts them to
     * GEARServiceHandler.
     */
    private static final Class<GEARServiceHandler> SASOCKET_CLASS = GEARServiceHandler.class;

    /**
     * There is one handler per peer app, and null means that peer has no live socket. A reconnect
     * of the same app closes and replaces the old handler. Each handler's own onConnectionLost
     * callback sets it back to null.
     */
    private GEARAppHandler gearAppHandler;
    private GEAREngineHandler gearEngineHandler;
    private GEARWatchFaceHandler gearWatchFaceHandler;
    /**
     * Created only at the end of onCreate, so it stays null if accessory initialization returned
     * early, and it is null again after onDestroy. For that reason every use checks it first.
     */
    private GEARTransferHandler transferHandler = null;
    /**
     * Set true on each successful socket registration, even for an unrecognised app name.
     * isGEARConnected also requires a live handler, so this flag alone does not report a
     * connection.
     */
    private boolean isGearConnected;

    /**
     * The single listener for watch data. It may be null at any time, so every call site checks it
     * when the call is made rather than when the callback was built.
     */
    private GEARProviderDataInterface gearProviderDataInterface;

    private final IBinder mBinder = new GEARServiceBinder();

    /**
     * SharedPreferences key for the string set of result session ids that have been received but
     * not yet collected by getTempResults.
     */
    private static final String TEMP_RESULTS_KEY = "GEARTempResultsKey";

    /**
     * A local binder. A bound client calls getService to get this instance directly, so the
     * GEARProviderInterface methods are plain in-process calls.
     */
    public class GEARServiceBinder extends Binder {
        public GEARProviderService getService() {
            return GEARProviderService.this;
        }
    }

    /**
     * Forwarding adapter handed to gearAppHandler. It reads gearProviderDataInterface on every
     * update, so updates that arrive before setProviderInterface or after onDestroy are dropped
     * instead of failing.
     */
    private GEARAppHandler.GEARAppHandlerInterface appHandlerInterface = new GEARAppHandler.GEARAppHandlerInterface() {
        @Override
        public void onCommandUpdate(InputData data) {
            if(gearProviderDataInterface != null) {
                gearProviderDataInterface.onCommandUpdate(data);
            }
        }

        @Override
        public void onHRUpdate(HeartRateData data) {
            if(gearProviderDataInterface!=null) {
                gearProviderDataInterface.onHRUpdate(data);
            }
        }
    };

    public GEARProviderService() {
        super(TAG, SASOCKET_CLASS);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SA accessory = new SA();
        // For SsdkUnsupportedException the helper decides the outcome, and only
        // LIBRARY_UPDATE_IS_RECOMMENDED lets startup continue. Any other exception stops the
        // service. After either early return, transferHandler is never created.
        try {
            accessory.initialize(this);
        } catch (SsdkUnsupportedException e) {
            if (processUnsupportedException(e)) {
                return;
            }
        } catch (Exception e1) {
            Log.e(TAG,"No GEAR Framework installed!");
            stopSelf();
            return;
        }

        SAft fileTransfer = new SAft();
        // A file-transfer SDK failure is only logged. Startup continues and transferHandler is
        // still created below.
        try {
            fileTransfer.initialize(this);
        } catch (SsdkUnsupportedException e) {
            if (e.getType() == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
                Log.e(TAG, "Cannot initialize, DEVICE_NOT_SUPPORTED");
            } else if (e.getType() == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
                Log.e(TAG, "Cannot initialize, LIBRARY_NOT_INSTALLED");
            } else {
                Log.e(TAG, "Cannot initialize, UNKNOWN");
            }

        }catch (Exception e) {
            Log.e(TAG, "Cannot initialize, SAft.");
        }

        transferHandler = new GEARTransferHandler(this);

    }

    /**
     * Check the exception and log what is missing
     * @return true if initialization should not continue
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        e.printStackTrace();
        int exceptionType = e.getType();

        // Vendor or device unsupported is the only case that also calls stopSelf. Library not
        // installed, update required and unknown types log and return true, so onCreate returns
        // early while the service keeps running without a transfer handler.
        if (exceptionType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
                || exceptionType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
            /*
             * Your application can not use Samsung Accessory SDK. Your application should work smoothly
             * without using this SDK, or you may want to notify user and close your application gracefully
             * (release resources, stop Service threads, close UI threads, etc.)
             */
            stopSelf();
            return true;
        } else if (exceptionType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            Log.e(TAG, "You need to install Samsung Accessory SDK to use this application.");
        } else if (exceptionType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
            Log.e(TAG, "You need to update Samsung Accessory SDK to use this application.");
        } else if (exceptionType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
            Log.e(TAG,"We recommend that you update your Samsung Accessory SDK before using this application.");
            return false;
        }
        return true;
    }

    /**
     * Calls the provider's onStop. This happens when a connection is requested, succeeds or
     * already exists, when peers are found or no service is found, and when the app handler loses
     * its socket.
     */
    private void registerDevice() {
        if(gearProviderDataInterface!=null) {
            gearProviderDataInterface.onStop();
        } else {
            Log.e(TAG,"no GEAR Provider yet!!");
        }
    }

    private void unregisterDevice() {
        if(gearProviderDataInterface!=null) {
            gearProviderDataInterface.onStart();
        } else {
            Log.e(TAG,"no GEAR Provider yet!!");
        }
    }

    /**
     * Records whether startForeground is in effect, so that repeated calls with the same flag do
     * nothing.
     */
    private boolean foregroundSet = false;

    @Override
    public void foregroundService(boolean enable) {
        // Example: foregroundService(true) twice starts foreground once, with a notification id
        // taken from the class hash code. A later foregroundService(false) stops foreground and
        // removes that notification. A call of false without a prior true does nothing.
        if (enable && !foregroundSet) {
            Log.d(TAG, "FOREGROUND START - registerService");
            startForeground(GEARProviderService.class.hashCode(), NotificationBuilder.build(this, null, getString(R.string.gear_notification_title), false));
            foregroundSet = true;
        } else if (foregroundSet && !enable) {
            Log.d(TAG, "FOREGROUND STOP - registerService");
            stopForeground(true);
            foregroundSet = false;
        }
    }

    /**
     * Reached only after CONNECTION_SUCCESS. Matching ignores case, so a peer named
     * "torrebexengine" gets the engine handler. A name matching none of the three leaves the
     * socket without a handler.
     */
    private void registerService(SAPeerAgent remoteAgent, SASocket socket) {
        String apps = remoteAgent.getAppName();
        GEARServiceHandler mConnectionHandler;
        Log.e(TAG, "gear service connected : " + remoteAgent.getPeerId());
        mConnectionHandler = (GEARServiceHandler) socket;
        isGearConnected = true;

        // The old engine handler is closed before the new one is built, so at most one engine
        // socket is kept. On loss, findPeerAgents starts a new search so the engine can reconnect.
        if ("TorreBexEngine".equalsIgnoreCase(apps)) {
            if(gearEngineHandler != null) {
                Log.d(TAG,"Kill old engine handler");
                gearEngineHandler.close();
                gearEngineHandler = null;
            }

            if (mConnectionHandler!=null) {
                gearEngineHandler = new GEAREngineHandler(getBaseContext(),remoteAgent,mConnectionHandler, new GEARHandler.GEARHandlerInterface() {
                    @Override
                    public void onConnectionLost() {
                        Log.d(TAG, "GEAREngineHandler - onConnectionLost()");
                        if(gearEngineHandler != null) {
                            gearEngineHandler.close();
                        }
                        gearEngineHandler = null;
                        findPeerAgents();
                    }
                });
                // Bridges watch-side result events to transferHandler and to the stored session-id
                // set.
                gearEngineHandler.setResultsTransferInterface(new GEARResultsTransferInterface() {
                    // Null ids are ignored. The read-copy-write of the stored set runs on the main
                    // looper, the same thread as the matching block in onTransferComplete. A
                    // duplicate id stays a single entry because the set ignores repeats. The
                    // provider is then told to reset.
                    @Override
                    public void onResultsSimple(final String sessionId) {
                        if (sessionId != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GEARProviderService.this);
                                    Set<String> tempResults = prefs.getStringSet(TEMP_RESULTS_KEY, null);
                                    if (tempResults == null) {
                                        tempResults = new HashSet<String>();
                                    } else {
                                        // the set returned by SharedPreferences must not be modified
                                        tempResults = new HashSet<String>(tempResults);
                                    }
                                    tempResults.add(sessionId);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putStringSet(TEMP_RESULTS_KEY, tempResults).apply();
                                    if (gearProviderDataInterface != null) {
                                        gearProviderDataInterface.onReset();
                                    }
                                }
                            });
                        }
                    }

                    // The watch cancelled the results transfer, so the local transfer is aborted.
                    @Override
                    public void onResultsTransferCancel() {
                        if (transferHandler != null) {
                            transferHandler.cancel();
                        }
                    }

                    // Marks the session complete in the transfer handler, then refreshes the watch
                    // face so it can show the new data.
                    @Override
                    public void onResultsTransferComplete(String sessionId) {
                        if (transferHandler != null) {
                            transferHandler.complete(sessionId);
                        }
                        if (gearWatchFaceHandler!=null) {
                            gearWatchFaceHandler.refreshData();
                        }
                    }

                    // Wraps the session in a GEARResultTransfer and returns whatever
                    // startResultTransfer returns. Without a transfer handler it returns false.
                    @Override
                    public boolean onResultsTransferStart(String sessionId) {
                        if (transferHandler != null) {
                            return transferHandler.startResultTransfer(new GEARResultTransfer(GEARProviderService.this, sessionId, new GEARResultTransfer.ResultTransferInterface() {
                                // Stores the finished session id exactly as onResultsSimple does,
                                // so getTempResults sees ids from both paths.
                                @Override
                                public void onTransferComplete(final String sessionId) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GEARProviderService.this);
                                            Set<String> tempResults = prefs.getStringSet(TEMP_RESULTS_KEY, null);
                                            if (tempResults == null) {
                                                tempResults = new HashSet<String>();
                                            } else {
                                                // the set returned by SharedPreferences must not be modified
                                                tempResults = new HashSet<String>(tempResults);
                                            }
                                            tempResults.add(sessionId);
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putStringSet(TEMP_RESULTS_KEY, tempResults).apply();
                                            if (gearProviderDataInterface != null) {
                                                gearProviderDataInterface.onReset();
                                            }
                                        }
                                    });
                                }
                            }));
                        }
                        return false;
                    }
                });
            } else {
                Log.e(TAG,"No socket for service: "+apps);
            }
        } else if ("PearSportsWatchFace2".equalsIgnoreCase(apps)) {
            if(gearWatchFaceHandler != null) {
                gearWatchFaceHandler.close();
                gearWatchFaceHandler = null;
            }
            if (mConnectionHandler!=null) {
                gearWatchFaceHandler = new GEARWatchFaceHandler(getBaseContext(), mConnectionHandler, new GEARHandler.GEARHandlerInterface() {
                    @Override
                    public void onConnectionLost() {
                        Log.d(TAG, "GEARWatchFaceHandler - onConnectionLost()");
                        if(gearWatchFaceHandler != null) {
                            gearWatchFaceHandler.close();
                        }
                        gearWatchFaceHandler = null;
                    }
                });
            } else {
                Log.e(TAG,"No socket for service: "+apps);
            }
        } else if ("TorreBexWatchApp".equalsIgnoreCase(apps)) {
            if(gearAppHandler != null) {
                Log.d(TAG,"Kill old application handler");
                gearAppHandler.close();
                gearAppHandler = null;
            }
            if (mConnectionHandler!=null) {
                gearAppHandler = new GEARAppHandler(getBaseContext(),mConnectionHandler, new GEARHandler.GEARHandlerInterface() {
                    @Override
                    public void onConnectionLost() {
                        Log.d(TAG, "GEARAppHandler - onConnectionLost()");
                        if(gearAppHandler != null) {
                            gearAppHandler.close();
                        }
                        gearAppHandler = null;
                        findPeerAgents();
                        registerDevice();
                    }
                });
                if (gearProviderDataInterface!=null && gearAppHandler!=null) {
                    gearAppHandler.setAppHandlerInterface(appHandlerInterface);
                }
                // Brings up the phone app's entry screen when the watch app connects. A failure
                // here is logged and does not affect the connection.
                try {
                    ActivityNavigator.openAppEntry(getApplicationContext());
                } catch (Exception e) {
                    Log.e(TAG,"could not launch app");
                }
            } else {
                Log.e(TAG,"No socket for service: "+apps);
            }
        }

    }

    /**
     * Leaves foreground first, then destroys the transfer handler and closes every handler. The
     * provider interface is cleared after the app handler closes, so posted onReset calls that run
     * later find no listener.
     */
    @Override
    public void onDestroy() {
        foregroundService(false);
        if(transferHandler!=null) {
            transferHandler.destroy();
            transferHandler = null;
        }
        if(gearAppHandler != null) {
            gearAppHandler.close();
        }
        gearAppHandler = null;
        gearProviderDataInterface = null;
        if(gearEngineHandler != null) {
            gearEngineHandler.close();
        }
        gearEngineHandler = null;
        if(gearWatchFaceHandler != null) {
            gearWatchFaceHandler.close();
        }
        gearWatchFaceHandler = null;
        super.onDestroy();
    }

    /**
     * Accepts any non-null requester, whatever its app name. The socket arrives later through
     * onServiceConnectionResponse.
     */
    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        if (peerAgent != null) {
            Log.d(TAG,getString(R.string.ConnectionAcceptedMsg));
            acceptServiceConnectionRequest(peerAgent);
            Log.i(TAG,"gear service requested : "+peerAgent.getAppName());
            registerDevice();
        }
    }

    /**
     * Only CONNECTION_SUCCESS builds a handler. CONNECTION_ALREADY_EXIST keeps the current
     * handlers and just notifies the provider.
     */
    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Log.d(TAG, "onServiceConnectionResponse: " + peerAgent.getPeerId());
        switch (result) {
            case SAAgent.CONNECTION_ALREADY_EXIST:
                Log.i(TAG,"onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
                registerDevice();
                break;
            case SAAgent.CONNECTION_SUCCESS:
                registerDevice();
                registerService(peerAgent, socket);
                break;
            case SAAgent.CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE:
                Log.i(TAG,"onServiceConnectionResponse, CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE");
                break;
            default:
                Log.i(TAG,"onServiceConnectionResponse, result: "+ result);
        }
    }

    /**
     * Authentication results are logged and otherwise not acted on.
     */
    @Override
    protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authenticationToken, int errorCode) {
        Log.i(TAG,"onAuthenticationResponse");
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        super.onError(peerAgent,errorMessage,errorCode);
    }

    /**
     * Each newly available peer gets a connection request, and its outcome arrives in
     * onServiceConnectionResponse.
     */
    @Override
    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
        super.onPeerAgentsUpdated(peerAgents, result);
        if (result == PEER_AGENT_AVAILABLE && peerAgents != null) {
            for (SAPeerAgent peerAgent : peerAgents) {
                Log.i(TAG,"onPeerAgentUpdated - "+peerAgent.getAppName());
                requestServiceConnection(peerAgent);
            }
        }
    }

    /**
     * When peers are found, the provider is notified and each peer is asked to connect. When no
     * service is found, only the provider is notified. A disconnected device is just logged.
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        super.onFindPeerAgentsResponse(peerAgents, result);
        if (result == SAAgent.PEER_AGENT_FOUND) {
            registerDevice();
            if (peerAgents != null) {
                for (SAPeerAgent peerAgent : peerAgents) {
                    Log.i(TAG,"PEER_AGENT_FOUND: "+peerAgent.getAppName());
                    requestServiceConnection(peerAgent);
                }
            }
        } else if (result == SAAgent.FINDPEER_DEVICE_NOT_CONNECTED) {
            Log.d(TAG,"FINDPEER_DEVICE_NOT_CONNECTED");
        } else if (result == SAAgent.FINDPEER_SERVICE_NOT_FOUND) {
            Log.d(TAG,"FINDPEER_SERVICE_NOT_FOUND");
            registerDevice();
        } else {
            Log.d(TAG,getString(R.string.sign_on_error_title));
        }
    }

    /**
     * Starts an asynchronous search. Results come back through onFindPeerAgentsResponse.
     */
    @Override
    public void findAgents() {
        findPeerAgents();
    }

    /**
     * Refreshes only the handlers that are currently connected; the app handler is not refreshed.
     */
    @Override
    public void updateDeviceData() {
        if (gearWatchFaceHandler!=null) {
            gearWatchFaceHandler.refreshData();
        }
        if (gearEngineHandler!=null) {
            gearEngineHandler.refreshDeviceData();
        }
    }

    /**
     * Can be called before or after the app handler exists. Passing null does not detach the
     * adapter, but the adapter then drops updates.
     */
    @Override
    public void setProviderInterface(GEARProviderDataInterface providerDataInterface) {
        this.gearProviderDataInterface = providerDataInterface;
        if(gearAppHandler != null) {
            gearAppHandler.setAppHandlerInterface(appHandlerInterface);
        }
    }

    /**
     * Flow: the workout is translated into an engine message, and once the watch signals start, a
     * GEARWorkoutTransfer is queued on transferHandler. The caller's callback reports started or
     * failed, and the transfer's outcome is sent back to the engine.
     */
    @Override
    public void startWorkoutTransfer(SensorDevice.FileTransferObject fileTransferObject) {
        if (gearEngineHandler!=null) {
            gearEngineHandler.startFileTransfer(GearMessageTranslator.translate(fileTransferObject),new GEARHandler.FileTransferInterface() {
                @Override
                public void onStartTransfer() {
                    // Failure is reported when there is no transfer handler or when it rejects the
                    // transfer.
                    if (!(transferHandler != null && transferHandler.startWorkoutTransfer(new GEARWorkoutTransfer(gearEngineHandler.getSocketHandler(), fileTransferObject, new GEARWorkoutTransfer.WorkoutTransferInterface() {
                        @Override
                        public void onComplete() {
                            // TRANSFER_COMPLETE and TRANSFER_CANCEL carry an empty parameter map.
                            Map<String,Object> params = new HashMap<>();
                            if (gearEngineHandler != null) {
                                gearEngineHandler.sendMessage(GEAREngineHandler.MESSAGE_TYPE.TRANSFER_COMPLETE,params);
                            }
                        }

                        @Override
                        public void onError() {
                            Map<String,Object> params = new HashMap<>();
                            if (gearEngineHandler != null) {
                                gearEngineHandler.sendMessage(GEAREngineHandler.MESSAGE_TYPE.TRANSFER_CANCEL,params);
                            }
                        }
                    })))) {
                        fileTransferObject.transferCallback.onTransferFailed();
                    } else {
                        fileTransferObject.transferCallback.onTransferStarted();
                    }

                }
            });
        } else {
            // With no engine connected, the transfer fails at once without contacting the watch.
            fileTransferObject.transferCallback.onTransferFailed();
        }
    }

    @Override
    public void sendWorkoutInitiatedCommand() {
        if (gearAppHandler!=null) {
            gearAppHandler.startWorkout(getBaseContext());
        }

    }

    /**
     * Returns 0 when no app handler is connected.
     */
    @Override
    public int getLastHeartRateValue() {
        if(gearAppHandler != null) {
            return gearAppHandler.getHeartRate();
        } else {
            return 0;
        }
    }

    /**
     * Example: the flag is true but every handler has lost its socket, so the result is false.
     */
    @Override
    public boolean isGEARConnected() {
        return isGearConnected && (gearAppHandler != null || gearEngineHandler != null || gearWatchFaceHandler != null);
    }

    /**
     * True only while the watch app's socket is live.
     */
    @Override
    public boolean isGEARAppOpen() {
        return (gearAppHandler!=null);
    }

    /**
     * Drains the stored ids. It returns the set, or null if none is stored, and removes the key so
     * each id is returned once. The set comes straight from SharedPreferences, so callers should
     * not modify it.
     */
    @Override
    public Set<String> getTempResults() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GEARProviderService.this);
        Set<String> tempResults = prefs.getStringSet(TEMP_RESULTS_KEY, null);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(TEMP_RESULTS_KEY).apply();
        return tempResults;
    }

    /**
     * An unmatched endpoint, or a matched endpoint whose handler is null, drops the command
     * without any error.
     */
    @Override
    public void sendCommandWithData(GEARService endpoint,String command, Map<String,Object> data) {
        if (endpoint == GEARService.Engine) {
            if (gearEngineHandler!=null) {
                gearEngineHandler.sendCommandWithData(command, data);
            }
        } else if (endpoint == GEARService.App) {
            if (gearAppHandler!=null) {
                gearAppHandler.sendCommandWithData(command, data);
            }
        } else if (endpoint == GEARService.WatchFace) {
            if (gearWatchFaceHandler!=null) {
                gearWatchFaceHandler.sendCommandWithData(command, data);
            }
        }
    }

    /**
     * Uses the same routing and silent drop as sendCommandWithData.
     */
    @Override
    public void sendCommandWithKeyWithValue(GEARService endpoint,String command, String key, String value) {
        if (endpoint == GEARService.Engine) {
            if (gearEngineHandler!=null) {
                gearEngineHandler.sendCommandWithKeyWithValue(command, key, value);
            }
        } else if (endpoint == GEARService.App) {
            if (gearAppHandler!=null) {
                gearAppHandler.sendCommandWithKeyWithValue(command, key, value);
            }
        } else if (endpoint == GEARService.WatchFace) {
            if (gearWatchFaceHandler!=null) {
                gearWatchFaceHandler.sendCommandWithKeyWithValue(command, key, value);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Cancels locally and tells the engine. Each step runs only if its object exists, so the call
     * works with neither present.
     */
    @Override
    public void cancelFileTransfer() {
        if (transferHandler!=null) {
            transferHandler.cancel();
        }
        if (gearEngineHandler!=null) {
            Map<String,Object> cData = new HashMap<>();
            gearEngineHandler.sendMessage(GEAREngineHandler.MESSAGE_TYPE.TRANSFER_CANCEL,cData);
        }
    }

    /**
     * Transfer support depends only on the engine socket being live.
     */
    @Override
    public boolean isGEARTransferSupported() {
        return (gearEngineHandler!=null);
    }

    /**
     * Only stops the service. Cleanup happens in onDestroy.
     */
    @Override
    public void close() {
        stopSelf();
    }
}
