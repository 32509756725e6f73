package sk.net.nortatec.services;

import android.os.Parcel;

/**
 * Class representing a service task: the Parcelable task of sk.net.valvolia, whose receiver
 * travels through the parcel.
 */
public abstract class BackgroundServiceTask extends sk.net.valvolia.BackgroundServiceTask {

    protected BackgroundServiceTask(Parcel in) {
        super(in);
    }
}
