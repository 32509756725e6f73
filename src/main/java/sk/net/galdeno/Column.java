/*
 * Describes one table column for TableCreator: name, SQL type, optional size and whether it is an
 * inline primary key, all fixed at construction and exposed through getters only. The public
 * constructors all pass through the private four-argument one into the five-argument one.
 */
package sk.net.galdeno;

public final class Column {

	private String name;
	private SqlType type;
	private boolean primaryKey = false;
	private boolean autoIncrement = false;
	/**
	 * A length of 0 or less means the column has no size; ColumnWriter writes the size only when
	 * it is above 0.
	 */
	private int length = 0;
	/**
	 * No public constructor sets autoIncrement or defaultValue, so they stay false and null.
	 */
	private Integer defaultValue = null;

	public Column(String name, SqlType type) {
		this(name, type, false, 0);
	}

	// Stlpec s primarnym klucom; parameter sluzi len na odlisenie konstruktora
	public Column(String name, SqlType type, byte primaryKeyMarker) {
		this(name, type, true, 0);
	}

	public Column(String name, SqlType type, int length) {
		this(name, type, false, length);
	}

	private Column(String name, SqlType type, boolean primaryKey, int length) {
		this(name, type, primaryKey, length, false);
	}

	private Column(String name, SqlType type, boolean primaryKey, int length, boolean autoIncrement) {
		this.name = name;
		this.type = type;
		this.length = length;
		this.primaryKey = primaryKey;
		this.autoIncrement = autoIncrement;
	}

	public final Integer getDefaultValue() {
		return defaultValue;
	}

	public final int getLength() {
		return length;
	}

	public final boolean isPrimaryKey() {
		return primaryKey;
	}

	public final String getName() {
		return name;
	}

	public final SqlType getType() {
		return type;
	}

	public final boolean isAutoIncrement() {
		return autoIncrement;
	}
}
