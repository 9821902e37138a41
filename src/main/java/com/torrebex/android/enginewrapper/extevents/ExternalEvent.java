package com.torrebex.android.enginewrapper.extevents;

/**
 * A sample from outside the engine (a sensor reading) pushed into a running workout engine.
 */
public abstract class ExternalEvent {

    public enum ExternalEventType {
        EXTERNAL_EVENT_HR,
        EXTERNAL_EVENT_DISTANCE
    }

    private final ExternalEventType type;

    protected ExternalEvent(ExternalEventType type) {
        this.type = type;
    }

    public ExternalEventType getType() {
        return type;
    }
}
