/*
 * Uses the same JSON body and Gson parsing as JsonMethodRequest, but is built on
 * ApacheDeleteRequest and has no constructor that takes an HttpMethod.
 */
package sk.net.valvolia.request;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.InputStreamReader;

import sk.net.valvolia.a.ApacheDeleteRequest;
import sk.net.valvolia.a.Params;
import sk.net.valvolia.a.ParseException;
import sk.net.valvolia.a.Response;

public class JsonRequest extends ApacheDeleteRequest {

	public static final String LOG_TAG = "Services - " + JsonRequest.class.getSimpleName();

	public JsonRequest(String url, Params params, Class<? extends Response> responseClass) {
		super(url, params, responseClass);
		// FormRequest adds its own Content-Type after this one.
		addHeader("Content-Type", "application/json");
	}

	@Override
	protected String serializeBody(Params params) {
		Gson gson = new Gson();
		return gson.toJson(params);
	}

	/**
	 * A reader Gson cannot read, or malformed JSON, surfaces as a ParseException wrapping the Gson
	 * exception; subclasses such as FormRequest cannot override this.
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
