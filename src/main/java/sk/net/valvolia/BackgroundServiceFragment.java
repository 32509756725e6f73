package sk.net.valvolia;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Baseclass, which has to be subclasses to support asynchronous background services.
 */
public abstract class BackgroundServiceFragment<CallbackInterface, ServiceInterface> extends Fragment  implements DetachableResultReceiver.ResultListener
{
	/**
	 * Static and shared by all subclasses. Each constructor call overwrites it.
	 */
	public static String TAG;

	protected DetachableResultReceiver resultReceiver;
	/**
	 * Results, start requests and stops are held here until an activity is attached.
	 */
	private List<Bundle> pendingResults;
	private Queue<ServiceRequest> pendingRequests;
	private Queue<Class<? extends Service>> pendingStops;
	
	/**
	 * When task is set it is sent as the only extra. Otherwise extras are used.
	 */
	protected static final class ServiceRequest {
		public Class<? extends Service> serviceClass;
		public BackgroundServiceTask task;
		public Bundle extras;
	}

	/**
	 * Create a new BackgroundFragment
	 */
	public BackgroundServiceFragment() {
		TAG = "Services - " + getClass().getSimpleName();
		// The Handler binds to the constructing thread's looper, so results are posted back to
		// that thread.
		resultReceiver = new DetachableResultReceiver(new Handler());
	}

	/**
	 * Called when a Fragment is attached to its activity.
	 *
	 * Registers the activity as callback and handles pending results,
	 * service requests and service stops.
	 *
     * @param activity The activity this BackgroundService is associated with.
     */
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		try {
			//noinspection unchecked
			callback = (CallbackInterface) activity;

			// handle any pending results
			if (pendingResults != null && !pendingResults.isEmpty()) {
				Collections.reverse(pendingResults);
				final int size = pendingResults.size();
				for (int i = 0; i < size; i++)
				{
					final Bundle readyResult = pendingResults.get(i);
					readyResult.getInt("result_code");
				}
				pendingResults.clear();
			}
			// Queued start requests are sent once an activity is attached.
			if (pendingRequests != null && !pendingRequests.isEmpty()) {
				for (ServiceRequest pendingRequest : pendingRequests) {
					Context context = getActivity();
					if (context == null) {
						if (pendingRequests == null) pendingRequests = new LinkedList<ServiceRequest>();
						pendingRequests.add(pendingRequest);
						continue;
					}
					Intent requestIntent = new Intent(context, pendingRequest.serviceClass);
					if (pendingRequest.task != null) {
		                requestIntent.putExtra("ineedservices_task", pendingRequest.task);
					} else {
		                requestIntent.putExtras(pendingRequest.extras);
					}
	                context.startService(requestIntent);
				}
                pendingRequests.clear();
			}
			// Queued stops are issued after the queued starts.
			if (pendingStops != null && !pendingStops.isEmpty()) {
				for (Class<? extends Service> serviceClass : pendingStops) {
					Context context = getActivity();
					if (context == null) {
						if (pendingStops == null) pendingStops = new LinkedList<Class<? extends Service>>();
						pendingStops.add(serviceClass);
						continue;
					}
	                Intent stopIntent = new Intent(context, serviceClass);
	                context.stopService(stopIntent);
				}
				pendingStops.clear();
			}
		} catch (ClassCastException e) {
			Log.e(TAG, "ERROR: FragmentActivity has to implement " + callback.getClass().getName());
		}

    }

	/**
	 * This method is implemented to indicate that the Fragment should be retained,even though the Activity was restarted.
	 */
	@Override
	public void onCreate(Bundle state)
	{
		// Keep this Fragment around even across configuration changes. (Mainly
		// for screen rotation).
		super.onCreate(state);
		// Retaining the instance keeps the receiver and the queues alive across configuration
		// changes such as rotation.
		setRetainInstance(true);

	}

	/**
	 * Called when the fragment is no longer attached to its activity.  This
	 * is called after Fragment.onDestroy().
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		callback = null;
	}

	/**
	 * Called when the activity is no longer focused
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if (resultReceiver != null) {
			// With no listener, the receiver queues results. onResume sets the listener again and
			// replays them.
			resultReceiver.setListener(null);
		}
	}

	/**
	 * Called when the activity is visible and focused
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if (resultReceiver != null) {
			resultReceiver.setListener(this);
		}
	}
    
    private CallbackInterface callback;

}
