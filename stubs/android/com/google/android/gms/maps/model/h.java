package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps library's marker (GoogleMap.addMarker): its title, shown by the placeholder
 * map, and its position.
 */
public final class h {

    public final String title;
    private final LatLng position;

    public h(String title, LatLng position) {
        this.title = title;
        this.position = position;
    }

    /** The marker's position. */
    public LatLng a() {
        return position;
    }
}
