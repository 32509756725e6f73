/*
 * Builds on FormRequest and adds the same two WSSE headers as WssePostRequest, with no choice of
 * HttpMethod.
 */
package sk.net.valvolia.request;

import sk.net.valvolia.a.Params;
import sk.net.valvolia.a.Response;

public class WsseRequest extends FormRequest {
	
	public static final String LOG_TAG = "Services - " + WsseRequest.class.getSimpleName();

	private String password;
	private String username;

	public WsseRequest(String url, String username, String password, Params params,
			Class<? extends Response> responseClass) {
		super(url, params, responseClass);

		this.password = password;
		this.username = username;
		// Pridaj hlavicky pre wsse
		WsseHeader wsse = new WsseHeader(username, password);
		// The same static Authorization value is sent whatever the credentials; X-WSSE is the
		// header that carries them.
		addHeader("Authorization", WsseHeader.getAuthorizationHeader());
		addHeader("X-WSSE", wsse.getWsseHeader());
	}
}
