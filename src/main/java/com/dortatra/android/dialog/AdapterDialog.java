/*
 * Provides an abstract dialog whose options must be AdapterOptions, so getOptions can always
 * return them as that type. assignOptions checks the type before handing the options to the
 * superclass; null or any other options type is rejected with IllegalArgumentException.
 */
package com.dortatra.android.dialog;

import android.content.res.Resources;

import com.dortatra.android.dialog.manage.DialogOptions;

public abstract class AdapterDialog extends Dialog
{
    public static class AdapterOptions<Options extends AdapterOptions> extends DialogOptions<Options>
    {
        public AdapterOptions()
        {
            this(null);
        }
        public AdapterOptions(Resources res)
        {
            super(res);
        }
    }
    
    protected AdapterDialog(int defStyleAttr, int defStyleRes)
    {
        super(defStyleAttr, defStyleRes);
    }
    
    @Override
    protected void assignOptions(DialogOptions options)
    {
        // A null argument also fails this check, so an adapter dialog can never be given null
        // options through this method.
        if (!(options instanceof AdapterOptions))
            throw new IllegalArgumentException("Wrong instance of dialog options. Options must be instance of " + AdapterOptions.class.getSimpleName() + ".");
        
        super.assignOptions(options);
    }
    @Override
    public AdapterOptions getOptions()
    {
        return (AdapterOptions)super.getOptions();
    }
}
