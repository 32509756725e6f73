package com.a.a;

import android.graphics.Bitmap;

/**
 * Stand-in for the image loader's transformation (Picasso's Transformation, which Request hands it
 * on to): a(Bitmap) turns the loaded image into the one shown, a() is the key of the result.
 */
public interface ai {

    Bitmap a(Bitmap source);

    String a();
}
