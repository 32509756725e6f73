package com.dortatra.android.application.module.forms;

import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

/**
 * Abstract class to enclose generic form input methods.
 */
public abstract class FormInput {

    /**
     * Statics
     */
    private static final String TAG = FormInput.class.getSimpleName();

    /**
     * Member variables.
     */
    private int mID = -1;

    /**
     * An Integer, so null means no error code from the last run.
     */
    private Integer mErrorCode = null;

    private CharSequence mErrorMessage = null;
    private CharSequence mAvailableErrorMessage = null;
    /**
     * 0 means no resource. A resource is only turned into text when the input is attached.
     */
    private int mAvailableErrorMessageRes = 0;

    private FormValidator mFormValidator = null;

    private Resources mResources = null;


    /**
     * Construct a new {@link FormInput} object.
     * @param iD Unique ID for this item.
     */
    public FormInput(int iD) {
        this.mID = iD;
    }

    /**
     * Attach to a form validator.
     * @param formValidator Reference to form validator.
     */
    /* package */ void attachToValidator(FormValidator formValidator) {
        mFormValidator = formValidator;
        // Resources come from the validator's context, so getString and getResources work only
        // after attachment.
        mResources = formValidator.getContext().getResources();
        // On attachment a resource message replaces any text message. With no resource, a text
        // message set before attaching is kept.
        mAvailableErrorMessage = (mAvailableErrorMessageRes != 0)
                ? getString(mAvailableErrorMessageRes)
                : mAvailableErrorMessage;

        // Runs after resources and the message are ready, so subclasses can use them.
        onAttachedToValidator(formValidator);
    }

    /**
     * Runs validation for current form input.
     * @return True if the item is valid.
     */
    public boolean dispatchRunValidation() {
        // Clears the previous error first, so a passing run leaves no stale message or code
        // behind.
        resetCurrentState();

        return this.onRunValidation();
    }

    /**
     * Get the available error message.
     * @return Char sequence filled with error message.
     */
    public CharSequence getAvailableErrorMessage() {
        return mAvailableErrorMessage;
    }

    /**
     * Get the latest error code.
     * @return Error code.
     */
    public Integer getErrorCode() {
        return mErrorCode;
    }

    /**
     * Get the latest error message.
     * @return Char sequence filled with error message.
     */
    public CharSequence getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Returns current form validator to which this object is attached.
     * @return Reference to form validator. Can be null if not yet attached to any form.
     */
    protected final FormValidator getFormValidator() {
        return mFormValidator;
    }

    /**
     * Retrieve the unique identifier for this form input object.
     * @return Unique identifier.
     */
    public int getID() {
        return this.mID;
    }

    /**
     * Returns the resources object from current context.
     * @return Resources object.
     */
    protected final Resources getResources() {
        return mResources;
    }

    /**
     * Get a string from the current context.
     * @param resID Resource identifier.
     * @return Return meaningful string.
     */
    protected final String getString(int resID) {
        return mResources.getString(resID);
    }

    /**
     * Returns true if this object is attached to a form validator.
     * @return True if this element is already attached to a form validator.
     */
    protected final boolean isAttachedToValidator() {
        return mFormValidator != null;
    }

    /**
     * Invokes when this object is attached to a form validator.
     * Derived classes can override this method to specialize initialization phase.
     * @param formValidator Reference to form validator.
     */
    protected void onAttachedToValidator(FormValidator formValidator) {
    }

    /**
     * Runs validation for current form input.
     * @return True if the item is valid.
     */
    protected abstract boolean onRunValidation();

    /**
     * Resets current state.
     */
    protected void resetCurrentState() {
        mErrorMessage = null;
        mErrorCode = null;
    }

    /**
     * Set the available error message.
     * @param errorMessageRes Resource identifier of the error message.
     */
    public void setAvailableErrorMessage(int errorMessageRes) {
        // Only stored here; it takes effect at the next attachToValidator.
        mAvailableErrorMessageRes = errorMessageRes;
    }

    /**
     * Set the available error message.
     * @param errorMessage Access to error message.
     */
    public void setAvailableErrorMessage(CharSequence errorMessage) {
        // Takes effect at once, but a later attachment with a resource message overwrites it.
        mAvailableErrorMessage = errorMessage;
    }

    /**
     * Set an error code.
     * @param errorCode Error code.
     */
    protected final void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Set an error message.
     * @param errorMessage Error message.
     */
    protected final void setErrorMessage(CharSequence errorMessage) {
        mErrorMessage = errorMessage;
    }

    /**
     * Show error message as Toast.
     */
    public void showErrorMessage() {
        // Shows nothing if the last validation left no message.
        if (mErrorMessage != null) showToast(mErrorMessage.toString(), Toast.LENGTH_SHORT);
    }

    /**
     * Show a toast with the given resource identifier.
     * @param resID Resource identifier.
     * @param duration Duration option.
     *                 {@link android.widget.Toast#LENGTH_LONG}
     *                 {@link android.widget.Toast#LENGTH_SHORT}
     * @see {@link android.widget.Toast}.
     */
    protected void showToast(int resID, int duration) {
        showToast(getString(resID), duration);
    }

    /**
     * Show a toast with the given string.
     * @param string Access to display string.
     * @param duration Duration option.
     *                 {@link android.widget.Toast#LENGTH_LONG}
     *                 {@link android.widget.Toast#LENGTH_SHORT}
     * @see {@link android.widget.Toast}.
     */
    protected void showToast(String string, int duration) {
        // Only the two Toast constants are accepted; any other duration is logged and nothing is
        // shown.
        switch (duration) {
            case Toast.LENGTH_LONG:
            case Toast.LENGTH_SHORT:
                // Needs attachment, because the validator supplies the context.
                Toast.makeText(getFormValidator().getContext(), string, duration).show();
                break;

            default:
                Log.e(TAG, "Not allowed duration for toast with identifier(" + duration + ").");
                break;
        }
    }
}
