/*
 * Forwards each footer click from the events list to the owning fragment's loadMoreEvents, keeping
 * no state of its own.
 */
package sk.cyvera.thapir.fragment;

import sk.cyvera.thapir.widget.EventsListView;

final class EventsListRefreshListener implements EventsListView.OnFooterClickListener {

    final EventsFragment fragment;

    EventsListRefreshListener(EventsFragment fragment) {
	this.fragment = fragment;
    }

    @Override public final void onFooterClick() {
	fragment.loadMoreEvents();
    }

}
