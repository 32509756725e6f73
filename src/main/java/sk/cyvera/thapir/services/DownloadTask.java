/*
 * Describes one sync job as a parcelable task. Its inputs are the TaskType ordinal stored as the
 * base task id, the device coordinates, a page number and an event key, and SyncService fills in a
 * result count after running it. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, after the base class's own fields, so the two must change together.
 */
package sk.cyvera.thapir.services;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import sk.cyvera.thapir.data.EventMapper;
import sk.cyvera.thapir.data.EventsContract;
import sk.net.valvolia.BaseDownloadTask;

/**
 * Parcelable description of a remote API task with its location, parameters and result count.
 */
public class DownloadTask extends BaseDownloadTask {
    public static final Parcelable.Creator<DownloadTask> CREATOR = new DownloadTaskCreator();
    private double longitude;
    private double latitude;
    private int page;
    private int resultCount;
    /**
     * Tasks built without an event key carry id -1 with source unknown, so the two constructors
     * that take no key still have a key to write to a parcel.
     */
    private EventMapper.EventId eventKey = new EventMapper.EventId(-1, EventsContract.SourceType.unknown);

    /**
     * Reads the coordinates at once, so location must not be null, and page stays 0.
     */
    public DownloadTask(TaskType type, Location location) {
        super(type.ordinal());
        this.longitude = location.getLongitude();
        this.latitude = location.getLatitude();
    }

    public DownloadTask(TaskType type, Location location, int page) {
        super(type.ordinal());
        this.longitude = location.getLongitude();
        this.latitude = location.getLatitude();
        this.page = page;
    }

    public DownloadTask(TaskType type, Location location, EventMapper.EventId eventKey) {
        super(type.ordinal());
        this.longitude = location.getLongitude();
        this.latitude = location.getLatitude();
        this.eventKey = eventKey;
    }

    public DownloadTask(Parcel in) {
        super(in);
        longitude = in.readDouble();
        latitude = in.readDouble();
        page = in.readInt();
        resultCount = in.readInt();
        // The source enum is written with writeSerializable before the long id, which matches the
        // read order here.
        EventsContract.SourceType source = (EventsContract.SourceType) in.readSerializable();
        long id = in.readLong();
        eventKey = new EventMapper.EventId(id, source );
    }

    public final double getLongitude() {
        return longitude;
    }

    public final void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final int getPage() {
        return page;
    }

    public final int getResultCount() {
        return resultCount;
    }

    public final EventMapper.EventId getEventKey() {
        return eventKey;
    }

    /**
     * Maps the stored task id back to a type by ordinal, so reordering or inserting TaskType
     * constants changes how tasks already in a parcel are read.
     */
    public final TaskType getType() {
        return TaskType.values()[getTaskId()];
    }

    @Override
    public String toString() {
        return super.toString() + " Type: " + getType().toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeInt(page);
        dest.writeInt(resultCount);
        dest.writeSerializable(eventKey.getSource());
        dest.writeLong(eventKey.getId());
    }

    /**
     * Types of tasks handled by the sync service; the ordinal is stored as the task id.
     */
    public static enum TaskType {
        GETEVENT,
        GETEVENTS,
        GETEVENTS_CLEAR_BEFORE_INSERT,

        REGISTER_PUSH,
        UNREGISTER_PUSH,
        GET_CONFIG,
        GETMYEVENTS_CLEAR_BEFORE_INSERT,
        GET_GEOEVENTS,
        GET_GEOEVENTS_CLEAR_BEFORE_INSERT
    }
}
