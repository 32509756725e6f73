package sk.cyvera.thapir.app;

/**
 * Queued by selectSection and shown once the drawer closes; fragmentIndex is the 1-based section
 * number.
 */
final class ShowFragmentRunnable implements Runnable
{
	final HomeActivity activity;
	final int fragmentIndex;

	ShowFragmentRunnable (final HomeActivity activity, final int fragmentIndex)
	{
		this.activity = activity;
		this.fragmentIndex = fragmentIndex;
	}

	@Override
	public final void run ()
	{
		activity.contentController.showFragment(fragmentIndex);
		// A list shown once the location is known starts from it, as the first list did.
		if (activity.locationReady)
		{
			activity.onInitialize(null);
			activity.onLocationUpdated(activity.getCurrentLocation());
		}
	}
}
