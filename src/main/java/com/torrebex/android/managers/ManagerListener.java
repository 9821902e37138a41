package com.torrebex.android.managers;

/**
 * Holds the marker type of the events a manager notifies its listeners of (see
 * BaseManager.addListener / notifyListeners).
 */
public interface ManagerListener {

    /**
     * Implemented by each manager's event enum.
     */
    interface Event {
    }
}
