/*
 * Checks the values AppPreferences stores and returns, and that analytics calls reach the
 * application's Tracker. The first test writes through AppPreferences and also straight into the
 * default SharedPreferences file. It then reads back through both AppPreferences and
 * ThapirPreferences, showing that both read that same file. The second test sends one screen, one
 * event and one user event, and reads the recorded hits in order.
 */
package sk.cyvera.thapir.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.ThapirApplication;
import sk.cyvera.thapir.content.ThapirPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesKeepWhatTheScreensRead() {
        String udid = AppPreferences.getOrCreateUdid(context);
        // The device id is created on the first call and then kept, so a second call returns the
        // same value.
        assertEquals(udid, AppPreferences.getOrCreateUdid(context));
        assertFalse(AppPreferences.isLoggedUser(context));

        Location place = new Location("test");
        place.setLatitude(48.72);
        place.setLongitude(21.26);
        AppPreferences.setLastGeoLocation(context, place);
        AppPreferences.setLastGeoName(context, "Košice");
        // Compared with zero delta: the stored longitude must come back exactly.
        assertEquals(21.26, AppPreferences.getLastGeoLocation(context).getLongitude(), 0);
        assertEquals("Košice", AppPreferences.getLastGeoName(context));

        // The settings screen writes the default preferences; the app reads the same file through
        // both AppPreferences and ThapirPreferences.
        assertTrue(AppPreferences.isNotificationsEnabled(context));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.settings_key_NOTIFICATIONS), false)
                .putBoolean(context.getString(R.string.settings_key_LIST_ANIMATIONS), false).commit();
        assertFalse(AppPreferences.isNotificationsEnabled(context));
        // obtainBoolean returns the stored false even though its default argument is true.
        assertFalse(new ThapirPreferences(context).obtainBoolean(R.string.settings_key_LIST_ANIMATIONS, true));
    }

    @Test
    public void analyticsReachTheTracker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Analytics.sendScreen(activity, Analytics.ScreenName.Around);
        Analytics.sendEvent(activity, Analytics.EventAction.detail, "Jazz night", 1500);
        Analytics.sendUserEvent(activity, Analytics.EventAction.login, "ann@example.org");

        Tracker tracker = ((ThapirApplication) activity.getApplication()).getTracker();
        // One hit per call, in call order.
        assertEquals(3, tracker.getHits().size());
        Map<String, String> event = tracker.getHits().get(1);
        // Keys use the measurement parameter names: &ec category, &ea action, &el label, &ev
        // value, &cd screen name. The value 1500 comes back as the string "1500".
        assertEquals("event", event.get("&ec"));
        assertEquals("detail", event.get("&ea"));
        assertEquals("Jazz night", event.get("&el"));
        assertEquals("1500", event.get("&ev"));
        assertEquals("Around", tracker.getHits().get(0).get("&cd"));
        assertEquals("user", tracker.getHits().get(2).get("&ec"));
    }
}
