package com.dortatra.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the preferences of one named file, each by the string resource holding its key.
 */
public class PreferencesManager {

	private final Context mContext;
	private final SharedPreferences mPreferences;

	public PreferencesManager(Context context, String name) {
		mContext = context;
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean obtainBoolean(int keyResId, boolean defValue) {
		return mPreferences.getBoolean(mContext.getString(keyResId), defValue);
	}
}
