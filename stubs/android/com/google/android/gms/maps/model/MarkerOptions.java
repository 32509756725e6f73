package com.google.android.gms.maps.model;

/** Stand-in for the maps library's marker options: the title and position of a new marker. */
public final class MarkerOptions {

    public String title;
    public LatLng position;

    /** Sets the title. */
    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** The placeholder map draws no icons, so the icon is not kept. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
