package com.dortatra.android.application.util;

import android.util.Log;

/**
 * Logcat wrapper with switchable outputs.
 */
public class AppLog {

    /**
     * Logcat output.
     */
    public enum LogOutput {
        /**
         * These are initial states only. DEBUG_ENABLED and VERBOSE are never read in this class: d
         * and v write nothing whatever the flags say.
         */
        DEBUG_ENABLED(true),
        VERBOSE(false),
        INFO(true),
        WARN(true),
        ERROR(true),
        WTF(false);


        /**
         * Public and mutable on shared enum constants, so a change by any caller affects logging
         * across the whole process.
         */
        public boolean enabled = false;

        LogOutput(boolean enabled) {
            this.enabled = enabled;
        }
    }


    /**
     * Debug message entry point; debug messages are not written to Logcat.
     * @param tag Used to identify the source of a log message.
     * @param msg Message you would like logged.
     */
    public static void d(String tag, String msg) {
    }

    /**
     * Debug message entry point; debug messages are not written to Logcat.
     * @param tag Used to identify the source of a log message.
     * @param msg Message you would like logged.
     * @param tr An exception to log.
     */
    public static void d(String tag, String msg, Throwable tr) {
    }

    /**
     * Disable given logcat output.
     * @param logOutput Access to log output object.
     */
    public static void disable(LogOutput logOutput) {
        // Changes the shared constant, so output is silenced for every caller.
        logOutput.enabled = false;
    }

    /**
     * Disable all logcat output.
     */
    public static void disableAll() {
        // Also clears DEBUG_ENABLED and VERBOSE, even though those two flags do not gate any
        // output here.
        for (LogOutput logOutput : LogOutput.values()) logOutput.enabled = false;
    }

    /**
     * Send an {@link android.util.Log#ERROR} log message.
     * @param tag Used to identify the source of a log message.
     * @param msg Message you would like logged.
     */
    public static void e(String tag, String msg) {
        // The flag is read on every call, so toggling it takes effect at once.
        if (LogOutput.ERROR.enabled) Log.e(tag, msg);
    }

    /**
     * Send an {@link android.util.Log#ERROR} log message.
     * @param tag Used to identify the source of a log message.
     * @param msg Message you would like logged.
     * @param tr An exception to log.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (LogOutput.ERROR.enabled) Log.e(tag, msg, tr);
    }

    /**
     * Enable given logcat output.
     * @param logOutput Access to log output object.
     */
    public static void enable(LogOutput logOutput) {
        // Changes the shared constant for every caller.
        logOutput.enabled = true;
    }


    /**
     * Enable all logcat output.
     */
    public static void enableAll() {
        for (LogOutput logOutput : LogOutput.values()) logOutput.enabled = true;
    }

    /**
     * Enable logcat output for debug mode.
     * Enables all outputs except {@link LogOutput#VERBOSE} and {@link LogOutput#WTF}.
     */
    public static void enableDebugMode() {
        // Order matters: enable everything first, then exclude the two. Swapping the steps would
        // leave VERBOSE and WTF enabled.
        enableAll();

        disable(LogOutput.VERBOSE);
        disable(LogOutput.WTF);
    }

    /**
     * Enable logcat output for production mode.
     * Library is configured for production mode, i.e. includes only
     * {@link LogOutput#INFO},
     * {@link LogOutput#ERROR} and
     * {@link LogOutput#WARN} logcat outputs.
     */
    public static void enableReleaseMode() {
        // Order matters: clear everything first, then enable the three. Swapping the steps would
        // leave all outputs disabled.
        disableAll();

        enable(LogOutput.INFO);
        enable(LogOutput.ERROR);
        enable(LogOutput.WARN);
    }

    /**
     * Utility method to get a standard {@link String} for a {@link Throwable}.
     * @param throwable Throwable object.
     * @return String meaningful for debug purpose.
     */
    public static String getStackTraceString(Throwable throwable) {
        // Not gated by any LogOutput flag.
        return Log.getStackTraceString(throwable);
    }

    /**
     * Send an {@link android.util.Log#INFO} log message.
     * @param tag Used to identify the source of a log message.
     * @param msg Message you would like logged.
     */
    public static void i(String tag, String msg) {
        if (LogOutput.INFO.enabled) Log.i(tag, msg);
    }

    /**
     * Send an {@link android.util.Log#INFO} log message and log the exception.
     * @param tag Used to identify the source of a log message.
     * @param msg Message you would like logged.
     * @param tr An exception to log.
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (LogOutput.INFO.enabled) Log.i(tag, msg, tr);
    }

    /**
     * Checks to see whether or not a log level is loggable.
     * @param tag Used to identify the source of a log message.
     * @param level Log level.
     * @return True if a log level is loggable globally, otherwise false.
     */
    public static boolean isLoggable(String tag, int level) {
        // Queries the platform's per-tag log level, independent of the LogOutput flags.
        return Log.isLoggable(tag, level);
    }

    /**
     * Verbose message entry point; verbose messages are not written to Logcat.
     * @param tag Used to identify the source of a log message.
     * @param msg Message you would like logged.
     */
    public static void v(String tag, String msg) {
    }

    /**
     * Verbose message entry point; verbose messages are not written to Logcat.
     * @param tag Used to identify the source of a log message.
     * @param msg Message you would like logged.
     * @param tr An exception to log.
     */
    public static void v(String tag, String msg, Throwable tr) {
    }

    /**
     * Send an {@link android.util.Log#WARN} log message.
     * @param tag Used to identify the source of a log message.
     * @param msg Message you would like logged.
     */
    public static void w(String tag, String msg) {
        if (LogOutput.WARN.enabled) Log.w(tag, msg);
    }

    /**
     * Send an {@link android.util.Log#WARN} log message and log the exception.
     * @param tag Used to identify the source of a log message.
     * @param msg Message you would like logged.
     * @param tr An exception to log.
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (LogOutput.WARN.enabled) Log.w(tag, msg, tr);
    }

    /**
     * Send a {@link android.util.Log#WARN} log message and log the exception.
     * @param tag Used to identify the source of a log message.
     * @param tr An exception to log.
     */
    public static void w(String tag, Throwable tr) {
        // Logs only the throwable, with no message.
        if (LogOutput.WARN.enabled) Log.w(tag, tr);
    }

    /**
     * What a Terrible Failure: Report a condition that should never happen.
     * @param tag Used to identify the source of a log message.
     * @param msg Message you would like logged.
     */
    public static void wtf(String tag, String msg) {
        // WTF starts disabled, so these wtf calls write nothing until it is enabled.
        if (LogOutput.WTF.enabled) Log.wtf(tag, msg);
    }

    /**
     * What a Terrible Failure: Report an exception that should never happen.
     * @param tag Used to identify the source of a log message.
     * @param tr An exception to log.
     */
    public static void wtf(String tag, Throwable tr) {
        if (LogOutput.WTF.enabled) Log.wtf(tag, tr);
    }

    /**
     * What a Terrible Failure: Report a condition that should never happen.
     * @param tag Used to identify the source of a log message.
     * @param msg Message you would like logged.
     * @param tr An exception to log.
     */
    public static void wtf(String tag, String msg, Throwable tr) {
        if (LogOutput.WTF.enabled) Log.wtf(tag, msg, tr);
    }

}
