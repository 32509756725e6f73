/*
 * Preferences manager bound to one fixed preference file name for this application.
 */
package sk.cyvera.thapir.content;

import android.content.Context;

import com.dortatra.android.preferences.PreferencesManager;

public final class ThapirPreferences extends PreferencesManager {

    public ThapirPreferences(Context context) {
        super(context, "sk.cyvera.thapir_preferences");
    }
}
