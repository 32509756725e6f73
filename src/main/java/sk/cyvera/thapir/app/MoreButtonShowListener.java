/*
 * Animator end listener that shows the more button, fades it to full opacity over twice
 * collapseDuration (600 ms for 300), and clears its own listener so the fade doesn't retrigger it.
 */
package sk.cyvera.thapir.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class MoreButtonShowListener extends AnimatorListenerAdapter
{
	final EventActivity activity;

	MoreButtonShowListener (final EventActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd (final Animator animation)
	{
		activity.moreButton.setVisibility(View.VISIBLE);
		activity.moreButton
				.animate()
				.alpha(1f)
				.setListener(null)
				.setDuration(activity.collapseDuration * 2)
				.start();
		activity.scrollListener.requestRemeasure();
	}
}
