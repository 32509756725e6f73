/*
 * Carries only the context and enabled flag from its base module, adding no behaviour.
 */
package com.dortatra.android.application.module.view;

import android.content.Context;

import com.dortatra.android.application.module.BaseModule;

/**
 * Action bar module.
 */
public class ActionBarModule extends BaseModule {

    public ActionBarModule(Context context) {
        super(context);
    }
}
