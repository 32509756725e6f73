/*
 * Lets the position selector decide whether the search menu item may expand or collapse; returning
 * false from either callback keeps the action view as it is.
 */
package sk.cyvera.thapir.fragment;

import android.view.MenuItem;

final class SearchMenuActionListener implements MenuItem.OnActionExpandListener {
	
	final EventsFragment fragment;
	
	SearchMenuActionListener(EventsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onMenuItemActionCollapse(MenuItem item) {
		return fragment.positionSelector.canToggleSearch();
	}

	@Override
	public final boolean onMenuItemActionExpand(MenuItem item) {
		return fragment.positionSelector.canToggleSearch();
	}
	
}
