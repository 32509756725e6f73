package sk.cyvera.thapir.app;

import sk.cyvera.thapir.util.ThapirLog;

/**
 * Told when logout has closed the Facebook session; the stored user is already cleared by then.
 */
final class LogoutListener implements com.b.a.a.c.d
{
	final HomeActivity activity;

	LogoutListener (final HomeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void a ()
	{
		ThapirLog.d(HomeActivity.TAG, "Facebook session closed on logout");
	}
}
