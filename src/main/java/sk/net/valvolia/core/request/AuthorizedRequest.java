package sk.net.valvolia.core.request;

import sk.net.valvolia.a.Params;
import sk.net.valvolia.a.Response;
import sk.net.valvolia.request.WssePostRequest;

/**
 * Form request with WSSE credentials: WssePostRequest, POST unless a method is given.
 */
public class AuthorizedRequest<P extends Params, R extends Response> extends WssePostRequest {

	public AuthorizedRequest(String url, String username, String password, P params, Class<R> responseClass) {
		super(url, username, password, params, responseClass);
	}

	public AuthorizedRequest(String url, String username, String password, P params, Class<R> responseClass,
			HttpMethod method) {
		super(url, username, password, params, responseClass, method);
	}

	/**
	 * Sends the body percent-encoded (spaces as "%20"); call it before execute.
	 */
	public final void prepare() {
		enableAlternateEncoding();
	}
}
