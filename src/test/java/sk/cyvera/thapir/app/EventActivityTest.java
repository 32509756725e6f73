/*
 * Robolectric tests that drive EventActivity from the intent a list would send, against a local
 * BackendServer that each test starts and stops. Before each test, the host is placed at a fixed
 * location. Most tests first insert rows with store, then open the screen with open and check
 * views, toasts, started intents and pending transitions. The main looper is paused, so results
 * that arrive later only appear after Host.settle or explicit looper idling. The static helpers
 * store, open, dialog and text carry the shared setup.
 */
package sk.cyvera.thapir.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortatra.android.dialog.BaseDialog;

import java.time.Duration;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import sk.cyvera.thapir.Host;
import sk.cyvera.thapir.R;
import sk.cyvera.thapir.data.EventMapper;
import sk.cyvera.thapir.data.EventMapper.EventId;
import sk.cyvera.thapir.data.EventsContract;
import sk.cyvera.thapir.data.EventsContract.SourceType;
import sk.cyvera.thapir.server.BackendServer;
import sk.cyvera.thapir.widget.EventContentTextView;

/**
 * The event screen as a user meets it: opened from a list with the event's id and category, run
 * against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = EventActivityTest.ShadowPackageMonitor.class)
public class EventActivityTest {

    /** Robolectric's package manager has no package monitors, which the share provider registers. */
    @Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
    public static class ShadowPackageMonitor {
        /**
         * The empty body turns every register call into a no-op in these tests, so opening the
         * screen with its share action goes on normally.
         */
        @Implementation
        protected void register(Context context, UserHandle user, Handler handler) {
        }
    }

    /**
     * The application is read once per test instance and used for content queries, shadows and
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the backend for one test only: it is created in startHost and stopped in stopHost.
     */
    private BackendServer server;

    @Before
    public void startHost() throws Exception {
        // A fresh server on the fixed port for every test, so backend state does not carry over
        // from an earlier test.
        server = BackendServer.start(BackendServer.PORT);
        // The reported location is set before any screen opens; screens built afterwards see this
        // position.
        Host.locate(48.1486, 17.1077);
    }

    @After
    public void stopHost() {
        // Stopping here frees the port for the next test's start call.
        server.stop();
    }

    /**
     * Builds one complete event row and inserts it through the application's content resolver into
     * the given table. The row's _id is the id's composite form and source is the SourceType
     * ordinal. Start time, place name and coordinates are the same for every row, and other tests
     * assert against them. GregorianCalendar months start at 0, so month 0 is January.
     */
    static void store(Uri table, EventId id, String name, String description) {
        ContentValues values = new ContentValues();
        values.put("_id", id.getCompositeId());
        values.put("source", id.getSource().ordinal());
        values.put("name", name);
        values.put("description", description);
        values.put("dateStart", EventMapper.OUTPUT_FORMAT.format(new GregorianCalendar(2027, 0, 15, 20, 0).getTime()));
        values.put("place_name", "Joe's bar");
        values.put("place_lat", 48.25);
        values.put("place_lng", 17.5);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    /**
     * setup() runs create, start and resume on the intent built by createIntent. Host.settle then
     * lets the asynchronous load finish, so callers can assert on title, content and buttons right
     * away.
     */
    static EventActivity open(EventId id, EventCategory category) {
        EventActivity activity = Robolectric.buildActivity(EventActivity.class,
                EventActivity.createIntent(RuntimeEnvironment.getApplication(), id, category)).setup().get();
        Host.settle();
        return activity;
    }

    /**
     * Returns the first BaseDialog among the activity's fragments, or null when none is showing.
     * Tests use the null case to show that no error dialog appeared.
     */
    static BaseDialog dialog(EventActivity activity) {
        for (Fragment fragment : activity.getFragmentManager().getFragments())
            if (fragment instanceof BaseDialog) return (BaseDialog) fragment;
        return null;
    }

    /**
     * Counts every row in the table by querying with no projection, selection or order.
     * Try-with-resources closes the cursor even when an assertion fails.
     */
    private int rows(Uri table) {
        try (Cursor cursor = app.getContentResolver().query(table, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void eachCategoryReadsItsOwnTable() {
        // Stores the same id in all four tables, each named after its table, so the title shows
        // which table the screen actually read.
        EventId id = new EventId(42, SourceType.eb);
        Uri[] tables = {EventsContract.Events.CONTENT_URI, EventsContract.FavouriteEvents.CONTENT_URI,
                EventsContract.MyEvents.CONTENT_URI, EventsContract.GeoEvents.CONTENT_URI};
        for (Uri table : tables) store(table, id, table.getLastPathSegment(), "About " + table.getLastPathSegment());
        for (EventCategory category : EventCategory.values()) {
            EventActivity activity = open(id, category);
            // The category's ordinal indexes the tables array, so the array order must match the
            // declaration order of EventCategory.
            String table = tables[category.ordinal()].getLastPathSegment();
            assertEquals(table, activity.getActionBar().getTitle());
            assertEquals("15.01.2027 20:00", activity.getActionBar().getSubtitle());
            assertEquals("About " + table, text(activity, R.id.Activity_Event_TextView_Content));
            assertEquals("Joe's bar", text(activity, R.id.Event_Map_TextView_Title));
            assertTrue(activity.findViewById(R.id.Activity_Event_Button_Calendar).isEnabled());
            assertTrue(activity.findViewById(R.id.Activity_Event_Button_Favorites).isEnabled());
        }
    }

    @Test
    public void aroundEventMissingHereIsDownloadedOnce() throws InterruptedException {
        // This id was never stored, so the around screen must fetch it from the backend.
        EventActivity jazz = open(new EventId(1041, SourceType.fb), EventCategory.AROUND);
        assertEquals("Jazz night", jazz.getActionBar().getTitle());
        assertNull(dialog(jazz));

        // The backend does not know this id either, so loading fails and an error dialog shows the
        // message.
        EventActivity unknown = open(new EventId(5, SourceType.mu), EventCategory.AROUND);
        assertEquals("Could not load this event.", ((TextView) dialog(unknown).getView()
                .findViewById(com.dortatra.android.dialog.R.id.Dialog_TextView_Message)).getText().toString());
        // Exactly one row exists: the fetched event was stored, and the failed one added nothing.
        assertEquals(1, rows(EventsContract.Events.CONTENT_URI));
        // The table changes again, and the row is still missing: no second download.
        store(EventsContract.Events.CONTENT_URI, new EventId(6, SourceType.mu), "Other", "Else");
        // About one second of real time passes, with the main looper drained after each step. Work
        // that starts late, whether off the main thread or on it, would have a chance to show up
        // here.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No service was started, so the missing row did not cause another fetch.
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void favouriteIsAddedThenRemovedFromTheFavouritesList() {
        EventId id = new EventId(42, SourceType.eb);
        store(EventsContract.Events.CONTENT_URI, id, "Jazz night", "Trio");
        // Both screens in this test stay alive at once, so the final checks see how the first one
        // reacts to a change made from the second.
        EventActivity around = open(id, EventCategory.AROUND);
        View favourite = around.findViewById(R.id.Activity_Event_Button_Favorites);
        assertEquals("Add to favourites", text(around, R.id.Activity_Event_Button_Favorites));
        favourite.performClick();
        Host.settle();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("Remove from favourites", text(around, R.id.Activity_Event_Button_Favorites));
        assertEquals(1, rows(EventsContract.FavouriteEvents.CONTENT_URI));

        EventActivity favourites = open(id, EventCategory.FAVORITES);
        assertEquals("Jazz night", favourites.getActionBar().getTitle());
        favourites.findViewById(R.id.Activity_Event_Button_Favorites).performClick();
        Host.settle();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(EventsContract.FavouriteEvents.CONTENT_URI));
        // Removing the event from inside the favourites category closes that screen, since the
        // event no longer belongs to its list.
        assertTrue(favourites.isFinishing());
        // The screen opened from the around list follows the table and offers to add it again.
        assertEquals("Add to favourites", text(around, R.id.Activity_Event_Button_Favorites));
        assertFalse(around.isFinishing());
    }

    @Test
    public void calendarOpensWithItsTransitionAndReturnsWithItsOwn() {
        EventId id = new EventId(42, SourceType.eb);
        store(EventsContract.Events.CONTENT_URI, id, "Jazz night", "Trio");
        // The controller is kept so the test can later drive the lifecycle by hand.
        ActivityController<EventActivity> controller = Robolectric.buildActivity(EventActivity.class,
                EventActivity.createIntent(app, id, EventCategory.AROUND)).setup();
        Host.settle();
        EventActivity activity = controller.get();
        activity.findViewById(R.id.Activity_Event_Button_Calendar).performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        assertEquals("Jazz night", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Trio", calendar.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals("Joe's bar", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // The begin time must equal the stored start time in milliseconds; both sides use the
        // default time zone.
        assertEquals(new GregorianCalendar(2027, 0, 15, 20, 0).getTimeInMillis(),
                calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // Leaving for the calendar records its own enter and exit animation pair.
        assertEquals(R.anim.window_scale_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.window_slide_out_top, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        // Coming back through restart and resume sets a different enter animation, and finishing
        // sets another. Each assertion reads the latest pending transition.
        controller.pause().stop().restart().start().resume();
        assertEquals(R.anim.window_slide_in_bottom_back, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        activity.finish();
        assertEquals(R.anim.window_scale_in_back, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void shareSendsNameDescriptionAndLink() {
        EventId id = new EventId(42, SourceType.eb);
        store(EventsContract.Events.CONTENT_URI, id, "Jazz night", "Trio");
        // A single fake mail composer is registered for text/plain sends, so the share chooser has
        // this target as its first item.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        mail.activityInfo.exported = true;
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "org.example.mail";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, mail);
        EventActivity activity = open(id, EventCategory.AROUND);

        MenuItem share = shadowOf(activity).getOptionsMenu().findItem(R.id.ActionBar_Action_Social_Share);
        // A PopupMenu's menu only supplies a SubMenu for the action provider to fill in; the popup
        // is never shown.
        SubMenu chooser = new PopupMenu(activity, null).getMenu().addSubMenu("share");
        share.getActionProvider().onPrepareSubMenu(chooser);
        // Selecting item 0 shares to the fake composer. Host.settle lets the sending intent be
        // started before it is read.
        chooser.performIdentifierAction(chooser.getItem(0).getItemId(), 0);
        Host.settle();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.mail.Compose", sent.getComponent().getClassName());
        // The text holds the name, a blank line, the description, a blank line and then a link
        // that ends with the source name and id, here eb/42.
        assertEquals("Jazz night\n\nTrio\n\nhttp://events.example/event/eb/42", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Jazz night", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void navigateAndTheMarkersInfoWindowOpenDirections() {
        EventId id = new EventId(42, SourceType.eb);
        store(EventsContract.Events.CONTENT_URI, id, "Jazz night", "Trio");
        EventActivity activity = open(id, EventCategory.AROUND);
        activity.findViewById(R.id.Event_Map_ImageButton_Navigate).performClick();
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The directions URL puts the stored coordinates, 48.25 and 17.5, into its daddr
        // parameter.
        assertEquals("http://maps.google.com/maps?daddr=48.25,17.5", maps.getDataString());

        ViewGroup map = (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.map).getView();
        // The map fragment's first child is the marker's info view, which shows the place name and
        // opens the same directions intent when clicked.
        TextView marker = (TextView) map.getChildAt(0);
        assertEquals("Joe's bar", marker.getText().toString());
        marker.performClick();
        assertEquals("http://maps.google.com/maps?daddr=48.25,17.5", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreShowsTheRestOfALongDescriptionAndATapHidesIt() {
        EventId id = new EventId(42, SourceType.eb);
        // 499 'a' characters plus 'b' make exactly 500 characters. The split falls right after
        // them, and the space before "and the rest" appears in neither part.
        String start = "a".repeat(499) + "b";
        store(EventsContract.Events.CONTENT_URI, id, "Jazz night", start + " and the rest");
        EventActivity activity = open(id, EventCategory.AROUND);
        assertEquals(start, text(activity, R.id.Activity_Event_TextView_Content));
        View rest = activity.findViewById(R.id.Activity_Event_AndroidTextView_More);
        View more = activity.findViewById(R.id.Activity_Event_AndroidButton_More);
        assertEquals("and the rest", text(activity, R.id.Activity_Event_AndroidTextView_More));
        // A height of 0 keeps the rest of the text collapsed until More is tapped.
        assertEquals(0, rest.getLayoutParams().height);

        more.performClick();
        Host.settle();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, rest.getLayoutParams().height);
        assertEquals(View.INVISIBLE, more.getVisibility());

        rest.performClick();
        Host.settle();
        assertEquals(0, rest.getLayoutParams().height);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The alpha is back to exactly 1 after settling, so the fade of the More button ran to its
        // end.
        assertEquals(1f, more.getAlpha(), 0f);

        store(EventsContract.Events.CONTENT_URI, new EventId(43, SourceType.eb), "Short", "Trio");
        EventActivity plain = open(new EventId(43, SourceType.eb), EventCategory.AROUND);
        // A short description hides the whole more section instead of showing an empty one.
        assertEquals(View.GONE, plain.findViewById(R.id.Activity_Event_Layout_More).getVisibility());
    }

    private static void touch(View view, int action, float y) {
        // Builds a single-pointer event at x = 50 with downTime 0 and the current time as
        // eventTime. It is recycled after dispatch so the pooled event is returned.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void headerPulledDownStretchesAndGoesBackOnRelease() {
        EventId id = new EventId(42, SourceType.eb);
        store(EventsContract.Events.CONTENT_URI, id, "Jazz night", "Trio");
        EventActivity activity = open(id, EventCategory.AROUND);
        View scroll = activity.findViewById(R.id.Activity_Event_EventScrollView);
        View spacer = activity.findViewById(R.id.Activity_Event_CoverSpacer);
        touch(scroll, MotionEvent.ACTION_DOWN, 100);
        // Eleven moves, from 110 to 170 in steps of 6, pull the content 70 pixels below the first
        // touch at 100.
        for (int y = 110; y <= 170; y += 6) touch(scroll, MotionEvent.ACTION_MOVE, y);
        assertTrue(spacer.getScaleY() > 1f);
        touch(scroll, MotionEvent.ACTION_UP, 170);
        // Advancing the paused looper's clock by 500 ms lets the release animation finish, so the
        // scale and translation are checked at their final values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1f, spacer.getScaleY(), 0f);
        assertEquals(0f, scroll.getTranslationY(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contentShadowSpansTheTextWhereverItSits() {
        FrameLayout parent = new FrameLayout(app);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 50);
        params.leftMargin = 100;
        // The view is 200 pixels wide with a 100-pixel left margin, so it covers x from 100 to 300
        // in a 400-pixel parent.
        parent.addView(new EventContentTextView(app), params);
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 50);
        Bitmap bitmap = Bitmap.createBitmap(400, 50, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        // Pixels near the top at x = 110 and x = 290 lie inside the view's span and must be drawn.
        // The pixel at x = 90 lies left of the view and must stay fully transparent.
        assertTrue(Color.alpha(bitmap.getPixel(110, 2)) > 0);
        assertTrue(Color.alpha(bitmap.getPixel(290, 2)) > 0);
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(90, 2));
    }

    static String text(EventActivity activity, int id) {
        // Casts the view to TextView, so an id that names any other kind of view throws
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
