/*
 * Supplies the CREATOR that Android uses to rebuild DownloadTask objects from a Parcel; it
 * delegates to the Parcel constructor and allocates DownloadTask arrays.
 */
package sk.cyvera.thapir.services;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates {@link sk.cyvera.thapir.services.DownloadTask} instances from parcels.
 */
final class DownloadTaskCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new DownloadTask(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DownloadTask[size];
    }
}
