package com.torrebex.android.partners.samsung.provider;

import android.content.Context;
import android.util.Log;

import com.torrebex.android.pear.util.HeartRateData;
import com.torrebex.android.sensors.InputData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The link to the workout app on the watch: live workout values and player commands go out;
 * heart rate (negative values are the watch's error codes) and button input come back.
 */
public class GEARAppHandler extends GEARHandler {

    private static final String TAG = "GEARAppHandler";

    public static final class MESSAGE_TYPE {
        public static final String KEY_UNIT = "unit";
        public static final String KEY_MODE = "mode";
        public static final String KEY_COMPONENT = "session";
        public static final String KEY_COMMAND = "stop";
        public static final String COMMAND_DATA = "data";
        public static final String COMMAND_KEY = "command";
        public static final String COMMAND_SEND_DATA = "send_data";
        public static final String COMMAND_INITIALIZED = "initialized";
        /** From the watch: {"type":"heart_rate","value":bpm}. */
        public static final String HEART_RATE = "heart_rate";
        /** From the watch: {"type":"input","value":InputEventType name}. */
        public static final String INPUT = "input";
    }

    public interface GEARAppHandlerInterface {
        void onCommandUpdate(InputData data);

        void onHRUpdate(HeartRateData data);
    }

    private GEARAppHandlerInterface appHandlerInterface;
    private int heartRate = 0;

    GEARAppHandler(Context context, GEARServiceHandler serviceHandler, GEARHandlerInterface handlerInterface) {
        super(context, serviceHandler, handlerInterface);
    }

    public void setAppHandlerInterface(GEARAppHandlerInterface appHandlerInterface) {
        this.appHandlerInterface = appHandlerInterface;
    }

    /** The last value the watch sent: a bpm, or -2, -3, -5 for its errors. */
    public int getHeartRate() {
        return heartRate;
    }

    /** Tells the watch app that a workout has been set up. */
    public void startWorkout(Context context) {
        sendCommandWithKeyWithValue(MESSAGE_TYPE.COMMAND_KEY, MESSAGE_TYPE.COMMAND_KEY, MESSAGE_TYPE.COMMAND_INITIALIZED);
    }

    @Override
    void handleReceivedData(byte[] data) {
        try {
            JSONObject message = new JSONObject(new String(data, "UTF-8"));
            String type = message.optString(TYPE_KEY);
            if (MESSAGE_TYPE.HEART_RATE.equals(type)) {
                heartRate = message.getInt("value");
                if (heartRate >= 0 && appHandlerInterface != null) {
                    appHandlerInterface.onHRUpdate(new HeartRateData(heartRate, null));
                }
            } else if (MESSAGE_TYPE.INPUT.equals(type)) {
                InputData.InputEventType input = InputData.InputEventType.valueOf(message.getString("value"));
                if (appHandlerInterface != null) {
                    appHandlerInterface.onCommandUpdate(new InputData(input));
                }
            } else {
                Log.w(TAG, "Unknown message: " + type);
            }
        } catch (JSONException | IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            Log.e(TAG, "Bad message from the watch: " + e.getMessage());
        }
    }

    @Override
    String getLogTag() {
        return TAG;
    }
}
