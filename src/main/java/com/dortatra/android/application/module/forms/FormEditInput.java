package com.dortatra.android.application.module.forms;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormEditInput extends FormInput {

    /**
     * Member variables.
     */
    private EditText mEditText;

    private Matcher mEditMatcher;

    /**
     * Form edit input constructor.
     * @param iD Unique ID for this item.
     * @param editText Reference to edit control.
     */
    public FormEditInput(int iD, EditText editText) {
        this(iD, editText, null);
    }

    /**
     * Form edit input constructor.
     * @param iD Unique ID for this item.
     * @param editText Reference to edit control.
     * @param regEx Regex expression.
     */
    public FormEditInput(int iD, EditText editText, String regEx) {
        super(iD);

        mEditText = editText;

        // Compiled once. The matcher is reset with each value before matching, so one instance
        // serves every validation.
        if (regEx != null) mEditMatcher = Pattern.compile(regEx).matcher("");
    }

    public String getEditString() {
        return (getEditable() != null) ? getEditable().toString() : null;
    }

    public EditText getEditText() {
        return mEditText;
    }

    public Editable getEditable() {
        return mEditText.getText();
    }

    @Override
    protected boolean onRunValidation() {
        boolean bValid = true;

        // Check if input is valid.
        String strToValidate = getEditString();

        // A null editable fails. With no pattern, any non-null text passes, even empty text.
        // matches() needs the whole text to match, not just a part of it.
        if (strToValidate == null
                || (mEditMatcher != null && !mEditMatcher.reset(strToValidate).matches())) {
            // The error goes onto the field itself and is not stored as the error message, so
            // showErrorMessage toasts nothing for this input.
            setEditError(getAvailableErrorMessage());
            bValid = false;
        }

        // Return result.
        return bValid;
    }

    /**
     * Set an error to this edit input.
     * @param error Error message.
     */
    public void setEditError(CharSequence error) {
        mEditText.setError(error);
    }

    /**
     * Set an error to this form input.
     * @param error Error message.
     * @param iconResID Error icon.
     */
    public void setEditError(CharSequence error, int iconResID) {
        // Resources exist only after attachment; before that the error is not set at all.
        if (isAttachedToValidator())
            mEditText.setError(error, getResources().getDrawable(iconResID));
    }

    /**
     * Set an error to this form input.
     * @param error Error message.
     * @param icon Error icon.
     */
    public void setEditError(CharSequence error, Drawable icon) {
        mEditText.setError(error, icon);
    }

    /**
     * Set a pattern to this form.
     * @param regEx Regular expression for validation.
     */
    public void setRegExp(String regEx) {
        // Null drops the pattern. The same pattern string keeps the current matcher instead of
        // compiling it again.
        if (regEx == null)
            mEditMatcher = null;

        else if (mEditMatcher == null || !mEditMatcher.pattern().pattern().equals(regEx))
            mEditMatcher = Pattern.compile(regEx).matcher("");
    }

}
