/*
 * Sends one named event to several analytics services in turn: Google Analytics, Amplitude,
 * Facebook app events and CleverTap. It also passes the event to c.b.a.a_2 and f.a.a.b.f_2, and
 * the plain variant sends it to Firebase too. Both main methods are static and need a non-null
 * Context and Tracker.
 */
package com.torrebex.android.system.analytics;

import android.content.Context;
import android.os.Bundle;

import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torrebex.android.pear.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger
{
    static public int eventCount;
    /**
     * Compared with the eventCount argument of logEvent; at 5 or more only a log line is written.
     */
    static public int restartThreshold = 5;

    static public void logEvent (Context context, com.mixpanel.android.mpmetrics.MixpanelAPI mp, Tracker ga, String eventName, Boolean timedEvent, int eventCount)
    {
        c.b.a.a_2.a(eventName, timedEvent);
        if (eventCount >= restartThreshold) {
            Logger.log("PEAREvent","mixpanel restart");
        }

        // Category and action are fixed, so GA hits differ only by the event name in the label.
        ga.send(new HitBuilders.EventBuilder()
                .setCategory("Message")
                .setAction("Event")
                .setLabel(eventName)
                .build());

        // Amplitude event log
        com.amplitude.api.Amplitude.getInstance().logEvent(eventName);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("msg", eventName);
        f.a.a.b.f_2.f().a(eventName, params);

        // facebook
        AppEventsLogger.newLogger(context).logEvent(eventName);

        // firebase
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The Bundle stays empty, so Firebase gets the name with no parameters.
        Bundle b = new Bundle();
        firebaseAnalytics.logEvent(eventName, b);

        //CleverTap
        try {
            // Any CleverTap exception is swallowed; every earlier service has already received the
            // event.
            CleverTapAPI.getDefaultInstance(context).pushEvent(eventName);

        } catch (Exception e){

        }

    }

    static public void logEventWithProperties (Context context, com.mixpanel.android.mpmetrics.MixpanelAPI mp, Tracker ga, String eventName, Map<String, Object> eventProps, Boolean timedEvent, int eventCount)
    {
        Map<String, String> mixEventProps = new HashMap<String, String>();
        JSONObject amplEventProps = new JSONObject();

        // Null values are skipped in both copies, so {"plan": "pro", "ref": null} yields only
        // plan. The string map holds toString() values, so 3 becomes "3", while the JSON keeps the
        // original object.
        for (Map.Entry<String, Object> entry : eventProps.entrySet()) {
            if (entry.getValue() != null) {
                mixEventProps.put(entry.getKey(),entry.getValue().toString());
                try {
                    amplEventProps.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    // On failure the key is missing only from the JSON copy.
                    e.printStackTrace();
                }
            }
        }

        c.b.a.a_2.a(eventName, mixEventProps, timedEvent);

        ga.send(new HitBuilders.EventBuilder()
                .setCategory("Message")
                .setAction("Event")
                .setLabel(eventName)
                .build());

        com.amplitude.api.Amplitude.getInstance().logEvent(eventName, amplEventProps);

        // This copy keeps every entry, nulls included, unlike the filtered maps above.
        Map<String, Object> params = new HashMap<>();
        for (String key: eventProps.keySet()) {
            params.put(key, eventProps.get(key));
        }
        f.a.a.b.f_2.f().a(eventName, params);

        // facebook
        AppEventsLogger.newLogger(context).logEvent(eventName);

        // clever tap
        try {
            CleverTapAPI.getDefaultInstance(context).pushEvent(eventName, eventProps);

        } catch (Exception e){

        }
    }

    /**
     * Wraps one key and value in a one-entry map and passes it to Analytics.logEvent.
     */
    static public void logSingleProperty(String eventName, String propertyKey, Object propertyValue){

      Analytics.logEvent(eventName, new HashMap<String, Object>(){{
        put(propertyKey, propertyValue);
      }});
    }

}
