/*
 * Content provider over four event tables, one per contract URI: all events, own events,
 * favourites and geo events. All four tables share one schema. Each table name is the last path
 * segment of its contract URI, and the matcher maps authority plus that segment to a table code.
 * Query, insert and delete switch on that code to pick the table. Create statements are built from
 * the same names, so a URI and its table stay aligned.
 */
package sk.cyvera.thapir.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.Locale;

import sk.net.galdeno.ColumnType;
import sk.net.galdeno.TableCreator;

public class DataProvider extends sk.net.galdeno.DataProvider {

    private static final String TAG = DataProvider.class.getSimpleName();

    /**
     * NO_MATCH is returned for any URI not registered below; each switch then falls through with
     * its default result.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int
            EVENTS = 1,
            MY_EVENTS = 2,
            FAVOURITE_EVENTS = 3,
            GEO_EVENTS = 4
    ;

    static {
        // Registering the last path segment means only a URI of the exact form authority/segment
        // matches, with no id suffix.
        URI_MATCHER.addURI(EventsContract.CONTENT_URI.getAuthority(), EventsContract.Events.CONTENT_URI.getLastPathSegment(), EVENTS);
        URI_MATCHER.addURI(EventsContract.CONTENT_URI.getAuthority(), EventsContract.MyEvents.CONTENT_URI.getLastPathSegment(), MY_EVENTS);
        URI_MATCHER.addURI(EventsContract.CONTENT_URI.getAuthority(), EventsContract.FavouriteEvents.CONTENT_URI.getLastPathSegment(), FAVOURITE_EVENTS);
        URI_MATCHER.addURI(EventsContract.CONTENT_URI.getAuthority(), EventsContract.GeoEvents.CONTENT_URI.getLastPathSegment(), GEO_EVENTS);
    }


    /**
     * Builds the CREATE statement for one table; all four tables get identical columns. The
     * primary key is the pair (_id, source), so rows from different sources may share an _id
     * value.
     */
    private static String buildTableSql(String table) {
        TableCreator tblDefEvent = new TableCreator(table);
        tblDefEvent
                .addKeyColumn("_id",           ColumnType.INTEGER)
                .addKeyColumn("source",        ColumnType.INTEGER)
                .addColumn("status",           ColumnType.INTEGER)
                .addSizedColumn("name",        ColumnType.VARCHAR, 50)
                .addColumn("description",      ColumnType.TEXT)
                .addSizedColumn("dateStart",   ColumnType.VARCHAR, 25)
                .addSizedColumn("dateEnd",     ColumnType.VARCHAR, 25)
                .addColumn("owner",            ColumnType.INTEGER)
                .addSizedColumn("image",       ColumnType.VARCHAR, 256)
                .addSizedColumn("place_name",  ColumnType.VARCHAR, 50)
                .addColumn("place_lat",        ColumnType.REAL)
                .addColumn("place_lng",        ColumnType.REAL)
                .addSizedColumn("place_image", ColumnType.VARCHAR, 256)
                .addColumn("place_distance",   ColumnType.REAL)
                .setPrimaryKey("_id", "source");

        return tblDefEvent.build();
    }

    /**
     * Chooses the database file and locale from the device language. Slovak selects the sk
     * database file; every other language selects the en file. Each language therefore keeps its
     * own separate event data.
     */
    @Override
    public final ProviderConfig createConfig(Context context) {
        ProviderConfig cfg = new ProviderConfig();
        cfg.authority = EventsContract.CONTENT_URI.getAuthority();
        cfg.databaseVersion = 1;
        // database file and locale follow the device language
        if (context.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(new Locale("sk").getLanguage())) {
            cfg.databaseName = "thapir_sk.db";
            cfg.databaseLocale = new Locale("sk_SK");
        } else {
            cfg.databaseName = "thapir_en.db";
            cfg.databaseLocale = new Locale("en_EN");
        }

        return cfg;
    }

