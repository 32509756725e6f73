/*
 * Abstract list fragment that shows events from a Cursor loader in an EventsListView, with
 * pull-to-refresh, an action bar search and a loading footer. newInstance picks the concrete
 * subclass for an EventCategory and stores its ordinal in the arguments. onCreate reads that
 * ordinal back, restores or creates the result receiver and builds the adapter. Loader results are
 * swapped into the adapter, and a changed search query restarts the loader. A pull inserts the
 * refresh header into the action bar, which hides the menu, and a started refresh calls the
 * subclass's refreshData. Sync requests go out through startSyncService with the receiver
 * attached, and that receiver has a listener only between onResume and onPause.
 */
package sk.cyvera.thapir.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.LoaderManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.dortatra.android.fragment.ListFragment;
import com.dortatra.android.fragment.annotation.AdapterViewOptions;
import com.dortatra.android.fragment.annotation.InjectView;
import com.dortatra.android.fragment.annotation.MenuOptions;
import com.dortatra.android.widget.PullToRefreshView;
import com.dortatra.android.widget.manage.DataSetTransitioner;
import com.dortatra.android.widget.manage.ListSetTransitioner;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.adapter.EventAdapter;
import sk.cyvera.thapir.app.AddEventActivity;
import sk.cyvera.thapir.app.EventActivity;
import sk.cyvera.thapir.app.EventCategory;
import sk.cyvera.thapir.app.HomeActivity;
import sk.cyvera.thapir.content.ThapirPreferences;
import sk.cyvera.thapir.data.EventMapper;
import sk.cyvera.thapir.model.event.EventLoaderCursor;
import sk.cyvera.thapir.util.Analytics;
import sk.cyvera.thapir.util.AppPreferences;
import sk.cyvera.thapir.widget.ActionSearchView;
import sk.cyvera.thapir.widget.EventsListView;
import sk.net.valvolia.BaseDownloadTask;
import sk.net.valvolia.BaseSyncService;
import sk.net.valvolia.DetachableResultReceiver;

/**
 * Base fragment for displaying a list of events.
 */
@MenuOptions(R.menu.fragment_events)
@AdapterViewOptions(emptyText = R.string.Events_Empty)
public abstract class BaseEventsFragment extends ListFragment implements LoaderManager.LoaderCallbacks, SearchView.OnQueryTextListener, HomeActivity.LocationAwareFragment, HomeActivity.DrawerStateListener, HomeActivity.SearchableFragment, DetachableResultReceiver.ResultListener {

    private static final String TAG = BaseEventsFragment.class.getSimpleName();

    /**
     * One instance handles both the pull progress and the pull events of the refresh header.
     */
    private final PullCallback pullCallback = new PullCallback();
    private final ActionSearchView.OnCollapseListener collapseHandler = new SearchCollapseListener(this);
    private final ActionSearchView.OnExpandListener expandHandler = new SearchExpandListener(this);
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new ListAnimationsPreferenceListener(this);
    @InjectView(android.R.id.list)
    EventsListView listView;
    /**
     * Null until onCreateOptionsMenu runs, which is why every menu helper checks it first.
     */
    Menu menu;
    DataSetTransitioner transitioner;
    /**
     * Stored in onSaveInstanceState and read back in onCreate, so a recreated fragment keeps the
     * same receiver object.
     */
    private DetachableResultReceiver receiver = null;
    /**
     * Define type of list. ie. Events Around me, Favourite events, My events
     */
    private EventCategory category = EventCategory.AROUND;
    /**
     * When true, the search item's action view is shown or hidden together with the item, and
     * setNewContentVisible does nothing.
     */
    boolean searchActive = false;
    private ActionBar actionBar;
    private PullToRefreshView pullToRefresh;
    private EventAdapter adapter;
    /**
     * Guards showRefreshHeader and hideRefreshHeader so the header is inserted and removed at most
     * once per pull.
     */
    private boolean actionBarInserted;
    /**
     * Always stored in lower case; the initial empty value means the first non-empty query
     * triggers a reload.
     */
    private String query = "";
    /**
     * Read only in onCreateOptionsMenu, so useSearchHint must be called before the menu is created
     * to take effect.
     */
    private int hintResId = R.string.Events_Hint_Search;


