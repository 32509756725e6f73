package sk.cyvera.thapir.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

/** The add-event screen's place field, on its own. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = PositionPickerTest.PlaceGeocoder.class)
public class PositionPickerTest {

    /** The device's geocoder: every name is one place, and the thread that asked is kept. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        static Thread asker;

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            asker = Thread.currentThread();
            Address place = new Address(Locale.UK);
            place.setAddressLine(0, name);
            List<Address> found = new ArrayList<>();
            found.add(place);
            return found;
        }
    }

    @Test
    public void typedPlaceIsLookedUpOffTheMainThread() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = activity.getLayoutInflater().inflate(R.layout.fragment_add_event_position, null);
        new PositionPicker(root);
        AutoCompleteTextView field = root.findViewById(R.id.Layout_Position_AutoCompleteTextView);
        field.setText("Main Square");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Host.settle();
        assertEquals(1, field.getAdapter().getCount());
        assertNotSame(Thread.currentThread(), PlaceGeocoder.asker);
    }
}
