package sk.net.valvolia;

import android.os.Parcelable;

/**
 * Basic class, used to pass results from Intentservice<Task extends BackgroundServiceTask, Result extends BackgroundServiceResult>
 */
public abstract class BackgroundServiceResult implements Parcelable  
{
}
