/*
 * Form request that carries WSSE authentication headers and defaults to POST when no HttpMethod is
 * given.
 */
package sk.net.valvolia.request;

import sk.net.valvolia.a.Params;
import sk.net.valvolia.a.Response;

public class WssePostRequest extends SwitchableFormRequest {
	
	public static final String LOG_TAG = "Services - " + WssePostRequest.class.getSimpleName();

	private String password;
	private String username;

	public WssePostRequest(String url, String username, String password, Params params,
			Class<? extends Response> responseClass) {
		this(url, username, password, params, responseClass, HttpMethod.POST);
	}

	public WssePostRequest(String url, String username, String password, Params params,
			Class<? extends Response> responseClass, HttpMethod method) {
		// The headers are added after super, so they follow the form Content-Type.
		super(url, params, responseClass, method);

		this.password = password;
		this.username = username;
		// Pridaj hlavicky pre wsse
		WsseHeader wsse = new WsseHeader(username, password);
		// Authorization comes from a static call that takes no credentials; only X-WSSE is built
		// from username and password.
		addHeader("Authorization", WsseHeader.getAuthorizationHeader());
		addHeader("X-WSSE", wsse.getWsseHeader());
	}
}
