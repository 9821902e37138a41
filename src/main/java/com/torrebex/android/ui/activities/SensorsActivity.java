/*
 * Lists the sensor devices that offer heart-rate, display or audio services, shows each one's
 * connection state and a status line, and lets the user connect a device or scan again. onCreate
 * registers two local broadcast receivers, builds the list through refreshSensors and starts a
 * scan. Device-update broadcasts rebuild the list. Heart-rate broadcasts store the reading in the
 * shared heartRate field and redraw the rows, and the adapter reads that field. The bottom button
 * moves between scanning, connecting and rescan states as scans start, connections begin and
 * devices or readings arrive.
 */
package com.torrebex.android.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrebex.android.pear.util.HeartRateData;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.sensors.SensorDevice;
import com.torrebex.android.sensors.SensorDirectory;
import com.torrebex.android.sensors.SensorManager;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;
import com.torrebex.android.ui.widgets.dialogs.MioSettingsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *  Show list of sensor devices and their connection state
 */
public class SensorsActivity extends PearBaseActivity {

  /**
   * Rebuilds the whole list on each device-update broadcast; the action is compared without regard
   * to case, and any other action is ignored.
   */
  private class DeviceUpdateReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("com.torrebex.android.sensors.SensorDeviceManager.INTENT_DEVICE_UPDATE".equalsIgnoreCase(action)) {
        refreshSensors();
      }
    }
  }

  /**
   * Only heart-rate data is used: a missing type returns early, other types are ignored, and any
   * heart-rate reading also re-enables the rescan button.
   */
  private class DataUpdateReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("com.torrebex.android.sensors.SensorDataManager.INTENT_DATA_UPDATE".equalsIgnoreCase(action)) {
        String type = intent.getStringExtra("com.torrebex.android.sensors.SensorDataManager.DATA_TYPE");
        if (type == null) return;
        if (type.equalsIgnoreCase(
            "com.torrebex.android.sensors.SensorDataManager.DATA_TYPE_HEART_RATE"
            )) {
          HeartRateData hr =
            (HeartRateData) intent.getParcelableExtra(
                "com.torrebex.android.sensors.SensorDataManager.DATA_VALUE");
          setHeartRate(hr.getValue());
          showRescanButton();
        }
      }
    }
  }

  /**
   * Raw ArrayAdapter over SensorDevice items, so getItem returns Object and rows cast it back.
   */
  private class SensorsAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;

    public SensorsAdapter(Context context, List<SensorDevice> sensors) {
      // A null list is swapped for an empty one, so the adapter always has a backing list and
      // starts with zero rows.
      super(context, 0, sensors != null ? sensors : new ArrayList<SensorDevice>());
      this.inflater = LayoutInflater.from(context);
    }

    /**
     * Rows are recycled, so each type branch below sets the visibility of both the check mark and
     * the info button, and no row keeps a previous device's state. The status text is built in
     * subtext and written once at the end.
     */
    @Override
    public View getView(int position, View view , ViewGroup parent) {
      if (view == null) {
        view = this.inflater.inflate(R.layout.sensors_list_item, parent, false);
      }

      final SensorDevice device = (SensorDevice) this.getItem(position);

      TextView name = (TextView) view.findViewById(R.id.sensors_list_item_name);
      name.setText(device.name);
      // Stays empty for any case below that assigns nothing, so the status line shows blank.
      String subtext = "";

      TextView status = (TextView) view.findViewById(R.id.sensors_list_item_status);
      ImageView selected = (ImageView) view.findViewById(R.id.sensors_list_item_selected);
      selected.setImageResource(device.isConnected() ?
          R.drawable.common_check_box_round_selected : R.drawable.common_check_box_round_unselected);

      ImageButton error_info_button = (ImageButton) view.findViewById(R.id.error_info_button);
      ImageButton settings =  (ImageButton) view.findViewById(R.id.settings_button);
      // Hidden by default; only a connected Mio row shows the settings button again.
      settings.setVisibility(View.GONE);
      // The connection state is passed to setViewTreeEnabled for the whole row.
      setViewTreeEnabled(view, device.isConnected());

      if (device.getType() == SensorDevice.SensorType.Mio) {
        settings.setVisibility(device.isConnected() ? View.VISIBLE : View.GONE);
        if (device.isConnected()) {
          settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              MioSettingsDialog dialog = new MioSettingsDialog(SensorsActivity.this, device);
              dialog.show();
            }
          });

          selected.setVisibility(View.VISIBLE);

          SensorDevice.SensorError error = device.getError();


          // Only the fuse error gets an info button and dialog; every other error falls to the
          // heart-rate text.
          switch (error) {
            case SENSOR_ERROR_MIO_FUSE_ERROR_1:
              error_info_button.setVisibility(View.VISIBLE);
              error_info_button.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    new ErrorDialog(
                        getContext(),
                        R.string.mio_fuse_start_hr_monitoring_title,
                        R.string.mio_fuse_start_hr_monitoring_message).show();
                  }
                });
              subtext = getString(R.string.mio_fuse_start_hr_monitoring_short_message);
              break;

            default:
              // The bpm text appears only on the row whose name matches, case-insensitively, the
              // name SensorDirectory holds for HEART_RATE. A heartRate of 0 means no reading yet
              // and shows the finding text; for example, 72 formats the bpm unit string with 72.
              String deviceName = SensorDirectory.getInstance().getDeviceNameForType(SensorDirectory.SensorKind.HEART_RATE);
              if (deviceName != null &&
                  deviceName.equalsIgnoreCase(device.name)) {
                subtext = heartRate == 0 ?
                  getString(R.string.sensor_finding_hr) :
                  getString(R.string.sensor_bpm_unit, heartRate);
              }
              error_info_button.setVisibility(View.GONE);
              break;
          }
        } else {
          selected.setVisibility(View.VISIBLE);
          error_info_button.setVisibility(View.GONE);
        }
      } else if (device.getType() == SensorDevice.SensorType.GEAR) {
        if (device.isConnected()) {
          SensorDevice.SensorError error = device.getError();
          switch (error) {
            case SENSOR_ERROR_GEAR_ERROR_2:
              selected.setVisibility(View.INVISIBLE);
              error_info_button.setVisibility(View.VISIBLE);
              error_info_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  new ErrorDialog(
                      getContext(),
                      R.string.gear_error_2_title,
                      R.string.gear_error_2_message).show();
                }
              });
              subtext = getString(R.string.gear_error_2_short_message);
              break;

            case SENSOR_ERROR_GEAR_ERROR_3:
              selected.setVisibility(View.INVISIBLE);
              error_info_button.setVisibility(View.VISIBLE);
              error_info_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  new ErrorDialog(
                      getContext(),
                      R.string.gear_error_3_title,
                      R.string.gear_error_3_message).show();
                }
              });
              subtext = getString(R.string.gear_error_3_short_message);
              break;

            case SENSOR_ERROR_GEAR_ERROR_5:
              selected.setVisibility(View.INVISIBLE);
              error_info_button.setVisibility(View.VISIBLE);
              error_info_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  new ErrorDialog(
                      getContext(),
                      R.string.gear_error_5_title,
                      R.string.gear_error_5_message).show();
                }
              });
              subtext = getString(R.string.gear_error_5_short_message);
              break;

            default:
              // With no listed error, the row prompts to launch the watch app until it reports as
              // running.
              if (!device.isAppRunning()) {
                selected.setVisibility(View.VISIBLE);
                error_info_button.setVisibility(View.GONE);
                subtext = getString(R.string.sensor_launch_watch_app);
              } else {
                view.setBackgroundColor(Color.TRANSPARENT);
                selected.setVisibility(View.VISIBLE);
                error_info_button.setVisibility(View.GONE);
                String deviceName = SensorDirectory.getInstance().getDeviceNameForType(SensorDirectory.SensorKind.HEART_RATE);
                if (deviceName != null &&
                    deviceName.equalsIgnoreCase(device.name)) {
                  subtext = heartRate == 0 ?
                    getString(R.string.sensor_finding_hr) :
                    getString(R.string.sensor_bpm_unit, heartRate);
                }
              }
              break;
          }
        } else {
          // Not connected Gear rows always prompt to install the watch app.
          selected.setVisibility(View.VISIBLE);
          error_info_button.setVisibility(View.GONE);
          subtext = getString(R.string.sensor_install_watch_app);
        }
      } else if (device.getType() == SensorDevice.SensorType.Bose) {
        // Bose rows only add a connected label. They show the check mark and never show the info
        // button.
        selected.setVisibility(View.VISIBLE);
        error_info_button.setVisibility(View.GONE);
        if (device.isConnected()) {
          subtext = getString(R.string.bose_connect_sensor_connected);
        }
      } else {
        // Other types show only the heart-rate text, and only while connected.
        if (device.isConnected()) {
          String deviceName = SensorDirectory.getInstance().getDeviceNameForType(SensorDirectory.SensorKind.HEART_RATE);
          if (deviceName != null &&
              deviceName.equalsIgnoreCase(device.name)) {
            subtext = heartRate == 0 ?
              getString(R.string.sensor_finding_hr) :
              getString(R.string.sensor_bpm_unit, heartRate);
          }
        }
        selected.setVisibility(View.VISIBLE);
        error_info_button.setVisibility(View.GONE);
      }

      status.setText(subtext);

      return view;
    }
  }

  private DeviceUpdateReceiver deviceReceiver;
  private DataUpdateReceiver dataReceiver;
  private ListView deviceList;
  private SensorsAdapter deviceAdapter;

  /**
   * Latest device list from SensorManager; each refresh replaces it.
   */
  private List<SensorDevice> sensors;
  /**
   * Latest bpm from data broadcasts, 0 until the first reading arrives.
   */
  private int heartRate;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    setLogTag("SensorsActivity");

		Logger.log(this.logTag, "onCreate");
		setContentView(R.layout.sensors_activity);


    // Must be looked up before refreshSensors, which attaches the adapter to this list.
    this.deviceList = (ListView) findViewById(R.id.device_list_view);

    this.registerReceivers();

    // If a device is already connected, this enables the rescan button, but startScan on the next
    // step switches it back to the scanning state.
    this.refreshSensors();

		this.startScan();
	}

	@Override
	protected void onDestroy() {
    // Receivers are removed before the base class tears down.
    this.unregisterReceivers();
		super.onDestroy();
	}


  /**
   * The null checks make registration run once per receiver, each with a filter holding its one
   * action.
   */
  private void registerReceivers() {
    if (this.deviceReceiver == null) {
      this.deviceReceiver = new DeviceUpdateReceiver();

      IntentFilter filter = new IntentFilter();
      filter.addAction("com.torrebex.android.sensors.SensorDeviceManager.INTENT_DEVICE_UPDATE");
      LocalBroadcastManager.getInstance(this).registerReceiver(this.deviceReceiver, filter);
    }
    if (this.dataReceiver == null) {
      this.dataReceiver = new DataUpdateReceiver();

      IntentFilter filter = new IntentFilter();
      filter.addAction("com.torrebex.android.sensors.SensorDataManager.INTENT_DATA_UPDATE");
      LocalBroadcastManager.getInstance(this).registerReceiver(this.dataReceiver, filter);
    }

  }

  private void unregisterReceivers() {
    if (this.deviceReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(this.deviceReceiver);
    }
    if (this.dataReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(this.dataReceiver);
    }
  }

  private void refreshSensors() {
    // Asks for devices with any of the three service types, and turns on the rescan button if any
    // of them is connected.
    this.sensors = SensorManager.getInstance().getDevices(SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE,
        SensorDevice.SensorServiceType.SERVICE_TYPE_DISPLAY, SensorDevice.SensorServiceType.SERVICE_TYPE_AUDIO);
    for(SensorDevice device : this.sensors) {
      if (device.isConnected()) {
        showRescanButton();
      }
    }

    // Later refreshes reuse the adapter: clear, refill, notify, then scroll back to the top.
    if (this.deviceAdapter != null) {
      this.deviceAdapter.clear();
      if (this.sensors != null) {
        this.deviceAdapter.addAll(sensors);
      }
      this.deviceAdapter.notifyDataSetChanged();
      this.deviceList.setSelectionAfterHeaderView();
    } else {
      // First call only, from onCreate: creates the adapter and the single row click handler.
      this.deviceAdapter = new SensorsAdapter(this, this.sensors);
      this.deviceList.setAdapter(this.deviceAdapter);
      this.deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

          final SensorDevice sensor = (SensorDevice) parent.getItemAtPosition(position);

          Logger.e(logTag, "User connecting to " + sensor.name + " " + sensor.address);

          // A connected device stays as it is.
          if (sensor.isConnected()) {
            return;
          }

          // Gear devices are never connected from this screen. If the watch app is not running, a
          // dialog asks the user to open it, and either way the click ends here.
          if (sensor.getType() == SensorDevice.SensorType.GEAR) {
            if (sensor.isAppRunning()) {
              return;
            } else {
              showMessageDialog(R.string.gear_alert_title, R.string.gear_open_app);
            }
            return;
          }

          // Other devices connect only when canConnect allows it; otherwise a failure dialog is
          // shown.
          if (sensor.canConnect()) {
            // The button shows the connecting state until the device update redraws the list.
            showConnecting();
            sensor.connect();
          } else {
            showMessageDialog(R.string.bluetooth_connect_failed_title, R.string.bluetooth_connect_failed_message);
          }

        }

      });
    }
  }

  /**
   * Disabled button with the connecting text and no spinner.
   */
  private void showConnecting() {
    Button b = (Button) findViewById(R.id.rescan_button);
    ProgressBar p = (ProgressBar) findViewById(R.id.scanning_progress);
    b.setEnabled(false);
    b.setText(R.string.setup_equipment_connecting);
    p.setVisibility(View.INVISIBLE);
  }

  /**
   * Disabled button with the looking text and a visible spinner.
   */
  private void showScanning() {
    Button b = (Button) findViewById(R.id.rescan_button);
    ProgressBar p = (ProgressBar) findViewById(R.id.scanning_progress);
    b.setEnabled(false);
    b.setText(R.string.sensor_looking);
    p.setVisibility(View.VISIBLE);
  }

  /**
   * Enabled rescan button with the spinner hidden.
   */
  private void showRescanButton() {
    Button b = (Button) findViewById(R.id.rescan_button);
    ProgressBar p = (ProgressBar) findViewById(R.id.scanning_progress);
    b.setEnabled(true);
    b.setText(R.string.sensor_rescan);
    p.setVisibility(View.INVISIBLE);
  }

  private void startScan() {
    // Scanning starts first, then the button switches to its scanning state.
    SensorManager.getInstance().scan();
    showScanning();
  }

  public void onClickButtonClose(View view) {
    this.finish();
  }

	public void onClickButtonRescan(View view) {
		this.startScan();
	}

  /**
   * Stores the reading and notifies the adapter so every visible row redraws its bpm text. This
   * expects deviceAdapter to exist already; the first refreshSensors in onCreate creates it.
   */
  public void setHeartRate(int hr) {
    this.heartRate = hr;
    this.deviceAdapter.notifyDataSetChanged();
  }

}
