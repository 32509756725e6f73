/*
 * This test checks that a push message becomes a notification whose tap opens the right screen.
 * receive() sends the message as a RECEIVE broadcast to the app, drains the main looper, and reads
 * back notification id 1. A message with an id and a source links to EventActivity with that id as
 * a long and the source as a SourceType. A message without them links to MainActivity.
 */
package sk.cyvera.thapir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.cyvera.thapir.data.EventsContract;

/** A push message shows a notification whose tap opens its event, or the app. */
@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Notification receive(Intent message) {
        // The broadcast carries the receive action and has the app's own package name as its
        // category.
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Every message here is read from the same notification id, 1, so each receive looks at
        // the newest notification.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    @Test
    public void pushMessageNotifiesAndItsTapOpensTheEventOrTheApp() {
        Notification event = receive(new Intent().putExtra("title", "Jazz night").putExtra("message", "Tonight at 19:00")
                .putExtra("id", "1041").putExtra("source", "fb"));
        assertEquals("Jazz night", shadowOf(event).getContentTitle().toString());
        assertEquals("Tonight at 19:00", shadowOf(event).getContentText().toString());
        // The notification's channel must have been created with the notification manager.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(event.getChannelId()));
        Intent open = shadowOf(event.contentIntent).getSavedIntent();
        assertEquals("sk.cyvera.thapir.app.EventActivity", open.getComponent().getClassName());
        // The id arrives as the string "1041" and must reach the activity as the long 1041. The −1
        // default would show a missing extra.
        assertEquals(1041, open.getLongExtra("sk.cyvera.thapir.app.EventActivity.EXTRA.EventId", -1));
        // The source string "fb" becomes the matching SourceType constant.
        assertEquals(EventsContract.SourceType.fb, open.getSerializableExtra("sk.cyvera.thapir.app.EventActivity.EXTRA.EventSource"));

        event = receive(new Intent().putExtra("title", "Wine tasting").putExtra("message", "Košice")
                .putExtra("id", "78").putExtra("source", "eb"));
        // The second message replaces the first under id 1, and its own id, 78, reaches the
        // intent.
        assertEquals(78, shadowOf(event.contentIntent).getSavedIntent().getLongExtra("sk.cyvera.thapir.app.EventActivity.EXTRA.EventId", -1));

        // From here to the end of the method, this local Notification named app hides the
        // Application field of the same name.
        Notification app = receive(new Intent().putExtra("title", "Thapir").putExtra("message", "New events around you"));
        assertEquals("New events around you", shadowOf(app).getContentText().toString());
        assertEquals("sk.cyvera.thapir.app.MainActivity",
                shadowOf(app.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
