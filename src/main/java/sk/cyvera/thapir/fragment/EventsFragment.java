package sk.cyvera.thapir.fragment;

import android.content.Loader;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.location.LocationActivity;
import sk.cyvera.thapir.model.Position;
import sk.cyvera.thapir.model.event.EventLoaderCursor;
import sk.cyvera.thapir.search.SearchController;
import sk.cyvera.thapir.services.DownloadTask;
import sk.cyvera.thapir.services.SyncService;
import sk.cyvera.thapir.util.AppPreferences;
import sk.cyvera.thapir.widget.ActionSearchView;

/**
 * Lists the events around the device, or around the place chosen in the search view. The first
 * page is downloaded once the location is known and on every refresh; the footer asks for the
 * next one. The last loaded page is kept in AppPreferences; -1 means none has loaded (a tap on the
 * sync error asks for the first) or, with the footer hidden, that there is no next page.
 */
public class EventsFragment extends BaseEventsFragment implements SearchController.Listener {

    SearchController positionSelector;
    private DownloadTask.TaskType loadTaskType = DownloadTask.TaskType.GETEVENTS;
    private DownloadTask.TaskType refreshTaskType = DownloadTask.TaskType.GETEVENTS_CLEAR_BEFORE_INSERT;
    private boolean syncRunning;

    protected final void setLoadTaskType(DownloadTask.TaskType type) {
        loadTaskType = type;
    }

    protected final void setRefreshTaskType(DownloadTask.TaskType type) {
        refreshTaskType = type;
    }

    /**
     * While a download runs, the place search is disabled.
     */
    protected final void setSyncRunning(boolean running) {
        syncRunning = running;
        positionSelector.setEnabled(!running);
    }

    protected final Location toLocation(Position position) {
        final LatLng latLng = position.getLatLng();
        final Location location = new Location("sk.cyvera.position");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    private Location currentLocation() {
        return positionSelector.hasPosition() ? toLocation(positionSelector.getPosition())
                : ((LocationActivity) getActivity()).getCurrentLocation();
    }

    /**
     * Replaces the list with the first page around the location.
     */
    protected final void downloadEvents(Location location) {
        setSyncRunning(true);
        startSyncService(new DownloadTask[]{new DownloadTask(refreshTaskType, location, 0)}, SyncService.class);
    }

    final void loadMoreEvents() {
        loadNextPage();
    }

    /**
     * Asks for the page after the last one loaded.
     */
    protected void loadNextPage() {
        int page = AppPreferences.getLastPage(getActivity());
        if (!syncRunning) {
            setSyncRunning(true);
            startSyncService(new DownloadTask[]{new DownloadTask(loadTaskType, currentLocation(), ++page)}, SyncService.class);
            setLoadingFooter(true);
            listView.setFooterMessage("");
        }
    }

    /**
     * Called once the location is known: the list is filled for it.
     */
    public void onPrepare() {
        setLoadingFooter(true);
        AppPreferences.setLastPage(getActivity(), -1);
        downloadEvents(currentLocation());
    }

    /**
     * Called when a refresh has asked for the first page again.
     */
    protected void onRefreshPrepared() {
        AppPreferences.setLastPage(getActivity(), -1);
    }

    protected boolean isLocationAllowed(Location location) {
        return !positionSelector.hasPosition();
    }

    /**
     * Redraws the distances from the device's new location.
     */
    public void onLocationChanged(Location location) {
        getAdapter().notifyDataSetChanged();
    }

    public void selectPosition(Position position) {
        setLoadingFooter(true);
        downloadEvents(toLocation(position));
    }

    /**
     * Without a chosen place the list goes back to the device location.
     */
    public void clearSelection() {
        setLoadingFooter(true);
        downloadEvents(currentLocation());
    }

    public void onSyncResult(int resultCode, Bundle resultData) {
        setSyncRunning(false);
        if (resultData != null) {
            final DownloadTask task = resultData.getParcelable("request_task");
            hideRefreshHeader();
            if (resultCode == 0) {
                if (task.getResultCount() == 0) {
                    setLoadingFooter(false);
                    AppPreferences.setLastPage(getActivity(), -1);
                } else {
                    AppPreferences.setLastPage(getActivity(), task.getPage());
                    listView.setFooterMessage(R.string.Events_Footer_LoadMore);
                }
            } else {
                listView.setFooterMessage(R.string.Events_Toast_SyncError);
            }
        }
    }

    @Override
    public final void onResult(int resultCode, Bundle resultData) {
        onSyncResult(resultCode, resultData);
    }

    @Override
    public final void onPositionChanged(Position newPosition) {
        selectPosition(newPosition);
    }

    @Override
    public final void onCleared() {
        clearSelection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        positionSelector = new SearchController(getActivity());
        positionSelector.setListener(this);
        positionSelector.setEnabled(true);
    }

    @Override
    protected void setupViews(View view, ListView listView, Bundle savedInstanceState) {
        super.setupViews(view, listView, savedInstanceState);
        this.listView.setOnFooterClickListener(new EventsListRefreshListener(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        final MenuItem action = menu.findItem(R.id.ActionBar_Action_Search);
        action.setOnActionExpandListener(new SearchMenuActionListener(this));
        final ActionSearchView searchView = (ActionSearchView) action.getActionView();
        if (searchView != null) {
            positionSelector.bindSearchView(searchView);
            searchView.setSearchListener(positionSelector);
        }
    }

    @Override
    protected void refreshData() {
        onRefreshPrepared();
        setLoadingFooter(true);
        downloadEvents(currentLocation());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return EventLoaderCursor.loadEvents(getActivity());
    }

    @Override
    public final void onInitialize() {
        onPrepare();
    }

    @Override
    public final void onLocationUpdated(Location location) {
        super.onLocationUpdated(location);
        if (isLocationAllowed(location)) {
            onLocationChanged(location);
        }
    }
}
