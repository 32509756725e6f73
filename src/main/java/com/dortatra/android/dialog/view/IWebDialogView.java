package com.dortatra.android.dialog.view;

/**
 * The body view of a web dialog.
 */
public interface IWebDialogView extends IDialogView
{
}
