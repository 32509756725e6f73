/*
 * Runs from the home screen's pending-action queue once the drawer closes: restores the title,
 * then opens sign-in through createIntent, so finish plays its back transition.
 */
package sk.cyvera.thapir.app;

import sk.cyvera.thapir.R;

final class SignInRunnable implements Runnable
{
	final HomeActivity activity;

	SignInRunnable (final HomeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run ()
	{
		activity.actionBar.setDisplayShowTitleEnabled(true);
		activity.startActivity(SignInActivity.createIntent(activity));
		activity.overridePendingTransition(R.anim.window_slide_in_right, R.anim.window_slide_out_right);
	}
}
