package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps library's marker (GoogleMap.addMarker): its title, shown by the placeholder
 * map, and its position.
 */
public final class Marker {

    public final String title;
    private final LatLng position;

    public Marker(String title, LatLng position) {
        this.title = title;
        this.position = position;
    }

    /** The marker's position. */
    public LatLng getPosition() {
        return position;
    }
}
