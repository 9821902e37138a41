/*
 * Edits the settings of a connected sensor and offers sync and disconnect. Each control writes its
 * new value straight into SettingsStore under its own key, and loadSettings fills the controls
 * from those keys when the dialog opens. The close button calls commitSettings on the sensor and
 * syncs once more if auto-sync was switched on during this visit. Button tags carry the current
 * LED cycle and arm position between clicks.
 */
package com.torrebex.android.ui.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import com.torrebex.android.sensors.SensorDevice;
import com.torrebex.android.sensors.settings.SettingsStore;
import com.torrebex.android.samsung.R;

public class MioSettingsDialog extends Dialog {

    /**
     * Target of sync, disconnect and commitSettings. When it is null, the constructor returns
     * early without building the controls.
     */
    private SensorDevice sensor;

    Button syncButton;
    Button zoneIntervalButton;
    Button armPositionButton;

    Switch autoSyncSwitch;
    /**
     * Auto-sync state when the dialog opened, compared on close to decide whether to sync.
     */
    boolean autoSyncInitial;
    Switch showLedSwitch;
    Switch vibrateSwitch;
    Switch wakeOnChangeSwitch;
    Switch showCaloriesSwitch;

    /**
     * Each constant's value equals its position in values(), which setLedCycle relies on to turn a
     * stored number back into a constant. The first two constants share a label.
     */
    public enum LedCycle {
        LED_ALERT_CYCLE_DEFAULT(0,"2 second"),
        LED_ALERT_CYCLE_2S(1,"2 second"),
        LED_ALERT_CYCLE_1S(2,"1 second"),
        LED_ALERT_CYCLE_ON(3,"Always ON");

        private int value;
        private String label;

        private LedCycle(int value, String label) {
            this.value = value;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public int getValue() {
            return value;
        }
    }

    public MioSettingsDialog(Context context, SensorDevice sensor) {
        super(context, R.style.PEARTheme);
        setContentView(R.layout.dialog_box_device_settings_mio_view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.sensor = sensor;
        // Dismissing here leaves every view field unset and attaches no listeners, and
        // loadSettings never runs.
        if (sensor == null) {
            dismiss();
            return;
        }

        autoSyncSwitch = (Switch) findViewById(R.id.auto_sync_switch);
        autoSyncSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored as the text "true" or "false", the form loadSettings reads back with
                // Boolean.parseBoolean.
                SettingsStore.setValue(String.valueOf(autoSyncSwitch.isChecked()), "MIOSettingsAutoSync");

            }
        });

