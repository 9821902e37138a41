/*
 * Stand-in for the Amplitude SDK's client, under the minified name the app uses (the Amplitude
 * Android SDK is not served here): a() = getInstance(), b(name) and a(name, properties) =
 * logEvent. Events are dropped, nothing leaves the device.
 */
package com.amplitude.api;

import org.json.JSONObject;

public class a_2 {

    private static final a_2 instance = new a_2();

    public static a_2 a() {
        return instance;
    }

    public void b(String eventName) {
    }

    public void a(String eventName, JSONObject properties) {
    }
}
