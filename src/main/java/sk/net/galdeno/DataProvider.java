/*
 * Base ContentProvider that owns one SQLite database and leaves the SQL of each operation to a
 * subclass. onCreate builds the config, copies a prebuilt database from assets on first run and
 * creates the DatabaseHelper, so it must run before any other method. Insert, bulkInsert, update
 * and delete wrap the subclass call in a transaction, print and swallow SQLException, and notify
 * observers of the uri only when rows changed. Query hands a fresh SQLiteQueryBuilder and two uri
 * parameters to queryDatabase.
 */
package sk.net.galdeno;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public abstract class DataProvider extends ContentProvider {

	static final String TAG = DataProvider.class.getSimpleName();

	/**
	 * Set once in onCreate; the database path, version, locale and getType all read it.
	 */
	private ProviderConfig config;

	private SQLiteOpenHelper databaseHelper;

	public static final class ProviderConfig {

		public String databaseName;
		public String authority;
		public int databaseVersion;
		public Locale databaseLocale;

	}

	/**
	 * Called once from onCreate with the provider's context.
	 */
	public abstract ProviderConfig createConfig(Context context);

	/**
	 * DatabaseHelper.onUpgrade calls this without version numbers; the default does nothing, so a
	 * version bump leaves the schema unchanged.
	 */
	public void onUpgradeHook() {

	}

	/**
	 * Runs through DatabaseHelper.onCreate when no database exists yet, including the in-memory
	 * fallback.
	 */
	public abstract void onCreateDatabase(SQLiteDatabase db);


	public abstract int updateInDatabase(Uri uri, ContentValues values, String selection, String[] selectionArgs,
			SQLiteDatabase database);

	public abstract int deleteFromDatabase(Uri uri, String selection, String[] selectionArgs, SQLiteDatabase database) throws SQLException;

	public abstract long insertIntoDatabase(Uri uri, ContentValues values, SQLiteDatabase database);

	public abstract Cursor queryDatabase(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder, SQLiteDatabase database, SQLiteQueryBuilder queryBuilder, String limit,
			String groupBy);

	@Override
	public final int bulkInsert(Uri uri, ContentValues[] values) {

		int numInserted = 0;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.beginTransaction();

		try {

			int length = values.length;
			ContentValues cv = null;

			// One transaction covers every row; inserts returning 0 or below are not counted.
			for (int i = 0; i < length; i++) {
				cv = values[i];
				long newID = insertIntoDatabase(uri, cv, db);
				if (newID > 0) {
					numInserted++;
				}
			}

			db.setTransactionSuccessful();

		} catch (SQLException e) {

			e.printStackTrace();
			// The transaction is rolled back, so none of the rows stays stored.
			numInserted = 0;

		} finally {
			db.endTransaction();
		}

		// One notification covers the whole batch.
		if (numInserted > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return numInserted;
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		int deleted = 0;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// If deleteFromDatabase throws, deleted keeps 0, the transaction rolls back and no
			// notification is sent.
			deleted = deleteFromDatabase(uri, selection, selectionArgs, db);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		if (deleted > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return deleted;
	}

	@Override
	public final String getType(Uri uri) {
		// The same MIME type is returned for every uri; for example, authority a.b gives
		// vnd.android.cursor.dir/a.b/table.
		return "vnd.android.cursor.dir/" + config.authority + "/table";
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		Uri inserted = null;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.beginTransaction();
		long rowId = -1;
		try {
			rowId = insertIntoDatabase(uri, values, db);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		// insertIntoDatabase returning -1 yields a null Uri and no notification.
		if(rowId != -1){
			// Info pre "observerov"(CursorAdapterov a pod), ze pribuda v databaze novy zaznam
			getContext().getContentResolver().notifyChange(uri, null);
			inserted = uri.buildUpon().appendPath("id").appendPath(String.valueOf(rowId)).build();
		}
		return inserted;
	}

	@Override
	public final boolean onCreate() {

		// Must come first, because the copy, the helper and getType all read config.
		config = createConfig(getContext());

		// Kopuj databazu z assets do storage

		File file = getContext().getDatabasePath(config.databaseName);
		String databaseName = config.databaseName;

		// The copy happens only when no database file exists, so a later run keeps its own data.
		if(!file.exists()) {
			try {
				File parent = file.getParentFile();
				if(!parent.exists()) {
					parent.mkdirs();
				}
				InputStream is = getContext().getAssets().open(config.databaseName);
				OutputStream os = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int read;
				while((read = is.read(buffer)) > 0) {
					os.write(buffer, 0, read);
				}
				os.flush();
				os.close();
				is.close();
			} catch (Exception e) {
				// A copy that failed midway leaves no partial file, and this run keeps its database in
				// memory, so no file stands at the path and the next start copies again.
				if (file.delete()) {
					databaseName = null;
				}
			}
		}

		// A null databaseName makes SQLiteOpenHelper keep the database in memory. If the asset
		// could not be opened, no file was created and delete fails, so the helper creates a new
		// database at the path through onCreateDatabase.
		databaseHelper = new DatabaseHelper(this, getContext(), databaseName, config.databaseVersion);

		if (config.databaseLocale != null) {
			// Opening the writable database here makes the helper create or upgrade it during
			// provider startup.
			SQLiteDatabase database = databaseHelper.getWritableDatabase();
			try {
				database.setLocale(config.databaseLocale);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		// Limit and group-by travel as uri query parameters, for example
		// ?query_parameter_limit=10; each is null when absent.
		String limit = uri.getQueryParameter("query_parameter_limit");
		String groupBy = uri.getQueryParameter("query_parameter_groupby");

		return queryDatabase(uri, projection, selection, selectionArgs, sortOrder, db, queryBuilder, limit, groupBy);
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		int updated = 0;
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			// Works like delete: an exception leaves updated at 0 and rolls back.
			updated = updateInDatabase(uri, values, selection, selectionArgs, database);
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		if (updated > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return updated;
	}
}
