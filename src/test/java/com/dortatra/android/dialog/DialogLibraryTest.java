/*
 * Exercises the dialog library under Robolectric by showing dialogs through a DialogManager on a
 * host activity, pressing their buttons, idling the main looper and then checking their views,
 * whether they are still added, and the records their listeners keep. HostActivity implements the
 * dialog listener and cancel interfaces, and the alert and recreation tests expect it to receive
 * every button press and cancel, in addition to any listener set on the dialog itself. The
 * recreation tests find the restored dialog among the activity's fragments and depend on a
 * Parcelable listener being rebuilt through its CREATOR. The remaining tests build the divider,
 * button row, title row and progress view alone, without a dialog.
 */
package com.dortatra.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortatra.android.dialog.interfaces.IDialog;
import com.dortatra.android.dialog.interfaces.ISignInDialog;
import com.dortatra.android.dialog.internal.widget.DialogDivider;
import com.dortatra.android.dialog.manage.DialogManager;
import com.dortatra.android.dialog.manage.DialogOptions;
import com.dortatra.android.dialog.view.IDialogButtonsView;
import com.dortatra.android.dialog.view.IProgressDialogView;
import com.dortatra.android.dialog.widget.DialogButtonsView;
import com.dortatra.android.dialog.widget.DialogTitleView;
import com.dortatra.android.dialog.widget.ProgressDialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogLibraryTest {

    /** An activity host that records the clicks its dialogs report. */
    public static class HostActivity extends Activity implements IDialog.OnDialogListener, IDialog.OnDialogCancelListener {
        /**
         * Filled in callback order, one entry per event in the form "id:BUTTON" using the enum's
         * name, such as "3:POSITIVE"; the alert test compares the whole list, so order matters.
         */
        final List<String> clicks = new ArrayList<>();

        @Override
        public void onButtonClick(IDialog dialog, IDialog.DialogButton button) {
            // Joining the dialog ID and the button lets one list hold presses from several
            // dialogs; dialog 1 pressing negative gives "1:NEGATIVE".
            clicks.add(dialog.getDialogID() + ":" + button);
        }

        @Override
        public void onDialogCancelled(IDialog dialog) {
            // A cancel is recorded with the fixed suffix, so dialog 4 gives "4:cancelled", in the
            // same list as the presses.
            clicks.add(dialog.getDialogID() + ":cancelled");
        }
    }

    /** A listener kept across recreation; it records into a static list. */
    public static class PersistentListener extends IDialog.OnDialogPersistentListener {
        /**
         * Static, so the records outlive the listener instance that is rebuilt from its parcel
         * after recreation; for the same reason its contents outlast a single test, and the
         * recreation test clears it first.
         */
        static final List<String> CLICKS = new ArrayList<>();
        final String name;

        PersistentListener(String name) {
            this.name = name;
        }

        @Override
        public void onButtonClick(IDialog dialog, IDialog.DialogButton button) {
            CLICKS.add(name + ":" + dialog.getDialogID() + ":" + button);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Only the name is saved, and createFromParcel reads back just that string, so the
            // name is the listener's whole restored state; the write and the read must stay
            // matched.
            out.writeString(name);
        }

        /**
         * Parcel uses this creator to rebuild the listener when the dialog's saved state is read
         * back after recreation.
         */
        public static final Creator<PersistentListener> CREATOR = new Creator<PersistentListener>() {
            public PersistentListener createFromParcel(Parcel in) {
                return new PersistentListener(in.readString());
            }

            public PersistentListener[] newArray(int size) {
                return new PersistentListener[size];
            }
        };
    }

    /**
     * Button enums and int error codes go into one list, so the sign-in test can check both which
     * validation errors fire and the order they fire in.
     */
    static class SignInListener implements IDialog.OnDialogListener, ISignInDialog.OnSignInDialogListener {
        final List<Object> events = new ArrayList<>();

        @Override
        public void onButtonClick(IDialog dialog, IDialog.DialogButton button) {
            events.add(button);
        }

        @Override
        public void onSignInError(ISignInDialog dialog, int error) {
            events.add(error);
        }
    }

    /**
     * Options are built from the application's resources, so their default texts, such as "Close",
     * "Proceed" and "OK", come from the library's string resources.
     */
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    /**
     * Runs every task queued on the paused main looper; work such as showing or dismissing a
     * dialog only takes effect after this.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling right after the click lets any dismissal the click starts finish before the caller
     * checks isAdded.
     */
    static void click(BaseDialog dialog, int buttonId) {
        dialog.getView().findViewById(buttonId).performClick();
        idle();
    }

    /**
     * Casts the found view to TextView, so the id must name a text view that is present in the
     * dialog's view tree.
     */
    static String text(BaseDialog dialog, int viewId) {
        return ((TextView) dialog.getView().findViewById(viewId)).getText().toString();
    }

    /**
     * Returns the only BaseDialog among the activity's fragments, or null when there is none; the
     * assertion fails when a second one is found, so a restored dialog cannot be confused with a
     * leftover.
     */
    static BaseDialog shown(Activity activity) {
        BaseDialog found = null;
        for (Fragment fragment : activity.getFragmentManager().getFragments())
            if (fragment instanceof BaseDialog) {
                assertNull("one dialog at a time", found);
                found = (BaseDialog) fragment;
            }
        return found;
    }

    @Test
    public void alertDialogButtonsAndCancelReachListenersAndDismissByRule() {
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        DialogManager manager = new DialogManager(activity);
        List<String> own = new ArrayList<>();

        // Default AlertOptions give a "Close" negative button, a "Proceed" positive button and a
        // visible icon, as the next checks show.
        AlertDialog negative = AlertDialog.newInstance(new AlertDialog.AlertOptions(res));
        negative.setDialogID(1);
        // This listener is set on the dialog itself, yet the host activity still gets the same
        // press, so "1:NEGATIVE" shows up in both lists.
        negative.setOnDialogListener((dialog, button) -> own.add(dialog.getDialogID() + ":" + button));
        manager.showDialog(negative);
        assertEquals("Close", text(negative, R.id.Dialog_Button_Negative));
        assertEquals("Proceed", text(negative, R.id.Dialog_Button_Positive));
        assertEquals(View.VISIBLE, negative.getView().findViewById(R.id.Dialog_ImageView_Icon).getVisibility());
        click(negative, R.id.Dialog_Button_Negative);
        assertFalse(negative.isAdded());

        // remain(true) keeps the dialog after a positive press, but the negative press that
        // follows still dismisses it.
        AlertDialog remaining = AlertDialog.newInstance(new AlertDialog.AlertOptions(res).remain(true));
        remaining.setDialogID(2);
        manager.showDialog(remaining);
        click(remaining, R.id.Dialog_Button_Positive);
        assertTrue(remaining.isAdded());
        click(remaining, R.id.Dialog_Button_Negative);
        assertFalse(remaining.isAdded());

        AlertDialog positive = AlertDialog.newInstance(new AlertDialog.AlertOptions(res));
        positive.setDialogID(3);
        manager.showDialog(positive);
        click(positive, R.id.Dialog_Button_Positive);
        assertFalse(positive.isAdded());

        AlertDialog cancelled = AlertDialog.newInstance(new AlertDialog.AlertOptions(res));
        cancelled.setDialogID(4);
        cancelled.setOnCancelListener(dialog -> own.add(dialog.getDialogID() + ":cancelled"));
        manager.showDialog(cancelled);
        // cancel() both dismisses the dialog and reports to its own cancel listener and to the
        // activity.
        cancelled.cancel();
        idle();
        assertFalse(cancelled.isAdded());

        // Only dialogs 1 and 4 had their own listeners, so own has two entries, while the activity
        // saw all five events in the order they happened.
        assertEquals(List.of("1:NEGATIVE", "4:cancelled"), own);
        assertEquals(List.of("1:NEGATIVE", "2:POSITIVE", "2:NEGATIVE", "3:POSITIVE", "4:cancelled"), activity.clicks);
    }

    @Test
    public void errorDialogShowsMessageWithOneCloseButton() {
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        ErrorDialog dialog = new ErrorDialog();
        // The message is given as a string resource id; the one used here resolves to "Password".
        dialog.assignOptions(new ErrorDialog.ErrorOptions(res).message(R.string.Dialog_Edit_Hint_Password));
        new DialogManager(activity).showDialog(dialog);

        assertEquals("Password", text(dialog, R.id.Dialog_TextView_Message));
        assertEquals("Close", text(dialog, R.id.Dialog_Button_Neutral));
        // Only a neutral "Close" button is laid out; no positive button view exists at all, so the
        // lookup returns null.
        assertNull(dialog.getView().findViewById(R.id.Dialog_Button_Positive));
        click(dialog, R.id.Dialog_Button_Neutral);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void dialogSurvivesRecreationWithPersistentListener() {
        PersistentListener.CLICKS.clear();
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        // remain(true) keeps the dialog added after the positive press, so the explicit
        // dismissDialog call below is what removes it.
        AlertDialog dialog = AlertDialog.newInstance(new AlertDialog.AlertOptions(res).title("Kept").remain(true));
        dialog.setDialogID(5);
        dialog.setOnDialogListener(new PersistentListener("saved"));
        new DialogManager(controller.get()).showDialog(dialog);

        // recreate destroys the activity and builds a new one; the dialog is restored by the
        // fragment manager with its ID, title and parcelled listener.
        controller.recreate();
        idle();
        BaseDialog restored = shown(controller.get());
        assertEquals(5, restored.getDialogID());
        assertEquals("Kept", text(restored, R.id.Dialog_TextView_Title));
        click(restored, R.id.Dialog_Button_Positive);
        // The rebuilt listener still carries the name "saved", and the new activity instance also
        // receives the press.
        assertEquals(List.of("saved:5:POSITIVE"), PersistentListener.CLICKS);
        assertEquals(List.of("5:POSITIVE"), controller.get().clicks);

        // A fresh manager bound to the new activity dismisses the dialog by its ID, without
        // holding a reference to the restored instance.
        new DialogManager(controller.get()).dismissDialog(5);
        idle();
        assertNull(shown(controller.get()));
    }

    @Test
    public void optionsParcelAsTheirOwnClass() {
        // After the round trip the options come back as AlertOptions, with their defaults and
        // flags intact.
        DialogOptions<?> alert = roundTrip(new AlertDialog.AlertOptions(res).remain(true).cancelable(false));
        assertTrue(alert instanceof AlertDialog.AlertOptions);
        assertEquals("Proceed", alert.getPositive());
        assertTrue(alert.shouldRemain());
        assertFalse(alert.isCancelable());

        // SignInOptions keep their pattern and hint through a parcel, and their default positive
        // text is "OK".
        SignInDialog.SignInOptions signIn = (SignInDialog.SignInOptions) roundTrip(
                new SignInDialog.SignInOptions(res).passRegExp("\\d+").userHint("Login"));
        assertEquals("\\d+", signIn.getPassRegExp());
        assertEquals("Login", signIn.getUserHint());
        assertEquals("OK", signIn.getPositive());
    }

    /**
     * writeParcelable records the concrete class with the data, and the position is reset to 0
     * before reading, so the read returns an object of the same subclass; the parcel is recycled
     * after one use.
     */
    static DialogOptions<?> roundTrip(Parcelable options) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(options, 0);
        parcel.setDataPosition(0);
        DialogOptions<?> read = parcel.readParcelable(DialogOptions.class.getClassLoader());
        parcel.recycle();
        return read;
    }

    @Test
    public void signInDialogChecksInputAndShowsLoading() {
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        // The pattern ".{4,}" accepts passwords of at least four characters.
        SignInDialog dialog = SignInDialog.newInstance(new SignInDialog.SignInOptions(res).passRegExp(".{4,}"));
        SignInListener listener = new SignInListener();
        dialog.setOnDialogListener(listener);
        new DialogManager(activity).showDialog(dialog);
        EditText user = dialog.getView().findViewById(R.id.Dialog_EditText_Username);
        EditText pass = dialog.getView().findViewById(R.id.Dialog_EditText_Password);
        View buttons = dialog.getView().findViewById(R.id.Dialog_View_Buttons);
        assertEquals("E-mail", user.getHint().toString());

        // "no-email" fails the user-name check and "abc", three characters, fails the pattern;
        // both errors are reported in that order and no POSITIVE press is reported.
        user.setText("no-email");
        pass.setText("abc");
        click(dialog, R.id.Dialog_Button_Positive);
        assertEquals(List.of(SignInDialog.ERROR_INVALID_USER_NAME, SignInDialog.ERROR_INVALID_PASSWORD), listener.events);
        // With a valid user name but the same three-character password, the check still fails, so
        // no credentials are stored.
        user.setText("ann@example.com");
        click(dialog, R.id.Dialog_Button_Positive);
        assertNull(dialog.getCredentials());

        listener.events.clear();
        // "secret", six characters, passes; only POSITIVE is reported, the credentials are stored,
        // and the dialog enters loading: buttons gone, body visible, not cancelable, still added.
        pass.setText("secret");
        click(dialog, R.id.Dialog_Button_Positive);
        assertEquals(List.of(IDialog.DialogButton.POSITIVE), listener.events);
        assertEquals("ann@example.com", dialog.getCredentials().getUsername());
        assertEquals("secret", dialog.getCredentials().getPassword());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.Dialog_Layout_Body).getVisibility());
        assertEquals(View.GONE, buttons.getVisibility());
        assertFalse(dialog.isCancelable());
        assertTrue(dialog.isAdded());

        // Setting a user-name error shows it on the field and returns the dialog to editing, with
        // buttons and edit layout visible and cancelable again.
        dialog.setUsernameError("Unknown user");
        assertEquals("Unknown user", user.getError().toString());
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.Dialog_Layout_SignInDialog_Edit).getVisibility());
        assertTrue(dialog.isCancelable());
    }

    @Test
    public void signInDialogChecksInputAfterRecreation() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        // Credentials are accepted after recreation, which shows that the restored dialog still
        // holds its options, including the password pattern.
        new DialogManager(controller.get()).showDialog(SignInDialog.newInstance(new SignInDialog.SignInOptions(res).passRegExp(".{4,}")));
        controller.recreate();
        idle();
        SignInDialog restored = (SignInDialog) shown(controller.get());
        ((EditText) restored.getView().findViewById(R.id.Dialog_EditText_Username)).setText("ann@example.com");
        ((EditText) restored.getView().findViewById(R.id.Dialog_EditText_Password)).setText("secret");
        click(restored, R.id.Dialog_Button_Positive);
        assertEquals("secret", restored.getCredentials().getPassword());
    }

    @Test(expected = IllegalArgumentException.class)
    public void signInDialogNeedsPasswordPattern() {
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        new DialogManager(activity).showDialog(SignInDialog.newInstance(new SignInDialog.SignInOptions(res)));
    }

    @Test
    public void attachedDividerFollowsThicknessAndOrientation() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout row = new LinearLayout(activity);
        DialogDivider divider = new DialogDivider(activity);
        // Zero-size layout params make the values asserted below come only from setThickness and
        // setOrientation.
        row.addView(divider, new LinearLayout.LayoutParams(0, 0));
        activity.setContentView(row);
        // With the default orientation the thickness goes into the height; after switching to
        // vertical it moves to the width, and the height becomes MATCH_PARENT.
        divider.setThickness(5);
        assertEquals(5, divider.getLayoutParams().height);
        divider.setOrientation(DialogDivider.VERTICAL);
        assertEquals(5, divider.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, divider.getLayoutParams().height);
    }

    @Test
    public void buttonsShareTheRowAndKeepTheirDividers() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogButtonsView buttons = new DialogButtonsView(activity);
        GradientDrawable line = new GradientDrawable();
        // The drawable's intrinsic height of 3 becomes the button divider thickness, while the
        // general divider thickness stays at 4.
        line.setSize(10, 3);
        buttons.setButtonsDivider(line);
        assertEquals(3, buttons.getButtonsDividerThickness());
        assertEquals(4, buttons.getDividerThickness());

        // Requesting SINGLE and then TRIO checks that switching types leaves all three buttons in
        // the row.
        buttons.requestButtonsType(IDialogButtonsView.ButtonsType.SINGLE);
        buttons.requestButtonsType(IDialogButtonsView.ButtonsType.TRIO);
        // Measured at exactly 302 px wide, the row is expected to give each of the three buttons
        // an equal 100 px.
        buttons.measure(View.MeasureSpec.makeMeasureSpec(302, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        for (int id : new int[] { R.id.Dialog_Button_Negative, R.id.Dialog_Button_Neutral, R.id.Dialog_Button_Positive })
            assertEquals(100, buttons.findViewById(id).getMeasuredWidth());
    }

    @Test
    public void titleSwapsCustomViewsInItsRow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogTitleView title = new DialogTitleView(activity);
        View text = title.findViewById(R.id.Dialog_TextView_Title);
        ViewGroup row = (ViewGroup) text.getParent();
        // Turning on custom display without a custom view leaves the title text in its row.
        title.setDisplayShowCustomEnabled(true);
        assertSame(row, text.getParent());

        View first = new View(activity);
        View second = new View(activity);
        // A custom view takes the text's place in the same row, and a second custom view replaces
        // the first instead of being added beside it.
        title.setCustomView(first);
        assertSame(row, first.getParent());
        assertNull(text.getParent());
        title.setCustomView(second);
        assertNull(first.getParent());
        assertSame(row, second.getParent());

        // Setting the custom view to 0 removes it and puts the text back; the row keeps 3
        // children, so the swaps never add extra children.
        title.setCustomView(0);
        assertNull(second.getParent());
        assertSame(row, text.getParent());
        assertEquals(3, row.getChildCount());
    }

    @Test
    public void progressViewShowsProgressAndRunningTime() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ProgressDialogView view = new ProgressDialogView(activity);
        activity.setContentView(view);
        // Progress 42 is shown as "42 %" and is also set on the progress bar.
        view.setProgress(42);
        assertEquals("42 %", ((TextView) view.findViewById(R.id.Dialog_TextView_ProgressIndicator)).getText().toString());
        assertEquals(42, ((ProgressBar) view.findViewById(R.id.Dialog_ProgressBar)).getProgress());

        // Switching to PROGRESS_AND_TIME keeps the progress text and adds a time text of 14 sp.
        view.requestProgressIndicator(IProgressDialogView.ProgressIndicator.PROGRESS_AND_TIME);
        TextView time = view.findViewById(R.id.Dialog_TextView_TimeIndicator);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, res.getDisplayMetrics()), time.getTextSize(), 0.01f);
        assertEquals("42 %", ((TextView) view.findViewById(R.id.Dialog_TextView_ProgressIndicator)).getText().toString());
        // Time only counts while running: after 65500 ms the display reads "01:05", 65 whole
        // seconds, with the extra half second not shown.
        view.resumeTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65500));
        assertEquals("01:05", time.getText().toString());
        // The 10 s spent paused are not counted, so getTime stays at 65500.
        view.pauseTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(65500, view.getTime());
        view.resumeTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("01:06", time.getText().toString());
        view.pauseTime();
        view.setTimeFormat("");
        assertEquals("67", time.getText().toString());
    }
}
