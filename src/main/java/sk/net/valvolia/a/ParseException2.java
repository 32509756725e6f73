package sk.net.valvolia.a;

/**
 * Thrown by parseResponse implementations; execute maps it to ERR_LOCAL_PARSE.
 */
public final class ParseException2 extends Exception {
	public ParseException2(Throwable throwable) {
		super(throwable);
	}
}
