/*
 * Declares the progress body: setters for type, indicator, progress, formats and message, getters
 * to read them back, and pause and resume of the elapsed time. DialogSetUpManager sets its message
 * from the dialog options, checking for this interface before the plain TextView case.
 */
package com.dortatra.android.dialog.view;

/**
 * The body of a progress dialog: a circle or horizontal bar, a message, and progress and time
 * indicators. ProgressType and ProgressIndicator ordinals are the values of the dialogProgressType
 * and dialogProgressIndicator attributes.
 */
public interface IProgressDialogView extends IDialogView
{
    /**
     * The order must stay: a dialogProgressType of 0 selects CIRCLE and 1 selects HORIZONTAL.
     */
    enum ProgressType
    {
        CIRCLE, HORIZONTAL
    }
    
    enum ProgressIndicator
    {
        /**
         * Likewise a dialogProgressIndicator of 3 selects PROGRESS_AND_TIME, so reordering changes
         * what existing attribute values mean.
         */
        NONE, PROGRESS, TIME, PROGRESS_AND_TIME
    }
    
    interface ProgressFormatter
    {
        /**
         * Takes boxed Integer varargs while setProgress takes int varargs, so an int[] cannot be
         * passed straight through.
         */
        CharSequence formatProgress(Integer... progress);
    }
    
    interface TimeFormatter
    {
        CharSequence formatTime(long time);
    }
    
    CharSequence getMessage();
    int[] getProgress();
    String getProgressFormat();
    ProgressFormatter getProgressFormatter();
    ProgressIndicator getProgressIndicator();
    ProgressType getProgressType();
    long getTime();
    String getTimeFormat();
    TimeFormatter getTimeFormatter();
    void pauseTime();
    void requestProgressIndicator(ProgressIndicator indicator);
    void requestProgressIndicator(ProgressIndicator indicator, boolean animate);
    void requestProgressType(ProgressType type);
    void requestProgressType(ProgressType type, boolean animate);
    void resumeTime();
    void setMessage(int resid);
    void setMessage(CharSequence message);
    void setProgress(int... progress);
    void setProgressFormat(int resid);
    void setProgressFormat(String pattern);
    void setProgressFormatter(ProgressFormatter formatter);
    void setProgressText(CharSequence text);
    void setTimeFormat(int resid);
    void setTimeFormat(String pattern);
    void setTimeFormatter(TimeFormatter formatter);
}
