package com.google.android.gms.common;

import android.content.Context;

/** Stand-in for the play services availability check: always answers available (0). */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** 0: the services are available. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
