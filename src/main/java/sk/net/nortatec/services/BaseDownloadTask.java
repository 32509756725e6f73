/*
 * Download task that adds progress and total counters to the fields its base class parcels, and is
 * rebuilt from a parcel through DownloadTaskCreator.
 */
package sk.net.nortatec.services;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing service download task.
 *
 * @see BackgroundServiceTask
 */
public class BaseDownloadTask extends BackgroundServiceTask {
    private int progress;
    private int total;

    public static int defaultPriority;

    static {
        defaultPriority = 1;
    }

    /**
     * Factory to recreate task from parcelable.
     */
    public static final Parcelable.Creator<BaseDownloadTask> CREATOR = new DownloadTaskCreator();

    /**
     * Reads in the order writeToParcel writes: base fields first, then progress, then total;
     * swapping any read shifts every later value.
     */
    public BaseDownloadTask(Parcel in) {
        super(in);
        progress = in.readInt();
        total = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(progress);
        dest.writeInt(total);
    }
}
