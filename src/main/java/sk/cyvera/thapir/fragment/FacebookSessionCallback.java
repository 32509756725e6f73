package sk.cyvera.thapir.fragment;

import sk.cyvera.thapir.util.ThapirLog;

/**
 * Told when the Facebook session that signed the user in is closed; the app goes on with its own
 * api token.
 */
final class FacebookSessionCallback implements com.b.a.a.c.d {

	final SignInFragment fragment;

	FacebookSessionCallback(SignInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void a() {
		ThapirLog.d(SignInFragment.TAG, "Facebook session closed after sign-in");
	}

}
