/*
 * Renders one Column as a fragment of a CREATE TABLE statement, appending name, type, size and
 * flags in that order.
 */
package sk.net.galdeno;

public final class ColumnWriter {

	private Column column;
	private boolean compositeKey;

	public ColumnWriter(Column column, boolean compositeKey) {
		this.column = column;
		this.compositeKey = compositeKey;
	}

	public final void appendTo(StringBuilder sql) {

		sql.append(column.getName());
		sql.append(" ");
		sql.append(column.getType().getName());

		if (column.getLength() > 0) {
			sql.append("(" + column.getLength() + ")");
		}

		// Under a composite key, the table-level PRIMARY KEY clause that TableCreator writes
		// replaces this inline one.
		if (column.isPrimaryKey() && !compositeKey) {
			sql.append(" PRIMARY KEY");
		}

		if (column.isAutoIncrement()) {
			sql.append(" AUTOINCREMENT");
		}

		if (column.getDefaultValue() != null) {
			sql.append(" DEFAULT " + column.getDefaultValue());
		}
	}
}
