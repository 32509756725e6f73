/*
 * Base for content screens that show fragments in the App_Content container through a
 * FragmentController built in onCreate. onFragmentChanged, the controller's change callback,
 * records the tag of the fragment now shown, and getCurrentFragment looks that tag up again. The
 * options menu handler turns the up arrow into finishing the activity and sends the About,
 * Feedback and Settings actions to a web page, an email chooser and the settings screen. Other
 * items go to the superclass. Subclasses must call super.onCreate before they use
 * contentController.
 */
package sk.cyvera.thapir.app;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dortatra.android.application.api.intent.EmailIntent;
import com.dortatra.android.application.api.intent.WebIntent;
import com.dortatra.android.fragment.manage.FragmentController;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.location.LocationActivity;
import sk.cyvera.thapir.util.Analytics;
import sk.cyvera.thapir.util.AppPreferences;
import sk.cyvera.thapir.util.ThapirLog;

public abstract class AbsContentActivity extends LocationActivity implements FragmentController.OnFragmentChangeListener {
    private static final String logTag = AbsContentActivity.class.getSimpleName();

    /**
     * Stays null until the first fragment change is reported.
     */
    protected String currentFragmentTag = null;
    protected FragmentController contentController;

    /**
     * Works only after onCreate has created contentController.
     */
    protected final Fragment getCurrentFragment() {
        return contentController.findFragmentByTag(currentFragmentTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow sends android.R.id.home, which onOptionsItemSelected turns into finish().
        getActionBar().setDisplayHomeAsUpEnabled(true);

        contentController = new FragmentController(this);
        contentController.setFragmentContainerId(R.id.App_Content);
    }

    @Override
    public void onFragmentChanged(int fragmentId, String tag, boolean isFactoryFragment) {
        ThapirLog.d(logTag, "onFragmentChanged(tag:" + tag + ", fromFactory:" + isFactoryFragment + ")");
        // Stores the tag so getCurrentFragment can find the fragment that is currently shown.
        currentFragmentTag = tag;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                handled = true;
            } break;
            case R.id.ActionBar_Action_About: {
                Analytics.sendScreen(this, Analytics.ScreenName.About);

                // The URL is read from preferences on every tap, so a changed preference applies
                // without restarting.
                String url = AppPreferences.getAboutUrl(this);

                new WebIntent(this)
                        .url(url)
                        .start();

                handled = true;
            } break;
            case R.id.ActionBar_Action_Feedback: {
                new EmailIntent(this)
                        .to(R.string.App_Feedback_Email)
                        .subject(R.string.App_Feedback_Subject)
                        .message(R.string.App_Feedback_MessageHint)
                        .dialogTitle(R.string.App_Feedback_ChooseEmailProvider)
                        .start();

                handled = true;
            } break;
            case R.id.ActionBar_Action_Settings: {
                startActivity(new Intent(this, SettingsActivity.class));
                // Replaces the default transition so the settings screen slides in while this one
                // scales out.
                overridePendingTransition(R.anim.window_slide_in_left, R.anim.window_scale_out);

                handled = true;
            } break;
            default: {
                // Items not matched above, such as those a subclass or superclass adds to the
                // menu, go through the normal chain.
                handled = super.onOptionsItemSelected(item);
            }
        }

        return handled;
    }
}
