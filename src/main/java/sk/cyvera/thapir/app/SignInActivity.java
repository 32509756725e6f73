/*
 * Sign-in screen on LocationActivity that sets up a SimpleFacebook session with email and
 * basic-info permissions and hands it out through getSessionManager. createIntent marks a launch
 * from inside the app, and finish plays the slide-left transition only in that case. Activity
 * results reach the session before the superclass.
 */
package sk.cyvera.thapir.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.location.LocationActivity;

public class SignInActivity extends LocationActivity
{
  SimpleFacebookConfiguration signInConfig;

  private SimpleFacebook sessionManager;

  public static Intent createIntent(final Activity activity)
  {
    final Intent intent = new Intent(activity, SignInActivity.class);
    intent.putExtra("sk.cyvera.thapir.app.EXTRA.StartedFromApp", true);
    return intent;
  }

  Permission permissions[] = new Permission[] {
          Permission.EMAIL,
          Permission.BASIC_INFO
  };


  /**
   * False unless the launching intent carried the extra set by createIntent; MainActivity starts
   * this screen without it.
   */
  private boolean startedFromApp;

  @Override
  public final void onInitialize (final Bundle savedInstanceState)
  {
    // startUpdates is called before the superclass's onInitialize runs.
    startUpdates();
    super.onInitialize(savedInstanceState);
  }

  public final SimpleFacebook getSessionManager()  {
      return sessionManager;
  }

  @Override
  public void finish ()
  {
    super.finish();
    if (startedFromApp)
      overridePendingTransition(R.anim.window_slide_in_left, R.anim.window_slide_out_left);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode,
                               Intent data) {
    sessionManager.onActivityResult(requestCode, resultCode, data);

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate (final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sign_in);

    final Bundle extras = getIntent().getExtras();
    // Without extras the flag keeps its default false.
    if (extras != null)
      startedFromApp = extras.getBoolean("sk.cyvera.thapir.app.EXTRA.StartedFromApp", false);

    // Setup application key
    signInConfig=new SimpleFacebookConfiguration.Builder()
            .setAppId(getString(R.string.app_id))
            .setPermissions(permissions)
            .build();
    sessionManager.setConfiguration(signInConfig);

    // Initialize session manager
    sessionManager = SimpleFacebook.getInstance(this);

  }
}
