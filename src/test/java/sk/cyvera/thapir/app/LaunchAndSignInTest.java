/*
 * Drives app launch and sign-in under Robolectric against a local backend that starts before each
 * test and stops after it. The sign-in account is cleared after each test so tests do not share
 * it. Each test starts an activity, acts on its views, lets pending work finish with Host.settle,
 * and then checks the stored preferences and the next activity the app started. Launch routes to
 * sign-in or home depending on the stored logged-in flag. Sign-in is checked with a full account,
 * without a cover photo, with no account, and when skipped.
 */
package sk.cyvera.thapir.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.sromku.simple.fb.SimpleFacebook;
import com.dortatra.android.dialog.BaseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.cyvera.thapir.Host;
import sk.cyvera.thapir.R;
import sk.cyvera.thapir.server.BackendServer;
import sk.cyvera.thapir.util.AppPreferences;

/**
 * The launch, startup tasks and sign-in, driven as a user does, against the backend replacement
 * and the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndSignInTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(BackendServer.PORT);
        // Fixes the device position at the same coordinates that Screens.signIn sends to the
        // backend.
        Host.locate(48.1486, 17.1077);
    }

    @After
    public void stop() {
        // Clears the account set with setAccount, so that a later test which sets none takes the
        // no-account path.
        SimpleFacebook.clearAccount();
        server.stop();
    }

    private static Intent next(Activity activity) {
        // Robolectric returns and removes the oldest recorded start, or null when none is left.
        // Each call therefore consumes one intent, and a second call sees the following start.
        return shadowOf(activity).getNextStartedActivity();
    }

    private SignInActivity signInScreen() {
        // setupActivity takes the activity through create, start and resume. Settling afterwards
        // lets the screen's startup work complete before a test clicks anything.
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        Host.settle();
        return activity;
    }

    /**
     * Returns the first BaseDialog among the activity's fragments, or null when no dialog is
     * shown.
     */
    private static BaseDialog shownDialog(Activity activity) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof BaseDialog) return (BaseDialog) fragment;
        }
        return null;
    }

    @Test
    public void launchOpensSignInOrHomeAndSendsTheStartupTasks() {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(SignInActivity.class.getName(), next(main).getComponent().getClassName());
        // Only after settling are the startup results stored: the about URL from the backend and a
        // non-empty push id.
        Host.settle();
        assertEquals("http://127.0.0.1:8457/about", AppPreferences.getAboutUrl(app));
        assertFalse(AppPreferences.getPushId(app).isEmpty());
        assertTrue(main.isFinishing());

        // The second launch has a logged user and notifications turned off. It must route to home,
        // and its startup tasks clear the push id to "".
        AppPreferences.setLoggedUser(app, true);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.settings_key_NOTIFICATIONS), false).commit();
        main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(HomeActivity.class.getName(), next(main).getComponent().getClassName());
        Host.settle();
        assertEquals("", AppPreferences.getPushId(app));
    }

    @Test
    public void signInRegistersTheAccountAndOpensHome() {
        SimpleFacebook.setAccount("Ann Example", "ann@example.org", "http://127.0.0.1:8457/images/a.png",
                "http://127.0.0.1:8457/images/c.png");
        SignInActivity activity = signInScreen();
        // The click starts sign-in with the account set above. Settling lets the registration with
        // the backend finish before the stored values are read.
        activity.findViewById(R.id.Fragment_SignIn_Button_Facebook).performClick();
        Host.settle();

        assertTrue(AppPreferences.isLoggedUser(app));
        assertEquals("ann@example.org", AppPreferences.getUsername(app));
        assertEquals("Ann Example", AppPreferences.getUserLogin(app));
        assertEquals("http://127.0.0.1:8457/images/a.png", AppPreferences.getUserPhoto(app));
        assertEquals("http://127.0.0.1:8457/images/c.png", AppPreferences.getCoverPhoto(app));
        // The API token comes from the backend's registration reply, so an empty token means
        // registration did not complete.
        assertFalse(AppPreferences.getApiToken(app).isEmpty());
        assertEquals(HomeActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInWithoutACoverPhotoOpensHome() {
        // A null cover photo must not block the sign-in; the user still ends logged in and on
        // home.
        SimpleFacebook.setAccount("Ann Example", "ann@example.org", "http://127.0.0.1:8457/images/a.png", null);
        SignInActivity activity = signInScreen();
        activity.findViewById(R.id.Fragment_SignIn_Button_Facebook).performClick();
        Host.settle();

        assertTrue(AppPreferences.isLoggedUser(app));
        assertEquals(HomeActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void signInWithoutAnAccountShowsTheError() {
        // No account is set here, so sign-in fails. The dialog shows the unknown-error message,
        // nothing is started, the user stays logged out and the Facebook button is visible.
        SignInActivity activity = signInScreen();
        activity.findViewById(R.id.Fragment_SignIn_Button_Facebook).performClick();
        Host.settle();

        BaseDialog dialog = shownDialog(activity);
        assertEquals(app.getString(R.string.SignIn_ErrorDialog_Message_Unknown),
                ((TextView) dialog.getView().findViewById(R.id.Dialog_TextView_Message)).getText().toString());
        assertFalse(AppPreferences.isLoggedUser(app));
        assertNull(next(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Fragment_SignIn_Button_Facebook).getVisibility());
    }

    @Test
    public void skipOpensHomeWithoutSigningIn() {
        SignInActivity activity = signInScreen();
        // Skipping starts home at once, so no settle is needed before reading the next start, and
        // the logged-in flag stays false.
        activity.findViewById(R.id.Fragment_SignIn_Button_Cancel).performClick();
        assertEquals(HomeActivity.class.getName(), next(activity).getComponent().getClassName());
        assertFalse(AppPreferences.isLoggedUser(app));
    }

    @Test
    public void tappingTheLogoSpinsIt() throws Exception {
        SignInActivity activity = signInScreen();
        View logo = activity.findViewById(R.id.Fragment_SignIn_Layout_Content);
        float before = logo.getRotationX();
        logo.performClick();
        Thread.sleep(10);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1300));
        // The first tap spins the logo by -360 degrees within the 1300 ms of idling. With before
        // at 0, it ends at -360.
        assertEquals(before - 360f, logo.getRotationX(), 0.01f);
        // The second tap spins it back, so the rotation returns to the starting value rather than
        // reaching -720.
        logo.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1300));
        assertEquals(before, logo.getRotationX(), 0.01f);
    }

    @Test
    public void drawerHeaderOpensSignInOnceTheDrawerCloses() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        Host.settle();
        DrawerLayout drawer = home.findViewById(R.id.Activity_Home_DrawerLayout);
        View navigation = home.findViewById(R.id.Activity_Home_NavigationListView);
        // Opening without animation makes the drawer fully open before the header row at position
        // 0 is tapped.
        drawer.openDrawer(navigation, false);
        Host.settle();
        android.widget.ListView list = (android.widget.ListView) navigation;
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // The tap alone starts nothing; sign-in waits for the drawer to close.
        assertNull(next(home));
        // The closing slide isn't drawn here; it ends as closing without animation does.
        drawer.closeDrawer(navigation, false);
        Host.settle();

        Intent signIn = next(home);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // Sign-in opened from the drawer carries the StartedFromApp extra set to true. It also
        // sets an enter transition, so the pending enter animation id is non-zero.
        assertTrue(signIn.getBooleanExtra("sk.cyvera.thapir.app.EXTRA.StartedFromApp", false));
        assertNotEquals(0, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
    }
}
