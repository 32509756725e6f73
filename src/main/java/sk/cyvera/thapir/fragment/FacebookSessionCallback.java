package sk.cyvera.thapir.fragment;

import com.sromku.simple.fb.listeners.OnLogoutListener;

import sk.cyvera.thapir.util.ThapirLog;

/**
 * Told when the Facebook session that signed the user in is closed; the app goes on with its own
 * api token.
 */
final class FacebookSessionCallback implements OnLogoutListener {

	final SignInFragment fragment;

	FacebookSessionCallback(SignInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onLogout() {
		ThapirLog.d(SignInFragment.TAG, "Facebook session closed after sign-in");
	}

}
