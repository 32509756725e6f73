/*
 * Tracks whether any of the application's activities is in the foreground by counting resume and
 * pause lifecycle callbacks, so isResumed and isPaused can be asked of the application object at
 * any time.
 */
package com.dortatra.android.application.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class BaseApplication extends Application {

    /**
     * Rises on each activity resume and falls on each pause; with one activity resumed it is 1,
     * and its pause brings it back to 0, making isResumed false.
     */
    private int resumedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { resumedActivities++; }
            public void onActivityPaused(Activity activity) { resumedActivities--; }
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * Paused while none of the application's activities is resumed; isResumed below is the opposite.
     */
    public boolean isPaused() {
        return !isResumed();
    }

    public boolean isResumed() {
        return resumedActivities > 0;
    }

}
