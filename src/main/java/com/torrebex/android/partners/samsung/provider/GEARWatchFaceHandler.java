package com.torrebex.android.partners.samsung.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The link to the watch face: it shows how many workout results from the watch wait to be read
 * by the phone app, refreshed when a result arrives or the face asks ("refresh").
 */
public class GEARWatchFaceHandler extends GEARHandler {

    private static final String TAG = "GEARWatchFaceHandler";

    GEARWatchFaceHandler(Context context, GEARServiceHandler serviceHandler, GEARHandlerInterface handlerInterface) {
        super(context, serviceHandler, handlerInterface);
    }

    public void refreshData() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> results = prefs.getStringSet("GEARTempResultsKey", null);
        Map<String, Object> data = new HashMap<>();
        data.put("pending_results", results != null ? results.size() : 0);
        sendCommandWithData("watchface_data", data);
    }

    @Override
    void handleReceivedData(byte[] data) {
        try {
            JSONObject message = new JSONObject(new String(data, "UTF-8"));
            if ("refresh".equals(message.optString(TYPE_KEY))) {
                refreshData();
            }
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            android.util.Log.e(TAG, "Bad message from the watch face: " + e.getMessage());
        }
    }

    @Override
    String getLogTag() {
        return TAG;
    }
}
