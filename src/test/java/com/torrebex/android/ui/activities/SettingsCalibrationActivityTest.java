/*
 * Robolectric test of the threshold calibration screen reached from settings, checking each choice
 * against what the local API server stores for the account. setUp signs in, starts the app and
 * waits until ZoneManager holds a non-empty set of heart-rate zones, so the page opens with zones
 * present. runThreshold reads the saved run threshold back over HTTP through the shared serverGet
 * helper. The single test runs custom, latest calibration and calculated default in that order,
 * each step starting from the state the previous one left.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.activities.SettingsActivityTest.clickRow;
import static com.torrebex.android.ui.activities.SettingsActivityTest.latestDialog;
import static com.torrebex.android.ui.activities.SettingsActivityTest.opened;
import static com.torrebex.android.ui.activities.SettingsActivityTest.serverGet;
import static com.torrebex.android.ui.activities.SettingsActivityTest.settingsFromHomeMenu;
import static com.torrebex.android.ui.activities.SettingsActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.ZoneManager;
import com.torrebex.android.samsung.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsCalibrationActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        waitFor("the boot's zones", () -> ZoneManager.getInstance().getHeartRateZones() != null
                && !ZoneManager.getInstance().getHeartRateZones().getZones().isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int runThreshold() throws Exception {
        // Reads thresholds.run from the account's zone profiles as the server holds it, so a value
        // counts only once the app has saved it.
        return serverGet(server, "/account/zone_profiles").getJSONObject("thresholds").getInt("run");
    }

    @Test
    public void customLatestAndDefaultThresholdsAreSavedToTheAccount() throws Exception {
        SettingsActivity settings = settingsFromHomeMenu();
        clickRow(settings, R.string.settings_calibration_title);
        SettingsCalibrationActivity calibration = opened(SettingsCalibrationActivity.class);
        View page = calibration.getFragmentManager().findFragmentById(R.id.settings_calibrations_fragment).getView();
        RadioButton custom = page.findViewById(R.id.settings_calibrations_custom_value_radiobutton);

        // a custom value: the picker opens, the value is saved and the zones follow it
        custom.performClick();
        Dialog picker = latestDialog();
        ((NumberPicker) picker.findViewById(R.id.number_picker)).setValue(170);
        picker.findViewById(R.id.dialog_done_button).performClick();
        // Waiting for the progress dialog to go marks the save's end; reading the server earlier
        // could still see the old value.
        waitFor("the custom threshold", () -> !calibration.hasProgressDialog());
        assertEquals(170, runThreshold());
        assertTrue(custom.isChecked());
        assertNotNull(withText(page, "170 - 180"));

        // the latest calibration, with no calibration workout done: refused, the custom value stays
        page.findViewById(R.id.settings_calibrations_latest_calibration_radiobutton).performClick();
        // With no calibration workout on the account this choice is refused: the server keeps 170
        // and the custom button stays checked.
        waitFor("the refusal", () -> !calibration.hasProgressDialog());
        assertEquals(170, runThreshold());
        assertTrue(custom.isChecked());

        // the calculated default
        RadioButton standard = page.findViewById(R.id.settings_calibrations_calculated_default_radiobutton);
        standard.performClick();
        waitFor("the default threshold", () -> !calibration.hasProgressDialog());
        // The calculated default saves 160 for this account on this server, and its button becomes
        // the checked one.
        assertEquals(160, runThreshold());
        assertTrue(standard.isChecked());
    }
}
