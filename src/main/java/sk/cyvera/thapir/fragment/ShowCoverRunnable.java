package sk.cyvera.thapir.fragment;

import android.view.View;

/**
 * Slides the content view in and the cover view out, only while the fragment is still visible.
 */
final class ShowCoverRunnable implements Runnable {
	
	final AddEventCoverFragment fragment;
	final View coverView;
	final View contentView;
	final boolean animate;
	
	ShowCoverRunnable(AddEventCoverFragment fragment, View coverView, View contentView) {
		this.fragment = fragment;
		this.coverView = coverView;
		this.contentView = contentView;
		// animate is always true here, so run always uses the left-slide animations.
		animate = true;
	}

	@Override
	public final void run() {
		if (fragment.isVisible()) {
			fragment.animationListener.viewToHide = coverView;
			contentView.setVisibility(View.VISIBLE);
			contentView.startAnimation(animate ?
				fragment.slideInLeft : fragment.slideInRight);
			coverView.startAnimation(animate ? 
				fragment.slideOutLeft : fragment.slideOutRight);
		}
	}
	
}
