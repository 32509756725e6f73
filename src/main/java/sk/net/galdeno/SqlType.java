package sk.net.galdeno;

/**
 * Trieda pre SQL typy v tabulke
 */
public final class SqlType {

	private String name;

	/**
	 * Leaves name null.
	 */
	public SqlType() {

	}

	public SqlType(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}
}
