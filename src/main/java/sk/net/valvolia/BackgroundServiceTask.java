package sk.net.valvolia;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

/**
 * Basic class of the tasks sent to a BaseSyncService. The receiver travels with the task through
 * the parcel, so the service can answer whoever started it.
 */
public abstract class BackgroundServiceTask implements Parcelable
{
	public ResultReceiver resultReceiver;

	public BackgroundServiceTask() {
	}

	public BackgroundServiceTask(Parcel in) {
		resultReceiver = in.readParcelable(ResultReceiver.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(resultReceiver, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
