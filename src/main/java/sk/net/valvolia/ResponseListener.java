package sk.net.valvolia;

import sk.net.valvolia.a.Response;

/**
 * Receives the Response handed on by BasicActivityServiceFragment and BasicFragmentServiceFragment.
 */
public interface ResponseListener {
	void onResult(int requestId, Response response);
}
