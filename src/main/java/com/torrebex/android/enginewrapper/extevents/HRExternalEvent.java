package com.torrebex.android.enginewrapper.extevents;

/**
 * One heart-rate reading in bpm, from one sensor (sensor id -1 when the source has no id).
 */
public class HRExternalEvent extends ExternalEvent {

    private int heartRate;
    private int sensorId = -1;

    HRExternalEvent() {
        super(ExternalEventType.EXTERNAL_EVENT_HR);
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getSensorId() {
        return sensorId;
    }

    public void setSensorId(int sensorId) {
        this.sensorId = sensorId;
    }
}
