/*
 * Builds a DialogFragment whose view is a container filled with title, body and buttons parts made
 * by subclasses, and routes button clicks and cancellation to listeners. onCreate restores or
 * creates options and picks a style, onCreateView builds the container, onViewCreated finds it by
 * id, styles it and runs the set-up manager, and onActivityCreated finds a listening parent
 * fragment or activity. The dialog id, theme, style, parent lookup keys, options and persistent
 * listeners are saved and restored across recreation. Subclasses extend the saved state through
 * onSaveDialogState and onRestoreDialogState and must call the super methods, which the bCalled
 * flag enforces.
 */
package com.dortatra.android.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortatra.android.dialog.interfaces.IDialog;
import com.dortatra.android.dialog.internal.view.BaseDialogView;
import com.dortatra.android.dialog.manage.DialogOptions;
import com.dortatra.android.dialog.manage.DialogSetUpManager;
import com.dortatra.android.dialog.view.IBaseDialogView;
import com.dortatra.android.dialog.view.IDialogButtonsView;
import com.dortatra.android.dialog.view.IDialogTitleView;
import com.dortatra.android.dialog.view.IDialogView;

public abstract class BaseDialog extends DialogFragment implements IDialog
{
    /**
     * Id given to the container when it has none of its own, so that onViewCreated can find the
     * container again.
     */
    private static final int    DIALOG_VIEW_DEFAULT_ID  = R.id.Dialog_Layout_Main;
    
    /**
     * Keys under which onSaveInstanceState stores the dialog state and the options, read back in
     * onCreate.
     */
    private static final String BUNDLE_SAVED_STATE      = "com.dortatra.android.dialog.BaseDialog.Bundle.SavedState";
    private static final String BUNDLE_OPTIONS          = "com.dortatra.android.dialog.BaseDialog.Bundle.DialogOptions";
    
    /**
     * Parcelable snapshot of the dialog fields; the constructor that reads a Parcel must read
     * fields in exactly the order writeToParcel writes them, including the id before the tag.
     */
    protected static class BaseSavedState implements Parcelable
    {
        protected BaseSavedState()
        {
            // The cast picks the Parcelable constructor over the Parcel one, which a bare null
            // would make ambiguous.
            this((Parcelable)null);
        }
        protected BaseSavedState(Parcel in)
        {
            super();
            parentState = in.readParcelable(null);
            dialogID = in.readInt();
            dialogTheme = in.readInt();
            dialogStyle = in.readInt();
            parentFragmentID = in.readInt();
            parentFragmentTag = in.readString();
        }
        protected BaseSavedState(Parcelable parentState)
        {
            super();
            this.parentState = parentState;
        }
        
        @Override
        public int describeContents()
        {
            return 0;
        }
        public Parcelable getParentState()
        {
            return parentState;
        }
        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            out.writeParcelable(parentState, flags);
            out.writeInt(dialogID);
            out.writeInt(dialogTheme);
            out.writeInt(dialogStyle);
            out.writeInt(parentFragmentID);
            out.writeString(parentFragmentTag);
        }
        /**
         * Rebuilds a saved state through the Parcel constructor, as the Parcelable contract
         * requires.
         */
        public static final Creator<BaseSavedState> CREATOR = new Creator<BaseSavedState>()
                                                            {
                                                                @Override
                                                                public final BaseSavedState createFromParcel(Parcel in)
                                                                {
                                                                    return new BaseSavedState(in);
                                                                }
                                                                @Override
                                                                public final BaseSavedState[] newArray(int size)
                                                                {
                                                                    return new BaseSavedState[size];
                                                                }
                                                            };
        
        private Parcelable  parentState;
        private int         dialogID;
        private int         dialogTheme;
        private int         dialogStyle;
        
