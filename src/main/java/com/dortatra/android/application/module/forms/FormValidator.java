/*
 * Validates a set of form inputs against one context: addFormInput attaches each input, which
 * loads its resource-based error text, and runValidation checks every input, showing a toast and
 * notifying the listener for each failure.
 */
package com.dortatra.android.application.module.forms;

import android.content.Context;

import com.dortatra.android.application.module.BaseModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Form validator class for validation.
 */
public class FormValidator extends BaseModule {

    public interface OnFormValidationListener {
        public void onFormValidationError(FormInput formInput);
    }

    /**
     * Member variables.
     */
    private List<FormInput> aFormInputs = new ArrayList<FormInput>();

    private OnFormValidationListener iListener;


    /**
     * Construct a new {@link FormValidator} object.
     * @param context Application's context.
     */
    public FormValidator(Context context) {
        super(context);
    }

    public void addFormInput(FormInput formInput) {
        // Attaching first gives the input its resources and error text before it can be validated;
        // for a group this reaches only the children it already holds.
        formInput.attachToValidator(this);
        aFormInputs.add(formInput);
    }

    public FormInput getFormInput(int formInputID) {
        FormInput result = null;

        for (FormInput formInput : aFormInputs) {
            if (formInput.getID() == formInputID) {
                result = formInput;
                break;
            }
        }

        return result;
    }

    public void setOnFormValidationListener(OnFormValidationListener listener) {
        iListener = listener;
    }

    public List<FormInput> getFormInputs() {
        return aFormInputs;
    }

    public boolean runValidation() {
        boolean bValid = true;

        // Unlike a group, this loop does not stop at the first failure, so every invalid input
        // reports; the result is false if any input failed.
        for (FormInput formInput : aFormInputs) {
            if (!formInput.dispatchRunValidation()) {
                formInput.showErrorMessage();
                bValid = false;

                if (iListener != null) iListener.onFormValidationError(formInput);
            }
        }

        return bValid;
    }
}
