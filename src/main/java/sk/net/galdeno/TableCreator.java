/*
 * Collects columns for one table through chained add calls, and build turns them into a single
 * CREATE TABLE statement. ColumnWriter writes each column. setPrimaryKey switches from inline
 * PRIMARY KEY flags to one table-level clause, and foreign keys are appended after that clause.
 */
package sk.net.galdeno;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TableCreator {
	String tableName = "";
	List<Column> columns = new ArrayList<Column>();
	List<ForeignKey> foreignKeys = new ArrayList<ForeignKey>();
	String[] primaryKeyColumns = null;

	public TableCreator(String name) {
		tableName = name;
	}

	public final String build() {

		StringBuilder sql = new StringBuilder();

		sql.append("CREATE TABLE ");
		sql.append(tableName);
		sql.append(" (");

		Iterator<Column> it = columns.iterator();
		
		while (it.hasNext()) {
			Column column = it.next();
			// zlozeny kluc, ak su nastavene stlpce primarneho kluca
			new ColumnWriter(column, (primaryKeyColumns != null)).appendTo(sql);
			if (it.hasNext()) {
				sql.append(", ");
			}
		}

		// Example: columns a and b with setPrimaryKey("a", "b") end in "a X, b Y, PRIMARY KEY (a,
		// b))", where X and Y are the type names.
		if (primaryKeyColumns != null && primaryKeyColumns.length > 0) {
			sql.append(", PRIMARY KEY (");
			for (int i = 0; i < primaryKeyColumns.length; i++) {
				sql.append(primaryKeyColumns[i]);
				if (i + 1 < primaryKeyColumns.length) {
					sql.append(", ");
				}
			}
			sql.append(")");
		}

		for (ForeignKey foreignKey : foreignKeys) {
			sql.append(", FOREIGN KEY(");
			sql.append(foreignKey.getColumn());
			sql.append(") REFERENCES ");
			sql.append(foreignKey.getReferencedTable());
			sql.append("(" + foreignKey.getReferencedColumn() + ")");
		}

		sql.append(")");
		return sql.toString();
	}

	public final TableCreator addColumn(String name, SqlType sqlType) {
		columns.add(new Column(name, sqlType));
		return this;
	}

	public final TableCreator addSizedColumn(String name, SqlType sqlType, int length) {
		columns.add(new Column(name, sqlType, length));
		return this;
	}

	/**
	 * Calling this makes the key composite. addKeyColumn flags then no longer produce
	 * inline keys.
	 */
	public final TableCreator setPrimaryKey(String... keyColumns) {
		primaryKeyColumns = keyColumns;
		return this;
	}

	public final TableCreator addKeyColumn(String name, SqlType sqlType) {
		// This column is written inline as PRIMARY KEY unless setPrimaryKey has been called.
		columns.add(new Column(name, sqlType, (byte) 0));
		return this;
	}
}
