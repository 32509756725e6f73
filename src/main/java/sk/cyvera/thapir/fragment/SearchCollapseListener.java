/*
 * When the search view collapses, this clears the search flag and the query, shows the menu again,
 * turns the pull effect back on and runs the after-show hook.
 */
package sk.cyvera.thapir.fragment;

import sk.cyvera.thapir.widget.ActionSearchView;

final class SearchCollapseListener implements ActionSearchView.OnCollapseListener {

	final BaseEventsFragment fragment;
	
	SearchCollapseListener(BaseEventsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCollapse() {
		fragment.searchActive = false;
		fragment.updateMenuVisibility(true, true);
		fragment.onSearchQuery("");
		fragment.setPullEffect(true);
		fragment.onAfterShow();
	}
	
}
