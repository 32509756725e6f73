/*
 * Keeps the list transition animations in step with the list-animations setting. When that key
 * changes and the fragment has a transitioner, it rereads the preference, which defaults to true,
 * and enables or disables the transitioner to match.
 */
package sk.cyvera.thapir.fragment;

import android.content.SharedPreferences;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.content.ThapirPreferences;

final class ListAnimationsPreferenceListener implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	
	final BaseEventsFragment fragment;
	
	ListAnimationsPreferenceListener(BaseEventsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals(fragment.getString(R.string.settings_key_LIST_ANIMATIONS))
				&& (fragment.transitioner != null)) {
			ThapirPreferences preferences = new ThapirPreferences(fragment.getActivity());
			fragment.transitioner.setEnabled(preferences.obtainBoolean(R.string.settings_key_LIST_ANIMATIONS,true));
		}
	}
	
}
