/*
 * Handles incoming push messages by reading the optional title, message, message_id and action
 * values from the data bundle. The action becomes an EventBus event: code 9 posts
 * NeedTruncateEvent, and any other value posts NeedUpdateEvent and shows a notification. Messages
 * with no action, or a blank one, post nothing and show nothing. Tapping the notification starts
 * the app's launch activity and then a SHOW_NOTIFICATION activity that carries a GcmNotification.
 */
package com.cybenia.bakkon.base.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cybenia.bakkon.base.R;
import com.cybenia.bakkon.base.model.event.GcmNotification;
import com.cybenia.bakkon.base.model.event.NeedTruncateEvent;
import com.cybenia.bakkon.base.model.event.NeedUpdateEvent;
import com.google.android.gms.gcm.GcmListenerService;

import org.greenrobot.eventbus.EventBus;

/**
 * Handling of GCM messages.
 */
public class BakkonGcmListenerService extends GcmListenerService {
    private static final String TAG = "ClientGcmLService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Absent keys leave these as empty strings, so the log and the notification get "" rather
        // than nothing.
        String message = "";
        String title = "";
        if (data.containsKey("message")) {
            message = data.getString("message");
        }
        if (data.containsKey("title")) {
            title = data.getString("title");
        }
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        // Stays 0 when the key is absent, blank or not an integer. It serves as both the
        // PendingIntent request code and the notification id, so all messages without a usable id
        // share slot 0 and replace each other.
        int messageId = 0;
        if (data.containsKey("message_id")) {
            final String sId = data.getString("message_id").trim();
            if (!sId.isEmpty()) {
                try {
                    messageId = Integer.parseInt(sId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        if (data.containsKey("action")) {
            final String sAction = data.getString("action").trim();
            if (!sAction.isEmpty()) {
                // An unparsable action stays 0 and falls into the default branch, so "abc" still
                // triggers an update and a notification.
                int action = 0;
                try {
                    action = Integer.parseInt(sAction);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "action: " + action);

                // Only code 9 is special. Every other number, 0 included, means "new data
                // available".
                switch (action) {
                    // local data has been lost on the server side, truncate it
                    case 9:
                        EventBus.getDefault().post(new NeedTruncateEvent());
                        break;
                    default:
                        EventBus.getDefault().post(new NeedUpdateEvent());
                        sendNotification(messageId, title, message);
                        break;
                }
            }
        }

        if (from.startsWith("/topics/")) {
            // message received from some topic.
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(int messageId, String title, String message) {
        PackageManager pm = getPackageManager();
        // Placed first in the activity array so it forms the back stack beneath the notification
        // activity; pressing back from that activity lands in the app's main screen.
        Intent activityIntent = pm.getLaunchIntentForPackage(getPackageName());

        Intent notificationActionIntent = new Intent();
        notificationActionIntent.setPackage(getPackageName());
        notificationActionIntent.setAction("com.cybenia.bakkon.SHOW_NOTIFICATION");
        notificationActionIntent.putExtra("com.cybenia.bakkon.NOTIFICATION",
                new GcmNotification(messageId, title, message));
        // If the target activity is already running, the activities above it are finished and that
        // instance is reused.
        notificationActionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // One-shot, keyed by messageId; a later notification with the same id updates the extras
        // of the pending intent that it shares.
        PendingIntent pendingIntent = PendingIntent.getActivities(this,
                messageId,
                new Intent[]{activityIntent, notificationActionIntent},
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_push)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with an id already on screen replaces that notification instead of adding a
        // second one.
        notificationManager.notify(messageId, notificationBuilder.build());
    }
}
