package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for firebase-messaging's RemoteMessage (not served here), read from the message
 * bundle as the real one is: "from", the notification fields under "gcm.notification.*", and every
 * other key that is not reserved ("google.*", "gcm.*", "from", "message_type", "collapse_key") as
 * data.
 */
public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /**
     * Null when the message has no notification payload.
     */
    public Notification getNotification() {
        if (bundle.getString("gcm.notification.body") == null && bundle.getString("gcm.notification.title") == null) {
            return null;
        }
        return new Notification(bundle);
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(Bundle bundle) {
            title = bundle.getString("gcm.notification.title");
            body = bundle.getString("gcm.notification.body");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
