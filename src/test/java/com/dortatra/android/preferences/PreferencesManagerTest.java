/*
 * Checks that PreferencesManager reads a boolean from the named SharedPreferences file, keyed by
 * the text of a string resource, and falls back to the given default when the key or the file
 * lacks it.
 */
package com.dortatra.android.preferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesManagerTest {

    @Test
    public void readsABooleanOfTheNamedFileByItsKeyResource() {
        Application context = RuntimeEnvironment.getApplication();
        // commit writes at once, so the stored false is in place before the manager reads it.
        context.getSharedPreferences("library_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean(context.getString(android.R.string.ok), false).commit();
        PreferencesManager preferences = new PreferencesManager(context, "library_prefs");
        // The stored false wins over the default true; a key that is not stored, or the same key
        // in another file, gives the default.
        assertFalse(preferences.obtainBoolean(android.R.string.ok, true));
        assertTrue(preferences.obtainBoolean(android.R.string.cancel, true));
        assertTrue(new PreferencesManager(context, "other_prefs").obtainBoolean(android.R.string.ok, true));
    }
}
