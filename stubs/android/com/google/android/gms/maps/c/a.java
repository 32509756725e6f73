package com.google.android.gms.maps.c;

import com.google.android.gms.maps.model.h;

/** Stand-in for the maps library's info-window click listener (GoogleMap.a(a)). */
public interface a {

    void a(h marker);
}
