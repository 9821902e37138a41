/*
 * Stand-in for the wearable SDK's DeviceConnectorViewModel (vendor SDK under com.tellalin, not
 * served by any registry): the connector's state. Without a wearable it stays idle; ignoring a
 * firmware update moves it on as up to date.
 */
package com.tellalin.bosewearableui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DeviceConnectorViewModel extends ViewModel {

    private final MutableLiveData<UpgradeState> state = new MutableLiveData<>(UpgradeState.IDLE);

    LiveData<UpgradeState> getState() {
        return state;
    }

    public void ignoreFirmwareUpdate() {
        state.setValue(new UpgradeState.UpToDateState());
    }
}
