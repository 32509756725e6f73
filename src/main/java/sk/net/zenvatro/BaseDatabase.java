/*
 * Routes each DataProvider operation to the DatabaseTable registered for the uri in its
 * TableRegistry. When no table matches, update, delete and insert return -1 and query returns
 * null. The registry starts empty. Tables must be registered before the database is first created,
 * since onCreateDatabase builds only the tables registered at that time.
 */
package sk.net.zenvatro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import sk.net.galdeno.DataProvider;

public class BaseDatabase extends DataProvider {

    protected final TableRegistry registry = new TableRegistry();

    /**
     * One static config shared by every instance, returned by createConfig whatever the context.
     */
    public final static ProviderConfig providerConfig = new ProviderConfig();

    @Override
    final public int updateInDatabase(Uri uri, ContentValues values, String selection,
                            String[] selectionArgs, SQLiteDatabase database) {
        int affectedRows = -1;

        DatabaseTable tableEntry = registry.findTable(uri);
        if (tableEntry != null) {
            // Update falls back to an insert when no row matched, so a missing row is created
            // rather than reported as 0 rows.
            affectedRows = tableEntry.upsert(database, values, selection, selectionArgs);
        }

        return affectedRows;
    }

    @Override
    final public int deleteFromDatabase(final Uri uri, String selection,
                            String[] selectionArgs, SQLiteDatabase database) throws SQLException {
        int affectedRows = -1;

        DatabaseTable tableEntry = registry.findTable(uri);
        if (tableEntry != null) {
            affectedRows = tableEntry.delete(database, selection, selectionArgs);
        }

        return affectedRows;
    }

    @Override
    final public long insertIntoDatabase(Uri uri, ContentValues values, SQLiteDatabase database) {
        long id = -1;

        DatabaseTable tableEntry = registry.findTable(uri);
        if (tableEntry != null) {
            // A row that conflicts on a unique key is replaced.
            id = tableEntry.insert(database, values);
        }

        return id;
    }

    /**
     * Performs a query on the table registered for the given uri and
     * registers that table's notify uri on the returned cursor.
     */
    @Override
    final public Cursor queryDatabase(Uri uri, String[] projection, String selection, String[] selectionArgs,
                              String sortOrder, SQLiteDatabase database,
                              SQLiteQueryBuilder queryBuilder, String limit, String groupBy) {
        Cursor cursor = null;

        DatabaseTable tableEntry = registry.findTable(uri);
        if (tableEntry != null) {
            cursor = tableEntry.query(database, projection, selection, selectionArgs, sortOrder);
            if(cursor != null) {
                // The cursor is notified of changes posted to the table's notify uri, which is
                // also the uri it was looked up by.
                cursor.setNotificationUri(getContext().getContentResolver(), tableEntry.getNotifyUri());
            }
        }

        return cursor;
    }

    @Override
    final public ProviderConfig createConfig(Context context) {
        return providerConfig;
    }

    public final void onInitialize() {
        // runs the static table hooks once per registered table
        for (DatabaseTable table : registry.getTables()) {
            // Static methods called through the class name resolve to DatabaseTable's own
            // versions, whatever the table's class.
            DatabaseTable.isAvailable();
            DatabaseTable.reset();
        }
    }

    @Override
    public final void onCreateDatabase(SQLiteDatabase db) {
        // Runs when the database is created. Only tables reporting themselves available are asked
        // to create, and createTable skips tables already flagged as created.
        for (DatabaseTable table : registry.getTables()) {
            // isAvailable is static, so this call binds to DatabaseTable's version at compile
            // time, not to any subclass's.
            if (table.isAvailable()) {
                table.createTable(db);
            }
        }
    }

}
