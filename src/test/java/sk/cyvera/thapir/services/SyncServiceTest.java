/*
 * Runs each DownloadTask through SyncService the way the screens send it, against a local backend.
 * It checks both the result code and what the content provider then holds. Every test goes through
 * the run helper, which attaches a ResultReceiver, starts the service with the task in an Intent
 * and waits for the answer. run returns the answer's code and keeps its bundle in lastResult for
 * the test to read. In these tests 0 means the task succeeded and 1 that it failed.
 */
package sk.cyvera.thapir.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sk.cyvera.thapir.data.EventMapper;
import sk.cyvera.thapir.data.EventsContract;
import sk.cyvera.thapir.server.BackendServer;
import sk.cyvera.thapir.services.DownloadTask.TaskType;
import sk.cyvera.thapir.services.model.RegistrationResponse;
import sk.cyvera.thapir.util.AppPreferences;
import sk.net.valvolia.a.ServiceFactory;

/**
 * Each task goes to SyncService in an Intent, as the screens send it, and answers its receiver;
 * the service talks to the backend replacement and stores through the provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * The bundle from the latest answer; run overwrites it, so a test must read it before the next
     * run.
     */
    private Bundle lastResult;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(BackendServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Location at(double lat, double lng) {
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    private int run(DownloadTask task) throws InterruptedException {
        final CountDownLatch answered = new CountDownLatch(1);
        // A one-element array, so the anonymous receiver can write the code back.
        final int[] code = {-1};
        // A receiver built with a null Handler gets onReceiveResult on the thread that sends the
        // result. So the latch, not the looper, tells the test when the answer arrived.
        task.resultReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                lastResult = resultData;
                answered.countDown();
            }
        };
        // The extra holds a Parcelable array, so one Intent can carry several tasks; here it
        // carries one.
        Intent intent = new Intent(app, SyncService.class).putExtra("extraTaskKey", new Parcelable[]{task});
        // startCommand hands the Intent to the service as a start with id 1.
        Robolectric.buildIntentService(SyncService.class, intent).create().startCommand(0, 1);
        // Waits at most 20 seconds, so a task that never answers fails here with "no answer"
        // rather than hanging the run.
        assertTrue("no answer", answered.await(20, TimeUnit.SECONDS));
        // Every answer names the task type by its ordinal, under the same key the Intent used.
        assertEquals(task.getType().ordinal(), lastResult.getInt("extraTaskKey"));
        return code[0];
    }

    private int count(Uri uri) {
        // With no projection and no selection, every row at the URI is counted.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void configStoresTheAboutUrl() throws Exception {
        assertEquals(0, run(new DownloadTask(TaskType.GET_CONFIG, at(48.14, 17.1))));
        // GET_CONFIG stores the about URL the local backend reports.
        assertEquals("http://127.0.0.1:8457/about", AppPreferences.getAboutUrl(app));
    }

    @Test
    public void pushRegistrationStoresTheIdAndUnregistrationClearsIt() throws Exception {
        // Registration stores the push id together with the app's versionCode.
        assertEquals(0, run(new DownloadTask(TaskType.REGISTER_PUSH, at(48.14, 17.1))));
        String pushId = AppPreferences.getPushId(app);
        assertTrue(pushId.startsWith("YOUR_GCM_SENDER_ID"));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode,
                AppPreferences.getPushVersion(app));
        // Registered already: the stored id stays.
        assertEquals(0, run(new DownloadTask(TaskType.REGISTER_PUSH, at(48.14, 17.1))));
        assertEquals(pushId, AppPreferences.getPushId(app));

        // Unregistering resets the id to empty and the version to Integer.MIN_VALUE.
        assertEquals(0, run(new DownloadTask(TaskType.UNREGISTER_PUSH, at(48.14, 17.1))));
        assertEquals("", AppPreferences.getPushId(app));
        assertEquals(Integer.MIN_VALUE, AppPreferences.getPushVersion(app));
    }

    @Test
    public void eventPagesAppendOrReplaceByTaskType() throws Exception {
        // Page 0 with CLEAR_BEFORE_INSERT replaces the table with five events. The count is set
        // both on the task object itself and on the copy sent back under "request_task".
        DownloadTask first = new DownloadTask(TaskType.GETEVENTS_CLEAR_BEFORE_INSERT, at(48.14, 17.1), 0);
        assertEquals(0, run(first));
        assertEquals(5, first.getResultCount());
        assertEquals(5, ((DownloadTask) lastResult.getParcelable("request_task")).getResultCount());
        // Plain GETEVENTS appends page 1's two events, giving seven.
        assertEquals(0, run(new DownloadTask(TaskType.GETEVENTS, at(48.14, 17.1), 1)));
        assertEquals(7, count(EventsContract.Events.CONTENT_URI));
        // Past the end: an empty page appends nothing, and replacing with it clears the table.
        assertEquals(0, run(new DownloadTask(TaskType.GETEVENTS, at(48.14, 17.1), 2)));
        assertEquals(7, count(EventsContract.Events.CONTENT_URI));
        assertEquals(0, run(new DownloadTask(TaskType.GETEVENTS_CLEAR_BEFORE_INSERT, at(48.14, 17.1), 2)));
        assertEquals(0, count(EventsContract.Events.CONTENT_URI));
    }

    @Test
    public void geoPagesStartNearTheChosenPosition() throws Exception {
        // Geo tasks write to GeoEvents and leave Events empty. Sorted by place_distance, the
        // nearest of the five is Wine tasting, under 1 from the given position.
        assertEquals(0, run(new DownloadTask(TaskType.GET_GEOEVENTS_CLEAR_BEFORE_INSERT, at(48.72, 21.26), 0)));
        assertEquals(0, count(EventsContract.Events.CONTENT_URI));
        try (Cursor cursor = app.getContentResolver().query(EventsContract.GeoEvents.CONTENT_URI,
                new String[]{"name", "place_distance"}, null, null, "place_distance")) {
            assertEquals(5, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Wine tasting", cursor.getString(0));
            assertTrue(cursor.getDouble(1) < 1);
        }
        // Page 1 appends two more, as with the plain pages.
        assertEquals(0, run(new DownloadTask(TaskType.GET_GEOEVENTS, at(48.72, 21.26), 1)));
        assertEquals(7, count(EventsContract.GeoEvents.CONTENT_URI));
    }

    @Test
    public void myEventsNeedASignedInUserAndReplaceTheTable() throws Exception {
        DownloadTask signedOut = new DownloadTask(TaskType.GETMYEVENTS_CLEAR_BEFORE_INSERT, at(48.14, 17.1));
        // With no user signed in, the task fails with 1.
        assertEquals(1, run(signedOut));

        EventApi api = ServiceFactory.create(app, ServicesClient.class);
        RegistrationResponse registration = (RegistrationResponse) api.register(
                "ann@example.org", "fb-token", AppPreferences.getOrCreateUdid(app), new LatLng(48.14, 17.1));
        // The service reads the signed-in flag, username and token from AppPreferences, so all
        // three are set to the freshly registered user.
        AppPreferences.setLoggedUser(app, true);
        AppPreferences.setUsername(app, "ann@example.org");
        AppPreferences.setApiToken(app, registration.data.apiToken);
        api.pushEvent(AppPreferences.getOrCreateUdid(app), 48.14, 17.1, "ann@example.org", registration.data.apiToken,
                new sk.cyvera.thapir.services.model.PushEventRequest.Event("Book swap", "Bring one, take one",
                        "2027-03-01T10:00:00+0100", "2027-03-01T12:00:00+0100", null, null));
        // A stale row with id 99 is stored first, so the next check proves the download replaced
        // the table rather than added to it.
        app.getContentResolver().insert(EventsContract.MyEvents.CONTENT_URI,
                EventMapper.toContentValues(new com.google.gson.Gson().fromJson(
                        "{\"id\":99,\"source\":\"thapir\",\"name\":\"stale\"}", sk.cyvera.thapir.services.model.Event.class)));

        assertEquals(0, run(new DownloadTask(TaskType.GETMYEVENTS_CLEAR_BEFORE_INSERT, at(48.14, 17.1))));
        try (Cursor cursor = app.getContentResolver().query(EventsContract.MyEvents.CONTENT_URI,
                new String[]{"name"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Book swap", cursor.getString(0));
        }

        // A token the backend no longer knows fails the task and keeps the rows.
        AppPreferences.setApiToken(app, "revoked");
        // The revoked token makes the task fail with 1, and the one row already stored stays.
        assertEquals(1, run(new DownloadTask(TaskType.GETMYEVENTS_CLEAR_BEFORE_INSERT, at(48.14, 17.1))));
        assertEquals(1, count(EventsContract.MyEvents.CONTENT_URI));
    }

    @Test
    public void anEventBySourceAndIdLandsInEvents() throws Exception {
        // Jazz night is addressed by its fb source and its backend id.
        EventMapper.EventId jazz = new EventMapper.EventId(1041, EventsContract.SourceType.fb);
        DownloadTask task = new DownloadTask(TaskType.GETEVENT, at(48.14, 17.1), jazz);
        assertEquals(0, run(task));
        assertEquals(1, task.getResultCount());
        try (Cursor cursor = app.getContentResolver().query(EventsContract.Events.CONTENT_URI,
                new String[]{"name", "source"}, "_id==" + jazz.getCompositeId(), null, null)) {
            cursor.moveToFirst();
            assertEquals("Jazz night", cursor.getString(0));
            assertEquals(EventsContract.SourceType.fb.ordinal(), cursor.getInt(1));
        }

        DownloadTask unknown = new DownloadTask(TaskType.GETEVENT, at(48.14, 17.1),
                new EventMapper.EventId(5, EventsContract.SourceType.mu));
        // An unknown id still succeeds with code 0 but reports zero results.
        assertEquals(0, run(unknown));
        assertEquals(0, unknown.getResultCount());
    }

    @Test
    public void aStoppedBackendFailsTheTask() throws Exception {
        server.stop();
        // With the backend down, both a config download and an events download fail with code 1.
        assertEquals(1, run(new DownloadTask(TaskType.GET_CONFIG, at(48.14, 17.1))));
        assertEquals(1, run(new DownloadTask(TaskType.GETEVENTS, at(48.14, 17.1), 0)));
        // Restarted so that stopServer finds a running server, as in every other test.
        server = BackendServer.start(BackendServer.PORT);
    }
}
