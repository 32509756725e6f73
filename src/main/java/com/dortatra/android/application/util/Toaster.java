/*
 * Static helpers that show a toast from a resource ID, plain text or a format string with
 * arguments; every overload ends in showToastInner, and those without a duration use the short
 * length.
 */
package com.dortatra.android.application.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Helper toaster class used to display useful short messages.
 */
public final class Toaster {

    public static void showToast(Context context, int resID) {
        showToast(context, resID, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resID, int duration) {
        // getText keeps any styling in the resource text, while the varargs overload below uses
        // getString with format arguments, which gives a plain string.
        showToast(context, context.getResources().getText(resID), duration);
    }

    public static void showToast(Context context, int resID, int duration, Object ... args) {
        showToast(context, context.getResources().getString(resID, args), duration);
    }

    public static void showToast(Context context, int resID, Object ... args) {
        showToast(context, resID, Toast.LENGTH_SHORT, args);
    }

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        showToastInner(context, text, duration);
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        showToastInner(context, text, duration);
    }

    public static void showToast(Context context, String format, int duration, Object... args) {
        showToast(context, String.format(format, args), duration);
    }

    /**
     * A call with only a context and a String picks the String overload above rather than this
     * one, so text is run through String.format only when arguments are passed.
     */
    public static void showToast(Context context, String format, Object... args) {
        showToast(context, String.format(format, args));
    }

    private static void showToastInner(Context context, CharSequence text, int duration) {
        switch (duration) {
            case Toast.LENGTH_LONG:
            case Toast.LENGTH_SHORT:
                Toast.makeText(context, text, duration).show();
                break;

            // Any duration other than the two Toast constants is dropped silently, so no toast
            // appears.
            default:
                // Not allowed value for current toast.
                break;
        }
    }

}
