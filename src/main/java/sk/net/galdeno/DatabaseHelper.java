/*
 * Forwards SQLiteOpenHelper's lifecycle to the owning DataProvider: creation calls
 * onCreateDatabase, and an upgrade calls onUpgradeHook.
 */
package sk.net.galdeno;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {

	final DataProvider provider;

	DatabaseHelper(DataProvider provider, Context context, String databaseName, int version) {
		super(context, databaseName, null, version);
		this.provider = provider;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		provider.onCreateDatabase(db);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The old and new version numbers are not passed on.
		provider.onUpgradeHook();
	}
}
