package sk.net.nortatec.services;

import android.os.Parcelable;

/**
 * Class representing service result.
 * Must be represent results in parcelable way.
 */
public abstract class BackgroundServiceResult implements Parcelable {
}
