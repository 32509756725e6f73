/*
 * Robolectric tests for HomeActivity: its navigation drawer, the signed-in header, logout through
 * the unlink dialog, deep links and the global menu. Each test starts a BackendServer and sets the
 * host location, then works through the Screens helpers to build the home screen, pick drawer rows
 * and sign in. The paused main looper means asynchronous results are checked only after
 * Screens.frames or Host.settle. stop clears the SimpleFacebook account as well as stopping the
 * server, so a login made in one test does not reach the next.
 */
package sk.cyvera.thapir.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.dortatra.android.dialog.BaseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import sk.cyvera.thapir.Host;
import sk.cyvera.thapir.R;
import sk.cyvera.thapir.data.EventsContract;
import sk.cyvera.thapir.fragment.AllEventsFragment;
import sk.cyvera.thapir.fragment.EventsFragment;
import sk.cyvera.thapir.fragment.FavouriteEventsFragment;
import sk.cyvera.thapir.fragment.MyEventsFragment;
import sk.cyvera.thapir.server.BackendServer;
import sk.cyvera.thapir.util.AppPreferences;

/** The home screen's drawer, header, logout, deep links and global menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void start() throws Exception {
        // Each test gets its own backend on the fixed port; stop releases it again.
        server = BackendServer.start(BackendServer.PORT);
        Host.locate(48.1486, 17.1077);
    }

    @After
    public void stop() {
        // Clearing the account first means a Facebook session set by one test cannot reach the
        // next test's login state.
        SimpleFacebook.clearAccount();
        server.stop();
    }

    private static String title(HomeActivity home) {
        // String.valueOf turns a missing title into "null" instead of throwing, so the assertion
        // reports the mismatch.
        return String.valueOf(home.getActionBar().getTitle());
    }

    private static String selected(HomeActivity home) {
        ListView drawer = Screens.drawer(home);
        // Starts at 1 because child 0 is the user header, not a list. Returns the text of the
        // first selected row, or null when none is selected.
        for (int i = 1; i < drawer.getChildCount(); i++) {
            if (drawer.getChildAt(i).isSelected()) return ((TextView) drawer.getChildAt(i)).getText().toString();
        }
        return null;
    }

    @Test
    public void drawerShowsEachListAndPersonalOnlyWhenSignedIn() {
        HomeActivity home = Screens.home();
        // One adapter entry is the header, so the count minus 1 gives the number of lists: three
        // when signed out and four when signed in.
        assertEquals(3, Screens.drawer(home).getAdapter().getCount() - 1);
        assertTrue(home.getCurrentFragment() instanceof EventsFragment);
        assertEquals("Around me", title(home));
        MenuItem search = shadowOf(home).getOptionsMenu().findItem(R.id.ActionBar_Action_Search);
        // The home button toggles the drawer. While the drawer is open, the search action is
        // hidden; after the second toggle and a frame it shows again.
        shadowOf(home).clickMenuItem(android.R.id.home);
        Screens.frames(home);
        assertTrue(home.isDrawerOpen());
        assertFalse(search.isVisible());
        shadowOf(home).clickMenuItem(android.R.id.home);
        Screens.frames(home);
        assertTrue(search.isVisible());

        Screens.pick(home, 2);
        assertTrue(home.getCurrentFragment() instanceof AllEventsFragment);
        assertEquals("All events", title(home));
        assertEquals("All events", selected(home));
        Screens.pick(home, 4);
        assertTrue(home.getCurrentFragment() instanceof FavouriteEventsFragment);
        assertEquals("Favourites", title(home));
        assertEquals("Favourites", selected(home));
        Screens.pick(home, 1);
        assertEquals("Around me", selected(home));
        Screens.frames(home);
        // The distance shown for the first event depends on the location set in start.
        assertEquals("0.6", ((TextView) home.findViewById(R.id.ListItem_Event_TextView_Distance)).getText().toString());
        assertEquals("Load more events", ((TextView) home.findViewById(R.id.Footer_Loading_Events_TextView_Message)).getText().toString());

        Screens.signIn();
        // A new home screen is built after signing in, and the longer list is read from it.
        home = Screens.home();
        assertEquals(4, Screens.drawer(home).getAdapter().getCount() - 1);
        Screens.pick(home, 3);
        assertTrue(home.getCurrentFragment() instanceof MyEventsFragment);
        assertEquals("My events", title(home));
        assertEquals("My events", selected(home));
    }

    @Test
    public void drawerHeaderShowsTheSignedInUser() {
        Screens.signIn();
        HomeActivity home = Screens.home();
        Screens.frames(home);
        Host.settle();
        assertEquals("Ann Example", ((TextView) home.findViewById(R.id.ListItem_Navigation_User_TextView_Name)).getText().toString());
        // The avatar bitmap is expected at exactly the navigation dimension's pixel size, and the
        // cover at a width of 320 pixels.
        int avatarSize = home.getResources().getDimensionPixelSize(R.dimen.Navigation_Widget_ImageView_UserAvatar_size);
        BitmapDrawable avatar = (BitmapDrawable) ((ImageView) home.findViewById(R.id.ListItem_Navigation_User_ImageView_Avatar)).getDrawable();
        assertEquals(avatarSize, avatar.getBitmap().getWidth());
        BitmapDrawable cover = (BitmapDrawable) ((ImageView) home.findViewById(R.id.ListItem_Navigation_User_ImageView_Cover)).getDrawable();
        assertEquals(320, cover.getBitmap().getWidth());
    }

    /**
     * Opens the drawer and long-presses the header row, which must report the press as handled. It
     * then confirms the unlink dialog and checks that a loading dialog appears. After Host.settle
     * lets the logout request finish, callers assert the outcome.
     */
    private HomeActivity longPressHeader() {
        HomeActivity home = Screens.home();
        shadowOf(home).clickMenuItem(android.R.id.home);
        Screens.frames(home);
        ListView drawer = Screens.drawer(home);
        assertTrue(drawer.getOnItemLongClickListener().onItemLongClick(drawer, drawer.getChildAt(0), 0, 0));
        BaseDialog confirm = Screens.dialog(home, R.id.Dialogs_Thapir_Dialog_UnlinkFacebook);
        confirm.getView().findViewById(com.dortatra.android.dialog.R.id.Dialog_Button_Positive).performClick();
        assertNotNull(Screens.dialog(home, R.id.Dialogs_Thapir_Dialog_Loading));
        Host.settle();
        return home;
    }

    @Test
    public void logoutThroughTheUnlinkDialogSignsOutAndResetsTheDrawer() {
        Screens.signIn();
        // A Facebook account is also logged in, so the test can show that logout ends that session
        // too.
        SimpleFacebook.setAccount("Ann Example", Screens.EMAIL, null, null);
        SimpleFacebook.login(new OnLoginListener() {
            public void a() {}
            public void onNotAcceptingPermissions(Permission.Type permissionType) {}
            public void b() {}
            public void onLogin() {}
        });
        HomeActivity home = longPressHeader();
        assertNull(Screens.dialog(home, R.id.Dialogs_Thapir_Dialog_Loading));
        assertFalse(AppPreferences.isLoggedUser(app));
        // A signed-out user's stored token is the empty string.
        assertEquals("", AppPreferences.getApiToken(app));
        assertFalse(SimpleFacebook.isLogin());
        assertEquals("Sign in", ((TextView) home.findViewById(R.id.ListItem_Navigation_User_TextView_Name)).getText().toString());
        assertEquals(3, Screens.drawer(home).getAdapter().getCount() - 1);
    }

    @Test
    public void logoutRefusedByTheBackendShowsTheError() {
        Screens.signIn();
        // The backend refuses this token, so the logout request fails.
        AppPreferences.setApiToken(app, "not-the-token");
        HomeActivity home = longPressHeader();
        assertNull(Screens.dialog(home, R.id.Dialogs_Thapir_Dialog_Loading));
        BaseDialog error = Screens.dialog(home, R.id.Dialogs_Thapir_InfoDialog_Error);
        assertEquals(home.getString(R.string.HomeActivity_ErrorDialog_Message_ServerError_Global), ((TextView) error.getView()
                .findViewById(com.dortatra.android.dialog.R.id.Dialog_TextView_Message)).getText().toString());
        // A refused logout keeps the user signed in locally.
        assertTrue(AppPreferences.isLoggedUser(app));
    }

    private static void assertOpens(Intent started, long id, EventsContract.SourceType source) {
        assertEquals(EventActivity.class.getName(), started.getComponent().getClassName());
        // The -1 default makes the check fail when the id extra is missing. Every deep link opens
        // the event in the AROUND category.
        assertEquals(id, started.getLongExtra(EventActivity.EXTRA_ID, -1));
        assertEquals(source, started.getSerializableExtra(EventActivity.EXTRA_SOURCE));
        assertEquals(EventCategory.AROUND, started.getSerializableExtra(EventActivity.EXTRA_CATEGORY));
    }

    @Test
    public void deepLinkOpensTheEvent() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://deeplink.example/event/fb/1041"));
        // A cold start from a link and a link delivered to a running screen through onNewIntent
        // must both start the event screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        assertOpens(shadowOf(home).getNextStartedActivity(), 1041, EventsContract.SourceType.fb);

        home = Screens.home();
        // The uppercase EB still maps to SourceType.eb, so the source in a link is matched without
        // regard to case.
        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://deeplink.example/event/EB/77")));
        assertOpens(shadowOf(home).getNextStartedActivity(), 77, EventsContract.SourceType.eb);
    }

    @Test
    public void globalMenuSendsFeedbackOpensAboutAndSettings() {
        HomeActivity home = Screens.home();
        shadowOf(home).clickMenuItem(R.id.ActionBar_Action_Feedback);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Feedback wraps a mailto intent in a chooser, so the address and subject are read from
        // the inner intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromParts("mailto", home.getString(R.string.App_Feedback_Email), null), email.getData());
        assertEquals(home.getString(R.string.App_Feedback_Subject), email.getStringExtra(Intent.EXTRA_SUBJECT));

        // The About action opens whatever URL is stored in preferences at click time, which is why
        // it is set just before the click.
        AppPreferences.setAboutUrl(app, Screens.BASE + "/about");
        shadowOf(home).clickMenuItem(R.id.ActionBar_Action_About);
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals(Uri.parse(Screens.BASE + "/about"), about.getData());

        shadowOf(home).clickMenuItem(R.id.ActionBar_Action_Settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
