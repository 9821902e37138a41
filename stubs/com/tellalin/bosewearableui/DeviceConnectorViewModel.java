/*
 * Stand-in for the wearable SDK's DeviceConnectorViewModel (vendor SDK under com.tellalin, not
 * served by any registry): the connector's state. Without a wearable it stays idle; a wearable
 * whose firmware must be updated gives an error state; ignoring a firmware update moves it on as
 * up to date.
 */
package com.tellalin.bosewearableui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellalin.blecore.FirmwareUpdateRequiredException;

public class DeviceConnectorViewModel extends ViewModel {

    private final MutableLiveData<UpgradeState> state = new MutableLiveData<>(UpgradeState.IDLE);

    LiveData<UpgradeState> getState() {
        return state;
    }

    void firmwareUpdateRequired(int generation) {
        state.setValue(new UpgradeState.ErrorState(new FirmwareUpdateRequiredException(generation), null));
    }

    public void ignoreFirmwareUpdate() {
        state.setValue(new UpgradeState.UpToDateState());
    }
}
