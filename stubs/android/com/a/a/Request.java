package com.a.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * Stand-in for the image loader's request type (unnamed in the app's code, returned by w.a(String)).
 * It hands on to Picasso's RequestCreator: a(int) is placeholder, a(ai) is transform, a(ImageView)
 * is into.
 */
public class Request {

    private final RequestCreator creator;

    Request(RequestCreator creator) {
        this.creator = creator;
    }

    /** Shows this drawable until the image has loaded. */
    public Request a(int placeholderResId) {
        creator.placeholder(placeholderResId);
        return this;
    }

    /** Passes the loaded image through the transformation; its key tells cached results apart. */
    public Request a(final ai transformation) {
        creator.transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                return transformation.a(source);
            }

            @Override
            public String key() {
                return transformation.a();
            }
        });
        return this;
    }

    /** Loads the image into the view. */
    public void a(ImageView target) {
        creator.into(target);
    }
}
