package com.torrebex.android.enginewrapper.extevents;

/**
 * Makes the external event of each type; callers cast the result to its class.
 */
public class ExternalEventFactory {

    public static ExternalEvent create(ExternalEvent.ExternalEventType type) {
        switch (type) {
            case EXTERNAL_EVENT_HR:
                return new HRExternalEvent();
            case EXTERNAL_EVENT_DISTANCE:
                return new DistanceExternalEvent();
            default:
                return null;
        }
    }
}
