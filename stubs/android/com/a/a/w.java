package com.a.a;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Stand-in for the image loader the app calls under com.a.a (Picasso-shaped). It hands every call
 * on to Picasso 2.5.2: a(Context) is with, a(String) is load.
 */
public class w {

    private final Picasso picasso;

    private w(Picasso picasso) {
        this.picasso = picasso;
    }

    /** The loader for this context (Picasso.with). */
    public static w a(Context context) {
        return new w(Picasso.with(context));
    }

    /** Starts a request for the image at this URL (Picasso.load). */
    public Request a(String url) {
        return new Request(picasso.load(url));
    }
}
