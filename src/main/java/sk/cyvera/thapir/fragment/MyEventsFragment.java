/*
 * Downloads the user's events on a fresh start and on each refresh, while the list itself comes
 * from a loader filtered by the current query. The sync service answers through onResult, which
 * hides the refresh header and the footer, or keeps the footer to show the sync error.
 */
package sk.cyvera.thapir.fragment;

import android.content.Loader;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.location.LocationActivity;
import sk.cyvera.thapir.model.event.EventLoaderCursor;
import sk.cyvera.thapir.services.DownloadTask;
import sk.cyvera.thapir.services.SyncService;

/**
 * Lists the signed-in user's own events; a refresh replaces them with the backend's list.
 */
public class MyEventsFragment extends BaseEventsFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a fresh start downloads; with saved state the list comes from the loader alone.
        if (savedInstanceState == null) {
            setLoadingFooter(true);
            refreshData();
        }
    }

    @Override
    protected void refreshData() {
        final Location location = ((LocationActivity) getActivity()).getCurrentLocation();
        startSyncService(new DownloadTask[]{
                new DownloadTask(DownloadTask.TaskType.GETMYEVENTS_CLEAR_BEFORE_INSERT, location)}, SyncService.class);
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        hideRefreshHeader();
        setLoadingFooter(false);
        // Any nonzero result code is a failure; the footer comes back to carry the error message.
        if (resultCode != 0) {
            setLoadingFooter(true);
            listView.setFooterMessage(R.string.Events_Toast_SyncError);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return EventLoaderCursor.searchMyEvents(getActivity(), getQuery());
    }
}
