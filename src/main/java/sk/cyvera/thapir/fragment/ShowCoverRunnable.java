package sk.cyvera.thapir.fragment;

import android.view.View;

/**
 * Slides the entering view in and the leaving view out, only while the fragment is still visible.
 */
final class ShowCoverRunnable implements Runnable {
	
	final AddEventCoverFragment fragment;
	final View outView;
	final View inView;
	final boolean animate;
	
	ShowCoverRunnable(AddEventCoverFragment fragment, View outView, View inView) {
		this.fragment = fragment;
		this.outView = outView;
		this.inView = inView;
		// animate is always true here, so run always uses the left-slide animations.
		animate = true;
	}

	@Override
	public final void run() {
		if (fragment.isVisible()) {
			fragment.animationListener.viewToHide = outView;
			inView.setVisibility(View.VISIBLE);
			inView.startAnimation(animate ?
				fragment.slideInLeft : fragment.slideInRight);
			outView.startAnimation(animate ? 
				fragment.slideOutLeft : fragment.slideOutRight);
		}
	}
	
}
