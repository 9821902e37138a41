package com.torrebex.android.managers;

import java.util.Map;

/**
 * The live session: the FirstBeat data of the last workout that is not yet saved or discarded,
 * kept in the settings under "LiveSession". Saving or discarding that result ends it.
 */
public class LiveSessionManager {
    private static final String LIVE_SESSION_KEY = "LiveSession";

    private static LiveSessionManager instance;

    public static synchronized LiveSessionManager getInstance() {
        if (instance == null) {
            instance = new LiveSessionManager();
        }
        return instance;
    }

    /**
     * Ends the live session whose FirstBeat data is given (null: whatever session is live).
     */
    public void clearSession(Map firstBeat) {
        SettingsManager settings = SettingsManager.getInstance();
        Object live = settings.getValue(LIVE_SESSION_KEY);
        if (live != null && (firstBeat == null || firstBeat.equals(live))) {
            settings.remove(LIVE_SESSION_KEY);
        }
    }
}
