/*
 * Gives the app a GEARProviderInterface by binding to GEARProviderService and forwarding each call
 * to the instance its binder returns. Callers get a provider only through CreateInstance. It hands
 * the provider to onConnected once the bind completes, or reports failure through onError. The one
 * piece of shared state is the service reference. It is set when the connection comes up and
 * cleared on disconnect or close. Every forwarding method checks it first, so while unbound a call
 * does nothing or returns false, null or 0. Call close when done to release the binding.
 */
package com.torrebex.android.partners.samsung.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torrebex.android.sensors.SensorDevice;

import java.util.Map;
import java.util.Set;

/**
 * The watch provider for Android 8 and later, where an app in the background may not start
 * services: it only binds the provider service (the accessory agent) and passes every call on.
 */
public class GEARProviderV2 implements GEARProviderInterface {

    /**
     * Receives the outcome of CreateInstance; onError carries a short reason text, and onConnected
     * can come again if the service is lost and the kept binding reconnects.
     */
    public interface GEARProviderConnectionInterface {
        void onConnected(GEARProviderV2 provider);

        void onError(String error);
    }

    private final Context context;
    private GEARProviderService service;
    private ServiceConnection connection;

    private GEARProviderV2(Context context) {
        // Binding through the application context keeps the binding from being tied to a
        // short-lived component; the given context is used only when getApplicationContext returns
        // null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void CreateInstance(Context context, final GEARProviderConnectionInterface connectionInterface) {
        final GEARProviderV2 provider = new GEARProviderV2(context);
        provider.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The cast assumes the bound service returns a GEARServiceBinder; any other binder
                // would throw ClassCastException here, on the main thread where ServiceConnection
                // callbacks run.
                provider.service = ((GEARProviderService.GEARServiceBinder) binder).getService();
                connectionInterface.onConnected(provider);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the reference turns the forwarding methods into no-ops; the binding
                // itself is kept, so Android may later call onServiceConnected again.
                provider.service = null;
                connectionInterface.onError("GEAR provider disconnected");
            }
        };
        boolean bound;
        try {
            // bindService returns false when the service can't be found or bound, and can throw
            // SecurityException instead; both cases end in onError and onConnected is never
            // called.
            bound = provider.context.bindService(new Intent(provider.context, GEARProviderService.class),
                    provider.connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            connectionInterface.onError("GEAR provider not available");
        }
    }

    @Override
    public boolean isGEARAppOpen() {
        // Answers false instead of failing while not bound.
        return service != null && service.isGEARAppOpen();
    }

    @Override
    public boolean isGEARConnected() {
        return service != null && service.isGEARConnected();
    }

    @Override
    public boolean isGEARTransferSupported() {
        return service != null && service.isGEARTransferSupported();
    }

    @Override
    public void setProviderInterface(GEARProviderDataInterface interfaceData) {
        if (service != null) {
            service.setProviderInterface(interfaceData);
        }
    }

    @Override
    public void close() {
        // Only the first close unbinds, because the connection is nulled afterwards; service is
        // cleared in every case so later calls become no-ops.
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
    }

    @Override
    public void cancelFileTransfer() {
        if (service != null) {
            service.cancelFileTransfer();
        }
    }

    @Override
    public void foregroundService(boolean start) {
        if (service != null) {
            service.foregroundService(start);
        }
    }

    @Override
    public void startWorkoutTransfer(SensorDevice.FileTransferObject fileTransfer) {
        if (service != null) {
            service.startWorkoutTransfer(fileTransfer);
        } else if (fileTransfer.transferCallback != null) {
            fileTransfer.transferCallback.onTransferFailed();
        }
    }

    @Override
    public Set<String> getTempResults() {
        // Returns null, not an empty set, while unbound, so callers must check for it.
        return service != null ? service.getTempResults() : null;
    }

    @Override
    public void updateDeviceData() {
        if (service != null) {
            service.updateDeviceData();
        }
    }

    @Override
    public void findAgents() {
        if (service != null) {
            service.findAgents();
        }
    }

    @Override
    public int getLastHeartRateValue() {
        // While unbound this reports 0, the same as a reading of 0.
        return service != null ? service.getLastHeartRateValue() : 0;
    }

    @Override
    public void sendWorkoutInitiatedCommand() {
        if (service != null) {
            service.sendWorkoutInitiatedCommand();
        }
    }

    @Override
    public void sendCommandWithData(GEARService serviceType, String commandKey, Map<String, Object> data) {
        if (service != null) {
            service.sendCommandWithData(serviceType, commandKey, data);
        }
    }

    @Override
    public void sendCommandWithKeyWithValue(GEARService serviceType, String commandKey, String key, String value) {
        if (service != null) {
            service.sendCommandWithKeyWithValue(serviceType, commandKey, key, value);
        }
    }
}
