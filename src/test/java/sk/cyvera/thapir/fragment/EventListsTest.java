/*
 * Drives the real home screen against a locally started backend and checks what its four event
 * lists show and open. Each test starts BackendServer on its fixed port and places the device in
 * start, and stop shuts the server down again. The main looper is paused, so nothing posted to it
 * runs until a test idles it. That is why helpers such as expandSearch and type idle the looper,
 * and call Host.settle, before rows reads the list. PositionPickerTest configures the same
 * Geocoder shadow and reads its asker field.
 */
package sk.cyvera.thapir.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sk.cyvera.thapir.Host;
import sk.cyvera.thapir.R;
import sk.cyvera.thapir.adapter.EventAdapter;
import sk.cyvera.thapir.app.EventCategory;
import sk.cyvera.thapir.app.HomeActivity;
import sk.cyvera.thapir.app.SettingsActivity;
import sk.cyvera.thapir.app.Screens;
import sk.cyvera.thapir.data.EventsContract;
import sk.cyvera.thapir.model.event.EventLoaderCursor;
import sk.cyvera.thapir.server.BackendServer;
import sk.cyvera.thapir.services.EventApi;
import sk.cyvera.thapir.services.model.BasePlace;
import sk.cyvera.thapir.services.model.PushEventRequest;
import sk.cyvera.thapir.util.AppPreferences;
import sk.cyvera.thapir.widget.ActionSearchView;
import sk.cyvera.thapir.widget.EventsListView;

