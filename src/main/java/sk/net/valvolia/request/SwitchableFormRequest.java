/*
 * Form-encoded request built on JsonMethodRequest, so responses are still parsed as JSON, while
 * the body uses one of two QueryBuilder encodings chosen by a flag.
 */
package sk.net.valvolia.request;

import sk.net.valvolia.a.Params;
import sk.net.valvolia.a.QueryBuilder;
import sk.net.valvolia.a.Response;

/**
 * Form-encoded request (spaces as "+") that can switch to the percent-encoded variant (spaces as
 * "%20") and accepts an explicit HttpMethod.
 */
public class SwitchableFormRequest extends JsonMethodRequest {

	/**
	 * A one-way switch: only enableAlternateEncoding changes it, and nothing turns it back off.
	 */
	private boolean alternateEncoding = false;

	public SwitchableFormRequest(String url, Params params, Class<? extends Response> responseClass) {
		super(url, params, responseClass);
		addHeader("Content-Type", "application/x-www-form-urlencoded");
	}

	public SwitchableFormRequest(String url, Params params, Class<? extends Response> responseClass,
			HttpMethod method) {
		super(url, params, responseClass, method);
		addHeader("Content-Type", "application/x-www-form-urlencoded");
	}

	@Override
	protected final String serializeBody(Params params) {
		// Reads the flag on every call, so only bodies serialized after enableAlternateEncoding
		// use the encoded form.
		return alternateEncoding ? QueryBuilder.toEncodedQueryString(params) : QueryBuilder.toQueryString(params);
	}

	public final void enableAlternateEncoding() {
		this.alternateEncoding = true;
	}

}
