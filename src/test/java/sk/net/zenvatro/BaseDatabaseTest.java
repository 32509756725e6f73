/*
 * Registers a BaseDatabase subclass that serves two tables, each under its own URI on the
 * authority test.routing, and checks through a ContentResolver that each call reaches the table
 * its URI names. The test also shows that update inserts a row when its selection matches none,
 * that counts are rows changed or removed, and that an unregistered path gives null from insert
 * and query and -1 from delete.
 */
package sk.net.zenvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import sk.net.galdeno.ColumnType;
import sk.net.galdeno.TableCreator;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDatabaseTest {

    /**
     * Both URIs share the authority and differ only in path, which is all the routing can go by.
     */
    static final Uri NOTES = Uri.parse("content://test.routing/notes");
    static final Uri TAGS = Uri.parse("content://test.routing/tags");

    /**
     * A table with an integer key _id and a text name; the same class serves both URIs under
     * different table names.
     */
    static class NameTable extends DatabaseTable {
        NameTable(String name, Uri uri) {
            super(name, uri);
        }

        @Override
        protected void onCreateColumns(TableCreator table) {
            table.addKeyColumn("_id", ColumnType.INTEGER).addColumn("name", ColumnType.TEXT);
        }
    }

    public static class RoutingDatabase extends BaseDatabase {
        static {
            providerConfig.databaseName = "routing.db";
            providerConfig.databaseVersion = 1;
        }

        public RoutingDatabase() {
            // Registration in the constructor ties each URI to its table; a URI not registered
            // here is the unknown case at the end.
            registry.register(new NameTable("notes", NOTES));
            registry.register(new NameTable("tags", TAGS));
        }
    }

    private static ContentValues name(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        return values;
    }

    private static List<String> names(ContentResolver resolver, Uri uri) {
        List<String> names = new ArrayList<>();
        Cursor cursor = resolver.query(uri, new String[] {"name"}, null, null, "_id");
        while (cursor.moveToNext()) names.add(cursor.getString(0));
        cursor.close();
        return names;
    }

    @Test
    public void eachUriReachesItsOwnTable() {
        // Registers the provider under "test.routing", the authority in NOTES and TAGS, so the
        // resolver reaches it.
        Robolectric.setupContentProvider(RoutingDatabase.class, "test.routing");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        resolver.insert(NOTES, name("milk"));
        resolver.insert(TAGS, name("home"));
        // update is an upsert: it changes the matching row, or inserts when none matched
        assertEquals(1, resolver.update(NOTES, name("bread"), "name=?", new String[] {"milk"}));
        // "none" matches nothing, so "work" is inserted as a new tag and the count is still 1.
        assertEquals(1, resolver.update(TAGS, name("work"), "name=?", new String[] {"none"}));

        assertEquals(List.of("bread"), names(resolver, NOTES));
        assertEquals(List.of("home", "work"), names(resolver, TAGS));
        // the count is the rows the update changed
        assertEquals(2, resolver.update(TAGS, name("done"), null, null));
        assertEquals(2, resolver.delete(TAGS, null, null));
        // Clearing the tags leaves the notes table as it was.
        assertEquals(List.of("bread"), names(resolver, NOTES));

        Uri unknown = Uri.parse("content://test.routing/other");
        assertNull(resolver.insert(unknown, name("x")));
        assertNull(resolver.query(unknown, null, null, null, null));
        // delete signals the unknown URI with -1, not 0.
        assertEquals(-1, resolver.delete(unknown, null, null));
    }
}
