package com.dortatra.android.application.app;

import android.app.Application;

public class BaseApplication extends Application {

    /**
     * Always reports not paused; isResumed below always reports resumed.
     */
    public boolean isPaused() {
        return false;
    }

    public boolean isResumed() {
        return true;
    }

}
