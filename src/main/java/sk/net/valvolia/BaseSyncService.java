/*
 * An IntentService that reads an array of parcelled tasks from each intent and creates a service
 * of the given manager class through ServiceFactory. It hands each non-null task to the subclass's
 * handleTask. The returned code goes back with the task and its id to the task's own result
 * receiver, when one is set.
 */
package sk.net.valvolia;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import sk.net.valvolia.a.ServiceFactory;

/**
 * Baseclass, all background services are derived from
 * 
 */
abstract public class BaseSyncService<ServiceInterface, ServiceManager extends ServiceInterface, Task extends BaseDownloadTask> extends IntentService {
	
	private final static String TAG = BaseSyncService.class.getSimpleName();
	private final Class<ServiceManager> managerClass;

	public BaseSyncService(String name, Class<ServiceManager> managerClass) {
        super(name);
        this.managerClass = managerClass;
    }

	@Override
	protected void onHandleIntent(Intent intent) {
		// An intent without extras or without this array fails here with a NullPointerException.
		final Parcelable[] tasksParcel = intent.getExtras().getParcelableArray("extraTaskKey");
		final ServiceInterface service = ServiceFactory.create(this, managerClass);

		final int numTasks = tasksParcel.length;
		for (int idx = 0; idx < numTasks; idx++) {
			Task task = (Task) tasksParcel[idx];
			if (task == null) continue;

			int responseCode = handleTask(service, task);

			// Report the result to the receiver of the task
			if (task.resultReceiver != null) {
				Bundle data = new Bundle();
				data.putInt("extraTaskKey", task.getTaskId());
				data.putParcelable("request_task", task);
				task.resultReceiver.send(responseCode, data);
			}
		}
    }
	
	protected abstract int handleTask(ServiceInterface service, Task task);
}
