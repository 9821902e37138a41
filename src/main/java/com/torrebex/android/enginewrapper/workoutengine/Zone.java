/*
 * Holds one heart-rate zone as three immutable ints; JsonFileUtils.toJson writes it out as a map
 * with the keys id, low and high.
 */
package com.torrebex.android.enginewrapper.workoutengine;

import java.io.Serializable;

/**
 * A heart-rate zone: its number and its bpm range.
 */
public class Zone implements Serializable {

    private final int id;
    private final int low;
    private final int high;

    public Zone(int id, int low, int high) {
        this.id = id;
        this.low = low;
        this.high = high;
    }

    public int getId() {
        return id;
    }

    public int getLow() {
        return low;
    }

    public int getHigh() {
        return high;
    }
}
