package sk.net.valvolia.core.request;

import sk.net.valvolia.a.Params;
import sk.net.valvolia.a.Response;
import sk.net.valvolia.request.WsseRequest;

/**
 * Form request with WSSE credentials, sent as WsseRequest sends it.
 */
public class AuthorizedStatusRequest<P extends Params, R extends Response> extends WsseRequest {

	public AuthorizedStatusRequest(String url, String username, String password, P params, Class<R> responseClass) {
		super(url, username, password, params, responseClass);
	}
}
