/*
 * Receives Firebase Cloud Messaging callbacks for the app. A message with a notification payload
 * is shown as a system notification whose tap opens a URI taken from the message data; data-only
 * messages are just logged. A refreshed token is merged into ActionManager under "fcm_token",
 * which is on its whitelist, and announced through its local update broadcast.
 */
package com.torrebex.android.system.services;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;

import java.util.Map;
import java.util.TreeMap;

public class FcmListenerService extends FirebaseMessagingService {

    private String tag = "FCMListenerService";

    private void updateFcmToken(String refreshedToken) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("fcm_token", refreshedToken);
        // The application context is never null here, so updateParams always sends the broadcast.
        ActionManager.getInstance().updateParams(params, getApplicationContext());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.info(tag, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger.debug(tag, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getData());
        }
    }

    // Called with a refreshed messaging token, which is stored as "fcm_token"
    @SuppressLint("NewApi")
    @Override
    public void onNewToken(String refreshedToken) {
        Logger.info(tag, "Refreshed token");
        updateFcmToken(refreshedToken);
    }

    private void showNotification(String body, Map<String, String> data) {
        // The same ID is used for the builder and for the channel created below, so the two must
        // stay equal.
        String CHANNEL_ID = "notification_channel_1";

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle((CharSequence) getString(R.string.variant_app_name))
                        .setContentText((CharSequence) body)
                        .setAutoCancel(true)
                        .setSound(soundUri);

        // The "mp_cta" data value becomes the URI opened on tap. If it is absent, the app's own
        // link opens the app.
        String ctaUri = data.get("mp_cta");
        if (ctaUri == null) {
            ctaUri = "acme-app://" ;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a pending intent only when the view
        // intent matches, including its URI; FLAG_IMMUTABLE stops the receiving side from altering
        // the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(Intent.ACTION_VIEW, Uri.parse(ctaUri)), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0 on; creating a channel that already
        // exists is allowed, so this runs on every notification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }


        // The fixed ID of 0 makes each new notification replace the one before it.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
