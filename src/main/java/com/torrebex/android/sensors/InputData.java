/*
 * A Parcelable that wraps one InputEventType and is carried in sensor bundles and data broadcasts.
 * It goes into a Parcel as the enum's ordinal and comes back by indexing values(), so reordering
 * the constants changes how parcels decode.
 */
package com.torrebex.android.sensors;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An input event from a device: a gesture on a wearable or a button on a watch.
 */
public class InputData implements Parcelable {

    public enum InputEventType {
        OnDemand,
        Next,
        Previous,
        Pause,
        Resume
    }

    private final InputEventType type;

    public InputData(InputEventType type) {
        this.type = type;
    }

    protected InputData(Parcel in) {
        // An int outside 0..4 throws ArrayIndexOutOfBoundsException.
        type = InputEventType.values()[in.readInt()];
    }

    public InputEventType getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InputData> CREATOR = new Creator<InputData>() {
        @Override
        public InputData createFromParcel(Parcel in) {
            return new InputData(in);
        }

        @Override
        public InputData[] newArray(int size) {
            return new InputData[size];
        }
    };
}