        showLedSwitch = (Switch) findViewById(R.id.show_led_switch);
        showLedSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsStore.setValue(String.valueOf(showLedSwitch.isChecked()), "MIOSettingsLEDEnable");
            }
        });
        vibrateSwitch = (Switch) findViewById(R.id.vibrate_on_change_switch);
        vibrateSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsStore.setValue(String.valueOf(vibrateSwitch.isChecked()), "MIOSettingsVibrate");
            }
        });
        wakeOnChangeSwitch = (Switch) findViewById(R.id.wake_on_change_switch);
        wakeOnChangeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsStore.setValue(String.valueOf(wakeOnChangeSwitch.isChecked()), "MIOSettingsScreen");
            }
        });
        showCaloriesSwitch = (Switch) findViewById(R.id.show_active_calories_switch);
        showCaloriesSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other switches, this one stores "1" or "0", which matches the "1"
                // check in loadSettings.
                SettingsStore.setValue(showCaloriesSwitch.isChecked() ? "1" : "0", "MIOSettingsCalorie");
            }
        });

        zoneIntervalButton = (Button) findViewById(R.id.zone_indicator_interval_button);
        zoneIntervalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the cycle through 1, 2, 3 and back to 1, never returning to 0. For
                // example, tag 3 is not below 4 - 1, so it becomes 1.
                int value = (Integer) zoneIntervalButton.getTag();
                if(value < LedCycle.values().length - 1)
                    ++value;
                else
                    value = 1;
                setLedCycle(value);
                SettingsStore.setValue(String.valueOf(value), "MIOSettingsLEDCycle");
            }
        });

        armPositionButton = (Button) findViewById(R.id.arm_position_button);
        armPositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = (Integer) armPositionButton.getTag();
                // Toggles between 0, shown as Left, and 1, shown as Right.
                value = (value == 0)?1:0;
                setArmPosition(value);
                SettingsStore.setValue(String.valueOf(value), "MIOSettingsDisplayOrientation");
            }
        });

        Button closeButton = (Button) findViewById(R.id.dialog_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button commits the settings. Disconnect and sync do not.
                saveAndClose();
            }
        });

        syncButton = (Button) findViewById(R.id.sync_button);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSync();
            }
        });

        Button disconnectButton = (Button) findViewById(R.id.disconnect_button);
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectSensor();
            }
        });

        loadSettings();
    }

    //Sync
    private void startSync() {
        // Sync starts only when the sensor reports no error. Otherwise an error dialog is shown
        // and the sync button is left as it was.
        if (sensor.getError() == SensorDevice.SensorError.SENSOR_ERROR_NONE) {
            syncButton.setText(R.string.device_settings_synchronizing);
            syncButton.setEnabled(false);
            // The empty listener ignores sync progress and results.
            sensor.sync(new SensorDevice.SyncListener() {});
        } else {
            new ErrorDialog(getContext(), R.string.device_settings_sync_error_title,
                    R.string.device_settings_mio_sync_error).show();
        }
    }

    //Disconnect
    private void disconnectSensor() {
        // Disconnects without committing the settings stored so far.
        sensor.disconnect();
        this.dismiss();
    }


    //Save and close Mio dialog
    private void saveAndClose() {
        sensor.commitSettings();
        // Syncs only when auto-sync was off at opening and is on now. A switch left on, or one
        // turned off, triggers no extra sync here.
        if (!autoSyncInitial && Boolean.parseBoolean(SettingsStore.getValue("MIOSettingsAutoSync")))
            sensor.sync(new SensorDevice.SyncListener() {});
        dismiss();
    }

    private void setArmPosition(int value) {
        armPositionButton.setText((value == 0)? "Left":"Right");
        armPositionButton.setTag(value);
    }

    /**
     * Runs last in the constructor because it needs every control already found. setChecked does
     * not fire the switches' click listeners, so loading writes nothing back to SettingsStore.
     */
    private void loadSettings(){
        String value;
        value = SettingsStore.getValue("MIOSettingsAutoSync");
        autoSyncSwitch.setChecked(Boolean.parseBoolean(value));
        autoSyncInitial = autoSyncSwitch.isChecked();

        value = SettingsStore.getValue("MIOSettingsLEDEnable");
        showLedSwitch.setChecked(Boolean.parseBoolean(value));

        value = SettingsStore.getValue("MIOSettingsVibrate");
        vibrateSwitch.setChecked(Boolean.parseBoolean(value));

        value = SettingsStore.getValue("MIOSettingsScreen");
        wakeOnChangeSwitch.setChecked(Boolean.parseBoolean(value));

        value = SettingsStore.getValue("MIOSettingsCalorie");
        showCaloriesSwitch.setChecked("1".equalsIgnoreCase(value));

        value = SettingsStore.getValue("MIOSettingsLEDCycle");
        // A missing value starts at cycle 1. Non-numeric text throws in parseInt, and a number
        // outside 0 to 3 throws in setLedCycle's array lookup.
        setLedCycle((value != null) ? Integer.parseInt(value) : 1);

        value = SettingsStore.getValue("MIOSettingsDisplayOrientation");
        // A missing orientation defaults to 0, which setArmPosition shows as Left.
        if(value == null)
            value = "0";
        int valueInt = Integer.parseInt(value);
        setArmPosition(valueInt);
    }

    private void setLedCycle(int value) {
        // Looks the constant up by position, so value must be 0 to 3. The tag then keeps the
        // constant's value for the next click.
        LedCycle cycle = LedCycle.values()[value];
        zoneIntervalButton.setText(cycle.getLabel());
        zoneIntervalButton.setTag(cycle.getValue());
    }
}
