/*
 * Reports the state of the location sensor for a state ring and keeps it current while active.
 * Between activate and deactivate, a local broadcast receiver listens for sensor data updates.
 * Each location update raises a binding property change, so bound views read getLocationState
 * again. That getter checks a coach-assisted session, the GPS provider and the registered location
 * devices in turn.
 */
package com.torrebex.android.viewmodels;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrebex.android.managers.workout.WorkoutSessionManager;
import com.torrebex.android.sensors.SensorDevice;
import com.torrebex.android.sensors.SensorManager;

import java.util.List;

public class LocationViewModel extends BaseViewModel {

  /**
   * Only broadcasts whose data type extra names location trigger a refresh; other sensor data on
   * the same action is ignored.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The data type is compared without regard to case.
      if ("com.torrebex.android.sensors.SensorDataManager.INTENT_DATA_UPDATE".equals(intent.getAction()) &&
          intent.getStringExtra("com.torrebex.android.sensors.SensorDataManager.DATA_TYPE").equalsIgnoreCase("com.torrebex.android.sensors.SensorDataManager.DATA_TYPE_LOCATION")) {
        Location location = intent.getParcelableExtra("com.torrebex.android.sensors.SensorDataManager.DATA_VALUE");
        onLocationChanged(location);
      }
    }
  };

  public LocationViewModel(Context context) {
    super(context);
  }

  /**
   * The filter matches on the action alone; the data type is checked in onReceive.
   */
  private void registerReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.torrebex.android.sensors.SensorDataManager.INTENT_DATA_UPDATE");
    LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(receiver, filter);
  }

  private void unregisterReceiver() {
    LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(receiver);
  }

  @Override
  public void activate() {
    super.activate();
    registerReceiver();
  }

  @Override
  public void deactivate() {
    super.deactivate();
    unregisterReceiver();
  }

  /**
   * Determines the status of the location sensor so that the state ring is displayed correctly
   * @return the state of the location sensor
   */
  public SensorDevice.SensorState getLocationState() {
    // coach assisted sessions report the location as off
    if (WorkoutSessionManager.getInstance().isCoachAssisted()) {
      return SensorDevice.SensorState.STATE_OFF;
    }

    // See if the location provider is disabled
    LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
    // Only the GPS provider is consulted; other providers being on does not count.
    boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    if (isGPSEnabled == false) {
      return SensorDevice.SensorState.STATE_OFF;
    }

    // use the state of the first device providing the location service
    List<SensorDevice> servicedDevices = SensorManager.getInstance().getDevices(new SensorDevice.SensorServiceType[]{SensorDevice.SensorServiceType.SERVICE_TYPE_LOCATION});
    // With no device serving location the ring shows off; otherwise the first device in the
    // manager's returned order decides the state.
    if (servicedDevices.size() == 0) {

      return SensorDevice.SensorState.STATE_OFF;
    } else {
      return servicedDevices.get(0).getState();
    }
  }

  private void onLocationChanged(Location location) {
    // binding id of the location state property
    notifyPropertyChanged(257);
  }
}
