package com.dortatra.android.dialog.view;

/**
 * The body view of a sign-in dialog.
 */
public interface ISignInDialogView extends IDialogView
{
}
