/*
 * A fragment that owns a DetachableResultReceiver and points it at itself only between onResume
 * and onPause, so results arriving in between are queued. The receiver is saved in the instance
 * state, so a recreated fragment keeps the same receiver.
 */
package sk.net.valvolia;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

/**
 * This is a callback fragment that binds to the service via the result receiver mechanism.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
abstract public class ServiceFragment<ServiceInterface> extends Fragment implements DetachableResultReceiver.ResultListener, ResultListener {
	
	DetachableResultReceiver resultReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The instanceof check rejects a parcelable of another type under the same key; in that
		// case a fresh receiver is made.
		if (savedInstanceState != null && savedInstanceState.containsKey("result_receiver")
				&& savedInstanceState.getParcelable("result_receiver") instanceof DetachableResultReceiver) {
			resultReceiver = savedInstanceState.getParcelable("result_receiver");
		} else {
			resultReceiver = new DetachableResultReceiver(new Handler());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (resultReceiver != null) {
			resultReceiver.setListener(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (resultReceiver != null) {
			resultReceiver.setListener(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (resultReceiver != null) {
			outState.putParcelable("result_receiver", resultReceiver);
		}
	}
}
