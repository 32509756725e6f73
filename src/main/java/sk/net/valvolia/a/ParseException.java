/*
 * Checked exception that parseResponse throws, wrapping the cause of a failed parse.
 */
package sk.net.valvolia.a;

public final class ParseException extends Exception {
	public ParseException(Throwable throwable) {
		super(throwable);
	}
}
