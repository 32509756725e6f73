package com.dortatra.android.application.module.forms;

import android.widget.CompoundButton;

public class FormCheckInput extends FormInput {

    /**
     * Member variables.
     */
    private CompoundButton mCheckButton;
    /**
     * When false, validation always passes whatever the button state.
     */
    private boolean bRequiresChecked = false;


    /**
     * Construct a new {@link FormCheckInput} object.
     * @param iD Unique ID for this item.
     * @param checkButton Reference to check button.
     * @param requiresChecked True if the check button must be checked.
     */
    public FormCheckInput(int iD, CompoundButton checkButton, boolean requiresChecked) {
        super(iD);
        this.mCheckButton = checkButton;
        this.bRequiresChecked = requiresChecked;
    }

    public CompoundButton getCheckButton() {
        return mCheckButton;
    }

    public boolean isChecked() {
        return mCheckButton.isChecked();
    }

    @Override
    protected boolean onRunValidation() {
        boolean bValid = true;

        // Fails only when a check is required and the button is unchecked. The message stays null
        // unless an available message was set or resolved on attachment.
        if (this.bRequiresChecked && !isChecked()) {
            // Stored as the error message so showErrorMessage can toast it after validation.
            setErrorMessage(getAvailableErrorMessage());
            bValid = false;
        }

        return bValid;
    }
}
