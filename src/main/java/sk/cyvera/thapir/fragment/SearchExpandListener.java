/*
 * When the search view expands, this marks search as active, hides the menu items, turns off the
 * pull effect and runs the after-refresh hook.
 */
package sk.cyvera.thapir.fragment;

import sk.cyvera.thapir.widget.ActionSearchView;

final class SearchExpandListener implements ActionSearchView.OnExpandListener {

	final BaseEventsFragment fragment;
	
	SearchExpandListener(BaseEventsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onExpand() {
		fragment.searchActive = true;
		fragment.updateMenuVisibility(false, true);
		fragment.setPullEffect(false);
		fragment.onAfterRefresh();
	}
	
}
