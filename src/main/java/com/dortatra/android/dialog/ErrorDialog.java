package com.dortatra.android.dialog;

import android.content.res.Resources;

import com.dortatra.android.dialog.manage.DialogOptions;

/**
 * Error dialog whose default options carry the error icon and, given resources, a Close button.
 */
public class ErrorDialog extends Dialog
{
    public static class ErrorOptions extends DialogOptions<ErrorOptions>
    {
        public ErrorOptions()
        {
            this(null);
        }
        public ErrorOptions(Resources res)
        {
            super(res);
            
            icon(R.drawable.dialog_ic_error);
            
            if (res != null)
                neutral(R.string.Dialog_Button_Close);
        }
    }
    
    @Override
    protected DialogOptions onCreateDefaultOptions(Resources res)
    {
        return new ErrorOptions(res);
    }
}
