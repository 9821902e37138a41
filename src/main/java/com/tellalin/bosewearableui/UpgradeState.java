/*
 * Defines the states observed through the device connector view model, each a nested subclass that
 * carries the data for that step. ResultState is a common supertype for ErrorState,
 * ConnectorState, UpToDateState and DeviceReadyState. IDLE and UNSUPPORTED are shared instances of
 * their data-free states. DeviceReadyState gets its generation from a GenerationProvider delegate,
 * and the firmware upgrade screen reads it to choose a companion app.
 */
package com.tellalin.bosewearableui;

import com.tellalin.blecore.DeviceException;
import com.tellalin.blecore.DeviceInfo;

abstract class UpgradeState {
    static final class IdleState extends UpgradeState { }
    static final class ConnectingState extends UpgradeState {
        private final com.tellalin.blecore.DeviceConnector connector;
        ConnectingState(com.tellalin.blecore.DeviceConnector connector, DeviceInfo connectedDevice) {
            this.connector = connector;
        }
        com.tellalin.blecore.DeviceConnector getConnector() {
            return connector;
        }
    }
    static final class DeviceInfoState extends UpgradeState {
        private DeviceInfo info;
        private com.tellalin.blecore.DeviceConnector connector;
        com.tellalin.blecore.DeviceConnector getConnector() {
            return connector;
        }
        DeviceInfo getInfo() {
            return info;
        }
    }

    /**
     * Grouping the outcome states under one type lets callers test for any of them with a single
     * instanceof.
     */
    static class ResultState extends UpgradeState {
    }

    static final class ErrorState extends ResultState {
        private DeviceException error;
        private com.tellalin.blecore.DeviceConnector connector;
        /**
         * Both values are stored as given; getError returns that exception, which the upgrade
         * screen inspects for FirmwareUpdateRequiredException.
         */
        ErrorState(DeviceException error, com.tellalin.blecore.DeviceConnector connector) {
            this.error = error;
            this.connector = connector;
        }
        com.tellalin.blecore.DeviceConnector getConnector() {
            return connector;
        }
        DeviceException getError() {
            return error;
        }
    }

    static final class ConnectorState extends ResultState {
        private com.tellalin.blecore.BleDevice device;
        com.tellalin.blecore.BleDevice getDevice() {
            return device;
        }
    }

    static final class UpgradeRequiredState extends UpgradeState {
        private DeviceInfo info;
        private com.tellalin.wearable.firmwareupgrade.FirmwareUpgrader upgrader;
        com.tellalin.wearable.firmwareupgrade.FirmwareUpgrader getUpgrader() {
            return upgrader;
        }
        DeviceInfo getInfo() {
            return info;
        }
    }

    static final class UpToDateState extends ResultState {
    }

    static final class InfoState extends UpgradeState {
        private DeviceInfo info;
        DeviceInfo getInfo() {
            return info;
        }
    }

    /**
     * Idle carries no data, so one object serves every use.
     */
    static final UpgradeState IDLE = new IdleState();

    static final UpgradeState UNSUPPORTED = new UnsupportedState();

    static final class UnsupportedState extends UpgradeState {
    }

    static final class NamesState extends UpgradeState {
        private final String[] names;

        /**
         * The array is kept as passed, and getNames hands back that same array.
         */
        NamesState(String[] names) {
            this.names = names;
        }

        String[] getNames() {
            return names;
        }
    }

    /**
     * Implementing GenerationProvider lets this state be used wherever a generation source is
     * expected; the value comes from delegate.
     */
    static final class DeviceReadyState extends ResultState implements com.tellalin.wearable.firmwareupgrade.GenerationProvider {
        private DeviceInfo info;
        private com.tellalin.blecore.DeviceConnector connector;
        private com.tellalin.wearable.firmwareupgrade.GenerationProvider delegate;

        DeviceInfo getInfo() {
            return info;
        }

        @Override
        public int getGeneration() {
            return delegate.getGeneration();
        }
        com.tellalin.blecore.DeviceConnector getConnector() {
            return connector;
        }
    }
}
