/*
 * Creator that rebuilds CheckableLinearLayout.SavedState through its parcel constructor and
 * allocates empty arrays of that state type.
 */
package sk.net.zalrefen;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<CheckableLinearLayout.SavedState> {
    @Override
    public final CheckableLinearLayout.SavedState createFromParcel(Parcel in) {
        return new CheckableLinearLayout.SavedState(in);
    }

    @Override
    public final CheckableLinearLayout.SavedState[] newArray(int size) {
        return new CheckableLinearLayout.SavedState[size];
    }
}
