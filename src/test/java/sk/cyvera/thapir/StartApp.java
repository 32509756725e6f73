package sk.cyvera.thapir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sromku.simple.fb.SimpleFacebook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sk.cyvera.thapir.server.BackendServer;

/**
 * The start: the host's part of running the app, not a test. It starts the backend replacement,
 * sets a device location, and launches the app as a tap on its icon does (the launcher intent to
 * MainActivity). Then it follows each activity the app starts, printing its class, title and
 * texts, and saving a picture of it under target/screens/. Run it with README's start command.
 *
 * signedOut: no account in the sign-in service. signedIn: an account is set in the sign-in service
 * and the user, on the sign-in screen the first launch shows, signs in with it; the app is then
 * launched again from its icon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private int shot;

    @Before
    public void startHost() throws IOException {
        server = BackendServer.start(BackendServer.PORT);
        Host.locate(48.1486, 17.1077);
    }

    @After
    public void stopHost() {
        SimpleFacebook.clearAccount();
        server.stop();
    }

    @Test
    public void signedOut() throws Exception {
        launch("signedOut");
    }

    @Test
    public void signedIn() throws Exception {
        SimpleFacebook.setAccount("Ann Example", "ann@example.org",
                "http://127.0.0.1:" + BackendServer.PORT + "/images/avatar.png",
                "http://127.0.0.1:" + BackendServer.PORT + "/images/cover.png");
        Activity signIn = launch("signedIn");
        signIn.findViewById(R.id.Fragment_SignIn_Button_Facebook).performClick();
        settle();
        follow("signedIn", signIn);
        launch("signedIn");
    }

    /** The launcher intent, then every activity started from it; returns the last one. */
    private Activity launch(String run) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        launcher.setClassName(app, app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        settle();
        show(run, activity);
        return follow(run, activity);
    }

    private Activity follow(String run, Activity from) throws Exception {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("[" + run + "] leaves the app: " + next);
                break;
            }
            from = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            settle();
            show(run, from);
        }
        return from;
    }

    private void settle() {
        Host.settle();
        Host.settle();
    }

    private void show(String run, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[" + run + "] " + activity.getClass().getName() + " \"" + activity.getTitle()
                + "\" " + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, run + "-" + (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + run + "] saved " + file);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
