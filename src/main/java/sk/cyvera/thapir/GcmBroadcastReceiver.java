/*
 * Turns incoming cloud messages into a status-bar notification. onReceive ignores messages with
 * empty extras and the error and deleted types. For a "gcm" message it builds an EventNotification
 * when both "id" and "source" extras are present, and a plain AppNotification otherwise. It then
 * creates the channel on Android 8 and later and posts the notification. Both kinds share
 * CHANNEL_ID and notification id 1, so a new message replaces the one already shown.
 */
package sk.cyvera.thapir;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import sk.cyvera.thapir.app.EventActivity;
import sk.cyvera.thapir.app.EventCategory;
import sk.cyvera.thapir.app.MainActivity;
import sk.cyvera.thapir.data.EventMapper;
import sk.cyvera.thapir.data.EventsContract.SourceType;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    
    private static final String TAG = GcmBroadcastReceiver.class.getSimpleName();
    
    /**
     * Keeps the event id and source type so that tapping the notification opens EventActivity for
     * that event in the AROUND category rather than the main screen.
     */
    private static final class EventNotification extends AppNotification {
        private EventMapper.EventId eventReference;
        private EventNotification(String title, String message, String source, long id) {
            super(title, message);
            // The id is -1 when the "id" extra could not be parsed as a number in onReceive.
            this.eventReference = new EventMapper.EventId(id, SourceType.fromName(source));
        }
        @Override
        public final Notification buildNotification(Context context) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes each later event notification update
            // the extras of the same PendingIntent, so the shown notification always opens the
            // latest event.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    EventActivity.createIntent(context, this.eventReference, EventCategory.AROUND),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(this.getTitle())
                .setContentText(this.getMessage());
            builder.setContentIntent(contentIntent);
            // The channel id is only set where channels exist; onReceive creates the channel
            // before calling notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) builder.setChannelId(CHANNEL_ID);
            builder.setAutoCancel(true);
            return builder.getNotification();
        }
    }
    
    /**
     * Base notification holding a title and message, whose tap opens MainActivity;
     * EventNotification overrides only buildNotification.
     */
    private static class AppNotification {
        
        private String title;
        private String message;
        
        private AppNotification(String title, String message) {
            this.title = title;
            this.message = message;
        }
        
        public Notification buildNotification(Context context) {
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message);
            builder.setContentIntent(contentIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) builder.setChannelId(CHANNEL_ID);
            builder.setAutoCancel(true);
            return builder.getNotification();
        }
        
        public final String getTitle() {
            return this.title;
        }

        public final String getMessage() {
            return this.message;
        }
    }
    
    private static final String CHANNEL_ID = "events";

    /**
     * Looked up again on every "gcm" message, so the field only holds the manager from the most
     * recent call.
     */
    private NotificationManager notificationManager;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging.getInstance(context);
        String messageType = GoogleCloudMessaging.getMessageType(intent);
        if (!extras.isEmpty()) {
            if ("send_error".equals(messageType)) {
                /* Send errors are not handled. */
            } else if ("deleted_messages".equals(messageType)) {
                /* Deleted messages are not handled. */
            } else if ("gcm".equals(messageType)) {
                AppNotification notification = null;
                final String title = extras.getString("title", "");
                final String message = extras.getString("message", "");
                // Both keys are required for an event link; a message with only one of them falls
                // back to a plain notification.
                if (extras.containsKey("id") && extras.containsKey("source")) { 
                    final String source = extras.getString("source");
                    long id = -1;
                    try {
                        // For example, "42" gives 42, while a non-numeric value such as "abc"
                        // throws, prints the stack trace and leaves id at -1.
                        id = Long.valueOf(extras.getString("id", "-1"));
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG, "Source: " + source + " id: " + id);
                    notification = new EventNotification(title, message, source, id);
                } else {
                    notification = new AppNotification(title, message);
                }
                this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // From Android 8 a notification shows only on a channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) this.notificationManager.createNotificationChannel(new NotificationChannel(
                        CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                // The fixed id 1 means the system replaces any earlier notification from this
                // receiver instead of stacking them.
                this.notificationManager.notify(1, notification.buildNotification(context));
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Reached after every branch, including empty extras and the ignored message types.
        completeWakefulIntent(intent);
    }
}
