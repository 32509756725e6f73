package com.dortatra.android.dialog.view;

import android.view.View;

/**
 * The root view of a dialog, holding its title, body and buttons views.
 */
public interface IBaseDialogView extends IDialogView
{
    void addBodyView(View view);
    void addButtonsView(View view);
    void addTitleView(View view);
    View getBodyView();
    View getButtonsView();
    View getTitleView();
}
