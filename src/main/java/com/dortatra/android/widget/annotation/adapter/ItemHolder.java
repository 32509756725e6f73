package com.dortatra.android.widget.annotation.adapter;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the holder class that SimpleAdapter creates, with its no-argument constructor, for each
 * row view it inflates.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ItemHolder {

    Class<? extends ViewHolder> value();

    interface ViewHolder {
        /**
         * Called once for each new row view, to look up the views that binding fills.
         */
        void onCreate(View view);
    }
}
