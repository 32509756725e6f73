package sk.cyvera.thapir.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dortatra.android.dialog.BaseDialog;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import sk.cyvera.thapir.Host;
import sk.cyvera.thapir.R;
import sk.cyvera.thapir.server.BackendServer;
import sk.cyvera.thapir.services.EventApi;
import sk.cyvera.thapir.services.ServicesClient;
import sk.cyvera.thapir.services.model.RegistrationResponse;
import sk.cyvera.thapir.util.AppPreferences;
import sk.net.valvolia.a.ServiceFactory;

/**
 * What the screen tests share: the backend replacement, a signed-in user as the sign-in stores it,
 * the home screen, frames drawn as a device draws them (the drawer slides in computeScroll), and
 * the dialogs shown.
 */
public final class Screens {

    public static final String EMAIL = "ann@example.org";
    public static final String BASE = "http://127.0.0.1:" + BackendServer.PORT;

    private Screens() {
    }

    /** Registers the user with the backend and stores what the sign-in stores. */
    public static EventApi signIn() {
        Application app = RuntimeEnvironment.getApplication();
        EventApi api = ServiceFactory.create(app, ServicesClient.class);
        RegistrationResponse registration = (RegistrationResponse) api.register(EMAIL, "fb-token",
                AppPreferences.getOrCreateUdid(app), new LatLng(48.1486, 17.1077));
        AppPreferences.setLoggedUser(app, true);
        AppPreferences.setApiToken(app, registration.data.apiToken);
        AppPreferences.setUsername(app, EMAIL);
        AppPreferences.setUserLogin(app, "Ann Example");
        AppPreferences.setUserPhoto(app, BASE + "/images/avatar.png");
        AppPreferences.setCoverPhoto(app, BASE + "/images/cover.png");
        return api;
    }

    public static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.settle();
        return home;
    }

    /** Draws the window for a while, frame by frame, as a device does while something moves. */
    public static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static ListView drawer(HomeActivity home) {
        return home.findViewById(R.id.Activity_Home_NavigationListView);
    }

    /** Opens the drawer with the home icon and taps the item of the section. */
    public static void pick(HomeActivity home, int section) {
        shadowOf(home).clickMenuItem(android.R.id.home);
        frames(home);
        ListView drawer = drawer(home);
        for (int i = 1; i < drawer.getCount(); i++) {
            if (drawer.getItemIdAtPosition(i) == section) {
                drawer.performItemClick(drawer.getChildAt(i), i, section);
            }
        }
        frames(home);
        Host.settle();
    }

    /** The dialog shown under this id, or null. */
    public static BaseDialog dialog(Activity activity, int id) {
        return (BaseDialog) activity.getFragmentManager()
                .findFragmentByTag("com.dortatra.android.dialog.manage.DialogManager:" + id);
    }
}
