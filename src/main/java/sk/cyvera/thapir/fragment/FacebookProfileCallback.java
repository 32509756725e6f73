/*
 * Handles the profile fetched after a Facebook login. When the session is logged in and the
 * profile has an email, it stores the email and name on the sign-in fragment and sends a register
 * request with the access token, device id and current location. Error code -1 means no email and
 * -2 means no login; both go to the fragment's showError.
 */
package sk.cyvera.thapir.fragment;

import android.util.Log;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.google.android.gms.maps.model.LatLng;

import sk.cyvera.thapir.location.LocationActivity;
import sk.cyvera.thapir.services.EventApi;
import sk.cyvera.thapir.services.ServicesClient;
import sk.cyvera.thapir.util.AppPreferences;
import sk.net.valvolia.BasicFragmentServiceFragment;
import sk.net.valvolia.FragmentTargetAsyncServiceFragment;

final class FacebookProfileCallback extends OnProfileListener {
	
	final SignInFragment fragment;
	
	FacebookProfileCallback(SignInFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onComplete(Object response) {
		// The response must be a Profile, or this cast throws.
		Profile me = (Profile) response;
		Log.i(SignInFragment.TAG, "My profile email = " + me.getEmail());
		fragment.getSession();
		if (SimpleFacebook.isLogin()) {
			if (me.getEmail() != null) {
				fragment.username = me.getEmail();
				fragment.name = me.getName();
				fragment.getSession();
				String token = SimpleFacebook.getSession().getAccessToken();
				String udid = AppPreferences.getOrCreateUdid(fragment.getActivity());
				// The host activity must be a LocationActivity for this cast to succeed.
				LatLng latLng = ((LocationActivity) fragment.getActivity()).getCurrentLatLng();
				// The request id is kept so SignInFragment.onResult handles only the reply to this
				// request and ignores results with other ids.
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
			fragment.profilePicture = me.getPicture();
			fragment.coverPicture = me.getCover() != null ? me.getCover().getSource() : null;
		} else {
			SignInFragment.showError(fragment, -2);
		}
	}
	
}
