/*
 * Parcelable.Creator that rebuilds BaseDownloadTask from a parcel and allocates arrays of it for
 * CREATOR.
 */
package sk.net.nortatec.services;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadTaskCreator implements Parcelable.Creator<BaseDownloadTask> {
    @Override
    public final BaseDownloadTask createFromParcel(Parcel in) {
        return new BaseDownloadTask(in);
    }

    @Override
    public final BaseDownloadTask[] newArray(int size) {
        return new BaseDownloadTask[size];
    }
}