/** The home screen's four event lists: filling, row taps, refresh, paging, filter, places. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = EventListsTest.PlaceGeocoder.class)
public class EventListsTest {

    /** The device's geocoder: it knows one town, and keeps the thread that last asked. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Written on every lookup and never cleared, so a test reads it right after triggering a
         * lookup to learn which thread the place search ran on.
         */
        public static Thread asker;

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            asker = Thread.currentThread();
            List<Address> found = new ArrayList<>();
            // Matches when the lowercased query is a prefix of the town's name, so both "Koš" and
            // "Košice" yield the one address and other text yields an empty list.
            if ("košice".startsWith(name.toLowerCase())) {
                Address town = new Address(Locale.ROOT);
                town.setAddressLine(0, "Košice");
                town.setLocality("Košice");
                town.setCountryName("Slovakia");
                town.setLatitude(48.7164);
                town.setLongitude(21.2611);
                found.add(town);
            }
            return found;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(BackendServer.PORT);
        // The same point pushEvent places its event at and the distance test measures from.
        Host.locate(48.1486, 17.1077);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The shown tab's fragment sits in R.id.App_Content, so this returns whichever list
     * Screens.pick last selected.
     */
    private static BaseEventsFragment list(HomeActivity home) {
        return (BaseEventsFragment) home.getFragmentManager().findFragmentById(R.id.App_Content);
    }

    /**
     * Collects the names of the cursor rows in list order. A position whose item isn't an
     * EventLoaderCursor is skipped, so an empty result means no events rather than no views.
     */
    private static List<String> rows(HomeActivity home) {
        ListView view = list(home).listView;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getCount(); i++) {
            if (view.getItemAtPosition(i) instanceof EventLoaderCursor) {
                names.add(((EventLoaderCursor) view.getItemAtPosition(i)).getName());
            }
        }
        return names;
    }

    /**
     * Clicks every row whose name matches, then pops the next activity start the shadow recorded,
     * so the returned Intent is what the click opened. With no match the result is whatever start
     * is queued, or null.
     */
    private static Intent tapRow(HomeActivity home, String name) {
        ListView view = list(home).listView;
        for (int i = 0; i < view.getCount(); i++) {
            Object row = view.getItemAtPosition(i);
            if (row instanceof EventLoaderCursor && name.equals(((EventLoaderCursor) row).getName())) {
                view.performItemClick(null, i, view.getItemIdAtPosition(i));
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Checks the three extras EventActivity reads, by their full key strings. A missing id reads
     * as -1 and fails the comparison.
     */
    private static void assertOpens(Intent started, long id, EventCategory category) {
        assertEquals("sk.cyvera.thapir.app.EventActivity", started.getComponent().getClassName());
        assertEquals(id, started.getLongExtra("sk.cyvera.thapir.app.EventActivity.EXTRA.EventId", -1));
        assertEquals(category, started.getSerializableExtra("sk.cyvera.thapir.app.EventActivity.EXTRA.EventCategory"));
    }

    /**
     * The search item's action view exists only after expansion, and the work of expanding waits
     * on the paused looper, hence the idle before the view is returned.
     */
    private static ActionSearchView expandSearch(HomeActivity home) {
        MenuItem search = list(home).menu.findItem(R.id.ActionBar_Action_Search);
        search.expandActionView();
        shadowOf(Looper.getMainLooper()).idle();
        return (ActionSearchView) search.getActionView();
    }

    private static void type(ActionSearchView search, String text) {
        search.getQueryTextView().setText(text);
        // Advances the paused main looper by 600 ms, so tasks the text change posted with a delay
        // up to that long run before Host.settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Host.settle();
    }

    @Test
    public void aroundListFillsFromTheBackendAndARowOpensItsEvent() {
        HomeActivity home = Screens.home();
        assertEquals(List.of("Christmas market concert", "Jazz night", "Mobile developers meetup",
                "Danube riverside run", "Hiking in the Little Carpathians"), rows(home));
        Intent started = tapRow(home, "Jazz night");
        assertEquals(EventsContract.SourceType.fb, started.getSerializableExtra("sk.cyvera.thapir.app.EventActivity.EXTRA.EventSource"));
        assertOpens(started, 1041, EventCategory.AROUND);
    }

    /**
     * Posts one event as the signed-in user straight through the API, placed at the same point the
     * device is located at in start.
     */
    private void pushEvent(EventApi api, String name) {
        BasePlace place = new BasePlace();
        place.name = "Obchodná 1, Bratislava";
        place.lat = 48.1486;
        place.lng = 17.1077;
        api.pushEvent(AppPreferences.getOrCreateUdid(app), 48.1486, 17.1077, Screens.EMAIL, AppPreferences.getApiToken(app),
                new PushEventRequest.Event(name, "Bring books", "2027-03-01T10:00:00+0100", "2027-03-01T12:00:00+0100", null, place));
    }

    /** Stores the around list's rows as favourites, as the event screen's favourite button does. */
    private void favourAroundRows() {
        // Copies every column of each stored around row into the favourites table, so the
        // favourites tab later shows the same five events.
        try (Cursor rows = app.getContentResolver().query(EventsContract.Events.CONTENT_URI, EventsContract.COLUMNS, null, null, null)) {
            while (rows.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(rows, values);
                app.getContentResolver().insert(EventsContract.FavouriteEvents.CONTENT_URI, values);
            }
        }
    }

    @Test
    public void personalListFillsFromTheBackendAndFavouritesFromTheDevice() {
        // The event is pushed before the home screen exists, so the personal tab's first download
        // already includes it. Tab 3 shows only the user's own event and tab 4 the five copied
        // favourites, each opened with its own category.
        pushEvent(Screens.signIn(), "Book swap");
        HomeActivity home = Screens.home();
        favourAroundRows();
        Screens.pick(home, 3);
        assertEquals(List.of("Book swap"), rows(home));
        assertOpens(tapRow(home, "Book swap"), 3, EventCategory.PERSONAL);
        Screens.pick(home, 4);
        assertEquals(5, rows(home).size());
        assertOpens(tapRow(home, "Jazz night"), 1041, EventCategory.FAVORITES);
    }

    /**
     * Builds a single-pointer event at x 50, stamped with the current uptime, dispatches it, and
     * recycles it because obtain draws from a pool.
     */
    private static void touch(ListView view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullRefreshesTheListUnderTheActionBarHeader() {
        EventApi api = Screens.signIn();
        HomeActivity home = Screens.home();
        pushEvent(api, "Book swap");
        ListView view = list(home).listView;
        // A drag from y 10 to 600 in 20-pixel steps, each step 10 ms after the last, so the list
        // sees a slow, long pull from its top.
        touch(view, MotionEvent.ACTION_DOWN, 10);
        for (int y = 30; y < 600; y += 20) {
            SystemClock.sleep(10);
            touch(view, MotionEvent.ACTION_MOVE, y);
        }
        touch(view, MotionEvent.ACTION_UP, 600);
        // While the refresh runs, the action bar carries a custom header view; once the download
        // settles and frames are drawn, it is removed again.
        assertTrue(home.getActionBar().getCustomView() != null);
        Host.settle();
        Screens.frames(home);
        assertNull(home.getActionBar().getCustomView());
        // Book swap was pushed after the first load, so only the refresh can bring it. The first
        // page still holds five rows, now with Book swap in front.
        assertEquals("Book swap", rows(home).get(0));
        assertEquals(5, rows(home).size());
    }

    @Test
    public void failedDownloadShowsTheErrorAndAFooterTapTriesAgain() throws Exception {
        // With the backend down the first download fails: the list stays empty and the loading
        // footer shows the sync error text.
        server.stop();
        HomeActivity home = Screens.home();
        EventsListView view = list(home).listView;
        assertEquals(List.of(), rows(home));
        assertEquals(home.getString(R.string.Events_Toast_SyncError),
                ((TextView) view.findViewById(R.id.Footer_Loading_Events_TextView_Message)).getText().toString());
        // The server restarts on the same port, so the footer tap retries against a working
        // backend and the first page of five arrives.
        server = BackendServer.start(BackendServer.PORT);
        view.getLoadingFooterView().performClick();
        Host.settle();
        assertEquals(5, rows(home).size());
    }

    @Test
    public void footerTapLoadsTheNextPage() {
        HomeActivity home = Screens.home();
        EventsListView view = list(home).listView;
        assertEquals(5, rows(home).size());
        // The second page adds two rows, with Wine tasting last at index 6. A further tap reaches
        // an empty page, and the footer is hidden to mark the end.
        view.getLoadingFooterView().performClick();
        Host.settle();
        assertEquals(7, rows(home).size());
        assertEquals("Wine tasting", rows(home).get(6));
        view.getLoadingFooterView().performClick();
        Host.settle();
        assertFalse(view.isLoadingFooterVisible());
    }

    @Test
    public void searchTextFiltersTheList() {
        HomeActivity home = Screens.home();
        favourAroundRows();
        // Filtering runs on the favourites tab. The upper-case query "JAZZ" still matches "Jazz
        // night", so the match ignores case, and collapsing the search brings all five back.
        Screens.pick(home, 4);
        MenuItem item = list(home).menu.findItem(R.id.ActionBar_Action_Search);
        type(expandSearch(home), "JAZZ");
        assertEquals(List.of("Jazz night"), rows(home));
        item.collapseActionView();
        Host.settle();
        assertEquals(5, rows(home).size());
    }

    @Test
    public void placeChosenOnTheAllListBringsItsEventsAndClearingEmptiesIt() {
        HomeActivity home = Screens.home();
        // Tab 2 is the ALL list, which stays empty until a place is chosen.
        Screens.pick(home, 2);
        assertEquals(List.of(), rows(home));
        ActionSearchView search = expandSearch(home);
        EditorInfo keyboard = new EditorInfo();
        // Asking the query field for an input connection fills the EditorInfo, whose input class
        // must be plain text.
        search.getQueryTextView().onCreateInputConnection(keyboard);
        assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
        type(search, "Koš");
        AutoCompleteTextView field = search.getQueryTextView();
        assertEquals(1, field.getAdapter().getCount());
        // The suggestion comes from the geocoder shadow, and the thread it recorded shows the
        // lookup ran off the test's thread.
        assertNotSame(Thread.currentThread(), PlaceGeocoder.asker);
        // Picking the first suggestion stores the town's name. Once the search closes, the list
        // fills with the five events of the first geo page, Wine tasting first.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Host.settle();
        assertEquals("Košice", AppPreferences.getLastGeoName(app));
        list(home).menu.findItem(R.id.ActionBar_Action_Search).collapseActionView();
        Host.settle();
        assertEquals(5, rows(home).size());
        assertEquals("Wine tasting", rows(home).get(0));
        Screens.frames(home);
        // The first row's distance reads 313.6 even though Wine tasting lies by the chosen town,
        // so it is measured from the device's point set in start.
        assertEquals("313.6", ((TextView) home.findViewById(R.id.ListItem_Event_TextView_Distance)).getText().toString());
        assertOpens(tapRow(home, "Wine tasting"), 78, EventCategory.ALL);

        search = expandSearch(home);
        // The platform's search close button clears the chosen place: the ALL list empties and the
        // stored geo name becomes empty.
        search.findViewById(home.getResources().getIdentifier("search_close_btn", "id", "android")).performClick();
        Host.settle();
        assertEquals(List.of(), rows(home));
        assertEquals("", AppPreferences.getLastGeoName(app));
    }

    @Test
    public void aRowBoundAgainWithoutADistanceShowsNone() {
        // Inserts one event straight through the provider, bypassing the backend, then binds it
        // with an adapter outside any screen.
        ContentValues values = new ContentValues();
        values.put("_id", 421);
        values.put("name", "Jazz night");
        values.put("place_lat", 48.25);
        values.put("place_lng", 17.5);
        app.getContentResolver().insert(EventsContract.Events.CONTENT_URI, values);
        EventAdapter adapter = new EventAdapter(app);
        adapter.swapCursor(new EventLoaderCursor(EventLoaderCursor.loadEvents(app).loadInBackground()));
        Location here = new Location("gps");
        here.setLatitude(48.1486);
        here.setLongitude(17.1077);
        adapter.setLocation(here);
        FrameLayout parent = new FrameLayout(app);
        View row = adapter.getView(0, null, parent);
        TextView distance = row.findViewById(R.id.ListItem_Event_TextView_Distance);
        // The row's point lies about 31 km from here, shown with one decimal.
        assertEquals("31.3", distance.getText().toString());
        // Rebinding the same view without a location must blank the old distance, or the reused
        // view would keep it.
        adapter.setLocation(null);
        adapter.getView(0, row, parent);
        assertEquals("", distance.getText().toString());
    }

    @Test
    public void listAnimationsSettingAppliesToTheShownListAtOnce() {
        HomeActivity home = Screens.home();
        // Item 1 of the settings list toggles list animations. Each click must change the shown
        // list's transitioner at once, without reopening the home screen.
        assertTrue(list(home).transitioner.isEnabled());
        ListView settings = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(android.R.id.list);
        settings.performItemClick(null, 1, settings.getItemIdAtPosition(1));
        assertFalse(list(home).transitioner.isEnabled());
        settings.performItemClick(null, 1, settings.getItemIdAtPosition(1));
        assertTrue(list(home).transitioner.isEnabled());
    }
}
