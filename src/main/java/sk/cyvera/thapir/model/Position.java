/*
 * Keeps a chosen place's name, a short locality line and optional coordinates, built from a
 * geocoder Address or set directly. Because the coordinates may be absent, writeToParcel writes a
 * 1 or 0 flag before them, and CREATOR reads the two doubles only after a non-zero flag.
 */
package sk.cyvera.thapir.model;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place the user picked: its name, the address line shown under it and its coordinates.
 */
public final class Position implements Parcelable {

    public static final Parcelable.Creator<Position> CREATOR = new Parcelable.Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel in) {
            Position position = new Position();
            position.name = in.readString();
            position.address = in.readString();
            // The flag decides whether the two doubles exist in the parcel at all.
            if (in.readInt() != 0) {
                // Java evaluates constructor arguments left to right, so latitude is read before
                // longitude, matching the write order.
                position.latLng = new LatLng(in.readDouble(), in.readDouble());
            }
            return position;
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };

    private String name;
    private String address;
    private LatLng latLng;

    public Position() {
    }

    /**
     * The first address line names the place; the locality and country make the line under it.
     */
    public static Position fromAddress(Address address) {
        Position position = new Position();
        // getMaxAddressLineIndex is -1 when the address has no lines, so the feature name is used
        // instead.
        position.name = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
        StringBuilder town = new StringBuilder();
        for (String part : new String[]{address.getLocality(), address.getCountryName()}) {
            if (part != null && !part.isEmpty()) {
                // Only non-empty parts are joined, comma separated. Locality Lyon with country
                // France gives "Lyon, France"; with no locality it is just "France"; with neither
                // the address is an empty string.
                town.append(town.length() > 0 ? ", " : "").append(part);
            }
        }
        position.address = town.toString();
        // Coordinates are kept only when both are present; otherwise latLng stays null and the
        // parcel flag is 0.
        if (address.hasLatitude() && address.hasLongitude()) {
            position.latLng = new LatLng(address.getLatitude(), address.getLongitude());
        }
        return position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    /**
     * The text a search field shows for this position.
     */
    @Override
    public String toString() {
        // Gives an empty string rather than null when there is no name.
        return name != null ? name : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        // Writes 1 before the coordinates, or 0 with nothing after it.
        dest.writeInt(latLng != null ? 1 : 0);
        if (latLng != null) {
            dest.writeDouble(latLng.latitude);
            dest.writeDouble(latLng.longitude);
        }
    }
}
