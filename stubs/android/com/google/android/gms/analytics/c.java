package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics library's entry point (c.a(Context).c() gives a tracker). Nothing is
 * sent anywhere: each tracker keeps the hits it is sent in memory (g.getHits()).
 */
public class c {

    private static c instance;

    private c() {
    }

    /** The analytics instance of the app. */
    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** A new tracker. */
    public g c() {
        return new g();
    }
}
