/*
 * Sends usage hits through the analytics Tracker, fetched from ThapirApplication on every call.
 * Events carry a category ("user" or "event"), an action from EventAction's label and a label
 * chosen by the caller. sendEvent also attaches a numeric value, and sendScreen sets the tracker's
 * screen name before sending a screen view. The activity's application must be a
 * ThapirApplication, or the cast throws.
 */
package sk.cyvera.thapir.util;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import sk.cyvera.thapir.ThapirApplication;

public class Analytics {

    private static final String TAG = Analytics.class.getSimpleName();

    /**
     * Each label equals its constant's name, so addToCalendar sends the action "addToCalendar".
     */
    public enum EventAction {
        listing("listing"),
        detail("detail"),
        save("save"),
        addToCalendar("addToCalendar"),
        showOnMap("showOnMap"),
        create("create"),
        delete("delete"),
        login("login"),
        logout("logout"),
        ;

        private String label;

        EventAction(String label) {
            this.label = label;
        }

        public final String getLabel() {
            return label;
        }
    }

    /**
     * Labels equal the constant names, so Around is reported as the screen "Around".
     */
    public enum ScreenName {
        Around("Around"),
        Search("Search"),
        Saved("Saved"),
        Manage("Manage"),
        Create("Create"),
        Menu("Menu"),
        About("About");
        private String label;

        ScreenName(String label) {
            this.label = label;
        }

        public final String getLabel() {
            return label;
        }
    }

    /**
     * The category is fixed to "user" here, while sendEvent uses "event".
     */
    public static void sendUserEvent(Activity activity, EventAction eventAction, String label){
        // Get tracker.
        ThapirApplication application = (ThapirApplication) activity.getApplication();
        Tracker tracker = application.getTracker();

        // Build and send an Event.
        tracker.send(new HitBuilders.EventBuilder().setCategory("user").setAction(eventAction.getLabel()).setLabel(label).build());
    }

    public static void sendEvent(Activity activity, EventAction eventAction, String label, long value){
        // Get tracker.
        ThapirApplication application = (ThapirApplication) activity.getApplication();
        Tracker tracker = application.getTracker();

        // Build and send an Event.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory("event").setAction(eventAction.getLabel()).setLabel(label);
        // The value goes as a decimal string, so 1500 is sent as "1500".
        builder.set("&ev", Long.toString(value));
        tracker.send(builder.build());
    }

    public static void sendScreen(Activity activity, ScreenName screenName) {
        // Get tracker.
        ThapirApplication application = (ThapirApplication) activity.getApplication();
        Tracker tracker = application.getTracker();

        // The screen name stays set on the shared tracker, so later hits from it carry this name
        // until another sendScreen call changes it.
        tracker.setScreenName(screenName.getLabel());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
