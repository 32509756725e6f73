/*
 * Base for modules that hold a context and an enabled flag; the constructor rejects a null context
 * with an exception, and enable and disable toggle the flag, which starts true.
 */
package com.dortatra.android.application.module;

import android.content.Context;

public abstract class BaseModule {

    private boolean bEnabled = true;

    private Context mContext;

    public BaseModule(Context context) {
        this.mContext = context;
        if (context == null) throw new NullPointerException("Invalid context.");
    }

    public void disable() {
        bEnabled = false;
    }

    public void enable() {
        bEnabled = true;
    }

    public Context getContext() {
        return this.mContext;
    }

    public boolean isEnabled() {
        return bEnabled;
    }

}
