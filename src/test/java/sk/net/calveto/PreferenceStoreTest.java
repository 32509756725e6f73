/*
 * Checks PreferenceStore's typed keys. Each key carries a name and a default; get returns the
 * default until put stores a value, and put reports success. The key's constructor refuses a
 * default whose type the store doesn't support.
 */
package sk.net.calveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs with a plain Application, so the store is tested without the app's own application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void typedKeysReadTheirDefaultUntilPut() {
        PreferenceStore.TypedKey<Double> lat = new PreferenceStore.TypedKey<>("lat", 0.5);
        PreferenceStore.TypedKey<Integer> page = new PreferenceStore.TypedKey<>("page", 3);
        PreferenceStore.TypedKey<String> user = new PreferenceStore.TypedKey<>("user", "");

        assertFalse(PreferenceStore.contains(context, lat));
        // Nothing is stored yet, so contains is false and get returns the key's default, 0.5.
        assertEquals(0.5, PreferenceStore.get(context, lat), 0);
        assertTrue(PreferenceStore.put(context, lat, 48.148598));
        assertTrue(PreferenceStore.put(context, page, 7));
        assertTrue(PreferenceStore.put(context, user, "ann"));

        assertTrue(PreferenceStore.contains(context, lat));
        // Zero delta: the stored double must come back exactly, all six decimals included.
        assertEquals(48.148598, PreferenceStore.get(context, lat), 0);
        assertEquals(Integer.valueOf(7), PreferenceStore.get(context, page));
        assertEquals("ann", PreferenceStore.get(context, user));
    }

    @Test(expected = IllegalArgumentException.class)
    public void keyWithUnsupportedDefaultIsRefused() {
        // Date is not among the supported default types, so construction itself throws.
        new PreferenceStore.TypedKey<>("when", new java.util.Date());
    }
}
