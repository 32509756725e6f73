package sk.cyvera.thapir.fragment;

import android.util.Log;

import com.b.a.a.b.l;
import com.b.a.a.c_2;
import com.google.android.gms.maps.model.LatLng;

import sk.cyvera.thapir.location.LocationActivity;
import sk.cyvera.thapir.services.EventApi;
import sk.cyvera.thapir.services.ServicesClient;
import sk.cyvera.thapir.util.AppPreferences;
import sk.net.valvolia.BasicFragmentServiceFragment;
import sk.net.valvolia.FragmentTargetAsyncServiceFragment;

final class FacebookProfileCallback extends com.b.a.a.c.e {
	
	final SignInFragment fragment;
	
	FacebookProfileCallback(SignInFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void a(Object response) {
		// The response must be an l, or this cast throws.
		l me = (l) response;
		Log.i(SignInFragment.TAG, "My profile email = " + me.c());
		fragment.getSession();
		if (c_2.b()) {
			// Without the value logged as the email, no request is sent and code -1 shows the
			// missing-email message.
			if (me.c() != null) {
				fragment.username = me.c();
				fragment.name = me.a();
				fragment.getSession();
				String token = c_2.c().getAccessToken();
				String udid = AppPreferences.getOrCreateUdid(fragment.getActivity());
				// The host activity must be a LocationActivity.
				LatLng latLng = ((LocationActivity) fragment.getActivity()).getCurrentLatLng();
				// The request id is kept so SignInFragment.onResult handles only this reply.
				fragment.requestId = FragmentTargetAsyncServiceFragment
						.createService(fragment,
								BasicFragmentServiceFragment.class,
								ServicesClient.class, EventApi.class)
						.register(fragment.username, token, udid, latLng)
						.request_id;
			} else {
				SignInFragment.showError(fragment, -1);
			}
			// Pictures are taken even when the email check failed; a profile without a cover leaves
			// coverPicture null.
			fragment.profilePicture = me.d();
			fragment.coverPicture = me.b() != null ? me.b().a() : null;
		} else {
			// Code -2 shows the Facebook log-in error and clears the loading state.
			SignInFragment.showError(fragment, -2);
		}
	}
	
}
