package sk.net.valvolia;

import sk.net.valvolia.a.Response;

/**
 * a basic Fragment that can be extended to produce API fragments This fragment
 * does no special process of the {@link Response} object, and return them in
 * the method {@code onResult} of the running activity
 */
public class BasicActivityServiceFragment extends ActivityTargetAsyncServiceFragment {

	/**
	 * The callback must implement ResultListener, or a ClassCastException is thrown. The id
	 * matches the one returned from the proxy call.
	 */
	@Override
	public final void deliver(Object activityCallback, Response response) {
		((ResultListener) activityCallback).onResult(response.request_id, response);
	}
}
