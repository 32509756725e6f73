package com.dortatra.android.preferences.config;

/**
 * Compile-time switches for this library's log output.
 */
public final class PreferencesConfig {
	/**
	 * A flag to indicate that log output is enabled
	 */
	public static final boolean LIBRARY_LOG_ENABLED = true;
	/**
	 * A flag to indicate that debug log output is enabled
	 */
	public static final boolean LIBRARY_DEBUG_LOG_ENABLED = false;
	
}
