/*
 * Opens a URL through the activity wrapper: url only stores the text, and start parses it into an
 * ACTION_VIEW intent and starts it, so url must be called before start.
 */
package com.dortatra.android.application.api.intent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dortatra.android.application.api.AndroidApi;

/**
 * Opens a web page in the browser.
 */
public class WebIntent {

	private final AndroidApi.ApiContextWrapper mWrapper;
	private String mUrl;

	public WebIntent(Activity activity) {
		mWrapper = new AndroidApi.ActivityWrapper(activity);
	}

	public WebIntent url(String url) {
		mUrl = url;
		return this;
	}

	public void start() {
		mWrapper.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
	}
}
