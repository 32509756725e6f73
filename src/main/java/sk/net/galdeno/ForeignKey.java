package sk.net.galdeno;

/**
 * A FOREIGN KEY clause of a CREATE TABLE statement: column REFERENCES table(column).
 */
public final class ForeignKey {

	private String column;
	private String referencedTable;
	private String referencedColumn;

	public ForeignKey(String column, String referencedTable, String referencedColumn) {
		this.column = column;
		this.referencedTable = referencedTable;
		this.referencedColumn = referencedColumn;
	}

	public final String getColumn() {
		return column;
	}

	public final String getReferencedTable() {
		return referencedTable;
	}

	public final String getReferencedColumn() {
		return referencedColumn;
	}
}
