package sk.cyvera.thapir.fragment;

import android.view.View;

/**
 * Slides the entering view in and the leaving view out, only while the fragment is still visible.
 */
final class ShowCoverRunnable implements Runnable {
	
	final AddEventCoverFragment fragment;
	final View outView;
	final View inView;
	final boolean slideLeft;
	
	ShowCoverRunnable(AddEventCoverFragment fragment, View outView, View inView) {
		this.fragment = fragment;
		this.outView = outView;
		this.inView = inView;
		// slideLeft is always true here, so run always uses the left-slide animations.
		slideLeft = true;
	}

	@Override
	public final void run() {
		if (fragment.isVisible()) {
			fragment.animationListener.viewToHide = outView;
			inView.setVisibility(View.VISIBLE);
			inView.startAnimation(slideLeft ?
				fragment.slideInLeft : fragment.slideInRight);
			outView.startAnimation(slideLeft ? 
				fragment.slideOutLeft : fragment.slideOutRight);
		}
	}
	
}
