/*
 * Tests the settings screen with the main looper paused, where posted work runs only when the test
 * idles it. This lets tapNotifications see the loading dialog before Host.settle and see it gone
 * afterwards. Each test builds a fresh settings activity against a local backend. The first list
 * row toggles push registration, and stopping the backend makes registration fail.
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
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import sk.cyvera.thapir.fragment.SettingsFragment;
import sk.cyvera.thapir.server.BackendServer;
import sk.cyvera.thapir.util.AppPreferences;
import sk.cyvera.thapir.widget.preference.AndroidSwitchPreference;

/** The settings screen: the notifications switch, feedback, version and up. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private SettingsActivity settings;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(BackendServer.PORT);
        Host.locate(48.1486, 17.1077);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @After
    public void stop() {
        // Null when a test has already stopped the server itself, so it is not stopped twice.
        if (server != null) server.stop();
    }

    private SwitchPreference notifications() {
        // The preferences fragment lives in App_Content, and the switch is found by its key string
        // rather than by its position.
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.App_Content);
        return (SwitchPreference) fragment.findPreference(settings.getString(R.string.settings_key_NOTIFICATIONS));
    }

    private void tap() {
        ListView rows = settings.findViewById(android.R.id.list);
        // Row 0 is the notifications row. No row view is passed, so the click goes only through
        // the list's item listener.
        rows.performItemClick(null, 0, rows.getItemIdAtPosition(0));
    }

    /** Taps the notifications row; the loading dialog shows while the push task runs. */
    private void tapNotifications() {
        tap();
        assertNotNull(Screens.dialog(settings, R.id.Dialogs_Thapir_Dialog_Loading));
        Host.settle();
        assertNull(Screens.dialog(settings, R.id.Dialogs_Thapir_Dialog_Loading));
    }

    @Test
    public void notificationsSwitchUnregistersAndRegistersPush() {
        // Preset registration data gives the first tap something to remove. The first tap turns
        // notifications off and clears the push id to "". The second tap turns them on and stores
        // a new id starting with "YOUR_GCM_SENDER_ID:".
        AppPreferences.setPushId(app, "old-id");
        AppPreferences.setPushVersion(app, 1);
        assertTrue(notifications().isChecked());
        tapNotifications();
        assertFalse(AppPreferences.isNotificationsEnabled(app));
        assertEquals("", AppPreferences.getPushId(app));
        tapNotifications();
        assertTrue(AppPreferences.isNotificationsEnabled(app));
        assertTrue(AppPreferences.getPushId(app).startsWith("YOUR_GCM_SENDER_ID:"));
    }

    @Test
    public void refusedRegistrationTurnsTheSwitchBackAndShowsTheError() {
        // The switch starts checked, and this plain tap with the backend up turns it off. That way
        // the next tap is the one that registers.
        tap();
        assertFalse(notifications().isChecked());
        // With the server stopped, registration is refused. The switch must fall back to
        // unchecked, the push id stays "", and the error dialog shows the registration message.
        server.stop();
        server = null;
        tapNotifications();
        assertFalse(notifications().isChecked());
        assertEquals("", AppPreferences.getPushId(app));
        BaseDialog error = Screens.dialog(settings, R.id.Dialogs_Thapir_InfoDialog_Error);
        assertEquals(settings.getString(R.string.Settings_ErrorDialog_Message_Registration), ((TextView) error.getView()
                .findViewById(com.dortatra.android.dialog.R.id.Dialog_TextView_Message)).getText().toString());
    }

    @Test
    public void switchRowBoundToAnotherSwitchLeavesTheNotificationsValue() {
        ListView rows = settings.findViewById(android.R.id.list);
        // Builds a row view for the notifications preference, then binds that same view to a
        // different switch preference.
        View row = rows.getAdapter().getView(0, null, rows);
        AndroidSwitchPreference other = new AndroidSwitchPreference(settings);
        other.setWidgetLayoutResource(R.layout.preference_widget_switch);
        other.getView(row, rows);
        // Reusing the row for the other switch must not change the stored notifications value or
        // the real switch's state.
        assertTrue(notifications().isChecked());
        assertTrue(AppPreferences.isNotificationsEnabled(app));
    }

    @Test
    public void showsTheVersionSendsFeedbackAndGoesUp() {
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.Fragment_Settings_Background_TextView_AppVersion))
                .getText().toString());
        settings.findViewById(R.id.Fragment_Settings_Background_TextView_Support).performClick();
        // The support link starts a chooser that wraps an intent carrying the feedback subject.
        // The home menu item then finishes the screen.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(settings.getString(R.string.App_Feedback_Subject),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
