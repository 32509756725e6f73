/*
 * Launch entry point with no screen of its own: onCreate opens HomeActivity for a logged-in user
 * and SignInActivity otherwise. Once LocationActivity reports the location ready, it queues its
 * start-up tasks with SyncService and finishes.
 */
package sk.cyvera.thapir.app;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;

import sk.cyvera.thapir.location.LocationActivity;
import sk.cyvera.thapir.services.DownloadTask;
import sk.cyvera.thapir.services.SyncService;
import sk.cyvera.thapir.util.AppPreferences;
import sk.net.valvolia.BaseDownloadTask;

public class MainActivity extends LocationActivity
{

	/**
	 * Wraps one task in a one-element Parcelable array under "extraTaskKey", the key
	 * LoadEventRunnable also uses; each call starts the service separately.
	 */
	private void startSyncService(final BaseDownloadTask task, final Class<?> cls)
	{
		final Parcelable[] tasks = {task};
		final Intent intent = new Intent(MainActivity.this, cls);
		intent.putExtra("extraTaskKey", tasks);
		startService(intent);
	}

	/**
	 * Once location is ready, requests the config and then exactly one push task, register or
	 * unregister, chosen by the notifications preference. The launch screen is then done.
	 */
	@Override
	public final void onInitialize(final Bundle savedInstanceState)
	{
		super.onInitialize(savedInstanceState);

		// The same location is attached to every task started below.
		final Location location = getCurrentLocation();

		startSyncService(new DownloadTask(DownloadTask.TaskType.GET_CONFIG, location), SyncService.class);

		if (AppPreferences.isNotificationsEnabled(this))
			startSyncService(new DownloadTask(DownloadTask.TaskType.REGISTER_PUSH, location), SyncService.class);
		else
			startSyncService(new DownloadTask(DownloadTask.TaskType.UNREGISTER_PUSH, location), SyncService.class);

		finish();
	}

	@Override
	protected void onCreate (final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startActivity(AppPreferences.isLoggedUser(this) ? new Intent(this, HomeActivity.class) : new Intent(this, SignInActivity.class));
	}
}
