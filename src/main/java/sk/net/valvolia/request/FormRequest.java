/*
 * Keeps JsonRequest's Gson response parsing but sends params as a form-urlencoded query string
 * built by QueryBuilder.
 */
package sk.net.valvolia.request;

import sk.net.valvolia.a.Params;
import sk.net.valvolia.a.QueryBuilder;
import sk.net.valvolia.a.Response;

public class FormRequest extends JsonRequest {

	public FormRequest(String url, Params params, Class<? extends Response> responseClass) {
		super(url, params, responseClass);
		addHeader("Content-Type", "application/x-www-form-urlencoded");
	}

	@Override
	protected final String serializeBody(Params params) {
		return QueryBuilder.toQueryString(params);
	}
}
