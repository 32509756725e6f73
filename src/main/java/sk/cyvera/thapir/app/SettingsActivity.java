/*
 * Settings screen on the shared content activity: it installs the settings fragment factory, shows
 * fragment 0 only on a fresh start, hides the options menu, and plays a back transition when
 * finishing.
 */
package sk.cyvera.thapir.app;

import android.os.Bundle;
import android.view.Menu;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.fragment.factory.SettingsFragmentFactory;

public class SettingsActivity extends AbsContentActivity
{
	@Override
	public void finish ()
	{
		super.finish();

		overridePendingTransition(R.anim.window_scale_in_back, R.anim.window_slide_out_right_back);
	}

	@Override
	protected void onCreate (final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);

		contentController.setFragmentFactory(new SettingsFragmentFactory());

		if (savedInstanceState == null)
			contentController.showFragment(0);
	}

	@Override
	public boolean onCreateOptionsMenu (final Menu menu)
	{
		return false;
	}
}
