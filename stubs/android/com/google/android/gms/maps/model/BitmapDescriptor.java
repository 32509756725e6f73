package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps library's marker icon (made by BitmapDescriptorFactory); the placeholder
 * map draws none.
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
