package sk.cyvera.thapir.fragment;

import android.util.Log;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.listeners.OnLoginListener;

/**
 * Two of the callbacks report -1000, shown as an unknown error. A declined permission is only
 * logged. onLogin goes on to the profile request.
 */
final class FacebookLoginCallback implements OnLoginListener {
	
	final SignInFragment fragment;
	
	FacebookLoginCallback(SignInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void a() {
		SignInFragment.showError(fragment, -1000);
	}

	@Override
	public final void onNotAcceptingPermissions(Permission.Type permission) {
		Log.w(SignInFragment.TAG, String.format("You didn't accept %s permissions", permission.name()));
	}

	@Override
	public final void b() {
		SignInFragment.showError(fragment, -1000);
	}

	@Override
	public final void onLogin() {
		fragment.requestLogin();
	}
	
}
