package com.dortatra.android.dialog.view;

import android.graphics.Typeface;

import com.dortatra.android.dialog.interfaces.IDialog;

/**
 * The buttons row of a dialog. ButtonsType ordinals double as flags (neutral 1, positive or
 * negative 2), so the order of its values must stay.
 */
public interface IDialogButtonsView extends IDialogView
{
    enum ButtonsType
    {
        NONE, SINGLE, PAIR, TRIO
    }
    
    interface OnButtonsListener
    {
        void onButtonClick(IDialog.DialogButton which);
    }
    
    void enableNegativeButton(boolean enabled);
    void enableNeutralButton(boolean enabled);
    void enablePositiveButton(boolean enabled);
    ButtonsType getButtonsType();
    void registerOnButtonsListener(OnButtonsListener listener);
    void requestButtonsType(ButtonsType type);
    void setNegativeText(int resId);
    void setNegativeText(CharSequence text);
    void setNeutralText(int resId);
    void setNeutralText(CharSequence text);
    void setPositiveText(int resId);
    void setPositiveText(CharSequence text);
    void setTypeface(Typeface typeface);
    void unregisterOnButtonsListener(OnButtonsListener listener);
}
