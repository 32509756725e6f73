/*
 * Exercises the provider behind EventsContract through a ContentResolver under Robolectric, so URI
 * matching, notifications and schema creation are all checked from the caller's side. The first
 * test inserts, bulk-inserts, queries and deletes event rows while an observer records every
 * change URI it is told about. The second test forces the database to be created with a throwaway
 * query, then opens the database file directly and compares the stored CREATE TABLE text.
 */
package sk.net.galdeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import sk.cyvera.thapir.data.EventsContract;

/**
 * Runs galdeno's provider through the app's DataProvider, as the manifest registers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataProviderTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Builds one event row; source is always 1, so two rows with the same id share the (_id,
     * source) primary key, which is what lets the bulk insert below replace row 11.
     */
    private static ContentValues event(long id, String name) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("source", 1);
        values.put("name", name);
        values.put("place_lat", 48.5);
        return values;
    }

    @Test
    public void insertsQueriesAndDeletesWithChangeNotifications() {
        ContentResolver resolver = context.getContentResolver();
        Uri events = EventsContract.Events.CONTENT_URI;
        List<Uri> changes = new ArrayList<>();
        // notifyForDescendants is false, so only notifications for exactly the events URI are
        // recorded; a null handler makes onChange run on the notifying thread, so the list is
        // complete as soon as each call returns.
        resolver.registerContentObserver(events, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });

        // The returned URI ends in /id/1 although the row's _id is 11, so the number in it is not
        // the _id column.
        assertEquals(Uri.parse(events + "/id/1"), resolver.insert(events, event(11, "first")));
        // The same (_id, source) replaces the row.
        assertEquals(2, resolver.bulkInsert(events, new ContentValues[] {event(21, "second"), event(11, "renamed")}));
        // Sorting by _id puts row 11 first; it now has the name from the replacing row and keeps
        // the latitude 48.5 that event() gives every row.
        Cursor cursor = resolver.query(events, new String[] {"name", "place_lat"}, null, null, "_id");
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("renamed", cursor.getString(0));
        assertEquals(48.5, cursor.getDouble(1), 0);
        cursor.close();
        assertEquals(1, resolver.delete(events, "_id=?", new String[] {"21"}));
        // The second delete finds nothing and returns 0; the final list of three notifications
        // shows that a delete of zero rows sends none.
        assertEquals(0, resolver.delete(events, "_id=?", new String[] {"21"}));
        // A failing row rolls the whole batch back: nothing is counted or notified.
        ContentValues failing = event(41, "failing");
        // The table has no such column, so this row's insert fails after row 31 in the same batch
        // has already gone in.
        failing.put("no_such_column", 1);
        assertEquals(0, resolver.bulkInsert(events, new ContentValues[] {event(31, "third"), failing}));

        // Three notifications: the single insert, the bulk insert (one for the whole batch, not
        // one per row), and the delete that removed a row; the empty delete and the rolled-back
        // batch add nothing.
        assertEquals(List.of(events, events, events), changes);
    }

    @Test
    public void appSchemaIsCreatedAsWritten() {
        // The query only makes the provider open the database, which creates the schema; its
        // cursor is closed at once.
        context.getContentResolver().query(EventsContract.FavouriteEvents.CONTENT_URI, null, null, null, null).close();
        // Reads the file the provider created, bypassing it, read-only so the test cannot change
        // the schema it checks.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("thapir_en.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT sql FROM sqlite_master WHERE name = 'favouriteEvents'", null);
        assertTrue(cursor.moveToFirst());
        // The comparison is on the exact stored text, so any change in column order, types,
        // spacing or key in the table definition fails here.
        assertEquals("CREATE TABLE favouriteEvents (_id INTEGER, source INTEGER, status INTEGER, name VARCHAR(50), "
                + "description TEXT, dateStart VARCHAR(25), dateEnd VARCHAR(25), owner INTEGER, image VARCHAR(256), "
                + "place_name VARCHAR(50), place_lat REAL, place_lng REAL, place_image VARCHAR(256), "
                + "place_distance REAL, PRIMARY KEY (_id, source))", cursor.getString(0));
        cursor.close();
        db.close();
    }
}
