package sk.net.valvolia;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link ResultReceiver} that helps deal with {@link Activity} lifecycle when
 * setup as an in-memory field. Specifically, it allows the containing
 * {@link Activity} to cleanly set itself as the listener using
 * {@link #setListener(ResultListener)} when and only when running, which helps
 * work around {@link Activity} restart lifecycles.
 */
public class DetachableResultReceiver extends ResultReceiver {
	private static final String TAG = "Services - " + DetachableResultReceiver.class.getSimpleName();

	private List<Bundle> pendingResults;

	/**
	 * Create a new result receiver to post results with.
	 */
	public DetachableResultReceiver(Handler handler) {
		super(handler);
	}

	private ResultListener listener;

	/**
	 * Set a {@link ResultListener} to receive any future results, usually
	 * called from {@link Activity#onResume()}. If <code>listener</code> is
	 * <code>null</code>, incoming results are queued until a listener is set.
	 */
	public final void setListener(ResultListener listener) {
		this.listener = listener;
		if (this.listener != null && pendingResults != null && !pendingResults.isEmpty()) {
			// Results queued while no listener was set are replayed newest first, then cleared.
			Collections.reverse(pendingResults);
			final int size = pendingResults.size();
			for (int i = 0; i < size; i++)
			{
				final Bundle readyResult = pendingResults.get(i);
				final int resultCode = readyResult.getInt("result_code");
				this.listener.onResult(resultCode, readyResult);
			}
			pendingResults.clear();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// Runs on the thread of the Handler given to the constructor.
		if (listener != null) {
			listener.onResult(resultCode, resultData);
		} else {
			// The code is stored in the bundle so replay can recover it, and it overwrites any
			// "result_code" value the sender put there.
			resultData.putInt("result_code", resultCode);
			if (pendingResults == null) pendingResults = new ArrayList<Bundle>();
			pendingResults.add(resultData);
		}
	}

	/**
	 * Interface used to push {@link Bundle} results coming from
	 * {@link #onReceiveResult(int, Bundle)} calls.
	 */
	public interface ResultListener {
		public void onResult(int resultCode, Bundle resultData);
	}
}
