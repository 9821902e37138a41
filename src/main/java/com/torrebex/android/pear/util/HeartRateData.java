/*
 * Holds one heart-rate reading and carries it between components as a Parcelable. writeToParcel
 * writes the value and then the RR array, and the Parcel constructor reads them back in that same
 * order, so the two must change together. A null RR array survives the trip, because writeIntArray
 * marks it and createIntArray returns null for it.
 */
package com.torrebex.android.pear.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One heart-rate reading: beats per minute and the RR intervals that came with it (may be null).
 */
public class HeartRateData implements Parcelable {

    private final int value;
    /**
     * Kept as given and not copied, so the caller's array and this object share it.
     */
    private final int[] rrIntervals;

    public HeartRateData(int value, int[] rrIntervals) {
        this.value = value;
        this.rrIntervals = rrIntervals;
    }

    protected HeartRateData(Parcel in) {
        value = in.readInt();
        rrIntervals = in.createIntArray();
    }

    public int getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
        dest.writeIntArray(rrIntervals);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name when it rebuilds readings from a Parcel.
     */
    public static final Creator<HeartRateData> CREATOR = new Creator<HeartRateData>() {
        @Override
        public HeartRateData createFromParcel(Parcel in) {
            return new HeartRateData(in);
        }

        @Override
        public HeartRateData[] newArray(int size) {
            return new HeartRateData[size];
        }
    };
}
