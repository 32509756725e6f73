package sk.cyvera.thapir.fragment;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import sk.cyvera.thapir.model.event.EventLoaderCursor;

/**
 * Lists the events saved as favourites; they live on this device only, so there is nothing to
 * refresh.
 */
public class FavouriteEventsFragment extends BaseEventsFragment {

    @Override
    protected boolean canRefresh() {
        return false;
    }

    @Override
    protected void refreshData() {
        hideRefreshHeader();
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return EventLoaderCursor.searchFavouriteEvents(getActivity(), getQuery());
    }
}
