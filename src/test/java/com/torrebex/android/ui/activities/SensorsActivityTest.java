package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.AppTestSupport.waitForBackgroundWork;
import static com.torrebex.android.sensors.bluetooth.BluetoothHeartRateTest.acceptConnection;
import static com.torrebex.android.sensors.bluetooth.BluetoothHeartRateTest.adapter;
import static com.torrebex.android.sensors.bluetooth.BluetoothHeartRateTest.advertisement;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.samsung.R;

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
        waitForBackgroundWork();
        server.stop();
    }

    private static View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void aTapOnAFoundBeltConnectsItAndShowsItsHeartRate() throws Exception {
        shadowOf(adapter()).setEnabled(true);
        BluetoothDevice belt = adapter().getRemoteDevice("C0:FF:EE:00:00:02");
        shadowOf(adapter().getBluetoothLeScanner()).addScanResult(advertisement(belt, "Chest Belt"));
        startApp();

        SensorsActivity activity = Robolectric.buildActivity(SensorsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.device_list_view);
        waitFor("the belt on the screen", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Chest Belt", ((TextView) row(list).findViewById(R.id.sensors_list_item_name)).getText().toString());
        assertTrue(shadowOf(belt).getBluetoothGatts().isEmpty());

        list.performItemClick(row(list), 0, 0);
        assertFalse("the tap opens a GATT connection", shadowOf(belt).getBluetoothGatts().isEmpty());
        BluetoothGattCharacteristic measurement = acceptConnection(belt);
        BluetoothGatt gatt = shadowOf(belt).getBluetoothGatts().get(0);
        measurement.setValue(new byte[]{0x00, (byte) 97});
        waitFor("the belt's bpm in its row", () -> {
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
            return ((TextView) row(list).findViewById(R.id.sensors_list_item_status)).getText().toString().contains("97");
        });
        assertTrue(activity.findViewById(R.id.rescan_button).isEnabled());
    }
}
