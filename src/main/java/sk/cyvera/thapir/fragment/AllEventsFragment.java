/*
 * Lists events around a chosen position, paged by a geo page number kept in AppPreferences.
 * refreshData starts a new download for the selected position, loadNextPage asks for the page
 * after the stored one while that page is non-negative, and onSyncResult stores the returned page
 * and sets the footer once the sync service reports back. selectPosition saves the position's name
 * and location in preferences, and setupViews restores them when the view is created again.
 * Selecting, clearing or losing the position deletes the cached GeoEvents rows. The list itself
 * comes from a loader that searches events by the current query.
 */
package sk.cyvera.thapir.fragment;

import android.content.Loader;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.data.EventsContract;
import sk.cyvera.thapir.model.Position;
import sk.cyvera.thapir.model.event.EventLoaderCursor;
import sk.cyvera.thapir.services.DownloadTask;
import sk.cyvera.thapir.services.SyncService;
import sk.cyvera.thapir.util.AppPreferences;
import sk.cyvera.thapir.util.ThapirLog;

public class AllEventsFragment extends EventsFragment {

    private static final String TAG = AllEventsFragment.class.getSimpleName();

    @Override
    public final void onPrepare() {
    }

    @Override
    protected final void onRefreshPrepared() {
    }

    @Override
    protected final void onAfterShow() {
    }

    @Override
    protected final void refreshData() {
        if (positionSelector.hasPosition()) {
            Location location = toLocation(positionSelector.getPosition());
            // The loading footer is shown with no message while the download runs; onSyncResult
            // later hides it or sets the final text.
            setLoadingFooter(true);
            listView.setFooterMessage("");
            // Paging stops here (page -1) so loadNextPage cannot ask for a next page while the
            // refresh is running. onSyncResult stores the page again once the result arrives.
            AppPreferences.setLastGeoPage(getActivity(), -1);
            downloadEvents(location);
        }
    }

    @Override
    protected final void loadNextPage() {
        if (positionSelector.hasPosition()) {
            // A stored page of -1 means paging is stopped by a refresh, a clear or an empty
            // result, so no request is made; 0 or more means another page may be fetched.
            int page = AppPreferences.getLastGeoPage(getActivity());
            if (page >= 0) {
                setSyncRunning(true);
                // The prefix ++page requests the page after the stored one: a stored 2 gives a
                // request for page 3. setSyncRunning(true) is reset in onSyncResult.
                startSyncService(new DownloadTask[]{new DownloadTask(DownloadTask.TaskType.GET_GEOEVENTS, toLocation(positionSelector.getPosition()), ++page)}, SyncService.class);
                setLoadingFooter(true);
                listView.setFooterMessage("");
            }
        } else {
            // With no position there is nothing to page, so the footer is hidden and the same
            // reset as clearSelection is done.
            setLoadingFooter(false);
            listView.setFooterMessage("");
            AppPreferences.setLastGeoName(getActivity(), "");
            getActivity().getContentResolver().delete(EventsContract.GeoEvents.CONTENT_URI, null, null);
            AppPreferences.setLastGeoPage(getActivity(), -1);
        }
    }

    @Override
    protected final boolean isLocationAllowed(Location location) {
        // Every location is accepted for this list.
        return true;
    }

    @Override
    public final void onLocationChanged(Location location) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paging loads and refreshes use different task types, and onSyncResult accepts results of
        // either.
        setLoadTaskType(DownloadTask.TaskType.GET_GEOEVENTS);
        setRefreshTaskType(DownloadTask.TaskType.GET_GEOEVENTS_CLEAR_BEFORE_INSERT);
    }

    @Override
    protected final void setupViews(View view, ListView listView, Bundle savedState) {
        super.setupViews(view, listView, savedState);
        String name = AppPreferences.getLastGeoName(getActivity());
        // A position is restored only when a name was saved. selectPosition saves the name and the
        // location together, and clearSelection blanks the name, so nothing is restored after a
        // clear.
        if (name != null && !name.isEmpty()) {
            Position position = new Position();
            Location location = AppPreferences.getLastGeoLocation(getActivity());
            position.setName(name);
            position.setLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
            positionSelector.setPosition(position);
        }
    }

    @Override
    public final void selectPosition(Position position) {
        Location location = toLocation(position);
        // Saved so setupViews can restore this position when the view is created again.
        AppPreferences.setLastGeoLocation(getActivity(), location);
        AppPreferences.setLastGeoName(getActivity(), position.getName());
        // Rows cached for the previous position are deleted before the base class takes the new
        // one.
        getActivity().getContentResolver().delete(EventsContract.GeoEvents.CONTENT_URI, null, null);
        super.selectPosition(position);
    }

    @Override
    public final void clearSelection() {
        AppPreferences.setLastGeoName(getActivity(), "");
        getActivity().getContentResolver().delete(EventsContract.GeoEvents.CONTENT_URI, null, null);
        AppPreferences.setLastGeoPage(getActivity(), -1);
    }

    @Override
    public final void onSyncResult(int resultCode, Bundle resultData) {
        ThapirLog.d(TAG, "onReceiveResult()");
        setSyncRunning(false);
        // These run for every result, whatever its task type, so the selector is enabled again
        // even when the result is ignored below.
        positionSelector.setEnabled(true);
        if (resultData != null) {
            // The task type arrives as an ordinal and is mapped back with values(), so the order
            // of TaskType must match on both sides.
            DownloadTask.TaskType taskType = DownloadTask.TaskType.values()[resultData.getInt("extraTaskKey")];
            if (taskType == DownloadTask.TaskType.GET_GEOEVENTS || taskType == DownloadTask.TaskType.GET_GEOEVENTS_CLEAR_BEFORE_INSERT) {
                hideRefreshHeader();

                // A result code of 0 is handled as success. Any other value shows the sync error in
                // the footer.
                if (resultCode == 0) {
                    DownloadTask task = resultData.getParcelable("request_task");
                    // An empty page marks the end of the results. The footer is hidden and the
                    // page is set to -1, which stops further loadNextPage calls.
                    if (task.getResultCount() == 0) {
                        setLoadingFooter(false);
                        AppPreferences.setLastGeoPage(getActivity(), -1);
                    } else {
                        // Stores the page just received, so the next loadNextPage asks for the one
                        // after it.
                        AppPreferences.setLastGeoPage(getActivity(), task.getPage());
                        listView.setFooterMessage(R.string.Events_Footer_LoadMore);
                    }
                } else {
                    listView.setFooterMessage(R.string.Events_Toast_SyncError);
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows are filtered by the lower-cased query that the base class keeps from onSearchQuery.
        return EventLoaderCursor.searchEvents(getActivity(), getQuery());
    }

    @Override
    protected void onViewCreated(View view, AdapterView adapterView, Bundle savedState) {
        setupViews(view, (ListView) adapterView, savedState);
    }

}