    @Override
    public final void onCreateDatabase(SQLiteDatabase db) {
        db.execSQL(buildTableSql(EventsContract.Events.CONTENT_URI.getLastPathSegment()));
        db.execSQL(buildTableSql(EventsContract.MyEvents.CONTENT_URI.getLastPathSegment()));
        db.execSQL(buildTableSql(EventsContract.FavouriteEvents.CONTENT_URI.getLastPathSegment()));
        db.execSQL(buildTableSql(EventsContract.GeoEvents.CONTENT_URI.getLastPathSegment()));
    }

    /**
     * Returns null for an unmatched URI. Otherwise it queries the matched table with no HAVING
     * clause. It registers the table's contract URI on the cursor so observers of that URI are
     * told of changes.
     */
    @Override
    public final Cursor queryDatabase(Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder, final SQLiteDatabase db, final SQLiteQueryBuilder queryBuilder, final String limit, final String groupBy) {
        Cursor cursor = null;
        switch (URI_MATCHER.match(uri)) {
            case EVENTS:
                queryBuilder.setTables(EventsContract.Events.CONTENT_URI.getLastPathSegment());
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder, limit);
                // Lets loaders watching the cursor requery when a change is notified on this URI.
                cursor.setNotificationUri(getContext().getContentResolver(), EventsContract.Events.CONTENT_URI);
                break;
            case MY_EVENTS:
                queryBuilder.setTables(EventsContract.MyEvents.CONTENT_URI.getLastPathSegment());
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder, limit);
                cursor.setNotificationUri(getContext().getContentResolver(), EventsContract.MyEvents.CONTENT_URI);
                break;
            case FAVOURITE_EVENTS:
                queryBuilder.setTables(EventsContract.FavouriteEvents.CONTENT_URI.getLastPathSegment());
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder, limit);
                cursor.setNotificationUri(getContext().getContentResolver(), EventsContract.FavouriteEvents.CONTENT_URI);
                break;
            case GEO_EVENTS:
                queryBuilder.setTables(EventsContract.GeoEvents.CONTENT_URI.getLastPathSegment());
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder, limit);
                cursor.setNotificationUri(getContext().getContentResolver(), EventsContract.GeoEvents.CONTENT_URI);
                break;
        }

        return cursor;
    }

    @Override
    public final long insertIntoDatabase(Uri uri, final ContentValues values, final SQLiteDatabase db) {
        // Stays -1 when the URI does not match any table.
        long newId = -1L;
        switch(URI_MATCHER.match(uri)) {
            case EVENTS:
                // CONFLICT_REPLACE turns a repeated (_id, source) pair into a replacement of the
                // existing row, so reloading the same events acts as an upsert.
                newId = db.insertWithOnConflict(EventsContract.Events.CONTENT_URI.getLastPathSegment(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case MY_EVENTS:
                newId = db.insertWithOnConflict(EventsContract.MyEvents.CONTENT_URI.getLastPathSegment(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case FAVOURITE_EVENTS:
                newId = db.insertWithOnConflict(EventsContract.FavouriteEvents.CONTENT_URI.getLastPathSegment(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case GEO_EVENTS:
                newId = db.insertWithOnConflict(EventsContract.GeoEvents.CONTENT_URI.getLastPathSegment(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
        }
        return newId;
    }

    @Override
    public final int updateInDatabase(Uri uri, final ContentValues values, final String where, final String[] args, final SQLiteDatabase db) {
        return 0;
    }

    @Override
    public final int deleteFromDatabase(Uri uri, final String where, final String[] args, final SQLiteDatabase db) throws SQLException {
        // Remains 0 for an unmatched URI, so an unknown path deletes nothing and raises no error.
        int count = 0;

        switch (URI_MATCHER.match(uri)) {
            case EVENTS:
                count = db.delete(EventsContract.Events.CONTENT_URI.getLastPathSegment(), where, args);
                break;
            case MY_EVENTS:
                count = db.delete(EventsContract.MyEvents.CONTENT_URI.getLastPathSegment(), where, args);
                break;
            case FAVOURITE_EVENTS:
                count = db.delete(EventsContract.FavouriteEvents.CONTENT_URI.getLastPathSegment(), where, args);
                break;
            case GEO_EVENTS:
                count = db.delete(EventsContract.GeoEvents.CONTENT_URI.getLastPathSegment(), where, args);
        }

        return count;
    }
}
