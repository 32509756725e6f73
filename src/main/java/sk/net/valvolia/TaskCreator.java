/*
 * Parcelable creator that rebuilds BaseDownloadTask objects from a Parcel and allocates arrays of
 * them.
 */
package sk.net.valvolia;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {
		return new BaseDownloadTask(source);
	}

	public final Object[] newArray(int size) {
		return new BaseDownloadTask[size];
	}
}
