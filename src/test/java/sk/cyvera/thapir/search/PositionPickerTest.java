/*
 * Checks the add-event screen's place field on its own. The layout is inflated into a bare
 * activity and PositionPicker is attached to it. Typing a town must then offer one suggestion from
 * the shared geocoder shadow, looked up on a thread other than the test's.
 */
package sk.cyvera.thapir.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import sk.cyvera.thapir.Host;
import sk.cyvera.thapir.R;
import sk.cyvera.thapir.fragment.EventListsTest;

/** The add-event screen's place field, on its own. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = EventListsTest.PlaceGeocoder.class)
public class PositionPickerTest {

    @Test
    public void typedPlaceIsLookedUpOffTheMainThread() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = activity.getLayoutInflater().inflate(R.layout.fragment_add_event_position, null);
        new PositionPicker(root);
        AutoCompleteTextView field = root.findViewById(R.id.Layout_Position_AutoCompleteTextView);
        field.setText("Košice");
        // Advances the paused main looper by 500 ms, so delayed work posted by the text change
        // runs before Host.settle and the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Host.settle();
        assertEquals(1, field.getAdapter().getCount());
        assertNotSame(Thread.currentThread(), EventListsTest.PlaceGeocoder.asker);
    }
}
