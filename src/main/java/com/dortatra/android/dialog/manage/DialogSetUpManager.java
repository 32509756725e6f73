package com.dortatra.android.dialog.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortatra.android.dialog.view.IDialogButtonsView;
import com.dortatra.android.dialog.view.IDialogTitleView;
import com.dortatra.android.dialog.view.IProgressDialogView;

/**
 * Fills a dialog's title, body and buttons views from its options.
 */
public class DialogSetUpManager
{
    public void setUpBodyView(View view, DialogOptions options, Bundle savedInstanceState)
    {
        // A body that is a message view, or a progress view, shows the message. Other bodies are
        // the dialog's own business.
        if (view instanceof IProgressDialogView)
            ((IProgressDialogView)view).setMessage(options.getMessage());
        else if (view instanceof TextView)
            ((TextView)view).setText(options.getMessage());
    }
    public void setUpButtonsView(View view, DialogOptions options, Bundle savedInstanceState)
    {
        if (view instanceof IDialogButtonsView)
        {
            final IDialogButtonsView buttons = (IDialogButtonsView)view;
            buttons.setNegativeText(options.getNegative());
            buttons.setPositiveText(options.getPositive());
            buttons.setNeutralText(options.getNeutral());
            buttons.requestButtonsType(options.getButtonsType());
        }
    }
    public void setUpTitleView(View view, DialogOptions options, Bundle savedInstanceState)
    {
        if (view instanceof IDialogTitleView)
        {
            final IDialogTitleView title = (IDialogTitleView)view;
            title.setTitle(options.getTitle());
            title.setIcon(options.getIcon());
            // A dialog with neither title nor icon shows no title row.
            view.setVisibility(options.getTitle() == null && options.getIcon() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
