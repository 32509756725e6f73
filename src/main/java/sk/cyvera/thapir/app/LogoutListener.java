package sk.cyvera.thapir.app;

import com.sromku.simple.fb.listeners.OnLogoutListener;

import sk.cyvera.thapir.util.ThapirLog;

/**
 * Told when logout has closed the Facebook session; the stored user is already cleared by then.
 */
final class LogoutListener implements OnLogoutListener
{
	final HomeActivity activity;

	LogoutListener (final HomeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onLogout ()
	{
		ThapirLog.d(HomeActivity.TAG, "Facebook session closed on logout");
	}
}
