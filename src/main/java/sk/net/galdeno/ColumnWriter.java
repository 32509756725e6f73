package sk.net.galdeno;

/**
 * Writes one column definition into a CREATE TABLE statement.
 */
public final class ColumnWriter {

	private Column column;
	private boolean compositeKey;

	public ColumnWriter(Column column, boolean compositeKey) {
		this.column = column;
		this.compositeKey = compositeKey;
	}

	public final void appendTo(StringBuilder b) {

		b.append(column.getName());
		b.append(" ");
		b.append(column.getType().getName());

		if (column.getLength() > 0) {
			b.append("(" + column.getLength() + ")");
		}

		// When the table uses a composite key, the inline PRIMARY KEY is suppressed so the
		// table-level clause is the only key.
		if (column.isPrimaryKey() && !compositeKey) {
			b.append(" PRIMARY KEY");
		}

		if (column.isAutoIncrement()) {
			b.append(" AUTOINCREMENT");
		}

		if (column.getDefaultValue() != null) {
			// The default is an Integer and is appended unquoted.
			b.append(" DEFAULT " + column.getDefaultValue());
		}
	}
}
