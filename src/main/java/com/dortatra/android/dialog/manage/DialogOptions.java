/*
 * Holds the content and behaviour flags of a dialog. Its chained setters return the subclass type,
 * and getters and the is and should queries read the values back. getButtonsType turns the button
 * texts that are set into a ButtonsType. writeToParcel and readFromParcel must list the same
 * fields in the same order, after the class name that CREATOR reads first.
 */
package com.dortatra.android.dialog.manage;

import android.content.res.Resources;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dortatra.android.dialog.view.IDialogButtonsView;
import com.dortatra.android.dialog.widget.DialogButtonsView;

import java.lang.reflect.Constructor;

/**
 * What a dialog shows: icon, title, message, button texts, its style, and whether it can be
 * cancelled, stays after a positive or neutral click, or is dismissed when restored. Setters given a
 * string resource ID resolve it through the Resources given to the constructor.
 * <p>
 * Options are kept across recreation as a Parcelable, rebuilt as their own class: through its
 * Parcel constructor, or else its no-argument constructor, which only the fields of this class
 * are then read into.
 */
public class DialogOptions<Options extends DialogOptions> implements Parcelable
{
    /**
     * Null when built without Resources or restored from a parcel; the int-ID setters then throw a
     * NullPointerException in getString, so after a restore only the String setters work.
     */
    private final Resources mResources;
    
    private int     icon;
    private String  title;
    private String  message;
    private String  negative;
    private String  positive;
    private String  neutral;
    private int     dialogStyle;
    /**
     * Cancelable by default. The other flags start false and the style at 0, meaning none. The
     * texts start null, which counts as unset.
     */
    private boolean cancelable          = true;
    private boolean remain;
    private boolean dismissOnRestore;
    
    public DialogOptions()
    {
        this((Resources)null);
    }
    public DialogOptions(Resources res)
    {
        mResources = res;
    }
    /**
     * CREATOR has already read the class name, so only the fields are read here; a subclass's
     * Parcel constructor calls this and then reads its own fields in the order it wrote them.
     */
    protected DialogOptions(Parcel in)
    {
        this((Resources)null);
        readFromParcel(in);
    }
    
    private void readFromParcel(Parcel in)
    {
        icon = in.readInt();
        title = in.readString();
        message = in.readString();
        negative = in.readString();
        positive = in.readString();
        neutral = in.readString();
        dialogStyle = in.readInt();
        cancelable = in.readInt() != 0;
        remain = in.readInt() != 0;
        dismissOnRestore = in.readInt() != 0;
    }
    /**
     * The unchecked cast is right only when a subclass names itself as Options, as ErrorOptions
     * does.
     */
    @SuppressWarnings("unchecked")
    private Options self()
    {
        return (Options)this;
    }
    
    public Options cancelable(boolean cancelable)
    {
        this.cancelable = cancelable;
        return self();
    }
    public Options dismissOnRestore(boolean dismissOnRestore)
    {
        this.dismissOnRestore = dismissOnRestore;
        return self();
    }
    /**
     * Example: positive "OK" with neutral "Help" gives 1 | 2 = 3, the fourth constant; no buttons
     * gives 0, the first. An empty string still counts as set, since only null is tested.
     */
    public IDialogButtonsView.ButtonsType getButtonsType()
    {
        // Neutral is flag 1, positive or negative flag 2; the ButtonsType ordinals match the flags.
        final int flags = (neutral != null ? DialogButtonsView.FLAG_BUTTON_NEUTRAL : 0) | (positive != null || negative != null ? DialogButtonsView.FLAG_BUTTON_POSITIVE_NEGATIVE : 0);
        return IDialogButtonsView.ButtonsType.values()[flags];
    }
    public int getDialogStyle()
    {
        return dialogStyle;
    }
    public int getIcon()
    {
        return icon;
    }
    public String getMessage()
    {
        return message;
    }
    public String getNegative()
    {
        return negative;
    }
    public String getNeutral()
    {
        return neutral;
    }
    public String getPositive()
    {
        return positive;
    }
    public String getString(int id)
    {
        return mResources.getString(id);
    }
    public String getTitle()
    {
        return title;
    }
    public boolean hasDialogStyle()
    {
        // A style of 0 means none, so style(0) clears a style set before.
        return dialogStyle != 0;
    }
    public Options icon(int icon)
    {
        this.icon = icon;
        return self();
    }
    public boolean isCancelable()
    {
        return cancelable;
    }
    public Options message(int id)
    {
        return message(getString(id));
    }
    public Options message(String message)
    {
        this.message = message;
        return self();
    }
    public Options negative(int id)
    {
        return negative(getString(id));
    }
    public Options negative(String text)
    {
        this.negative = text;
        return self();
    }
    public Options neutral(int id)
    {
        return neutral(getString(id));
    }
    public Options neutral(String text)
    {
        this.neutral = text;
        return self();
    }
    public Options positive(int id)
    {
        return positive(getString(id));
    }
    public Options positive(String text)
    {
        this.positive = text;
        return self();
    }
    public Options remain(boolean remain)
    {
        this.remain = remain;
        return self();
    }
    public boolean shouldDismissOnRestore()
    {
        return dismissOnRestore;
    }
    public boolean shouldRemain()
    {
        return remain;
    }
    public Options style(int dialogStyle)
    {
        this.dialogStyle = dialogStyle;
        return self();
    }
    public Options title(int id)
    {
        return title(getString(id));
    }
    public Options title(String title)
    {
        this.title = title;
        return self();
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    /**
     * Writes the class name first, for CREATOR; subclasses write their own fields after calling
     * through.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(getClass().getName());
        out.writeInt(icon);
        out.writeString(title);
        out.writeString(message);
        out.writeString(negative);
        out.writeString(positive);
        out.writeString(neutral);
        out.writeInt(dialogStyle);
        // Booleans are written as 1 or 0 and read back with any non-zero value as true.
        out.writeInt(cancelable ? 1 : 0);
        out.writeInt(remain ? 1 : 0);
        out.writeInt(dismissOnRestore ? 1 : 0);
    }
    
    public static final Creator<DialogOptions> CREATOR = new Creator<DialogOptions>()
    {
        @Override
        public DialogOptions createFromParcel(Parcel in)
        {
            try
            {
                // Loads and initialises the written class through the class loader of
                // DialogOptions; an unknown name raises ClassNotFoundException, which is handled
                // below.
                final Class<?> type = Class.forName(in.readString(), true, DialogOptions.class.getClassLoader());
                try
                {
                    final Constructor<?> constructor = type.getDeclaredConstructor(Parcel.class);
                    // getDeclaredConstructor also finds protected and private constructors, such
                    // as this class's own Parcel constructor, so access is opened before calling
                    // it.
                    constructor.setAccessible(true);
                    return (DialogOptions)constructor.newInstance(in);
                }
                catch (NoSuchMethodException e)
                {
                    // Example: ErrorOptions has no Parcel constructor, so its no-argument one runs
                    // and sets the error icon. readFromParcel then overwrites every base field,
                    // the icon included, with the saved values.
                    final Constructor<?> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    final DialogOptions options = (DialogOptions)constructor.newInstance();
                    options.readFromParcel(in);
                    return options;
                }
            }
            catch (ReflectiveOperationException e)
            {
                // Any reflection failure is rethrown as BadParcelableException, including a
                // missing no-argument constructor in the fallback and an exception thrown by a
                // constructor.
                throw new BadParcelableException(e);
            }
        }
        @Override
        public DialogOptions[] newArray(int size)
        {
            return new DialogOptions[size];
        }
    };
}
