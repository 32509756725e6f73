package com.dortatra.android.dialog.interfaces;

import android.os.Bundle;
import android.os.Parcelable;

import com.dortatra.android.dialog.R;

/**
 * A dialog shown by the library: its ID, theme and style, and the listeners told about its
 * buttons and its cancelling.
 */
public interface IDialog
{
    int DIALOG_ICON_ALERT = R.drawable.dialog_ic_alert;
    
    enum DialogButton
    {
        POSITIVE, NEGATIVE, NEUTRAL
    }
    
    interface OnDialogListener
    {
        void onButtonClick(IDialog dialog, DialogButton button);
    }
    
    interface OnDialogCancelListener
    {
        void onDialogCancelled(IDialog dialog);
    }
    
    /**
     * A button listener kept across recreation: it is saved into the dialog's state as a
     * Parcelable, so a subclass gives its own CREATOR.
     */
    abstract class OnDialogPersistentListener implements OnDialogListener, Parcelable
    {
        private static final String BUNDLE_KEY = "com.dortatra.and.dialog.IDialog.Bundle.OnDialogPersistentListener";
        
        public static OnDialogListener restore(Bundle in)
        {
            return in.getParcelable(BUNDLE_KEY);
        }
        
        @Override
        public int describeContents()
        {
            return 0;
        }
        public void save(Bundle out)
        {
            out.putParcelable(BUNDLE_KEY, this);
        }
    }
    
    /**
     * A cancel listener kept across recreation, the same way as OnDialogPersistentListener.
     */
    abstract class OnDialogPersistentCancelListener implements OnDialogCancelListener, Parcelable
    {
        private static final String BUNDLE_KEY = "com.dortatra.and.dialog.IDialog.Bundle.OnDialogPersistentCancelListener";
        
        public static OnDialogCancelListener restore(Bundle in)
        {
            return in.getParcelable(BUNDLE_KEY);
        }
        
        @Override
        public int describeContents()
        {
            return 0;
        }
        public void save(Bundle out)
        {
            out.putParcelable(BUNDLE_KEY, this);
        }
    }
    
    void cancel();
    void dismiss();
    int getDialogID();
    int getDialogTheme();
    int getStyle();
    void setDialogID(int dialogID);
    void setDialogTheme(int theme);
    void setOnCancelListener(OnDialogCancelListener listener);
    void setOnDialogListener(OnDialogListener listener);
    void setParentFragmentID(int id);
    void setParentFragmentTag(String tag);
    void setStyle(int style);
}
