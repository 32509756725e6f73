package com.dortatra.android.application.api.intent;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

import com.dortatra.android.application.api.AndroidApi;

/**
 * Opens the calendar's new event screen filled with the given event.
 */
public class CalendarIntent {

	private final AndroidApi.ApiContextWrapper mWrapper;
	private final Intent mIntent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
	private int mEnterAnim;
	private int mExitAnim;

	public CalendarIntent(Activity activity) {
		mWrapper = new AndroidApi.ActivityWrapper(activity);
	}

	public CalendarIntent title(String title) {
		mIntent.putExtra(CalendarContract.Events.TITLE, title);
		return this;
	}

	public CalendarIntent description(String description) {
		mIntent.putExtra(CalendarContract.Events.DESCRIPTION, description);
		return this;
	}

	public CalendarIntent location(String location) {
		mIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
		return this;
	}

	/**
	 * The start, in milliseconds since the epoch.
	 */
	public CalendarIntent begin(long millis) {
		mIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, millis);
		return this;
	}

	/**
	 * The end, in milliseconds since the epoch.
	 */
	public CalendarIntent end(long millis) {
		mIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, millis);
		return this;
	}

	/**
	 * The enter and exit animations of the switch to the calendar.
	 */
	public CalendarIntent transition(int enterAnim, int exitAnim) {
		mEnterAnim = enterAnim;
		mExitAnim = exitAnim;
		return this;
	}

	public void start() {
		mWrapper.startActivity(mIntent);
		if (mEnterAnim != 0 || mExitAnim != 0) {
			mWrapper.overridePendingTransition(mEnterAnim, mExitAnim);
		}
	}
}
