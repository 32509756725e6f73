/*
 * Shared SqlType constants, each wrapping the SQL type name passed to it. INTEGER and INTEGER_ALT
 * are distinct instances carrying the same name "INTEGER".
 */
package sk.net.galdeno;

/**
 * Zoznam konstantnych hodnot pre SQL typy.
 */
public final class ColumnType {

	public static final SqlType INTEGER = new SqlType("INTEGER");
	public static final SqlType INTEGER_ALT = new SqlType("INTEGER");
	public static final SqlType DOUBLE = new SqlType("DOUBLE");
	public static final SqlType FLOAT = new SqlType("FLOAT");
	public static final SqlType TEXT = new SqlType("TEXT");
	public static final SqlType CHARACTER = new SqlType("CHARACTER");
	public static final SqlType VARCHAR = new SqlType("VARCHAR");
	public static final SqlType REAL = new SqlType("REAL");
}
