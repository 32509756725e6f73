/*
 * Tests the events content provider through the ContentResolver, using four tables: events,
 * geoEvents, myEvents and favourites. Events parsed from JSON are mapped to content values and
 * inserted. The test then checks change notifications, composite ids, case-insensitive search by
 * name or place, and that each load or search factory reads only its own table. In the worked ids,
 * event 42 from FB becomes 421, and event 7 from mu becomes 73, as the loads by 73 show.
 */
package sk.cyvera.thapir.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sk.cyvera.thapir.model.event.EventLoaderCursor;
import sk.cyvera.thapir.services.model.Event;

@RunWith(RobolectricTestRunner.class)
public class EventsProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    private static Event event(String json) {
        // The id is given as a string in one event and as a number in the other, and the source as
        // "FB" and "mu". Both forms must map to the same typed fields.
        return new Gson().fromJson(json, Event.class);
    }

    private static EventLoaderCursor load(android.content.CursorLoader loader) {
        // Runs the loader's query synchronously on the test thread and wraps the resulting cursor
        // for typed reads.
        return new EventLoaderCursor(loader.loadInBackground());
    }

    @Test
    public void fourTablesKeepRowsByCompositeIdAndSearchNameOrPlace() {
        Event jazz = event("{\"id\":\"42\",\"source\":\"FB\",\"name\":\"Jazz night\",\"dateStart\":\"2027-01-15 20:00:00\","
                + "\"place\":{\"id\":3,\"name\":\"Joe's bar\",\"lat\":48.1,\"lng\":17.1}}");
        Event run = event("{\"id\":7,\"source\":\"mu\",\"name\":\"Morning run\",\"place\":{\"name\":\"Riverside\"}}");
        final List<Uri> changes = new ArrayList<>();
        // The observer watches only the geoEvents URI, without descendants.
        resolver.registerContentObserver(EventsContract.GeoEvents.CONTENT_URI, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });

        resolver.bulkInsert(EventsContract.GeoEvents.CONTENT_URI,
                new android.content.ContentValues[]{EventMapper.toContentValues(jazz), EventMapper.toContentValues(run)});
        resolver.insert(EventsContract.Events.CONTENT_URI, EventMapper.toContentValues(run));
        // The bulk insert of two rows notifies exactly once. The insert into events does not
        // notify this URI at all.
        assertEquals(List.of(EventsContract.GeoEvents.CONTENT_URI), changes);

        // "joe's" matches the place "Joe's bar" despite the case and the apostrophe.
        EventLoaderCursor found = load(EventLoaderCursor.searchEvents(context, "joe's"));
        assertEquals(1, found.getCount());
        assertTrue(found.moveToFirst());
        assertEquals(42, found.getEventKey().getId());
        assertEquals(EventsContract.SourceType.fb, found.getEventKey().getSource());
        // The row id is the composite id: 42 from FB gives 421.
        assertEquals(421, found.getId());
        assertEquals("Jazz night", found.getName());
        assertEquals(48.1, found.getLocation().getLatitude(), 0);
        // An empty query matches every row: two. The run was inserted twice but is kept as one row
        // by its composite id.
        assertEquals(2, load(EventLoaderCursor.searchEvents(context, "")).getCount());
        assertEquals(1, load(EventLoaderCursor.searchEvents(context, "river")).getCount());

        // Each factory reads the table its name gives; the run is in events and geoEvents only.
        EventLoaderCursor byId = load(EventLoaderCursor.loadEvent(context, 73));
        assertTrue(byId.moveToFirst());
        assertEquals(new EventMapper.EventId(7, EventsContract.SourceType.mu).getCompositeId(), byId.getId());
        assertTrue(load(EventLoaderCursor.loadGeoEvent(context, 73)).moveToFirst());
        assertFalse(load(EventLoaderCursor.loadMyEvent(context, 73)).moveToFirst());
        assertFalse(load(EventLoaderCursor.loadFavouriteEvent(context, 73)).moveToFirst());
        assertEquals(1, load(EventLoaderCursor.searchGeoEvents(context, "river")).getCount());
        assertEquals(0, load(EventLoaderCursor.searchMyEvents(context, null)).getCount());
        assertEquals(0, load(EventLoaderCursor.searchFavouriteEvents(context, null)).getCount());
        assertEquals(0, resolver.update(EventsContract.Events.CONTENT_URI, EventMapper.toContentValues(jazz), null, null));
    }
}
