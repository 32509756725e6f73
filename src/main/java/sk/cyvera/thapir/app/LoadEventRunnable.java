package sk.cyvera.thapir.app;

import android.content.Intent;
import android.os.Parcelable;

import sk.cyvera.thapir.R;
import sk.cyvera.thapir.services.DownloadTask;
import sk.cyvera.thapir.services.SyncService;
import sk.net.valvolia.BaseDownloadTask;

final class LoadEventRunnable implements Runnable
{
	final EventActivity activity;

	LoadEventRunnable (final EventActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Shows the loading dialog and prepares the request. Then starts SyncService with one GETEVENT
	 * task for this event and location, and the reply comes back through resultReceiver.
	 */
	@Override
	public final void run ()
	{
		activity.dialogManager.showDialog(R.id.Dialogs_Thapir_Dialog_Loading);

		activity.prepareEventRequest();

		final BaseDownloadTask task = new DownloadTask(DownloadTask.TaskType.GETEVENT, activity.getCurrentLocation(), activity.eventId);
		task.resultReceiver = activity.resultReceiver;
		final Parcelable[] tasks = {task};
		final Intent intent = new Intent(activity, SyncService.class);
		intent.putExtra("extraTaskKey", tasks);
		activity.startService(intent);
	}
}
