package com.dortatra.android.dialog.manage;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;

import com.dortatra.android.dialog.BaseDialog;

/**
 * Shows and dismisses the dialogs of an activity or a fragment by dialog ID. A dialog is added
 * under a tag made of its ID, so it is found again after recreation, and one shown with the ID of
 * a dialog still showing replaces it. Clicks and cancels reach the host fragment, or else the
 * activity, when it implements IDialog.OnDialogListener or OnDialogCancelListener. Both calls may
 * come after the host's state is saved.
 */
public class DialogManager
{
    private static final String TAG_PREFIX = "com.dortatra.android.dialog.manage.DialogManager:";
    
    private final Activity  mActivity;
    private final Fragment  mFragment;
    
    private XmlDialogFactory mFactory;
    
    public DialogManager(Activity activity)
    {
        mActivity = activity;
        mFragment = null;
    }
    public DialogManager(Fragment fragment)
    {
        mActivity = null;
        mFragment = fragment;
    }
    
    private FragmentManager getFragmentManager()
    {
        return mFragment != null ? mFragment.getFragmentManager() : mActivity.getFragmentManager();
    }
    
    /**
     * Dismisses the dialog with the given ID; does nothing when none is showing.
     */
    public void dismissDialog(int id)
    {
        final Fragment dialog = getFragmentManager().findFragmentByTag(TAG_PREFIX + id);
        if (dialog instanceof DialogFragment)
            ((DialogFragment)dialog).dismissAllowingStateLoss();
    }
    public void setDialogFactory(XmlDialogFactory factory)
    {
        mFactory = factory;
    }
    /**
     * Shows the dialog the factory's XML gives for the ID.
     */
    public void showDialog(int id)
    {
        showDialog(id, null);
    }
    /**
     * Shows the dialog the factory's XML gives for the ID, its attributes read into the options.
     */
    public void showDialog(int id, DialogOptions options)
    {
        final BaseDialog dialog = mFactory.createDialog(id, options);
        if (dialog == null)
            throw new IllegalArgumentException("No dialog with ID " + id);
        showDialog(dialog);
    }
    /**
     * Shows the dialog under its dialog ID.
     */
    public void showDialog(BaseDialog dialog)
    {
        if (mFragment != null)
        {
            dialog.setParentFragmentTag(mFragment.getTag());
            dialog.setParentFragmentID(mFragment.getId());
        }
        
        dismissDialog(dialog.getDialogID());
        final FragmentManager manager = getFragmentManager();
        manager.beginTransaction().add(dialog, TAG_PREFIX + dialog.getDialogID()).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }
}
