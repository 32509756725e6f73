package sk.net.zenvatro;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import sk.net.galdeno.TableCreator;

/**
 * Base for one table. It holds the table name and notify URI and runs update, insert, delete and
 * query against that name.
 */
public abstract class DatabaseTable {

    private static final String tag = DatabaseTable.class.getSimpleName();

    private String tableName;

    protected static boolean isAvailable() {
        return true;
    }

    protected static void reset() {

    }

    private Uri notifyUri;
    protected boolean tableCreated;

    /**
     * The notify uri is also the uri the table is registered and found under.
     */
    protected DatabaseTable(String tableName, Uri notifyUri) {
        this.tableName = tableName;
        this.notifyUri = notifyUri;
    }

    /**
     * Adds this table's columns to the CREATE TABLE statement.
     */
    protected abstract void onCreateColumns(TableCreator table);

    /**
     * Updates the matching rows, or inserts the values as a new row when none matched. Returns the
     * number of rows updated, or 1 for an inserted row and 0 when the insert failed.
     */
    protected final int upsert(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
        int result;
        result = db.update(tableName, values, selection, selectionArgs);
        if(result == 0) {
            String nullColumnHack = null;
            result = db.insert(tableName, nullColumnHack , values) == -1 ? 0 : 1;
        }


        return result;
    }

    protected final int delete(SQLiteDatabase db, String where, String[] whereArgs) {
        return db.delete(tableName, where, whereArgs);
    }

    protected final long insert(SQLiteDatabase db, ContentValues values) {
        String nullColumnHack = null; // SQL doesn't like inserting completely empty rows so
        // if initialValues is empty it allows you to set a nullable columnname that will get a null value
        // inserted. Most of the time you won't need this so pass in null instead.
        int conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;
        // With CONFLICT_REPLACE, a row clashing on a unique or primary key is removed and the new
        // one inserted. Returns the new row id, or -1 on error.
        return db.insertWithOnConflict(tableName, nullColumnHack, values, conflictAlgorithm);
    }

    protected final Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tableName);
        String groupBy = null;
        String having = null;
        // No grouping or having clause is used, and the query covers this single table.
        return queryBuilder.query(db, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    protected final void createTable(SQLiteDatabase db) {
        // A subclass that sets tableCreated makes later opens skip this step.
        if (!tableCreated) {
            TableCreator creator = new TableCreator(tableName);
            onCreateColumns(creator);
            db.execSQL(creator.build());
        }
    }

    public final Uri getNotifyUri() {
        return notifyUri;
    }

}
