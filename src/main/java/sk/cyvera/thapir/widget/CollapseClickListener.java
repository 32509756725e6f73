/*
 * Click handler that empties the search view's query and collapses its menu item's action view.
 */
package sk.cyvera.thapir.widget;

import android.view.View;

final class CollapseClickListener implements View.OnClickListener {

    final ActionSearchView searchView;

    CollapseClickListener(ActionSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        searchView.setQuery("", false);
        // The collapsing flag is raised only for the duration of the collapse call, and lowered
        // right after it returns.
        searchView.searchListener.setCollapsing(true);
        searchView.menuItem.collapseActionView();
        searchView.searchListener.setCollapsing(false);
    }
}
