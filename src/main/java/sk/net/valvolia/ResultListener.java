/*
 * Callback that receives a Response together with the request id it answers.
 */
package sk.net.valvolia;

import sk.net.valvolia.a.Response;

public interface ResultListener {
	void onResult(int requestId, Response response);
}
