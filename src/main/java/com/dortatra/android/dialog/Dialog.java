package com.dortatra.android.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortatra.android.dialog.internal.widget.DialogTextView;
import com.dortatra.android.dialog.manage.DialogOptions;
import com.dortatra.android.dialog.manage.DialogSetUpManager;
import com.dortatra.android.dialog.view.IDialogButtonsView;
import com.dortatra.android.dialog.widget.DialogButtonsView;
import com.dortatra.android.dialog.widget.DialogTitleView;

/**
 * Dialog with a title, a message and up to three buttons, all filled from its options.
 */
public class Dialog extends BaseDialog
{
    public Dialog()
    {
        super();
        attachSetUpManager(new DialogSetUpManager());
    }
    protected Dialog(int defStyleAttr, int defStyleRes)
    {
        super(defStyleAttr, defStyleRes);
        attachSetUpManager(new DialogSetUpManager());
    }
    
    /**
     * Reads the attributes of the parser's current element into the options (the dialog's default
     * options when null) and assigns them. XmlDialogFactory calls this.
     */
    public final void inflateOptions(XmlResourceParser parser, DialogOptions options, Resources res)
    {
        if (options == null)
            options = onCreateDefaultOptions(res);
        for (int i = 0, n = parser.getAttributeCount(); i < n; i++)
            onParseXmlAttribute(parser, parser.getAttributeNameResource(i), i, options, res);
        assignOptions(options);
    }
    /**
     * Returns the string a reference points to, or else the attribute's literal value.
     */
    protected String obtainXmlAttributeString(XmlResourceParser parser, int index, Resources res)
    {
        final int id = parser.getAttributeResourceValue(index, 0);
        return id != 0 ? res.getString(id) : parser.getAttributeValue(index);
    }
    
    @Override
    protected View onCreateBodyView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        final Context context = inflater.getContext();
        final DialogTextView message = new DialogTextView(context);
        message.setId(R.id.Dialog_TextView_Message);
        
        final TypedArray a = context.obtainStyledAttributes(R.styleable.Styleable_Widget_Body_Dialog);
        message.dispatchApplyStyle(a.getResourceId(R.styleable.Styleable_Widget_Body_Dialog_dialogMessageStyle, R.style.Dialog_Widget_TextView));
        a.recycle();
        return message;
    }
    @Override
    protected View onCreateButtonsView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState, IDialogButtonsView.ButtonsType type)
    {
        final DialogButtonsView buttons = new DialogButtonsView(inflater.getContext());
        // The view starts as NONE, so it is hidden until a type with buttons is requested.
        buttons.setVisibility(View.GONE);
        buttons.requestButtonsType(type);
        buttons.registerOnButtonsListener(new IDialogButtonsView.OnButtonsListener()
        {
            @Override
            public void onButtonClick(DialogButton which)
            {
                dispatchButtonClick(which);
            }
        });
        return buttons;
    }
    @Override
    protected DialogOptions onCreateDefaultOptions(Resources res)
    {
        return new DialogOptions(res);
    }
    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        return new DialogTitleView(inflater.getContext());
    }
    /**
     * Reads one XML attribute of a dialog entry into the options: android:title,
     * android:dialogMessage, android:icon, android:theme (the dialog style),
     * dialogPositiveButton, dialogNegativeButton, dialogNeutralButton, dialogCancelable and
     * dialogDismissOnRestore. Subclasses read their own attributes and pass the rest here.
     */
    protected void onParseXmlAttribute(XmlResourceParser parser, int attrResId, int attrIndex, DialogOptions options, Resources res)
    {
        switch (attrResId)
        {
            case android.R.attr.title:
                options.title(obtainXmlAttributeString(parser, attrIndex, res));
                break;
            case android.R.attr.dialogMessage:
                options.message(obtainXmlAttributeString(parser, attrIndex, res));
                break;
            case android.R.attr.icon:
                options.icon(parser.getAttributeResourceValue(attrIndex, 0));
                break;
            case android.R.attr.theme:
                options.style(parser.getAttributeResourceValue(attrIndex, 0));
                break;
            default:
                // library attribute ids are not constant, so they cannot be switch cases
                if (attrResId == R.attr.dialogPositiveButton)
                    options.positive(obtainXmlAttributeString(parser, attrIndex, res));
                else if (attrResId == R.attr.dialogNegativeButton)
                    options.negative(obtainXmlAttributeString(parser, attrIndex, res));
                else if (attrResId == R.attr.dialogNeutralButton)
                    options.neutral(obtainXmlAttributeString(parser, attrIndex, res));
                else if (attrResId == R.attr.dialogCancelable)
                    options.cancelable(parser.getAttributeBooleanValue(attrIndex, true));
                else if (attrResId == R.attr.dialogDismissOnRestore)
                    options.dismissOnRestore(parser.getAttributeBooleanValue(attrIndex, false));
                break;
        }
    }
}
