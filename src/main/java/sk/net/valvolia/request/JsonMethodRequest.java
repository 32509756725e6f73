/*
 * Sends the params object serialized as JSON by Gson and has Gson read the reply into the given
 * response class. A second constructor passes an explicit HttpMethod to AbstractRequest.
 */
package sk.net.valvolia.request;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.InputStreamReader;

import sk.net.valvolia.a.AbstractRequest;
import sk.net.valvolia.a.Params;
import sk.net.valvolia.a.ParseException;
import sk.net.valvolia.a.Response;

public class JsonMethodRequest extends AbstractRequest {

	public static final String LOG_TAG = "Services - " + JsonMethodRequest.class.getSimpleName();

	public JsonMethodRequest(String url, Params params, Class<? extends Response> responseClass) {
		super(url, params, responseClass);
		addHeader("Content-Type", "application/json");
	}

	public JsonMethodRequest(String url, Params params, Class<? extends Response> responseClass, HttpMethod method) {
		super(url, params, responseClass, method);
		addHeader("Content-Type", "application/json");
	}

	@Override
	protected String serializeBody(Params params) {
		// A new Gson is created for each call, so no Gson state is shared between requests.
		Gson gson = new Gson();
		return gson.toJson(params);
	}

	/**
	 * Final, so subclasses can change only the body. Gson's I/O and syntax exceptions both become
	 * ParseException, so callers catch a single type.
	 */
	@Override
	protected final Response parseResponse(InputStreamReader response, Class<? extends Response> responseClass)
			throws ParseException {
		Gson gson = new Gson();
		try {
			return gson.fromJson(response, responseClass);
		} catch (JsonIOException e) {
			throw new ParseException(e);
		} catch (JsonSyntaxException e) {
			throw new ParseException(e);
		}
	}
}
