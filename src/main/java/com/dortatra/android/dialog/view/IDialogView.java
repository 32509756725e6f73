package com.dortatra.android.dialog.view;

/**
 * A view of a dialog that can be restyled from a style resource.
 */
public interface IDialogView
{
    void dispatchApplyStyle(int resid);
    boolean isVisible();
}