        private String      parentFragmentTag;
        private int         parentFragmentID;
    }
    
    /**
     * Theme attribute to look up and fallback style resource, both fixed at construction.
     */
    private final int                           mDialogStyleAttr;
    private final int                           mDialogDefaultStyle;
    
    /**
     * mDialogTheme is the theme resource in which the style attribute is resolved; mDialogStyle is
     * the chosen style, where 0 means none chosen yet.
     */
    private int                                 mDialogTheme;
    private int                                 mDialogStyle;
    private int                                 mDialogID;
    
    private int                                 mDialogViewID           = DIALOG_VIEW_DEFAULT_ID;
    private View                                mDialogView;
    
    /**
     * Keys for finding the parent fragment; -1 marks an unset container id.
     */
    private String                              mParentFragmentTag      = null;
    private int                                 mParentFragmentID       = -1;
    
    /**
     * True from onViewCreated to onDestroyView; style changes restyle the view only while it is
     * set.
     */
    private boolean                             bViewCreated            = false;
    
    /**
     * lListener and lCancelListener are set directly; the parent ones are found in
     * onActivityCreated.
     */
    private OnDialogListener                    lListener;
    private OnDialogListener                    lParentListener;
    private OnDialogCancelListener              lParentCancelListener;
    private OnDialogCancelListener              lCancelListener;
    
    private DialogOptions                       mOptions;
    private DialogSetUpManager                  mSetUpManager;
    
    /**
     * Set by the base onSaveDialogState and onRestoreDialogState and checked by the perform
     * methods to detect overrides that skip super.
     */
    private boolean                             bCalled                 = false;
    
    public BaseDialog()
    {
        // Defaults to the dialogStyle attribute with R.style.Dialog as the fallback style.
        this(R.attr.dialogStyle, R.style.Dialog);
    }
    protected BaseDialog(int defStyleAttr, int defStyleRes)
    {
        super();
        mDialogStyleAttr = defStyleAttr;
        mDialogDefaultStyle = defStyleRes;
    }
    
    /**
     * Parts are added as title, body, buttons; for a plain ViewGroup that order is what
     * getTitleView, getBodyView and getButtonsView rely on when they read children 0, 1 and 2. A
     * view that is not a ViewGroup gets no parts. mOptions must already be set, which onCreate
     * ensures.
     */
    private void buildDialogView(LayoutInflater inflater, View view, Bundle savedInstanceState)
    {
        if (view instanceof ViewGroup)
        {
            if (view instanceof IBaseDialogView)
            {
                //Custom Dialog
                IBaseDialogView dialog = (IBaseDialogView)view;
                dialog.addTitleView(onCreateTitleView(inflater, (ViewGroup)view, savedInstanceState));
                dialog.addBodyView(onCreateBodyView(inflater, (ViewGroup)view, savedInstanceState));
                dialog.addButtonsView(onCreateButtonsView(inflater, (ViewGroup)view, savedInstanceState, mOptions.getButtonsType()));
            }
            else
            {
                //Base Dialog
                ViewGroup dialog = (ViewGroup)view;
                dialog.addView(onCreateTitleView(inflater, dialog, savedInstanceState));
                dialog.addView(onCreateBodyView(inflater, dialog, savedInstanceState));
                dialog.addView(onCreateButtonsView(inflater, dialog, savedInstanceState, mOptions.getButtonsType()));
            }
        }
    }
    
    /**
     * The flag is cleared before the hook so that only a call through to the base method can set
     * it; otherwise recreation fails with IllegalStateException.
     */
    private void performRestoreDialogState(Parcelable state)
    {
        bCalled = false;
        onRestoreDialogState(state);
        if (!bCalled)
            throw new IllegalStateException("DialogFragment (" + this + ") did not call trough to super.onRestoreDialogState()");
    }
    private Parcelable performSaveDialogState()
    {
        bCalled = false;
        Parcelable state = onSaveDialogState();
        if (!bCalled)
            throw new IllegalStateException("DialogFragment (" + this + ") did not call trough to super.onSaveDialogState()");
        return state;
    }
    
    /**
     * Resolves the style attribute inside the mDialogTheme resource; a result of -1 means the
     * attribute is absent. On a hit the style is applied with no frame and true is returned,
     * otherwise nothing changes and false is returned. Needs an attached activity for its theme.
     */
    private boolean processDialogTheme()
    {
        final Resources.Theme theme = getActivity().getTheme();
        if (theme != null)
        {
            final TypedArray a = theme.obtainStyledAttributes(getDialogTheme(), new int[] { mDialogStyleAttr });
            if (a != null)
            {
                final int styleId = a.getResourceId(0, -1);
                // The resource id is already copied to a local, so the array can be recycled
                // before it is used.
                a.recycle();
                
                if (styleId != -1)
                {
                    setStyleInner(styleId);
                    return true;
                }
            }
        }
        return false;
    }
    private void setStyleInner(int style)
    {
        setStyleInner(STYLE_NO_FRAME, style);
    }
    /**
     * Records the style, passes it to DialogFragment as the theme, and restyles the existing view
     * if one has been created.
     */
    private void setStyleInner(int style, int theme)
    {
        mDialogStyle = theme;
        super.setStyle(style, mDialogStyle);
        
        if (bViewCreated)
            onStyleDialogView(getDialogView(), mDialogStyle);
    }
    
    /**
     * Also applies the options' cancelable flag; null options leave cancelability as it was.
     */
    protected void assignOptions(DialogOptions options)
    {
        mOptions = options;
        
        if (mOptions != null)
            setCancelable(mOptions.isCancelable());
    }
    protected void attachSetUpManager(DialogSetUpManager manager)
    {
        this.mSetUpManager = manager;
    }
    
    @Override
    public void cancel()
    {
        // A shown dialog is cancelled so that onCancel reaches the listeners; its dismiss, like the
        // one without a dialog, is allowed after the state has been saved.
        if (getDialog() != null)
            getDialog().cancel();
        else
            dismissAllowingStateLoss();
    }
    
    /**
     * The dialog's own handler runs first, and returning true there keeps the listeners from being
     * told. Otherwise the directly set listener is notified before the parent listener.
     */
    protected void dispatchButtonClick(DialogButton button)
    {
        if (!onButtonClick(button))
        {
            if (lListener != null)
                lListener.onButtonClick(this, button);
            if (lParentListener != null)
                lParentListener.onButtonClick(this, button);
        }
    }
    /**
     * Searches from the fragment root, so it returns null before the view is created or after it
     * is destroyed.
     */
    protected final View findViewByID(int viewId)
    {
        View dialogView = getView();
        return dialogView != null ? dialogView.findViewById(viewId) : null;
    }
    
    protected View getBodyView()
    {
        // A custom container gives its body directly; a plain ViewGroup holds it at index 1,
        // matching the order used in buildDialogView.
        if (mDialogView instanceof IBaseDialogView)
            return ((IBaseDialogView)mDialogView).getBodyView();
        else if (mDialogView instanceof ViewGroup)
            return ((ViewGroup)mDialogView).getChildAt(1);
        
        return null;
    }
    protected View getButtonsView()
    {
        if (mDialogView instanceof IBaseDialogView)
            return ((IBaseDialogView)mDialogView).getButtonsView();
        else if (mDialogView instanceof ViewGroup)
            return ((ViewGroup)mDialogView).getChildAt(2);
        
        return null;
    }
    @Override
    public final int getDialogID()
    {
        return mDialogID;
    }
    protected final Fragment getDialogParentFragment()
    {
        //First try to find by Tag and then by Container ID
        final FragmentManager manager = getFragmentManager();
        Fragment fragment = manager.findFragmentByTag(mParentFragmentTag);
        if (fragment == null)
            fragment = manager.findFragmentById(mParentFragmentID);
        return fragment;
    }
    @Override
    public int getDialogTheme()
    {
        return mDialogTheme;
    }
    protected final View getDialogView()
    {
        return mDialogView;
    }
    public DialogOptions getOptions()
    {
        return mOptions;
    }
    public final int getParentFragmentID()
    {
        return mParentFragmentID;
    }
    public final String getParentFragmentTag()
    {
        return mParentFragmentTag;
    }
    protected final DialogSetUpManager getSetUpManager()
    {
        return mSetUpManager;
    }
    @Override
    public int getStyle()
    {
        return mDialogStyle;
    }
    protected View getTitleView()
    {
        if (mDialogView instanceof IBaseDialogView)
            return ((IBaseDialogView)mDialogView).getTitleView();
        else if (mDialogView instanceof ViewGroup)
            return ((ViewGroup)mDialogView).getChildAt(0);
        
        return null;
    }
    
    /**
     * A parent fragment that implements either listener interface takes over both roles, and the
     * activity is consulted only when the fragment implements neither. For example, a parent
     * fragment implementing only OnDialogListener leaves lParentCancelListener null even when the
     * activity implements OnDialogCancelListener.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        boolean bHasParent = false;
        //Find parent fragment
        final Fragment parentFragment = getDialogParentFragment();
        if (parentFragment != null)
        {
            if (parentFragment instanceof OnDialogListener)
            {
                lParentListener = (OnDialogListener)parentFragment;
                bHasParent = true;
            }
            if (parentFragment instanceof OnDialogCancelListener)
            {
                lParentCancelListener = (OnDialogCancelListener)parentFragment;
                bHasParent = true;
            }
        }
        
        //If parent fragment was not found, find parent activity
        if (!bHasParent)
        {
            final Activity activity = getActivity();
            if (activity instanceof OnDialogListener)
                lParentListener = (OnDialogListener)activity;
            if (activity instanceof OnDialogCancelListener)
                lParentCancelListener = (OnDialogCancelListener)activity;
        }
    }
    /**
     * Negative always dismisses; positive and neutral dismiss unless the options ask the dialog to
     * remain; any other button does nothing. It always returns false, so listeners are still
     * notified, after the dismiss.
     */
    protected boolean onButtonClick(DialogButton button)
    {
        switch (button)
        {
            default:
                break;
            case NEGATIVE:
                dismiss();
                break;
            case POSITIVE:
            case NEUTRAL:
                if (!mOptions.shouldRemain())
                    dismiss();
                break;
        }
        
        return false;
    }
    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // An override of onCancelled returning true stops both cancel listeners from being told.
        if (!onCancelled())
        {
            if (lCancelListener != null)
                lCancelListener.onDialogCancelled(this);
            if (lParentCancelListener != null)
                lParentCancelListener.onDialogCancelled(this);
        }
    }
    protected boolean onCancelled()
    {
        return false;
    }
    /**
     * On recreation the options, listeners and dialog state come from the bundle, and the dialog
     * dismisses itself if its options say so. On a first creation, default options are made when
     * none were assigned, then the style is chosen: the options' style, else the attribute in
     * mDialogTheme, else the attribute in the activity theme, else mDialogDefaultStyle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if (savedInstanceState != null)
        {
            //Restore Options
            mOptions = savedInstanceState.getParcelable(BUNDLE_OPTIONS);
            
            //Dismiss restored dialog when requested by its options
            if (mOptions != null && mOptions.shouldDismissOnRestore())
                dismissAllowingStateLoss();
            
            //Restore listeners
            if (savedInstanceState.containsKey("com.dortatra.and.dialog.IDialog.Bundle.OnDialogPersistentListener"))
                setOnDialogListener(OnDialogPersistentListener.restore(savedInstanceState));
            // Each persistent listener is restored only if its key is present in the bundle.
            if (savedInstanceState.containsKey("com.dortatra.and.dialog.IDialog.Bundle.OnDialogPersistentCancelListener"))
                lCancelListener = OnDialogPersistentCancelListener.restore(savedInstanceState);
            
            //Restore dialog state
            final Parcelable state = savedInstanceState.getParcelable(BUNDLE_SAVED_STATE);
            performRestoreDialogState(state);
        }else
        {
            if (mOptions == null)
                mOptions = onCreateDefaultOptions(getResources());
            
            // A style already chosen through setStyle was passed to DialogFragment by
            // setStyleInner, so the call below is not needed and is skipped.
            if (mDialogStyle > 0)
                return;
            
            if (mOptions.hasDialogStyle())
                mDialogStyle = mOptions.getDialogStyle();
            else
            {
                // processDialogTheme applies a style itself when it finds one; this fallback runs
                // only when it did not. R.style.Dialog stays if the activity has no theme.
                if (!processDialogTheme())
                {
                    mDialogStyle = R.style.Dialog;
                    
                    final Resources.Theme theme = getActivity().getTheme();
                    if (theme != null)
                    {
                        final TypedArray a = theme.obtainStyledAttributes(new int[] { mDialogStyleAttr });
                        if (a != null)
                        {
                            // mDialogDefaultStyle is used when the activity theme lacks the
                            // attribute.
                            mDialogStyle = a.getResourceId(0, mDialogDefaultStyle);
                            a.recycle();
                        }
                    }
                }
            }
        }
        
        // In the restore branch, mDialogStyle comes from the saved state, and stays 0 if that
        // state was not a BaseSavedState.
        super.setStyle(STYLE_NO_FRAME, mDialogStyle);
    }
    
    protected abstract View onCreateBodyView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);
    protected abstract View onCreateButtonsView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState, IDialogButtonsView.ButtonsType type);
    /**
     * Called in onCreate when there is no saved state and no options were assigned.
     */
    protected abstract DialogOptions onCreateDefaultOptions(Resources res);
    
    /**
     * The default container is a BaseDialogView; returning a non-ViewGroup gets no parts, and
     * returning null makes onCreateView return null.
     */
    protected View onCreateDialogView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        return new BaseDialogView(inflater.getContext());
    }
    
    protected abstract View onCreateTitleView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);
    /**
     * A container with its own id keeps it, and that id is remembered; one without an id gets
     * mDialogViewID, so onViewCreated can always find it by id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = onCreateDialogView(inflater, container, savedInstanceState);
        if (view != null)
        {
            buildDialogView(inflater, view, savedInstanceState);
            
            if (view.getId() != View.NO_ID)
                mDialogViewID = view.getId();
            else
                view.setId(mDialogViewID);
        }else
            return null;
        
        return view;
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        
        // Cleared so that later style or theme changes do not restyle a view that is gone.
        bViewCreated = false;
    }
    /**
     * Overrides must call this so bCalled is set. A state that is not a BaseSavedState, including
     * null, leaves every field unchanged.
     */
    protected void onRestoreDialogState(Parcelable state)
    {
        bCalled = true;
        
        if (state instanceof BaseSavedState)
        {
            BaseSavedState savedState = (BaseSavedState)state;
            
            //Apply restored state
            mDialogID = savedState.dialogID;
            mDialogTheme = savedState.dialogTheme;
            mDialogStyle = savedState.dialogStyle;
            
            mParentFragmentTag = savedState.parentFragmentTag;
            mParentFragmentID = savedState.parentFragmentID;
        }
    }
    /**
     * Overrides must call this so bCalled is set. The returned snapshot has no parent state.
     */
    protected Parcelable onSaveDialogState()
    {
        bCalled = true;
        
        BaseSavedState savedState = new BaseSavedState();
        
        //Store current state
        savedState.dialogID = mDialogID;
        savedState.dialogTheme = mDialogTheme;
        savedState.dialogStyle = mDialogStyle;
        
        savedState.parentFragmentTag = mParentFragmentTag;
        savedState.parentFragmentID = mParentFragmentID;
        
        return savedState;
    }
    /**
     * Options are stored as a Parcelable; listeners are saved only when they are the persistent
     * listener types.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BUNDLE_SAVED_STATE, performSaveDialogState());
        
        //Save Options
        outState.putParcelable(BUNDLE_OPTIONS, mOptions);
        
        //Save listeners
        if (lListener instanceof OnDialogPersistentListener)
            ((OnDialogPersistentListener)lListener).save(outState);
        if (lCancelListener instanceof OnDialogPersistentCancelListener)
            ((OnDialogPersistentCancelListener)lCancelListener).save(outState);
    }
    
    /**
     * Runs only when a manager was attached through attachSetUpManager, setting up the title, body
     * and buttons in that order.
     */
    protected void onSetUpDialogView(View dialogView, DialogOptions options, Bundle savedInstanceState)
    {
        if (dialogView instanceof IDialogView && mSetUpManager != null)
        {
            IBaseDialogView dialog = (IBaseDialogView)dialogView;
            mSetUpManager.setUpTitleView(dialog.getTitleView(), options, savedInstanceState);
            mSetUpManager.setUpBodyView(dialog.getBodyView(), options, savedInstanceState);
            mSetUpManager.setUpButtonsView(dialog.getButtonsView(), options, savedInstanceState);
        }
    }
    protected void onStyleDialogView(View dialogView, int theme)
    {
        if (dialogView instanceof IBaseDialogView)
            ((IBaseDialogView)dialogView).dispatchApplyStyle(theme);
    }
    /**
     * The flag is set before styling so that later style changes reach this view. findViewById
     * also matches the root itself, so the container returned by onCreateView is usually found.
     * Styling runs before set-up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        bViewCreated = true;
        mDialogView = view.findViewById(mDialogViewID);
        if (mDialogView != null)
        {
            onStyleDialogView(mDialogView, mDialogStyle);
            onSetUpDialogView(mDialogView, mOptions, savedInstanceState);
        }
    }
    @Override
    public final void setDialogID(int dialogID)
    {
        mDialogID = dialogID;
    }
    /**
     * Before the view exists, the theme is only stored, and onCreate consults it when the options
     * give no style. After that, the style attribute is resolved again and the view is restyled
     * when it is found.
     */
    @Override
    public void setDialogTheme(int theme)
    {
        mDialogTheme = theme;
        if (bViewCreated)
        {
            if (processDialogTheme())
                setStyleInner(mDialogStyle);
        }
    }
    @Override
    public void setOnCancelListener(OnDialogCancelListener listener)
    {
        lCancelListener = listener;
    }
    @Override
    public void setOnDialogListener(OnDialogListener listener)
    {
        lListener = listener;
    }
    @Override
    public final void setParentFragmentID(int id)
    {
        mParentFragmentID = id;
    }
    @Override
    public final void setParentFragmentTag(String tag)
    {
        mParentFragmentTag = tag;
    }
    /**
     * Only a custom container whose title view is an IDialogTitleView shows or hides the progress
     * bar; otherwise nothing happens.
     */
    public void setProgressBarVisible(boolean bVisible)
    {
        if (mDialogView instanceof IBaseDialogView)
        {
            IBaseDialogView dialog = (IBaseDialogView)mDialogView;
            
            View view = dialog.getTitleView();
            if (view instanceof IDialogTitleView)
                ((IDialogTitleView)view).setProgressBarVisible(bVisible);
        }
    }
    @Override
    public void setStyle(int style)
    {
        // The single argument is the style resource, applied with no frame.
        setStyle(STYLE_NO_FRAME, style);
    }
    @Override
    public void setStyle(int style, int theme)
    {
        // A theme equal to the current mDialogStyle is ignored, so repeated calls do not restyle
        // the view.
        if (theme != mDialogStyle)
            setStyleInner(style, theme);
    }
}
