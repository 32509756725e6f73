/*
 * Groups form inputs so they can be attached and validated as one input: attaching the group
 * attaches each child to the same validator, and validating it runs the children in insertion
 * order.
 */
package com.dortatra.android.application.module.forms;

import java.util.ArrayList;
import java.util.List;

/**
 * Create a group of inputs for form validation.
 */
public class FormInputsGroup extends FormInput {

    /**
     * Member variables.
     */
    private List<FormInput> aFormInputs = new ArrayList<FormInput>();


    /**
     * Construct a {@link FormInputsGroup} instance.
     * @param iD Unique ID.
     */
    public FormInputsGroup(int iD) {
        super(iD);
    }

    public void addFormInput(FormInput formInput) {
        aFormInputs.add(formInput);
    }

    @Override
    /* package */ void attachToValidator(FormValidator formValidator) {
        super.attachToValidator(formValidator);

        for (FormInput formInput : aFormInputs) {
            formInput.attachToValidator(formValidator);
        }
    }

    /**
     * Searches direct children only and returns the first with a matching ID, or null.
     */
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

    public List<FormInput> getFormInputs() {
        return aFormInputs;
    }

    @Override
    protected boolean onRunValidation() {
        boolean bValid = true;

        // Stops at the first failing child after showing its toast, so later children are not
        // validated and keep their previous error state; the group's own error message stays null.
        for (FormInput formInput : aFormInputs) {
            if (!formInput.dispatchRunValidation()) {
                formInput.showErrorMessage();
                bValid = false;
                break;
            }
        }

        return bValid;
    }
}
