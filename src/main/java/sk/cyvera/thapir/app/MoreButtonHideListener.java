/*
 * Animator end listener that completes hiding the event screen's more button: it makes the view
 * invisible, then asks the scroll listener to remeasure.
 */
package sk.cyvera.thapir.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class MoreButtonHideListener extends AnimatorListenerAdapter
{
	final EventActivity activity;

	MoreButtonHideListener (final EventActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd (final Animator animation)
	{
		activity.moreButton.setVisibility(View.INVISIBLE);
		activity.scrollListener.requestRemeasure();
	}
}
