/*
 * Robolectric tests of the sensors screen and the wearable onboarding, run against a local API
 * server. The heart-rate test fakes a BLE scan result and GATT notifications through Robolectric's
 * Bluetooth shadows. The wearable and band tests put devices in reach with WearableDevice.inReach
 * and MioBand.inReach and drive the screens from there. tearDown first waits for background work
 * and then takes every device out of reach, so no connection or device carries into the next test.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.follow;
import static com.torrebex.android.AppTestSupport.returnResult;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.AppTestSupport.waitForBackgroundWork;
import static com.torrebex.android.sensors.bluetooth.BluetoothHeartRateTest.acceptConnection;
import static com.torrebex.android.sensors.bluetooth.BluetoothHeartRateTest.adapter;
import static com.torrebex.android.sensors.bluetooth.BluetoothHeartRateTest.advertisement;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.latestDialog;
import static com.torrebex.android.ui.Screens.showsDialogWith;
import static com.torrebex.android.ui.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellalin.wearable.WearableDevice;
import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.devices.MioBand;
import com.torrebex.android.samsung.R;
import com.torrebex.android.sensors.SensorDevice;
import com.torrebex.android.sensors.SensorManager;
import com.torrebex.android.ui.widgets.dialogs.MioSettingsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sensors screen finds a heart-rate belt; a tap connects it and its bpm shows in its row. */
@RunWith(RobolectricTestRunner.class)
public class SensorsActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        // Background work is waited for before the devices are cleared, so a pending callback
        // cannot reach a device after it has gone.
        waitForBackgroundWork();
        WearableDevice.noneInReach();
        MioBand.noneInReach();
        server.stop();
    }

    private static View row(ListView list) {
        // getView with a null convertView builds a new row each time, so each call reads the row's
        // current name and status.
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void aTapOnAFoundBeltConnectsItAndShowsItsHeartRate() throws Exception {
        // The adapter is enabled and the scan result is added before startApp, so the first scan
        // already finds the belt.
        shadowOf(adapter()).setEnabled(true);
        BluetoothDevice belt = adapter().getRemoteDevice("C0:FF:EE:00:00:02");
        shadowOf(adapter().getBluetoothLeScanner()).addScanResult(advertisement(belt, "Chest Belt"));
        startApp();

        SensorsActivity activity = Robolectric.buildActivity(SensorsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.device_list_view);
        waitFor("the belt on the screen", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Chest Belt", ((TextView) row(list).findViewById(R.id.sensors_list_item_name)).getText().toString());
        // Before the tap, no GATT connection exists to the belt.
        assertTrue(shadowOf(belt).getBluetoothGatts().isEmpty());

        list.performItemClick(row(list), 0, 0);
        assertFalse("the tap opens a GATT connection", shadowOf(belt).getBluetoothGatts().isEmpty());
        // acceptConnection returns the heart-rate measurement characteristic; the test then uses
        // the single GATT that the tap opened.
        BluetoothGattCharacteristic measurement = acceptConnection(belt);
        BluetoothGatt gatt = shadowOf(belt).getBluetoothGatts().get(0);
        // In the standard Heart Rate Measurement format, a flags byte of 0 means one unsigned byte
        // of heart rate follows, so this value reads as 97 bpm.
        measurement.setValue(new byte[]{0x00, (byte) 97});
        waitFor("the belt's bpm in its row", () -> {
            // The notification is sent again on each poll until the row's status text contains 97.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
            return ((TextView) row(list).findViewById(R.id.sensors_list_item_status)).getText().toString().contains("97");
        });
        // Once the belt is connected, rescanning is still available.
        assertTrue(activity.findViewById(R.id.rescan_button).isEnabled());
    }

    @Test
    public void wearableOnboardingConnectsThenDemonstratesTheGestureAndContinues() throws Exception {
        startApp();
        WearableDevice headphones = WearableDevice.inReach("B0:5E:00:00:00:01", "Headphones");
        BoseConnectActivity onboarding = Robolectric.buildActivity(BoseConnectActivity.class).setup().get();
        View screen = onboarding.getWindow().getDecorView();

        tapText(screen, onboarding.getString(R.string.bose_connect_onboarding_connect_btn));
        // returnResult hands the connect screen's result back to the onboarding, which then moves
        // to its connected step.
        returnResult(follow(), onboarding);
        waitFor("the connected step", () -> findText(screen, onboarding.getString(R.string.bose_connect_onboarding_connected)) != null);
        tapText(screen, onboarding.getString(R.string.bose_connect_onboarding_begin_btn));
        assertNotNull(findText(screen, onboarding.getString(R.string.bose_connect_onboarding_demo_doubletap)));
        assertNotNull(findText(screen, onboarding.getString(R.string.bose_connect_onboarding_demo_hint)));

        // The double-tap from the headphones is what brings up the continue button.
        headphones.gesture();
        waitFor("the continue button", () -> findText(screen, onboarding.getString(R.string.continue_title)) != null);
        tapText(screen, onboarding.getString(R.string.continue_title));
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void wearableNeedingAFirmwareUpdateOffersItsCompanionAppAndIsNotConnected() throws Exception {
        startApp();
        // The headphones report that they need a firmware update, so the connect screen shows the
        // update text in place of a connection.
        WearableDevice.inReach("B0:5E:00:00:00:02", "Headphones").needingFirmwareUpdate(2);
        BoseConnectActivity onboarding = Robolectric.buildActivity(BoseConnectActivity.class).setup().get();
        View screen = onboarding.getWindow().getDecorView();

        tapText(screen, onboarding.getString(R.string.bose_connect_onboarding_connect_btn));
        Activity connector = follow();
        View update = connector.getWindow().getDecorView();
        String companion = onboarding.getString(R.string.firmware_upgrade_app2);
        // Both texts must name the companion app in the place its string format leaves for it.
        assertNotNull(findText(update, onboarding.getString(R.string.firmware_upgrade_body_required, companion)));
        assertNotNull(findText(update, onboarding.getString(R.string.get_the_app, companion)));
        tapText(update, onboarding.getString(R.string.continue_without));

        // After Continue Without, the onboarding stays open on its connect step, and no audio
        // device is added to the SensorManager.
        returnResult(connector, onboarding);
        assertFalse(onboarding.isFinishing());
        assertNotNull(findText(screen, onboarding.getString(R.string.bose_connect_onboarding_connect_btn)));
        assertTrue(SensorManager.getInstance().getDevices(SensorDevice.SensorServiceType.SERVICE_TYPE_AUDIO).isEmpty());
    }

    @Test
    public void connectedMioBandTakesItsDialogsSettingsAndIsNotSyncedInFuseErrorMode() throws Exception {
        startApp();
        MioBand band = MioBand.inReach("C0:FF:EE:00:00:03", "MIO FUSE");
        SensorsActivity activity = Robolectric.buildActivity(SensorsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.device_list_view);
        waitFor("the band on the screen", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(row(list), 0, 0);
        // A tap on the band's row must connect it straight away.
        assertTrue(band.isConnected());

        // The settings button on the row opens the band's dialog. Toggling LED and arm position,
        // then closing it, writes those settings to the band as the strings true and 1.
        row(list).findViewById(R.id.settings_button).performClick();
        MioSettingsDialog settings = (MioSettingsDialog) latestDialog();
        settings.findViewById(R.id.show_led_switch).performClick();
        settings.findViewById(R.id.arm_position_button).performClick();
        settings.findViewById(R.id.dialog_close_button).performClick();
        assertEquals("true", band.getSettings().get("MIOSettingsLEDEnable"));
        assertEquals("1", band.getSettings().get("MIOSettingsDisplayOrientation"));

        // the Fuse stops measuring: its row says so, and a sync is refused with the sync error
        band.setErrorCode(MioBand.ERROR_FUSE_NOT_MONITORING);
        waitFor("the fuse message", () -> activity.getString(R.string.mio_fuse_start_hr_monitoring_short_message)
                .contentEquals(((TextView) row(list).findViewById(R.id.sensors_list_item_status)).getText()));
        row(list).findViewById(R.id.settings_button).performClick();
        // The sync button in the reopened settings dialog is refused with the sync error, and the
        // sync count stays at 0.
        latestDialog().findViewById(R.id.sync_button).performClick();
        assertTrue(showsDialogWith(activity.getString(R.string.device_settings_mio_sync_error)));
        assertEquals(0, band.getSyncCount());
    }
}
