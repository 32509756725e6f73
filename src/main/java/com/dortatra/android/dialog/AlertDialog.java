/*
 * Builds a ready-to-use alert dialog: newInstance creates it and assigns the given options. If no
 * options were assigned, onCreateDefaultOptions supplies AlertOptions, which always set the alert
 * icon.
 */
package com.dortatra.android.dialog;

import android.content.res.Resources;

import com.dortatra.android.dialog.manage.DialogOptions;

public class AlertDialog extends Dialog
{
    public static class AlertOptions extends DialogOptions<AlertOptions>
    {
        public AlertOptions()
        {
            this(null);
        }
        public AlertOptions(Resources res)
        {
            super(res);
            
            icon(DIALOG_ICON_ALERT);
            
            // Close and Proceed button labels are added only when resources are given, so the
            // no-argument constructor yields alert options without these labels.
            if (res != null)
            {
                negative(R.string.Dialog_Button_Close);
                positive(R.string.Dialog_Button_Proceed);
            }
        }
    }
    
    public static AlertDialog newInstance(AlertOptions options)
    {
        AlertDialog dialog = new AlertDialog();
        dialog.assignOptions(options);
        return dialog;
    }
    
    @Override
    protected DialogOptions onCreateDefaultOptions(Resources res)
    {
        return new AlertOptions(res);
    }
}
