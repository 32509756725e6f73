/*
 * A parcelable task carrying a caller-given task id and a serial taken from a static counter at
 * creation, e.g. the first two tasks get serials 1 and 2. Both ints follow the superclass fields
 * in the parcel, in the same order on read and write.
 */
package sk.net.valvolia;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseDownloadTask extends BackgroundServiceTask
{
	private int taskId = 0;
	private int serial = 0;
	public static int nextSerial = 1;
	
	public BaseDownloadTask(int taskId) {
		this.taskId = taskId;
		serial = nextSerial++;
	}
	
	public final int getTaskId() {
		return taskId;
	}
	
	public BaseDownloadTask(Parcel in) {
		super(in);
		taskId = in.readInt();
		serial = in.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(taskId);
		out.writeInt(serial);
	}
	
	public static final Parcelable.Creator<BaseDownloadTask> CREATOR = new TaskCreator();

}
