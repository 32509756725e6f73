/*
 * Holds compile-time flags that switch library Logcat output and debug logging.
 */
package com.dortatra.android.application.config;

public class ApplicationConfig {

    /**
     * Logcat logs
     */
    public static final boolean LIBRARY_LOG_ENABLED = true;
    public static final boolean LIBRARY_DEBUG_LOG_ENABLED = false;

}