    /**
     * Picks the subclass for the list type. The type's ordinal is stored in the arguments and read
     * back in onCreate with values()[...], so the order of EventCategory must stay stable.
     */
    public static BaseEventsFragment newInstance(EventCategory type) {
        BaseEventsFragment fragment = null;

        switch (type) {
            case AROUND:
                fragment = new EventsFragment();
                break;
            case PERSONAL:
                fragment = new MyEventsFragment();
                break;
            case FAVORITES:
                fragment = new FavouriteEventsFragment();
                break;
            case ALL:
                fragment = new AllEventsFragment();
                break;
            // Any category without its own case falls back to the AROUND list class.
            default:
                fragment = new EventsFragment();
                break;
        }

        final Bundle args = new Bundle();
        args.putInt("sk.cyvera.thapir.fragment.EventsFragment.BUNDLE.Category", type.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows or hides the menu items; the search item is left untouched when
     * {@code setNewContentVisibility} is set.
     */
    void updateMenuVisibility(boolean visibility, boolean setNewContentVisibility) {
        if (menu != null) {
            int count = menu.size();
            for (int i = 0; i < count; i++) {
                MenuItem item = menu.getItem(i);
                switch (item.getItemId()) {
                    case R.id.ActionBar_Action_Search:
                        // When only the new-content item is meant to change, the search item keeps
                        // its current state.
                        if (!setNewContentVisibility) {
                            item.setVisible(visibility);
                            if (searchActive) {
                                item.getActionView().setVisibility(visibility ? View.VISIBLE : View.GONE);
                            }
                        }
                        break;
                    case R.id.ActionBar_Action_Content_New:
                        // Showing it needs a logged-in user; hiding it always applies. For a
                        // guest, updateMenuVisibility(true, false) leaves it hidden.
                        if (visibility) {
                            if (AppPreferences.isLoggedUser(getActivity())) {
                                item.setVisible(true);
                            }
                        } else {
                            item.setVisible(visibility);
                        }
                        break;
                    default:
                        item.setVisible(visibility);
                        break;
                }
            }
        }
    }

    private void setNewContentVisible(boolean visible) {
        if (menu != null) {
            // While searching, the new-content item stays as the search logic left it.
            if (!searchActive) {
                MenuItem action = menu.findItem(R.id.ActionBar_Action_Content_New);
                action.setVisible(visible);
            }
        }
    }

    private void setSearchVisible(boolean visible) {
        if (menu != null) {
            MenuItem action = menu.findItem(R.id.ActionBar_Action_Search);
            action.setVisible(visible);
            if (searchActive) {
                action.getActionView().setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void loadData() {
        // Loader id 0 is the only loader. If it already exists it is restarted so onCreateLoader
        // runs again with the new query; otherwise it is created.
        Loader loader = getLoaderManager().getLoader(0);
        if (loader != null) {
            getLoaderManager().restartLoader(0, null, this);
        } else {
            getLoaderManager().initLoader(0, null, this);
        }
    }

    /**
     * Show data into event list
     * @param loader Loader<Cursor> object
     * @param cursor Cursor with event rows
     */
    public void showCursor(Loader<Cursor> loader, Cursor cursor) {
        // Rows are wrapped in EventLoaderCursor so onItemClick can cast the item and read its
        // event key; a null cursor clears the adapter.
        adapter.swapCursor(cursor != null ? new EventLoaderCursor(cursor) : null);
    }

    // region Setup view methods
    protected void setupViews(View view, ListView listView, Bundle savedInstanceState) {
        // Delegates to the parent's onViewCreated, since this class's own onViewCreated override
        // calls back into setupViews.
        super.onViewCreated(view, listView, savedInstanceState);

        this.listView.setLoadingFooterEnabled(true);
        this.listView.setAdapter(this.adapter);
        // The refresh header listens to the list's pull gestures.
        this.listView.getPullController().addOnPullListener(pullToRefresh);
        pullToRefresh.setTitle(R.string.App_PullToRefresh_Idle);
        pullToRefresh.setActionBarCallback(new ActionBarCallback());

        DataSetTransitioner transitioner = new ListSetTransitioner(getActivity());
        transitioner.setForwardAnimator(R.animator.list_item_events_bottom);
        transitioner.setBackwardAnimator(R.animator.list_item_events_top);

        ThapirPreferences prefs = new ThapirPreferences(getActivity());

        // List animations default to on when the setting was never stored.
        boolean animations = prefs.obtainBoolean(R.string.settings_key_LIST_ANIMATIONS, true);

        transitioner.setEnabled(animations);
        this.listView.setDataSetTransitioner(transitioner);
        // Kept in a field so other code in this package can reach the transitioner after the view
        // is built.
        this.transitioner = transitioner;
    }

    /**
     * Start a event activity with event id.
     */
    public final void openEvent(EventMapper.EventId eventId) {
        Activity activity = getActivity();
        final Intent intent = EventActivity.createIntent(activity, eventId, category);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.window_slide_in_left, R.anim.window_scale_out);
    }

    protected void setPullEffect(boolean enable) {
        if (this.listView != null) {
            this.listView.setPullEffectEnabled(enable);
        }
    }

    // endregion Setup view methods

    // region Query methods

    public final <T extends BaseSyncService> void startSyncService(BaseDownloadTask[] downloadTasks, Class<T> serviceClass) {
        // Attaches the fragment's receiver to the first task; downloadTasks must hold at least one
        // task, or indexing 0 throws.
        for (int i = 0; i <= 0; i++) {
            downloadTasks[0].resultReceiver = receiver;
        }

        Activity context = getActivity();
        Intent intent = new Intent(context, serviceClass);
        // All tasks go to the service as one array extra under this key.
        intent.putExtra("extraTaskKey", downloadTasks);
        context.startService(intent);
    }

    // endregion Query methods

    @Override
    public boolean onSearchQuery(String query) {
        // Lower-cased before comparing, so typing "Jazz" after "jazz" causes no reload.
        final String lowerCaseQuery = query.toLowerCase();
        if (!this.query.equals(lowerCaseQuery)) {
            this.query = lowerCaseQuery;
            loadData();
        }
        return true;
    }

    @Override
    public final void onDrawerContentHidden() {
        // While a refresh runs, the header keeps the menu hidden, so nothing is changed here.
        if (!pullToRefresh.isRefreshRunning()) {
            // Example: with search active, every item is hidden and then search alone is shown
            // again; otherwise the items reappear, and search is hidden when the subclass forbids
            // refresh.
            updateMenuVisibility(!searchActive, false);
            if (searchActive) {
                setSearchVisible(true);
            } else if (!canRefresh()) {
                setSearchVisible(false);
            }
        }
    }

    protected final void setLoadingFooter(boolean visible) {
        if (listView != null) {
            listView.setLoadingFooterVisible(visible);
        }
    }

    @Override
    public final void onDrawerContentShown() {
        // The drawer covers the list, so every menu item is hidden.
        updateMenuVisibility(false, false);
    }

    protected void onAfterShow() {
    }

    protected abstract void refreshData();

    protected void onAfterRefresh() {
    }

    protected boolean canRefresh() {
        return true;
    }

    public final String getQuery() {
        return query;
    }

    public final EventAdapter getAdapter() {
        return adapter;
    }

    protected final void useSearchHint() {
        hintResId = R.string.Hint_Search;
    }

    final void showRefreshHeader() {
        if (!actionBarInserted) {
            actionBarInserted = true;
            pullToRefresh.insertIntoActionBar(actionBar);
        }
    }

    final void hideRefreshHeader() {
        if (actionBarInserted) {
            actionBarInserted = false;
            pullToRefresh.removeFromActionBar(actionBar);
            // Tells the header view the refresh is over, after it leaves the action bar.
            pullToRefresh.dispatchRefreshFinished();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The loader is started once the activity exists; a fresh loader then calls onCreateLoader
        // in the subclass.
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getActionBar();
        // The saved receiver is used only when it is present and of the expected type; otherwise a
        // new one is built on the current thread's Handler.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("sk.cyvera.thapir.fragment.EventsFragment.BUNDLE.Receiver") &&
                savedInstanceState.getParcelable("sk.cyvera.thapir.fragment.EventsFragment.BUNDLE.Receiver") instanceof DetachableResultReceiver) {
            receiver = savedInstanceState.getParcelable("sk.cyvera.thapir.fragment.EventsFragment.BUNDLE.Receiver");
        } else {
            receiver = new DetachableResultReceiver(new Handler());
        }
        // Prepare data
        category = EventCategory.values()[getArguments()
                .getInt("sk.cyvera.thapir.fragment.EventsFragment.BUNDLE.Category",
                        category.ordinal())];
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(category.titleRes);
        adapter = new EventAdapter(getActivity());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    protected ListView onCreateAdapterView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // Assigns listView here as well, so it is set before setupViews uses it.
        listView = (EventsListView) inflater.inflate(R.layout.list_view_events, container, false);
        return listView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
        // New-content is offered only to a logged-in user.
        setNewContentVisible(AppPreferences.isLoggedUser(getActivity()));
        Activity context = getActivity();
        if (context != null) {
            MenuItem action;
            action = menu.findItem(R.id.ActionBar_Action_Search);
            // The search item's action view must be an ActionSearchView for the listeners below to
            // attach.
            ActionSearchView searchView = (ActionSearchView) action.getActionView();
            if (searchView != null) {
                SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
                if (searchManager != null) {
                    searchView.setSearchableInfo(searchManager.getSearchableInfo(context.getComponentName()));
                }
                searchView.setOnQueryTextListener(this);
                searchView.setQueryHint(getString(hintResId));
                searchView.setOnCollapseListener(collapseHandler);
                searchView.setOnExpandListener(expandHandler);
                searchView.setMenuItem(action);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup PullToRefreshView header
        pullToRefresh = new PullToRefreshView(inflater.getContext());
        // The same PullCallback object receives both progress updates and pull events.
        pullToRefresh.setPullToRefreshCallback(pullCallback);
        pullToRefresh.setProgressCallback(pullCallback);
        // End setup PullToRefreshView header
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the listener does not outlive the fragment.
        PreferenceManager
                .getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View itemView, int position, long rowId) {
        // The item is an EventLoaderCursor because showCursor wraps every cursor, and it is
        // positioned at the clicked row.
        EventLoaderCursor cursor = (EventLoaderCursor) adapterView.getItemAtPosition(position);

        EventMapper.EventId eventId = cursor.getEventKey();
        openEvent(eventId);

    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onInitialize() {
    }

    /**
     * Distances are shown from the device, on every list.
     */
    @Override
    public void onLocationUpdated(Location location) {
        adapter.setLocation(location);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        showCursor(loader, cursor);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.ActionBar_Action_Content_New:
                Analytics.sendScreen(getActivity(), Analytics.ScreenName.Create);
                startActivity(new Intent(getActivity(), AddEventActivity.class));
                getActivity().overridePendingTransition(R.anim.window_slide_in_left, R.anim.window_scale_out);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (receiver != null) {
            // Results are not delivered to the listener while the fragment is paused; onResume
            // sets it again.
            receiver.setListener(null);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every text change filters the list, so the results follow typing without a submit.
        onSearchQuery(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (receiver != null) {
            receiver.setListener(this);
        }
        // The host must be HomeActivity. The new-content item is updated only while the drawer is
        // closed, since an open drawer keeps every item hidden.
        if (!((HomeActivity) getActivity()).isDrawerOpen()) {
            setNewContentVisible(AppPreferences.isLoggedUser(getActivity()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (receiver != null) {
            outState.putParcelable("sk.cyvera.thapir.fragment.EventsFragment.BUNDLE.Receiver", receiver);
        }
    }

    @Override
    protected void onViewCreated(View view, AdapterView adapterView, Bundle savedInstanceState) {
        setupViews(view, (ListView) adapterView, savedInstanceState);
    }

    private final class ActionBarCallback extends PullToRefreshView.SimpleActionBarCallback {
        @Override
        public final void onInsertIntoActionBar(ActionBar actionBar, PullToRefreshView view) {
            super.onInsertIntoActionBar(actionBar, view);
            // The menu is hidden while the refresh header sits in the action bar.
            updateMenuVisibility(false, false);
        }

        @Override
        public final void onRemovedFromActionBar(ActionBar actionBar, PullToRefreshView view) {
            super.onRemovedFromActionBar(actionBar, view);
            // When the header leaves, the menu returns, the title is reset for the next pull and
            // the pull effect is enabled again.
            updateMenuVisibility(true, false);
            pullToRefresh.setTitle(R.string.App_PullToRefresh_Idle);
            listView.setPullEffectEnabled(true);
        }
    }

    private final class PullCallback implements PullToRefreshView.ProgressCallback, PullToRefreshView.PullToRefreshCallback {
        /**
         * True while the pull is past the threshold, so the title changes only when the threshold
         * is crossed.
         */
        boolean pulling = false;

        @Override
        public final void onProgressChanged(PullToRefreshView view, float progress) {
            if (!view.isRefreshRunning()) {
                // At 0.95 the title switches: going from 0.90 to 0.97 sets AlmostThere once, and
                // dropping back to 0.90 restores Idle.
                if (progress > 0.95f && !pulling) {
                    view.setTitle(R.string.App_PullToRefresh_AlmostThere);
                    pulling = true;
                } else if (progress <= 0.95f && pulling) {
                    view.setTitle(R.string.App_PullToRefresh_Idle);
                    pulling = false;
                }
            }
        }

        @Override
        public final void onPullCollapsed(PullToRefreshView view) {
            // A pull released without starting a refresh removes the header; the pull effect comes
            // back in onRemovedFromActionBar.
            if (!view.isRefreshRunning()) {
                listView.setPullEffectEnabled(false);
                hideRefreshHeader();
            }
        }

        @Override
        public final void onPullStarted(PullToRefreshView view) {
            showRefreshHeader();
        }

        @Override
        public final void onStartRefresh(PullToRefreshView view) {
            pullToRefresh.setTitle(R.string.App_PullToRefresh_Refreshing);
            listView.setPullEffectEnabled(false);

            // The header stays in the action bar until the subclass calls hideRefreshHeader, as
            // AllEventsFragment does in onSyncResult.
            refreshData();
        }
    }

}
