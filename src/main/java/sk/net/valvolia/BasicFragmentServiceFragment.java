package sk.net.valvolia;

import sk.net.valvolia.a.Response;

/**
 * a basic Fragment that can be extended to produce API fragments This fragment
 * does no special process of the {@link Response} object, and return them in
 * the method {@code onResult} of the target fragment
 */
public class BasicFragmentServiceFragment extends FragmentTargetAsyncServiceFragment
{

	/**
	 * The target fragment must implement ResultListener, or a ClassCastException is thrown. The
	 * id matches the one returned from the proxy call.
	 */
	@Override
	public final void deliver(Object targetFragment, Response response) {
		((ResultListener) targetFragment).onResult(response.request_id, response);
	}
}
