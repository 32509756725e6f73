package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for the maps library's camera update factory. */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** An update that moves the camera to this place. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }
}
