package sk.cyvera.thapir.fragment;

import android.util.Log;

/**
 * Two of the callbacks report -1000, shown as an unknown error. A declined permission is only
 * logged. c() goes on to the profile request.
 */
final class FacebookLoginCallback implements com.b.a.a.c.c {
	
	final SignInFragment fragment;
	
	FacebookLoginCallback(SignInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void a() {
		SignInFragment.showError(fragment, -1000);
	}

	@Override
	public final void a(com.b.a.a.a_2.a permission) {
		Log.w(SignInFragment.TAG, String.format("You didn't accept %s permissions", permission.name()));
	}

	@Override
	public final void b() {
		SignInFragment.showError(fragment, -1000);
	}

	@Override
	public final void c() {
		fragment.requestLogin();
	}
	
}
