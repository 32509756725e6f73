package com.google.android.gms.maps.model;

/** Stand-in for the maps library's marker icon factory. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The default marker icon. */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor();
    }
}
