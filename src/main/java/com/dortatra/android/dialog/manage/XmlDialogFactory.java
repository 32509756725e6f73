package com.dortatra.android.dialog.manage;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.dortatra.android.dialog.Dialog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Creates dialogs described in an XML resource (res/xml). The root element, of any name (e.g.
 * {@code <dialogs>}), holds one element per dialog. An element's name is the dialog's class: the
 * simple name of a class of com.dortatra.android.dialog ({@code Dialog}, {@code AlertDialog},
 * {@code ErrorDialog}, {@code LoadingDialog}, {@code SignInDialog}) or a full class name; the
 * class extends Dialog and has a public no-argument constructor. Its attributes:
 * {@code android:id} (the dialog ID, required), {@code android:title},
 * {@code android:dialogMessage}, {@code android:icon}, {@code android:theme} (the dialog style),
 * and in the app's namespace {@code dialogPositiveButton}, {@code dialogNegativeButton},
 * {@code dialogNeutralButton}, {@code dialogCancelable}, {@code dialogDismissOnRestore}, plus
 * those the class reads (SignInDialog: {@code dialogUserHint}, {@code dialogPasswordHint},
 * {@code dialogUserRegExp}, {@code dialogPasswordRegExp}). Texts are string references or
 * literals.
 */
public class XmlDialogFactory
{
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
    private static final String DIALOG_PACKAGE    = "com.dortatra.android.dialog.";
    
    private final Resources mResources;
    private final int       mXmlResId;
    
    public XmlDialogFactory(Context context, int xmlResId)
    {
        mResources = context.getResources();
        mXmlResId = xmlResId;
    }
    
    /**
     * Returns the dialog of the entry with the given ID, its attributes read into the given options
     * (or into the dialog's default options when null), or null when the XML has no such entry.
     */
    public Dialog createDialog(int dialogId, DialogOptions options)
    {
        final XmlResourceParser parser = mResources.getXml(mXmlResId);
        try
        {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2
                        && parser.getAttributeResourceValue(ANDROID_NAMESPACE, "id", 0) == dialogId)
                {
                    final String name = parser.getName();
                    final Dialog dialog = (Dialog)Class.forName(name.indexOf('.') < 0 ? DIALOG_PACKAGE + name : name).newInstance();
                    dialog.inflateOptions(parser, options, mResources);
                    dialog.setDialogID(dialogId);
                    return dialog;
                }
            }
            return null;
        }
        catch (XmlPullParserException | IOException | ReflectiveOperationException e)
        {
            throw new IllegalStateException("Can't create dialog " + mResources.getResourceName(dialogId), e);
        }
        finally
        {
            parser.close();
        }
    }
}
