package com.torrebex.android.enginewrapper.extevents;

import android.location.Location;

/**
 * One location fix; the engine takes distance, speed and pace from consecutive fixes.
 */
public class DistanceExternalEvent extends ExternalEvent {

    private Location location;

    DistanceExternalEvent() {
        super(ExternalEventType.EXTERNAL_EVENT_DISTANCE);
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
