/*
 * Adds type parameters for the params and response classes to SwitchableFormRequest, passing the
 * URL, params and response class straight to its constructor.
 */
package sk.net.valvolia.core.request;

import sk.net.valvolia.a.Params;
import sk.net.valvolia.a.Response;
import sk.net.valvolia.request.SwitchableFormRequest;

/**
 * Form request without credentials, POSTed through SwitchableFormRequest.
 */
public class AnonymousRequest<P extends Params, R extends Response> extends SwitchableFormRequest {

	public AnonymousRequest(String url, P params, Class<R> responseClass) {
		super(url, params, responseClass);
	}
}
