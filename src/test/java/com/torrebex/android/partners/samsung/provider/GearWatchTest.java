package com.torrebex.android.partners.samsung.provider;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.AppTestSupport.waitForBackgroundWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.pear.util.HeartRateData;
import com.torrebex.android.sensors.SensorDevice;
import com.torrebex.android.sensors.SensorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The watch app connects through the accessory service; its heart rate and error codes reach the app. */
@RunWith(RobolectricTestRunner.class)
public class GearWatchTest {

    /** A watch app on the other side of the accessory link. */
    static class WatchApp extends SAPeerAgent {
        SASocket socket;
        final List<String> received = new ArrayList<>();

        WatchApp(String appName) {
            super(appName, "watch-1");
        }

        @Override
        protected void onConnected(SASocket socket) {
            this.socket = socket;
        }

        @Override
        protected void onDataReceived(SASocket socket, int channelId, byte[] data) {
            received.add(new String(data, StandardCharsets.UTF_8));
        }

        void say(String json) {
            socket.onReceive(204, json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private ApiServer server;
    private final List<Integer> heartRates = new ArrayList<>();
    private GEARProviderService accessoryService;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        startApp();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (SensorManager.DATA_TYPE_HEART_RATE.equals(intent.getStringExtra(SensorManager.DATA_TYPE))) {
                    heartRates.add(((HeartRateData) intent.getParcelableExtra(SensorManager.DATA_VALUE)).getValue());
                }
            }
        }, new IntentFilter(SensorManager.INTENT_DATA_UPDATE));
        app().bindService(new Intent(app(), GEARProviderService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                accessoryService = ((GEARProviderService.GEARServiceBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        waitFor("the accessory service", () -> accessoryService != null);
    }

    @After
    public void tearDown() {
        waitForBackgroundWork();
        server.stop();
    }

    private SensorDevice watch() {
        for (SensorDevice device : SensorManager.getInstance().getDevices(SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE)) {
            if (device.getType() == SensorDevice.SensorType.GEAR) {
                return device;
            }
        }
        return null;
    }

    @Test
    public void theWatchAppsHeartRateReachesTheAppAndItsErrorCodeIsShown() {
        WatchApp watchApp = new WatchApp("TorreBexWatchApp");
        accessoryService.onServiceConnectionRequested(watchApp);
        waitFor("the watch in the sensor list", () -> watch() != null);
        assertTrue(watch().isAppRunning());

        watchApp.say("{\"type\":\"heart_rate\",\"value\":128}");
        waitFor("the watch's heart rate", () -> heartRates.contains(128));
        assertEquals(SensorDevice.SensorError.SENSOR_ERROR_NONE, watch().getError());

        // -2: the watch cannot read the wrist
        watchApp.say("{\"type\":\"heart_rate\",\"value\":-2}");
        waitFor("the watch's error", () -> watch().getError() == SensorDevice.SensorError.SENSOR_ERROR_GEAR_ERROR_2);
        assertEquals(1, heartRates.size());
    }
}
