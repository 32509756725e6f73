/*
 * Maps each table's notify uri to the table in a Hashtable. Lookups match on Uri equality, and
 * registering a second table with the same uri replaces the first.
 */
package sk.net.zenvatro;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

final public class TableRegistry {

    private Hashtable<Uri, DatabaseTable> tables = new Hashtable<Uri, DatabaseTable>();

    /**
     * Routes the table's notify uri to the table.
     */
    public final void register(DatabaseTable table) {
        tables.put(table.getNotifyUri(), table);
    }

    public final List<DatabaseTable> getTables() {
        // Returns a fresh list in no defined order.
        List<DatabaseTable> result = new ArrayList<DatabaseTable>(tables.size());
        for (Map.Entry<Uri, DatabaseTable> table : tables.entrySet()) {
            result.add(table.getValue());
        }

        return result;
    }

    final DatabaseTable findTable(Uri uri) {
        return tables.get(uri);
    }
}
