/*
 * Sends an HTTP DELETE through Apache's DefaultHttpClient, reusing the url, params, headers and
 * response type kept by AbstractRequest. The final execute replaces the HttpURLConnection path: it
 * wraps serialized params in a UTF-8 entity when present, copies every header onto a
 * DeleteRequest, runs the call and parses the reply entity. A null parse result becomes a fault
 * carrying the HTTP status and reason phrase, and each exception becomes a fault Response with a
 * local code.
 */
package sk.net.valvolia.a;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class ApacheDeleteRequest extends AbstractRequest {

	/**
	 * Same text as AbstractRequest.LOG_TAG, since both take the simple name of AbstractRequest.
	 */
	public static final String LOG_TAG = "Services - "+ AbstractRequest.class.getSimpleName();
	
	public ApacheDeleteRequest(String url, Params params, Class<? extends Response> responseType) {
		// The stored method is read only by AbstractRequest.execute, which this class overrides.
		super(url, params, responseType, HttpMethod.DELETE);
	}

	/**
	 * Headers are added, not set, so each map entry appears once on the request.
	 */
	private void addHeaders(DeleteRequest del) throws UnsupportedEncodingException {

		final Set<Map.Entry<String, String>> entrySet = getHeaders().entrySet();
		if (entrySet != null) {
			for (final Map.Entry<String, String> entry : entrySet) {
				del.addHeader(entry.getKey(), entry.getValue());
			}
		}
	}

	protected abstract String serializeBody(Params params);

	protected abstract Response parseResponse(InputStreamReader inputStreamReader,
			Class<? extends Response> responseType) throws ParseException;

	public final Response execute() {
		Response output;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			DeleteRequest deleteRequest = new DeleteRequest(getUrl());
			if (getParams() != null) {
				// A body is sent only when params is non-null, as UTF-8 bytes like AbstractRequest
				// sends it.
				final String body = serializeBody(getParams());
				StringEntity entity = new StringEntity(body, "UTF-8");
				deleteRequest.setEntity(entity);
			}

			addHeaders(deleteRequest);

			// Unlike HttpURLConnection, the Apache client returns error statuses as ordinary
			// responses, so a 404 reply body still reaches parseResponse.
			HttpResponse deleteResponse = httpclient.execute(deleteRequest);

			// getEntity is null for a reply without a body, and the resulting NullPointerException
			// ends in the final catch with the parse code.
			output = parseResponse(new InputStreamReader(deleteResponse.getEntity().getContent()), getResponseType());

			// A null from the subclass yields a fault whose code is the HTTP status, e.g. 404, and
			// whose message is the reason phrase.
			if (output == null) {
				output = new Response();
				output.setFault(true);
				output.setFaultCode(deleteResponse.getStatusLine().getStatusCode());
				output.setFaultMessage(deleteResponse.getStatusLine().getReasonPhrase());
			}

		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException and ClientProtocolException are IOExceptions, so their
			// handlers must come before the IOException one; all three give the same ERR_LOCAL_IO
			// fault.
			Log.e(LOG_TAG, Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_IO), e);

			output = new Response();
			output.setFault(true);
			output.setFaultCode(Response.ERR_LOCAL_IO);
			output.setFaultMessage(Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_IO));

		} catch (ClientProtocolException e) {

			Log.e(LOG_TAG, Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_IO), e);

			output = new Response();
			output.setFault(true);
			output.setFaultCode(Response.ERR_LOCAL_IO);
			output.setFaultMessage(Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_IO));

		} catch (IOException e) {
			Log.e(LOG_TAG, Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_IO), e);

			output = new Response();
			output.setFault(true);
			output.setFaultCode(Response.ERR_LOCAL_IO);
			output.setFaultMessage(Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_IO));

		} catch (ParseException e) {
			Log.e(LOG_TAG, Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_PARSE), e);

			output = new Response();
			output.setFault(true);
			output.setFaultCode(Response.ERR_LOCAL_PARSE);
			output.setFaultMessage(Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_PARSE));

		} catch (Exception e) {
			// Runtime failures end with the parse code, as in AbstractRequest.
			Log.e(LOG_TAG, "ERR_LOCAL_EXCEPTION", e);

			output = new Response();
			output.setFault(true);
			output.setFaultCode(Response.ERR_LOCAL_PARSE);
			output.setFaultMessage(Response.FAULT_MESSAGES.get(Response.ERR_LOCAL_PARSE));
		}

		return output;
	}

}
