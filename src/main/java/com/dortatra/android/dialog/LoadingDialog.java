package com.dortatra.android.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortatra.android.dialog.widget.ProgressDialogView;

/**
 * Dialog whose body is a progress view showing the message; styled by loadingDialogStyle, else
 * the LoadingDialog style (an indeterminate circle, no indicator).
 */
public class LoadingDialog extends Dialog
{
    public LoadingDialog()
    {
        super(R.attr.loadingDialogStyle, R.style.LoadingDialog);
    }
    
    @Override
    protected View onCreateBodyView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        return new ProgressDialogView(inflater.getContext());
    }
}
