package com.dortatra.android.application.api.intent;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import com.dortatra.android.application.api.AndroidApi;

/**
 * Writes an e-mail in an e-mail app that the user picks; every text is a string resource.
 */
public class EmailIntent {

	private final AndroidApi.ApiContextWrapper mWrapper;
	private final Intent mIntent = new Intent(Intent.ACTION_SENDTO);
	private String mDialogTitle;

	public EmailIntent(Activity activity) {
		mWrapper = new AndroidApi.ActivityWrapper(activity);
	}

	public EmailIntent(Fragment fragment) {
		mWrapper = new AndroidApi.FragmentWrapper(fragment);
	}

	public EmailIntent to(int resId) {
		String address = mWrapper.getString(resId);
		mIntent.setData(Uri.fromParts("mailto", address, null));
		mIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		return this;
	}

	public EmailIntent subject(int resId) {
		mIntent.putExtra(Intent.EXTRA_SUBJECT, mWrapper.getString(resId));
		return this;
	}

	public EmailIntent message(int resId) {
		mIntent.putExtra(Intent.EXTRA_TEXT, mWrapper.getString(resId));
		return this;
	}

	/**
	 * The title of the dialog that offers the e-mail apps.
	 */
	public EmailIntent dialogTitle(int resId) {
		mDialogTitle = mWrapper.getString(resId);
		return this;
	}

	public void start() {
		mWrapper.startActivity(Intent.createChooser(mIntent, mDialogTitle));
	}
}
