/*
 * Runs the Facebook sign-in screen. The button logs in through the activity's SimpleFacebook
 * session when needed, then requestLogin fetches the profile. FacebookProfileCallback fills the
 * profile fields here and sends a register request, and its id goes into requestId. onResult
 * matches that id; on a RegistrationResponse it saves the API token and profile data in
 * AppPreferences, logs out of Facebook and opens HomeActivity. Faults and other responses go to
 * showError, which shows a dialog and brings the button back.
 */
package sk.cyvera.thapir.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.dortatra.android.dialog.manage.DialogManager;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.animation.ViewAnimator;
import sk.cyvera.thapir.app.HomeActivity;
import sk.cyvera.thapir.app.SignInActivity;
import sk.cyvera.thapir.dialog.factory.SignInDialogFactory;
import sk.cyvera.thapir.services.ThapirServiceFragment;
import sk.cyvera.thapir.services.model.RegistrationResponse;
import sk.cyvera.thapir.util.Analytics;
import sk.cyvera.thapir.util.AppPreferences;
import sk.net.valvolia.a.Response;

public class SignInFragment extends ThapirServiceFragment implements
		View.OnClickListener {

	static final String TAG = SignInFragment.class.getSimpleName();
	private DialogManager dialogManager;
	private View facebookButton;
	/**
	 * Filled by FacebookProfileCallback before registering, and saved to AppPreferences only after
	 * a successful registration. Any that are null are skipped.
	 */
	public String coverPicture;
	String profilePicture;
	String name;
	String username;
	private ViewAnimator contentRotator;
	/**
	 * Id of the pending register request. It stays -1 until a request is sent, and onResult
	 * ignores any other id.
	 */
	int requestId = -1;
	private boolean rotated = false;
	private View loadingLayout;
	private int fadeDuration;
	
    OnLoginListener loginCallback = new FacebookLoginCallback(this);
    
    OnProfileListener profileCallback = new FacebookProfileCallback(this);
    
    OnLogoutListener sessionCallback = new FacebookSessionCallback(this);

	/**
	 * Maps the code to a message: -1 means missing email, -2 means not logged in, and 400, 401,
	 * 403 and 404 give the global server error. Any other code, such as -1000, gives the unknown
	 * error. The loading state is then hidden.
	 */
	private void showError(int code) {
		int messageResource = R.string.SignIn_ErrorDialog_Message_Unknown;
		switch (code) {
		case -1:
			messageResource = R.string.SignIn_ErrorDialog_Message_Facebook_Email;
			break;
		case -2:
			messageResource = R.string.SignIn_ErrorDialog_Message_Facebook_LogIn;
			break;
		case 400:
		case 401:
		case 403:
		case 404:
			messageResource = R.string.SignIn_ErrorDialog_Message_ServerError_Global;
		default:
			break;
		}
		dialogManager.showDialog(R.id.Dialogs_SignIn_InfoDialog_Error,
				SignInDialogFactory.createErrorOptions(messageResource, getResources()));
		showLoading(false);
	}

	// Lets the callback classes report errors through the private showError(int).
	static void showError(SignInFragment fragment, int code) {
		fragment.showError(code);
	}

	/**
	 * If loading is true and the button is not at alpha 0, the button is hidden at once and the
	 * loading layout fades in. Otherwise, if the loading layout is not at alpha 0, it is hidden
	 * and the button fades in over fadeDuration. A call that matches neither case changes nothing.
	 */
	private void showLoading(boolean loading) {
		if (loading && (facebookButton.getAlpha() != 0f)) {
			facebookButton.setVisibility(View.INVISIBLE);
			facebookButton.setAlpha(0f);
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.animate().alpha(1f).setDuration(fadeDuration).start();
		} else if (loadingLayout.getAlpha() != 0f) {
			loadingLayout.setVisibility(View.INVISIBLE);
			loadingLayout.setAlpha(0f);
			facebookButton.setVisibility(View.VISIBLE);
			facebookButton.animate().alpha(1f).setDuration(fadeDuration).start();
		}
	}

	/**
	 * Does nothing when the fragment has no activity. Otherwise it starts HomeActivity with a left
	 * slide and finishes the host activity.
	 */
	private void navigateToHome() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.startActivity(new Intent(activity, HomeActivity.class));
			activity.overridePendingTransition(R.anim.window_slide_in_left,
					R.anim.window_slide_out_left);
			activity.finish();
		}
	}

	/**
	 * Casts the host to SignInActivity, so this fragment must be attached only to one.
	 */
	final SimpleFacebook getSession() {
		return ((SignInActivity) getActivity()).getSessionManager();
	}

	/**
	 * Shows the loading state, then asks for the email, username, cover and picture fields. The
	 * answer arrives in profileCallback.
	 */
	final void requestLogin() {
		showLoading(true);
		Profile.Properties properties = new Profile.Properties.Builder()
				.add("email").add("username").add("cover").add("picture")
				.build();
		getSession();
		 SimpleFacebook.getProfile(properties,
				 profileCallback);	
	}

	@Override
	public final void onResult(int id, Bundle resultData) {}

	@Override
	public final void onResult(int id, Response response) {
		if (requestId == id) {
			if (response.isFault()) {
				showError(response.getFaultCode());
			} else if (response instanceof RegistrationResponse) {
				final RegistrationResponse registrationResponse = (RegistrationResponse) response;
				AppPreferences.setLoggedUser(getActivity(), true);
				AppPreferences.setApiToken(getActivity(),
						registrationResponse.data.apiToken);
				if (profilePicture != null) {
					AppPreferences.setUserPhoto(getActivity(), profilePicture);
				}
				if (coverPicture != null) {
					AppPreferences.setCoverPhoto(getActivity(), coverPicture);
				}
				if (username != null) {
					AppPreferences.setUsername(getActivity(), username);
				}
				if (name != null) {
					AppPreferences.setUserLogin(getActivity(), name);
				}
				Analytics.sendUserEvent(getActivity(), Analytics.EventAction.login, AppPreferences.getOrCreateUdid(getActivity()));
				getSession();
				SimpleFacebook.logout(sessionCallback);
				navigateToHome();
			} else {
				showError(-1000);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the content flips it one full turn about the X axis. The turn alternates between
		// -360 and +360 degrees so each flip goes the opposite way, and taps are ignored while a
		// turn is running. The Facebook button skips the login step when a session is already
		// logged in, and Cancel goes home without signing in.
		switch (v.getId()) {
		case R.id.Fragment_SignIn_Layout_Content:
			if (!contentRotator.isAnimating()) {
				contentRotator
						.animate()
						.rotationXBy(rotated ? 360f: -360f)
						.setDuration(1200L).start();
				rotated = !rotated;
			}
			break;
		case R.id.Fragment_SignIn_Button_Facebook:
			getSession();
			if (SimpleFacebook.isLogin()) {
				requestLogin();
			} else {
				getSession();
				SimpleFacebook.login(loginCallback);
			}
			break;
		case R.id.Fragment_SignIn_Button_Cancel:
			navigateToHome();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.dialogManager = new DialogManager(this);
		this.dialogManager.setDialogFactory(new SignInDialogFactory(getActivity()));
		this.fadeDuration = getResources().getInteger(R.integer.Anim_SignIn_FadeInOutFacebook_time);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View fragmentView = inflater.inflate(R.layout.fragment_sign_in,
				container, false);
		facebookButton = fragmentView.findViewById(R.id.Fragment_SignIn_Button_Facebook);
		facebookButton.setOnClickListener(this);
		fragmentView.findViewById(R.id.Fragment_SignIn_Button_Cancel)
				.setOnClickListener(this);
		fragmentView.findViewById(R.id.Fragment_SignIn_Layout_Content)
				.setOnClickListener(this);
		this.loadingLayout = fragmentView
				.findViewById(R.id.Fragment_SignIn_LoadingLayout);
		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		contentRotator = new ViewAnimator(
				view.findViewById(R.id.Fragment_SignIn_Layout_Content));
		// Brings the content in by animating rotationX to 0 and alpha to 1 over 1200 ms.
		contentRotator.animate().rotationX(0f).alpha(1f).setDuration(1200L).start();
	}

}
